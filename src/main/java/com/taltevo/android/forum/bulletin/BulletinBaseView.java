package com.taltevo.android.forum.bulletin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the bulletin content and embed views: the view is built once by newView() and filled by
 * bindView() on each bindData().
 */
public abstract class BulletinBaseView {

    protected Activity activity;
    protected ViewGroup root;
    protected Bulletin data;
    protected byte regionType;

    private View view;

    public BulletinBaseView(Activity activity, ViewGroup container, byte regionType) {
        this.activity = activity;
        this.root = container;
        this.regionType = regionType;
    }

    protected abstract View newView();

    protected abstract void bindView();

    public View getView() {
        if (view == null) {
            view = newView();
        }
        return view;
    }

    public void bindData(Bulletin bulletin) {
        data = bulletin;
        getView();
        bindView();
    }
}
