package com.taltevo.rest.forum;

/**
 * Content type of a post attachment.
 */
public enum PostContentType {
    TEXT("text"), IMAGE("image"), VIDEO("video"), AUDIO("audio"), FILE("file");

    private String code;

    private PostContentType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Null for a null or unknown code.
     */
    public static PostContentType fromCode(String code) {
        for (PostContentType t : values()) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }
}
