package com.taltevo.rest.visibility;

/**
 * The kind of region a post is visible in.
 */
public enum VisibleRegionType {
    COMMUNITY((byte) 0), REGION((byte) 1);

    private byte code;

    private VisibleRegionType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
