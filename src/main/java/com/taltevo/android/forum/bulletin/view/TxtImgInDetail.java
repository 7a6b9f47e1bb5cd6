/*
 * Detail-page view for a text-and-image bulletin. It shows the post text and up to nine attachment
 * images in a layout of pre-inflated image slots, and it hides the slots it does not use. A tap on
 * an image opens the image viewer on all of the post's attachments, starting at the tapped one.
 */
package com.taltevo.android.forum.bulletin.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.bulletin.BulletinBaseView;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.forum.AttachmentDTO;

import java.util.ArrayList;
import java.util.List;

public class TxtImgInDetail extends BulletinBaseView {

    private TextView tvContentText;
	private LinearLayout imgLayout;

    public TxtImgInDetail(Activity activity, ViewGroup container, byte regionType) {
        super(activity, container, regionType);
    }

    @Override
    protected View newView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_detail_bulletin_text_img, root, false);
        tvContentText = (TextView) view.findViewById(R.id.tv_content_text);
        imgLayout =  (LinearLayout) view.findViewById(R.id.layout_img);
        return view;
    }

    @Override
    protected void bindView() {

        List<AttachmentDTO> dtos = data.getPostDTO().getAttachments();

        // Caps the images shown at nine. For example, 12 attachments give 9, 4 give 4 and null
        // gives 0.
        int count = dtos == null ? 0 : dtos.size() > 9 ? 9 :
                dtos.size(); // 最多显示九张

        int cornerRadius = 2;
        NetworkImageView.Config config = new NetworkImageView.Config(cornerRadius);
        if(dtos == null || dtos.size() < 0) {
	        for(int i = 0; i < count;i++) {
	        	NetworkImageView networkImageView = (NetworkImageView) imgLayout.getChildAt(i);
	        	if(networkImageView != null){
                    networkImageView.setConfig(config);
	        		networkImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		        	networkImageView.setImageResource(R.drawable.bg_transparent_grey);
		        	networkImageView.setOnClickListener(null);
                    networkImageView.setVisibility(View.VISIBLE);
	        	}
	        }
        } else {
	        // Each filled slot is tagged with its index, so the shared click listener knows which
	        // image was tapped.
	        for(int i = 0; i < count;i++) {
	        	NetworkImageView networkImageView = (NetworkImageView) imgLayout.getChildAt(i);
	        	AttachmentDTO dto = dtos.get(i);
	        	if(networkImageView != null){
	        	    networkImageView.setConfig(config);
		        	networkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        	networkImageView.setTag(i);
		        	networkImageView.setOnClickListener(mMildClickListener);
                    networkImageView.setVisibility(View.VISIBLE);
		        	RequestManager.applyPortrait(networkImageView, dto.getContentUrl());
	        	}
	        }
        }

        // Hides the slots from count up to the ninth. For example, count 4 hides slots 4 to 8.
        // getChildAt returns null when the layout has fewer children, so those slots are skipped.
        for(int i = count; i < 9; i++) {
        	NetworkImageView networkImageView = (NetworkImageView) imgLayout.getChildAt(i);
        	if(networkImageView != null){
        		networkImageView.setVisibility(View.GONE);
        	}
        }

        // The image area collapses when there are no attachments, leaving only the text.
        imgLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvContentText.setText(data.getPostDTO().getContent());
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
		
		@Override
		public void onMildClick(View v) {
			// The tag set while binding gives the position of the tapped image.
			int index = (Integer) v.getTag();

            ArrayList<Image> urls = new ArrayList<Image>();
            // The viewer list is built from all attachments, not just the nine shown. Because the
            // first nine keep their order, a tag index still points at the same image.
            for(int i = 0; i < data.getPostDTO().getAttachments().size(); i++) {
                urls.add(new Image(data.getPostDTO().getAttachments().get(i).getContentUrl()));
            }
            ImageViewerActivity.activeActivity(activity, urls, index, 0);
		}
	};
}
