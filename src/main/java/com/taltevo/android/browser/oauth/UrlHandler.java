package com.taltevo.android.browser.oauth;

import android.app.Activity;

import com.taltevo.android.browser.BrowserActivity;

/**
 * Opens a link URL in the in-app browser.
 */
public class UrlHandler {

    public static void redirect(Activity activity, String url) {
        BrowserActivity.actionActivity(activity, url);
    }
}
