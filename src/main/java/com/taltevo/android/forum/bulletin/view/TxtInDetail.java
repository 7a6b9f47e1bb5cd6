package com.taltevo.android.forum.bulletin.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.bulletin.BulletinBaseView;

/**
 * Detail-page view for a plain-text bulletin that inflates the detail text layout and shows the
 * post content.
 */
public class TxtInDetail extends BulletinBaseView {

    private TextView tvContentText;

    public TxtInDetail(Activity activity, ViewGroup container, byte regionType) {
        super(activity, container, regionType);
    }

    @Override
    protected View newView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_detail_bulletin_text, root, false);
        tvContentText = (TextView) view.findViewById(R.id.tv_content_text);
        return view;
    }

    @Override
    protected void bindView() {
        // Shows the post body exactly as received, with no images or embedded data read.
        tvContentText.setText(data.getPostDTO().getContent());
    }
}
