package com.taltevo.android.forum.bulletin;

import com.taltevo.android.forum.bulletin.view.TxtImgInDetail;
import com.taltevo.android.forum.bulletin.view.TxtInDetail;
import com.taltevo.android.forum.bulletin.view.TxtInList;
import com.taltevo.android.forum.bulletin.view.Unsupport;

/**
 * The type of the content view of a bulletin. The list has no text-and-image view, so TXT_IMG
 * shows its text with TxtInList there.
 */
public enum BulletinContentViewType {
    NONE((byte) 0, null, null),
    TXT((byte) 1, TxtInList.class, TxtInDetail.class),
    TXT_IMG((byte) 2, TxtInList.class, TxtImgInDetail.class),
    UNSUPPORT((byte) 3, Unsupport.class, Unsupport.class);

    private byte code;
    private Class<? extends BulletinBaseView> clazz;
    private Class<? extends BulletinBaseView> clazzInDetail;

    private BulletinContentViewType(byte code, Class<? extends BulletinBaseView> clazz, Class<? extends BulletinBaseView> clazzInDetail) {
        this.code = code;
        this.clazz = clazz;
        this.clazzInDetail = clazzInDetail;
    }

    /**
     * A null code gives null. An unknown non-null code gives UNSUPPORT.
     */
    public static BulletinContentViewType fromCode(Byte code) {
        if (code != null) {
            for (BulletinContentViewType t : BulletinContentViewType.values()) {
                if (t.getCode() == code) {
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

    /**
     * Returns null for NONE.
     */
    public Class<? extends BulletinBaseView> getClazz(boolean inDetail) {
        return inDetail ? clazzInDetail : clazz;
    }

    public static int getSize() {
        return values().length;
    }
}
