/*
 * Opens the detail screen through FragmentLaunch. The fragment class name and the post as JSON go
 * in as extras, and FragmentLaunch hands the extras to BulletinDetailFragment as its arguments,
 * where the post is parsed back.
 */
package com.taltevo.android.forum.bulletin;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;

/**
 * Navigation helpers for bulletins.
 */
public class BulletinHelper {

    /** Opens the bulletin detail screen for the post. */
    public static void gotoDetail(Activity activity, PostDTO postDTO) {
        // A null activity or post does nothing.
        if (activity == null || postDTO == null) {
            return;
        }
        Intent intent = new Intent(activity, FragmentLaunch.class);
        intent.putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, BulletinDetailFragment.class.getName());
        intent.putExtra(BulletinDetailFragment.KEY_POST_JSON, GsonHelper.toJson(postDTO));
        activity.startActivity(intent);
    }
}
