/*
 * Shows one URL in a WebView built in code. Requests whose URL contains a marker string go to an
 * offline interception strategy, and any download the page starts is handed to a download manager
 * owned by the activity. The manager is created before the WebView, so the download listener
 * always finds it, and both are released in onDestroy.
 */
package com.taltevo.android.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltevo.android.browser.wrscheme.impl.OfflineWRSchemeCompat;
import com.taltevo.android.manager.FileDownloadManager;

/**
 * In-app browser: a WebView on the "url" extra. URLs carrying the injection token are served from
 * local files, downloads go to the system DownloadManager.
 */
public class BrowserActivity extends Activity {

    private static final String KEY_URL = "url";
    private static final String INJECTION_TOKEN = "**taltevo_injection**";

    private WebView webView;
    private FileDownloadManager fileDownloadManager;

    /**
     * Starts the browser from the given context; the URL travels as the "url" extra that onCreate
     * loads.
     */
    public static void actionActivity(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileDownloadManager = new FileDownloadManager(this);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Only URLs containing the token get a strategy. Returning null for every other
                // URL lets the WebView fetch it over the network as usual.
                if (url.contains(INJECTION_TOKEN)) {
                    return new OfflineWRSchemeCompat(BrowserActivity.this, null, url).webResourceIntercept();
                }
                return null;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                fileDownloadManager.download(url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    protected void onDestroy() {
        // Releases the download manager, then the WebView, before the superclass teardown runs.
        fileDownloadManager.onDestroy();
        webView.destroy();
        super.onDestroy();
    }
}
