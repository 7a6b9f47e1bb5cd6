package com.taltevo.android.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.taltevo.android.imageloader.RequestManager;

/**
 * Base of the app's fragments: activity title, Volley requests tagged with the fragment (cancelled
 * in onDestroy), and a finishing check.
 */
public class BaseFragment extends Fragment {

    protected void setTitle(int resId) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(resId);
        }
    }

    protected void executeRequest(Request<?> request) {
        RequestManager.addRequest(request, this);
    }

    protected boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || !isAdded();
    }

    @Override
    public void onDestroy() {
        RequestManager.cancelAll(this);
        super.onDestroy();
    }
}
