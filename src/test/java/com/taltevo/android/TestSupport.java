package com.taltevo.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.stubs.RestServerStub;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Starts the REST stub on the sample data with the app's settings pointed at it, and waits on the
 * main looper for work that other threads hand back to it.
 */
public final class TestSupport {

    public static RestServerStub startStub() throws IOException {
        RestServerStub stub = RestServerStub.start(0, new File("stubs/data/sample.json"));
        Context app = RuntimeEnvironment.getApplication();
        LocalPreferences.saveString(app, "server_url", stub.getBaseUrl());
        LocalPreferences.saveLong(app, "current_community_id", 1);
        LocalPreferences.saveLong(app, "default_forum_id", 10);
        return stub;
    }

    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting on the main looper");
            }
            Thread.sleep(10);
        }
    }
}
