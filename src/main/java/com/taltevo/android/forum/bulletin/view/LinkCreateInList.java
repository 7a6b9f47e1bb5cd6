package com.taltevo.android.forum.bulletin.view;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Link embed of content type "create", used in list and detail: shown like a listed link, cover
 * image and title of the embedded LinkDTO; a tap opens the link in the browser.
 */
public class LinkCreateInList extends LinkInList {

    public LinkCreateInList(Activity activity, ViewGroup container, byte regionType) {
        super(activity, container, regionType);
    }
}
