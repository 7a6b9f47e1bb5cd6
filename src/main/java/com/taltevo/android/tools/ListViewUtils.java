package com.taltevo.android.tools;

import android.widget.ListView;

/**
 * ListView helpers.
 */
public class ListViewUtils {

    private static final int SMOOTH_SCROLL_MAX_POSITION = 10;

    /** Scrolls to the top: smoothly when near it, else jumps. Null-safe. */
    public static void smoothScrollListViewToTop(ListView listView) {
        if (listView == null) {
            return;
        }
        if (listView.getFirstVisiblePosition() > SMOOTH_SCROLL_MAX_POSITION) {
            listView.setSelection(0);
        } else {
            listView.smoothScrollToPosition(0);
        }
    }
}
