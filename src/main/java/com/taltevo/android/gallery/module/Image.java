package com.taltevo.android.gallery.module;

import java.io.Serializable;

/**
 * One image shown by the image viewer.
 */
public class Image implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
