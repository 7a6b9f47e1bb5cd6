/*
 * Shows toasts from any thread by posting the Toast call to the main looper, so callers on worker
 * threads need no handler of their own. The three public methods differ only in where the text
 * comes from (a string or a resource id) and in duration, and each of them hands off to post().
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread: each toast is posted to the main looper with the application context.
 */
public class ToastManager {

    public static void show(Context context, String text) {
        post(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(Context context, int resId) {
        post(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String text) {
        post(context, text, Toast.LENGTH_LONG);
    }

    private static void post(Context context, final String text, final int duration) {
        // Capturing the application context, not the caller's, keeps a finished activity from
        // being held until the posted runnable runs.
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, duration).show();
            }
        });
    }
}
