package com.taltevo.android.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltevo.android.R;
import com.taltevo.android.browser.wrscheme.impl.OfflineWRSchemeCompat;
import com.taltevo.android.manager.FileDownloadManager;

/**
 * In-app browser: a WebView on the "url" extra. URLs carrying the injection token are served from
 * local files, downloads go to the system DownloadManager, the page title is the screen title.
 */
public class BrowserActivity extends Activity {

    private static final String KEY_URL = "url";
    private static final String INJECTION_TOKEN = "**taltevo_injection**";

    private WebView webView;
    private FileDownloadManager fileDownloadManager;

    public static void actionActivity(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        fileDownloadManager = new FileDownloadManager(this);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // DownloadManager only takes http(s) URLs.
                if (URLUtil.isNetworkUrl(url) && FileDownloadManager.isDownloadManagerAvailable(BrowserActivity.this)) {
                    fileDownloadManager.download(url);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        fileDownloadManager.onDestroy();
        webView.destroy();
        super.onDestroy();
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.contains(INJECTION_TOKEN)) {
                return new OfflineWRSchemeCompat(BrowserActivity.this, null, url).webResourceIntercept();
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (URLUtil.isNetworkUrl(url)) {
                return false;
            }
            // Other schemes (tel:, mailto:, ...) go to whichever app handles them.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
    };
}
