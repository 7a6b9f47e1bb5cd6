/*
 * Serves local files to a WebView in place of remote resources. webResourceIntercept takes the
 * part of the request url after the injection token as a relative path. getJsFilePath resolves
 * that path under a fixed folder on external storage, and loadJsInputStream opens the file as the
 * response body. When the path resolves outside that folder or the file is absent, the result is
 * null and the request is not answered from disk.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.os.Environment;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.FileUtils;
import com.taltevo.android.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class OfflineWRSchemeCompat extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {
    private static final String TAG = OfflineWRSchemeCompat.class.getSimpleName();

    private static final String INJECTION_TOKEN = "**taltevo_injection**";

    public OfflineWRSchemeCompat(Activity activity, WebResourceResponse response, String url){
        super(activity, response, url);
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        // 取**taltevo_injection**后面的文件路径
        String fileName = url.substring(url.indexOf(INJECTION_TOKEN) + INJECTION_TOKEN.length(), url.length());

        // Example: a url ending in '**taltevo_injection**js/app.js' gives fileName 'js/app.js',
        // which becomes <external storage>/taltevo/Android_Quanzhi/js/app.js.
        String filePath = getJsFilePath(fileName);

        WebResourceResponse result;
        if( null == filePath || !(new File(filePath)).exists()){
            // 文件路径不存在
             result = null;
        } else {
            // The mime type comes from the file name, and the new response is also stored in the
            // inherited response field. The stream can still be null if opening the file throws,
            // which loadJsInputStream only logs.
            response = new WebResourceResponse(FileUtils.getMimeType(fileName), "utf-8", loadJsInputStream(url, filePath));
            result = response;
        }
        return result;
    }


    private InputStream loadJsInputStream(String url, String jsFilePath) {
        InputStream stream = null;

        if(!Utils.isNullString(jsFilePath)){
            File file = new File(jsFilePath);

            if(file.exists() && file.isFile()){
                try {
                    stream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        if (stream == null) {
            ELog.e(TAG, "loadJsInputStream null");
        }

        return stream;
    }

    /**
     * 获取js文件的路径并返回
     * 存放的路径是 外部存储根目录 + /taltevo/Android_Quanzhi/ + relativePath 组成
     */
    private String getJsFilePath(String relativePath) {
        String baseDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/taltevo/Android_Quanzhi/";
        File baseDir = new File(baseDirPath);
        try {
            String canonicalBase = baseDir.getCanonicalPath() + File.separator;
            String canonicalFile = new File(baseDir, relativePath).getCanonicalPath();
            // Canonical forms collapse '..' and symbolic links, so a relative path such as '../x'
            // lands outside the base and is rejected. The trailing separator keeps a sibling
            // folder whose name merely starts with the base name from passing.
            if (!canonicalFile.startsWith(canonicalBase)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // The check above only decides whether to answer. The path returned is the plain
        // concatenation, not the canonical form.
        return baseDirPath + relativePath;
    }
}
