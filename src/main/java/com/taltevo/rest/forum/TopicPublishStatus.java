/*
 * Maps each publish status to its byte code. The publishStatus fields in PostDTO and the query
 * command use this same Byte type.
 */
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
}
