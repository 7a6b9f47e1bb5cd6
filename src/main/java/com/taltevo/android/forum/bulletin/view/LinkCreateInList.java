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

/**
 * Link embed of content type "create", used in list and detail: cover image and title of the
 * embedded LinkDTO; a tap opens the link in the browser.
 */
public class LinkCreateInList extends BulletinBaseView {

    private LinkDTO dto;

    private View layoutLink;
    private NetworkImageView imgView;
    private TextView tvLinkTitle;

    public LinkCreateInList(Activity activity, ViewGroup container, byte regionType) {
        super(activity, container, regionType);
    }

    @Override
    protected View newView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_list_bulletin_link, root, false);
        layoutLink = view.findViewById(R.id.layout_link);
        imgView = (NetworkImageView) view.findViewById(R.id.img_poster);
        tvLinkTitle = (TextView) view.findViewById(R.id.tv_link_title);
        layoutLink.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (null != dto && null != dto.getContent()) {
                    UrlHandler.redirect(activity, dto.getContent());
                }
            }
        });
        return view;
    }

    @Override
    protected void bindView() {
        dto = GsonHelper.fromJson(data.getPostDTO().getEmbeddedJson(), LinkDTO.class);
        RequestManager.applyPortrait(imgView, R.drawable.bulletin_list_link_icon, dto == null ? null : dto.getCoverUri());
        tvLinkTitle.setText(dto == null ? null : dto.getTitle());
    }
}
