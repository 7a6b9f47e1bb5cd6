package com.taltevo.android.forum.bulletin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.rest.visibility.VisibleRegionType;

/**
 * Builds and binds the content and embed views of one bulletin row (or of the detail screen).
 * Views are rebuilt only when the bulletin's content or embed type changes.
 */
public class BulletinViewController {

    private final Activity activity;
    private final ViewGroup parent;
    private final boolean inDetail;
    // The bulletin board lists community posts.
    private final byte regionType = VisibleRegionType.COMMUNITY.getCode();

    private boolean bound;
    private BulletinContentViewType contentType;
    private BulletinEmbedViewType embedType;
    private BulletinBaseView contentView;
    private BulletinBaseView embedView;

    public BulletinViewController(Activity activity, ViewGroup parent) {
        this(activity, parent, false);
    }

    public BulletinViewController(Activity activity, ViewGroup parent, boolean inDetail) {
        this.activity = activity;
        this.parent = parent;
        this.inDetail = inDetail;
    }

    public static int getViewTypeCount() {
        return BulletinContentViewType.getSize() * BulletinEmbedViewType.getSize();
    }

    public static int getViewType(Bulletin bulletin) {
        return BulletinContentViewType.fromCode(bulletin.getContentViewType()).ordinal() * BulletinEmbedViewType.getSize()
                + BulletinEmbedViewType.fromCode(bulletin.getEmbedViewType()).ordinal();
    }

    /**
     * Binds the bulletin, first building new views when its types differ from the last bind.
     * Returns true when the views were rebuilt and must be attached again.
     */
    public boolean bindData(Bulletin bulletin) {
        BulletinContentViewType newContentType = BulletinContentViewType.fromCode(bulletin.getContentViewType());
        BulletinEmbedViewType newEmbedType = BulletinEmbedViewType.fromCode(bulletin.getEmbedViewType());
        boolean changed = !bound || newContentType != contentType || newEmbedType != embedType;
        if (changed) {
            contentType = newContentType;
            embedType = newEmbedType;
            contentView = create(contentType.getClazz(inDetail));
            embedView = create(embedType.getClazz(inDetail));
            bound = true;
        }
        if (contentView != null) {
            contentView.bindData(bulletin);
        }
        if (embedView != null) {
            embedView.bindData(bulletin);
        }
        return changed;
    }

    public View getContentView() {
        return contentView == null ? null : contentView.getView();
    }

    public View getEmbedView() {
        return embedView == null ? null : embedView.getView();
    }

    private BulletinBaseView create(Class<? extends BulletinBaseView> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getConstructor(Activity.class, ViewGroup.class, byte.class).newInstance(activity, parent, regionType);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot build " + clazz.getName(), e);
        }
    }
}
