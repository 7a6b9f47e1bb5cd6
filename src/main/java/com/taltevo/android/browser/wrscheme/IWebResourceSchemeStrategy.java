package com.taltevo.android.browser.wrscheme;

import android.webkit.WebResourceResponse;

/**
 * Supplies a response for an intercepted web request, or null to let the WebView load it.
 */
public interface IWebResourceSchemeStrategy {

    WebResourceResponse webResourceIntercept();
}
