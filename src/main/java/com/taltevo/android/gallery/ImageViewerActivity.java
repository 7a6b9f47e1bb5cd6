/*
 * Displays a serializable list of images in a ViewPager, one NetworkImageView per page loaded
 * through RequestManager, starting at an index chosen by the caller. The list arrives in the
 * intent. A missing or empty list ends the activity before any layout is set. A page-change
 * listener keeps the title in step with the selected page.
 */
package com.taltevo.android.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltevo.android.R;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * Pages through a list of images, opened at the given index; the title shows "position/count".
 */
public class ImageViewerActivity extends Activity {

    private static final String KEY_IMAGES = "images";
    private static final String KEY_INDEX = "index";

    private ArrayList<Image> images;

    /**
     * Puts the images and the index in as extras. From an activity, a requestCode above 0 starts
     * the viewer for a result, and 0 or less starts it plainly. From any other context the
     * new-task flag is added, because starting an activity outside an activity context needs it.
     */
    public static void activeActivity(Context context, ArrayList<Image> images, int index, int requestCode) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(KEY_IMAGES, images);
        intent.putExtra(KEY_INDEX, index);
        if (context instanceof Activity) {
            if (requestCode > 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = (ArrayList<Image>) getIntent().getSerializableExtra(KEY_IMAGES);
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_image_viewer);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        // Jumps to the requested page without animation; ViewPager clamps an index outside the
        // page range.
        viewPager.setCurrentItem(getIntent().getIntExtra(KEY_INDEX, 0), false);
        // Sets the title directly, because the listener fires only when the page actually changes,
        // so opening at index 0 would leave it unset.
        updateTitle(viewPager.getCurrentItem());
    }

    private void updateTitle(int position) {
        // Positions start at 0; the third of five images gives position 2 and the title "3/5".
        setTitle((position + 1) + "/" + images.size());
    }

    /**
     * Builds each page on demand. The page view itself serves as the key object, so
     * isViewFromObject compares identity and destroyItem removes that same view.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new view that fits the image inside the page without cropping, with
            // the image requested by its URL.
            NetworkImageView imageView = new NetworkImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RequestManager.applyPortrait(imageView, images.get(position).getUrl());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
