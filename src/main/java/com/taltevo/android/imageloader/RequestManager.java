/*
 * Lazily builds one Volley RequestQueue on the application context and, on top of it, one
 * ImageLoader with an in-memory LRU bitmap cache, both guarded by the class lock. Requests are
 * tagged with their owner so cancelAll can drop them later, which BaseFragment does in onDestroy.
 * The applyPortrait overloads bind a NetworkImageView to a URL through the shared loader.
 */
package com.taltevo.android.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

/**
 * The app's one Volley RequestQueue and ImageLoader (memory-cached), made on first use.
 */
public class RequestManager {

    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(TaltevoApp.getContext());
        }
        return requestQueue;
    }

    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new BitmapCache());
        }
        return imageLoader;
    }

    /**
     * A null tag leaves the request untagged, so no cancelAll call can reach it.
     */
    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        getRequestQueue().add(request);
    }

    public static synchronized void cancelAll(Object tag) {
        // If the queue was never created, nothing was queued and there is nothing to cancel. The
        // check also avoids building a queue just to cancel.
        if (tag != null && requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * Loads url into the view, showing defaultResId while loading and on failure.
     */
    public static void applyPortrait(NetworkImageView view, int defaultResId, String url) {
        view.setDefaultImageResId(defaultResId);
        view.setErrorImageResId(defaultResId);
        view.setImageUrl(url, getImageLoader());
    }

    /**
     * Sets only the URL; any placeholder and error images already on the view stay as they are.
     */
    public static void applyPortrait(NetworkImageView view, String url) {
        view.setImageUrl(url, getImageLoader());
    }

    /**
     * Bitmaps kept in memory, up to an eighth of the heap.
     */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            // The cap is in bytes because sizeOf counts each bitmap's byte size, so a 256 MB heap
            // gives a cache of up to 32 MB. Math.min keeps the value within int range before the
            // cast.
            super((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
