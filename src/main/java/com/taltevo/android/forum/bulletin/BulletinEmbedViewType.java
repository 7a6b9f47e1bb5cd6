/*
 * Maps each embed view code stored on a Bulletin to the BulletinBaseView classes used in a list
 * row and in the detail screen, with lookup by code.
 */
package com.taltevo.android.forum.bulletin;

import com.taltevo.android.forum.bulletin.view.LinkCreateInList;
import com.taltevo.android.forum.bulletin.view.LinkInDetail;
import com.taltevo.android.forum.bulletin.view.LinkInList;
import com.taltevo.android.forum.bulletin.view.Unsupport;

/**
 * The type of the embedded view of a bulletin.
 */
public enum BulletinEmbedViewType {
    /**
     * NONE has no view classes, so getClazz returns null for it in both modes.
     */
    NONE((byte) 0, null, null),
    LINK((byte) 1, LinkInList.class, LinkInDetail.class),
    LINKCREATE((byte)2,LinkCreateInList.class,LinkCreateInList.class),
    UNSUPPORT((byte) 3, Unsupport.class, Unsupport.class);

    private byte code;
    private Class<? extends BulletinBaseView> clazz;
    private Class<? extends BulletinBaseView> clazzInDetail;

    private BulletinEmbedViewType(byte code, Class<? extends BulletinBaseView> clazz, Class<? extends BulletinBaseView> clazzInDetail) {
        this.code = code;
        this.clazz = clazz;
        this.clazzInDetail = clazzInDetail;
    }

    /**
     * A null code gives null, while a code that matches no constant gives UNSUPPORT.
     */
    public static BulletinEmbedViewType fromCode(Byte code) {
        if (code != null) {
            for (BulletinEmbedViewType t : BulletinEmbedViewType.values()) {
                if (t.getCode() == (code)) {
                    return t;
                }
            }

            return UNSUPPORT;
        }
        return null;
    }

    public byte getCode() {
        return code;
    }

    public Class<? extends BulletinBaseView> getClazz(boolean inDetail) {
        return inDetail ? clazzInDetail : clazz;
    }

    public static int getSize() {
        return values().length;
    }
}
