package com.taltevo.android.app;

import android.app.Application;
import android.content.Context;

import com.taltevo.android.manager.CrashMonitorManager;
import com.taltevo.android.manager.FileManager;

/**
 * The application: keeps the application context and starts crash reporting and app storage.
 */
public class TaltevoApp extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        CrashMonitorManager.init(this);
        FileManager.createRootFile();
    }
}
