/*
 * Request body that Gson serializes for the topic-by-category query. Apart from getPageAnchor, the
 * class has only setters, so its values reach the server only through serialization. pageAnchor
 * picks the page: null asks for the first page, and a previous answer's nextPageAnchor asks for
 * the page after it.
 */
package com.taltevo.rest.forum;

/**
 * Command of forum/queryTopicsByCategory: one page of a forum's topics, filtered by category and region.
 */
public class QueryTopicByCategoryCommand {
    private Long forumId;
    private Long communityId;
    private Long contentCategory;
    private Long actionCategory;
    private Long pageAnchor;
    private Integer pageSize;
    private String entityTag;
    private Byte publishStatus;

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setActionCategory(Long actionCategory) {
        this.actionCategory = actionCategory;
    }

    /**
     * The only getter. BulletinBoardTest checks that changing the anchor leaves the request's api
     * key the same.
     */
    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setEntityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    public void setPublishStatus(Byte publishStatus) {
        this.publishStatus = publishStatus;
    }
}
