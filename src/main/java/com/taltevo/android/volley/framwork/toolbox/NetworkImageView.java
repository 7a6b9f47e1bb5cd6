/*
 * Extends Volley's network image view with one addition: setConfig clips the view to a rounded
 * rectangle through a view outline provider.
 */
package com.taltevo.android.volley.framwork.toolbox;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Volley's NetworkImageView with optional rounded corners (setConfig).
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Clips the view to a rounded rectangle with the config's corner radius (dp).
     */
    public void setConfig(Config config) {
        // Converts dp to pixels: a radius of 8 on a density 2.0 screen gives 16 px.
        final float radius = config.cornerRadius * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline uses the view's size at the moment it is asked for, so it follows
                // later size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // A radius of 0 turns clipping off and keeps square corners.
        setClipToOutline(radius > 0);
    }

    public static class Config {
        private final int cornerRadius;

        public Config(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }
    }
}
