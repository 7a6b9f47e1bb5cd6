/*
 * Fallback bulletin view: a TextView created in code, full width and wrapping its height, 14sp in
 * the bulletin hint color. Every bind sets it to a fixed unsupported message.
 * BulletinContentViewType maps the UNSUPPORT code, and any unknown code, to this view in both list
 * and detail.
 */
package com.taltevo.android.forum.bulletin.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.bulletin.BulletinBaseView;

/**
 * Shown for content or embeds this version cannot display: a single hint line.
 */
public class Unsupport extends BulletinBaseView {

    private TextView tvHint;

    public Unsupport(Activity activity, ViewGroup container, byte regionType) {
        super(activity, container, regionType);
    }

    @Override
    protected View newView() {
        tvHint = new TextView(activity);
        tvHint.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvHint.setTextColor(ContextCompat.getColor(activity, R.color.bulletin_hint_text));
        return tvHint;
    }

    @Override
    protected void bindView() {
        // bindData calls getView before bindView, so tvHint already exists here.
        tvHint.setText(R.string.bulletin_unsupported);
    }
}
