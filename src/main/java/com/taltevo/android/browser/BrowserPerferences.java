package com.taltevo.android.browser;

/**
 * Preference keys of the in-app browser.
 */
public class BrowserPerferences {

    public static final String KEY_DISCLAIMER_ACCEPTED = "key_disclaimer_accepted";
}
