package com.taltevo.android.browser.wrscheme;

import android.app.Activity;
import android.webkit.WebResourceResponse;

/**
 * Holds the state an interception strategy works on: the hosting activity, the response and the URL.
 */
public abstract class WebResourceSchemeStrategyBase {

    protected Activity activity;
    protected WebResourceResponse response;
    protected String url;

    public WebResourceSchemeStrategyBase(Activity activity, WebResourceResponse response, String url) {
        this.activity = activity;
        this.response = response;
        this.url = url;
    }
}
