/*
 * Builds the bulletin detail screen from a PostDTO parsed out of the fragment arguments and
 * wrapped as a Bulletin. The subject, time and view count are filled straight from the post, and
 * an optional poster image loads through RequestManager. A BulletinViewController in detail mode
 * then creates the content and embed views, which are added to their containers or cause them to
 * be hidden. When the arguments are missing or the wrap gives null, the inflated layout is
 * returned unfilled.
 */
package com.taltevo.android.forum.bulletin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostDTO;

/**
 * 公告详情: subject, time, view count, the poster of an image-only post, then the content and embed
 * views in detail mode. The post arrives as JSON in the "post_json" argument.
 */
public class BulletinDetailFragment extends BaseFragment {

    public static final String KEY_POST_JSON = "post_json";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.community_bulletin);
        View view = inflater.inflate(R.layout.fragment_bulletin_detail, container, false);

        Bundle args = getArguments();
        // Missing arguments mean there is no post. Bulletin.wrap decides what a null post becomes,
        // and a null result stops binding here.
        PostDTO post = args == null ? null : GsonHelper.fromJson(args.getString(KEY_POST_JSON), PostDTO.class);
        Bulletin bulletin = Bulletin.wrap(post);
        if (bulletin == null) {
            return view;
        }

        ((TextView) view.findViewById(R.id.tv_detail_subject)).setText(post.getSubject());
        TextView tvTime = (TextView) view.findViewById(R.id.tv_detail_time);
        // The time line is left as laid out when the post has no creation time.
        if (post.getCreateTime() != null) {
            tvTime.setText(DateUtils.formatTimeForComment(post.getCreateTime().getTime(), getActivity()));
        }
        // A null view count is shown as 0.
        long views = post.getViewCount() == null ? 0 : post.getViewCount();
        ((TextView) view.findViewById(R.id.tv_detail_views)).setText(getString(R.string.bulletin_detail_views, views));

        // Image-only post (IMG/null): the first image attachment is shown as the poster.
        NetworkImageView imgPoster = (NetworkImageView) view.findViewById(R.id.img_detail_poster);
        // Only the NONE content code (0) gets a poster. Every other content type shows its own
        // content view, and the poster is hidden.
        AttachmentDTO poster = bulletin.getContentViewType() == BulletinContentViewType.NONE.getCode()
                ? Bulletin.getPoster(post) : null;
        if (poster != null) {
            imgPoster.setVisibility(View.VISIBLE);
            RequestManager.applyPortrait(imgPoster, poster.getContentUrl());
        } else {
            imgPoster.setVisibility(View.GONE);
        }

        ViewGroup layoutContent = (ViewGroup) view.findViewById(R.id.layout_detail_content);
        ViewGroup layoutEmbed = (ViewGroup) view.findViewById(R.id.layout_detail_embed);
        // The controller is used only once here, so its first bindData always builds the views and
        // the returned rebuild flag is not needed.
        BulletinViewController controller = new BulletinViewController(getActivity(), layoutContent, true);
        controller.bindData(bulletin);
        attach(layoutContent, controller.getContentView());
        attach(layoutEmbed, controller.getEmbedView());
        return view;
    }

    /**
     * Adds the child to the container and shows it. When the controller built no view for that
     * slot, as for NONE content whose getClazz gives null, the container is hidden instead.
     */
    private void attach(ViewGroup container, View child) {
        if (child != null) {
            container.addView(child);
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }
}
