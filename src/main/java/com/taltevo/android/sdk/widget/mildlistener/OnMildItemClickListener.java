/*
 * Forwards an item click to onMildItemClick unless it arrives less than 500 ms after the last
 * forwarded click. Dropped clicks do not restart the window.
 */
package com.taltevo.android.sdk.widget.mildlistener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that drops a repeated click arriving within MIN_INTERVAL of the last handled
 * one.
 */
public abstract class OnMildItemClickListener implements AdapterView.OnItemClickListener {

    private static final long MIN_INTERVAL = 500;

    /**
     * -1 marks that no click has happened yet, so the first click always passes.
     */
    private long lastClickTime = -1;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        // Uses elapsedRealtime, which changes to the wall clock do not affect. For example, clicks
        // at 1000, 1300 and 1600 ms forward the first and the third.
        if (lastClickTime >= 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onMildItemClick(parent, view, position, id);
    }

    public abstract void onMildItemClick(AdapterView<?> parent, View view, int position, long id);
}
