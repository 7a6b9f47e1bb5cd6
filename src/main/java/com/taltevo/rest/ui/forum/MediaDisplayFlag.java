package com.taltevo.rest.ui.forum;

/**
 * Whether a post's attachments are shown.
 */
public enum MediaDisplayFlag {
    NO((byte) 0), YES((byte) 1);

    private byte code;

    private MediaDisplayFlag(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Null for a null or unknown code.
     */
    public static MediaDisplayFlag fromCode(Byte code) {
        if (code != null) {
            for (MediaDisplayFlag t : values()) {
                if (t.code == code) {
                    return t;
                }
            }
        }
        return null;
    }
}
