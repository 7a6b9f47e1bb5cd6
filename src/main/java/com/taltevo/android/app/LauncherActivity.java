package com.taltevo.android.app;

import android.app.Activity;
import android.os.Bundle;

import com.taltevo.android.forum.bulletin.BulletinFragment;

/**
 * Launcher entry: opens the bulletin board and closes itself.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BulletinFragment.actionActivity(this);
        finish();
    }
}
