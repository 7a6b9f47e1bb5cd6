package com.taltevo.rest.forum;

/**
 * Publish status of a topic.
 */
public enum TopicPublishStatus {
    DRAFT((byte) 0), PUBLISHED((byte) 1), EXPIRED((byte) 2);

    private byte code;

    private TopicPublishStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Null for a null or unknown code.
     */
    public static TopicPublishStatus fromCode(Byte code) {
        if (code != null) {
            for (TopicPublishStatus t : values()) {
                if (t.code == code) {
                    return t;
                }
            }
        }
        return null;
    }
}
