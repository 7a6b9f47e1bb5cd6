/*
 * Plain bean for a link as Gson reads it. Each of its four string fields has a getter and a
 * setter, and none is validated. A key missing from the JSON leaves its field null, so callers
 * have to check.
 */
package com.taltevo.rest.link;

/**
 * A link embedded in a post: title, URL (content), content type and cover image.
 */
public class LinkDTO {
    private String title;
    private String content;
    private String contentType;
    private String coverUri;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }
}
