/*
 * Launches the app under Robolectric against a local socket that accepts a connection but never
 * replies. It checks that the launcher starts FragmentLaunch, that FragmentLaunch hosts
 * BulletinFragment under the bulletin title, and that the board stays in its loading state:
 * spinner visible, list layout gone.
 */
package com.taltevo.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.forum.bulletin.BulletinFragment;
import com.taltevo.android.preferences.LocalPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheBulletinBoardInItsLoadingState() throws Exception {
        // a server that takes the connection and never answers keeps the board loading
        ServerSocket silentServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Port 0 gives a free loopback port with a backlog of 1. The board's request connects
        // there and then waits, so the screen cannot leave its loading state during the test.
        LocalPreferences.saveString(RuntimeEnvironment.getApplication(), "server_url",
                "http://127.0.0.1:" + silentServer.getLocalPort());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher only forwards. The test checks the intent it starts next.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FragmentLaunch.class.getName(), next.getComponent().getClassName());

        // Starting FragmentLaunch with the forwarded intent builds the same screen a real launch
        // would.
        FragmentLaunch screen = Robolectric.buildActivity(FragmentLaunch.class, next).setup().get();
        Fragment fragment = screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof BulletinFragment);
        assertEquals(screen.getString(R.string.community_bulletin), screen.getTitle().toString());
        // Loading state means the progress view is visible and the swipe layout is gone.
        // BulletinBoardTest waits for the opposite state once rows arrive.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_loading).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.swipe_refresh_layout).getVisibility());
        silentServer.close();
    }
}
