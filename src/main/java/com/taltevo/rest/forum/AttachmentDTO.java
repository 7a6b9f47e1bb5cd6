/*
 * Plain holder for one attachment, filled by Gson from the server's JSON. toString prints all four
 * fields for logs. Only contentType and contentUrl have getters, so readers of an attachment can
 * see only those two fields.
 */
package com.taltevo.rest.forum;

/**
 * One attachment of a post.
 */
public class AttachmentDTO {
    private Long id;
    private String contentType;
    private String contentUri;
    private String contentUrl;

    public void setId(Long id) {
        this.id = id;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Override
    public String toString() {
        return "AttachmentDTO{id=" + id + ", contentType=" + contentType + ", contentUri=" + contentUri
                + ", contentUrl=" + contentUrl + '}';
    }
}
