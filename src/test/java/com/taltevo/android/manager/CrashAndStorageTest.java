/*
 * Robolectric tests of the crash monitor's scene tag and of cache clearing, run in an app subclass
 * that marks external storage as mounted before TaltevoApp starts. The storage test relies on
 * start-up having already created the files folder under FileManager.PATH_ROOT. It puts a nested
 * file and a top-level file in each cache folder and stores two preferences. Then it checks that
 * ClearCache empties every folder and blanks both preferences.
 */
package com.taltevo.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.BrowserPerferences;
import com.taltevo.android.preferences.LocalPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = CrashAndStorageTest.MountedApp.class)
public class CrashAndStorageTest {
    /** The app on a device whose external storage is mounted when the app starts. */
    public static class MountedApp extends TaltevoApp {
        @Override
        public void onCreate() {
            // The state must be set before super.onCreate so that start-up code sees mounted
            // storage; setting it inside a test would come after the app has started.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            super.onCreate();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sceneTagIsTheReleaseTagAfterStartUntilChanged() {
        assertTrue(app instanceof TaltevoApp);
        assertFalse(CrashMonitorManager.isChangeSceneTag(app));
        CrashMonitorManager.setUserSceneTag(app, 12345);
        assertTrue(CrashMonitorManager.isChangeSceneTag(app));
        CrashMonitorManager.closeBugly();
    }

    @Test
    public void clearCacheEmptiesTheFoldersThatHoldFiles() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), FileManager.PATH_ROOT);
        // The test has created nothing yet, so this folder can only come from app start-up with
        // mounted storage.
        assertTrue(new File(root, "files").isDirectory());
        String[] dirs = {"avatar", "temp", "cache_pictures", "crash", "voice", "developer", "resources", "files"};
        for (String dir : dirs) {
            File sub = new File(root, dir + "/sub");
            assertTrue(sub.mkdirs() && new File(sub, "a.txt").createNewFile());
            assertTrue(new File(root, dir + "/b.txt").createNewFile());
        }
        SharedPreferenceManager.saveJsCacheVersion(app, "v3");
        LocalPreferences.saveString(app, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, "true");

        assertTrue(FileManager.ClearCache(app));
        for (String dir : dirs) {
            // An empty listing means both the sub folder and b.txt were removed while the folder
            // itself remains. File.list returns null for a missing folder, so a deleted folder
            // would fail here.
            assertEquals(dir, 0, new File(root, dir).list().length);
        }
        // The raw key ties saveJsCacheVersion to "js_cache_version". Reading back "" rather than
        // the null default shows the values were overwritten with empty strings, not removed.
        assertEquals("", LocalPreferences.getString(app, "js_cache_version", null));
        assertEquals("", LocalPreferences.getString(app, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, null));
    }
}
