package com.taltevo.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts the fragment whose class name comes in the "fragmentName" extra; the intent extras become
 * its arguments.
 */
public class FragmentLaunch extends FragmentActivity {

    public static final String KEY_FRAGMENT_NAME = "fragmentName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String name = getIntent().getStringExtra(KEY_FRAGMENT_NAME);
        if (name == null) {
            finish();
            return;
        }
        Fragment fragment = Fragment.instantiate(this, name, getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
