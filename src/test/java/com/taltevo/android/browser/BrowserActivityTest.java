/*
 * Opens BrowserActivity through UrlHandler.redirect, as another screen would, then drives its
 * WebView client and download listener through Robolectric shadows. The tests cover three
 * behaviours. URLs under the BASE prefix are served from files on external storage. A missing
 * file, or a path that climbs out with "..", gives null. A successful DownloadManager download
 * ends in a toast. After each test the browser is destroyed, and no receiver for download
 * completion may remain registered.
 */
package com.taltevo.android.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.taltevo.android.browser.oauth.UrlHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * The part of a request URL after this prefix, e.g. js/app.js, is looked up under the offline
     * folder on external storage.
     */
    private static final String BASE = "http://h/a/**taltevo_injection**";
    private ActivityController<BrowserActivity> browser;

    @After
    public void closeUnregistersTheDownloadReceiver() {
        // Runs the full lifecycle teardown. A completion receiver that is still registered
        // afterwards fails every test.
        browser.pause().stop().destroy();
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).isEmpty());
    }

    private ShadowWebView open(String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UrlHandler.redirect(caller, url);
        // The intent the caller started carries the url into BrowserActivity.
        browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        // Relies on the WebView being the first child of the content frame. The cast fails if that
        // layout changes.
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) browser.get().findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(url, web.getLastLoadedUrl());
        return web;
    }

    private WebResourceResponse intercept(ShadowWebView web, String path) {
        // Passes a null WebView, so this only works if the client decides from the URL string
        // alone.
        return web.getWebViewClient().shouldInterceptRequest(null, BASE + path);
    }

    private void write(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates the parent folders so nested paths such as js/app.js can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "ok".getBytes("UTF-8"));
    }

    @Test
    public void servesAnOfflineFile() throws Exception {
        write("taltevo/Android_Quanzhi/js/app.js");
        WebResourceResponse response = intercept(open(BASE + "js/app.js"), "js/app.js");
        // For a .js file the client has to report text/javascript, and the body has to be the
        // file's bytes.
        assertEquals("text/javascript", response.getMimeType());
        assertEquals("ok", new Scanner(response.getData(), "UTF-8").nextLine());
    }

    @Test
    public void missingOrClimbingPathGivesNull() throws Exception {
        write("taltevo/Android_Quanzhi/a.js");
        write("taltevo/secret.js");
        ShadowWebView web = open("http://h/page");
        assertNull(intercept(web, "js/none.js"));
        // The file one level up does exist. A null result therefore shows that the ".." climb is
        // refused, not that the file was missing.
        assertNull(intercept(web, "../secret.js"));
    }

    @Test
    public void pageDownloadEndsWithCompletionToast() {
        // Storage has to be mounted for the download, so its state is set before the listener
        // fires.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // The four arguments after the URL are the user agent, the content disposition, the MIME
        // type and the content length, as WebView's DownloadListener defines them.
        open("http://h/page").getDownloadListener().onDownloadStart("http://h/f/report.pdf", "", "", "", 10);
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        // Marks the queued request as successful, so the completion broadcast reports success.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The receiver runs on the main looper, which has to be idled before the toast can be
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    }
}
