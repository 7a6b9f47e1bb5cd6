/*
 * Robolectric tests of FileDownloadManager against the shadow DownloadManager and PackageManager.
 * The first test queues three downloads and checks where each is saved, based on its extension. It
 * then sends completion broadcasts with chosen request statuses to check the toasts and the media
 * scan of a finished video. The second test disables the system downloads provider and expects a
 * dialog.
 */
package com.taltevo.android.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest {

    private final ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = screen.get();

    /**
     * Runs the main looper so the manager's receiver handles the completion before the test
     * asserts anything.
     */
    private void broadcast() {
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void destinationByTypeFailureAndUnfinished() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileDownloadManager manager = new FileDownloadManager(activity);
        ShadowDownloadManager dm = shadowOf(activity.getSystemService(DownloadManager.class));
        manager.download("http://h/p/pic.JPG");
        manager.download("http://h/p/notes.txt");
        manager.download("http://h/p/clip.mp4");
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The order matches the enqueue order 0 to 2: the upper-case .JPG and the .mp4 go to DCIM,
        // and the .txt goes to the app's files folder.
        File[] expected = {new File(dcim, "pic.JPG"), new File(FileManager.getFilesDir(activity), "notes.txt"),
                new File(dcim, "clip.mp4")};
        for (int i = 0; i < 3; i++) {
            assertEquals(Uri.fromFile(expected[i]), shadowOf(dm.getRequest(i)).getDestination());
        }

        // Request 0 keeps its default status, request 1 has failed, and request 2 is still
        // running. So the first broadcast should end with the failure toast and no video message.
        shadowOf(dm.getRequest(1)).setStatus(DownloadManager.STATUS_FAILED);
        shadowOf(dm.getRequest(2)).setStatus(DownloadManager.STATUS_RUNNING);
        broadcast();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // Only the video's status changes now, so the second broadcast reports the finished video
        // saved under DCIM.
        shadowOf(dm.getRequest(2)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        broadcast();
        assertEquals("视频下载完成，已保存至" + dcim, ShadowToast.getTextOfLatestToast());
        // The total covers every toast from both broadcasts, including ones whose text is not
        // checked here.
        assertEquals(5, ShadowToast.shownToastCount());
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(expected[2]));
        // filterEquals compares action and data but not extras, so this checks that the last
        // broadcast asks for a media scan of the video file.
        assertTrue(scan.filterEquals(sent.get(sent.size() - 1)));
        manager.onDestroy();
        screen.pause().stop().destroy();
    }

    @Test
    public void disabledProviderShowsDialog() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.providers.downloads";
        shadowOf(activity.getPackageManager()).installPackage(info);
        activity.getPackageManager().setApplicationEnabledSetting(info.packageName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        // A provider disabled by the user makes the check return false and show a dialog instead.
        assertFalse(FileDownloadManager.isDownloadManagerAvailable(activity));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        screen.pause().stop().destroy();
    }
}
