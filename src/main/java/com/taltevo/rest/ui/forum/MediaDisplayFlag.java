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
}
