package com.taltevo.rest.forum;

/**
 * Whether a post is assigned (recommended).
 */
public enum PostAssignedFlag {
    NONE((byte) 0), ASSIGNED((byte) 1);

    private byte code;

    private PostAssignedFlag(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Null for a null or unknown code.
     */
    public static PostAssignedFlag fromCode(Byte code) {
        if (code != null) {
            for (PostAssignedFlag t : values()) {
                if (t.code == code) {
                    return t;
                }
            }
        }
        return null;
    }
}
