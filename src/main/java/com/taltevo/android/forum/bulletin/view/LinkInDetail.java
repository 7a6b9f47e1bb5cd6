/*
 * Detail-page view for a bulletin whose post embeds a link. newView inflates the detail link
 * layout and keeps its child views, and bindView then parses the post's embedded JSON as a LinkDTO
 * to fill in the cover image and title. A tap on the link area opens the link content through
 * UrlHandler.
 */
package com.taltevo.android.forum.bulletin.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.forum.bulletin.BulletinBaseView;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.link.LinkDTO;

public class LinkInDetail extends BulletinBaseView {

    private LinkDTO dto;

    private View layoutLink;
    private NetworkImageView imgView;
    private TextView tvLinkTitle;

    public LinkInDetail(Activity activity, ViewGroup container, byte regionType) {
        super(activity, container, regionType);
    }

    @Override
    protected View newView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_detail_bulletin_link, root, false);
        layoutLink = view.findViewById(R.id.layout_link);
        imgView = (NetworkImageView) view.findViewById(R.id.img_poster);
        tvLinkTitle = (TextView) view.findViewById(R.id.tv_link_title);
        return view;
    }

    @Override
    protected void bindView() {
        // When parsing gives null, nothing is bound and no listener is set, so the views keep
        // whatever they showed before.
        dto = GsonHelper.fromJson(data.getPostDTO().getEmbeddedJson(), LinkDTO.class);

        if (null != dto) {
            layoutLink.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // The listener reads the dto field rather than a captured copy, so it follows
                    // the most recent bind, and it does nothing when there is no content to open.
                    if (null != dto && null != dto.getContent()) {
                        UrlHandler.redirect(activity, dto.getContent());
                    }
                }
            });

            RequestManager.applyPortrait(imgView, R.drawable.bulletin_list_link_icon, dto.getCoverUri());
            tvLinkTitle.setText(dto.getTitle());
        }
    }
}
