/*
 * Carries one forum post, mapped by Gson from the server's JSON; each field name is a JSON key.
 * Because every field is a wrapper type, a key missing from the JSON leaves its field null.
 * Several status flags are kept as raw Byte codes rather than enums. Callers compare them as
 * numbers and must check for null before unboxing.
 */
package com.taltevo.rest.forum;

import java.sql.Timestamp;
import java.util.List;

/**
 * A forum post (topic) as the server sends it.
 */
public class PostDTO {
    private Long id;
    private Long forumId;
    private Long communityId;
    private Long contentCategory;
    private Byte publishStatus;
    private String subject;
    private String content;
    private Long creatorUid;
    private String creatorNickName;
    /**
     * Goes through the GsonHelper adapter as a millisecond count. For example, 1500000000000 in
     * JSON becomes new Timestamp(1500000000000L), and a JSON null stays null.
     */
    private Timestamp createTime;
    /**
     * Boxed, so it is null when the key is absent. A comparison such as getViewCount() > 1000 then
     * throws NullPointerException.
     */
    private Long viewCount;
    /**
     * Byte code compared as a number, e.g. getAssignedFlag() == 1. Unboxing it when it is null
     * throws.
     */
    private Byte assignedFlag;
    private Byte mediaDisplayFlag;
    private Long embeddedAppId;
    /**
     * A nested JSON document kept as an unparsed String. For example, the value
     * "{contentType:'link'}" stays a string here and has to be parsed separately.
     */
    private String embeddedJson;
    private List<AttachmentDTO> attachments;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setPublishStatus(Byte publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatorUid(Long creatorUid) {
        this.creatorUid = creatorUid;
    }

    public void setCreatorNickName(String creatorNickName) {
        this.creatorNickName = creatorNickName;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Long getViewCount() {
        return viewCount;
    }

    public void setViewCount(Long viewCount) {
        this.viewCount = viewCount;
    }

    public Byte getAssignedFlag() {
        return assignedFlag;
    }

    public void setAssignedFlag(Byte assignedFlag) {
        this.assignedFlag = assignedFlag;
    }

    public Byte getMediaDisplayFlag() {
        return mediaDisplayFlag;
    }

    public void setMediaDisplayFlag(Byte mediaDisplayFlag) {
        this.mediaDisplayFlag = mediaDisplayFlag;
    }

    public Long getEmbeddedAppId() {
        return embeddedAppId;
    }

    public void setEmbeddedAppId(Long embeddedAppId) {
        this.embeddedAppId = embeddedAppId;
    }

    public String getEmbeddedJson() {
        return embeddedJson;
    }

    public void setEmbeddedJson(String embeddedJson) {
        this.embeddedJson = embeddedJson;
    }

    /**
     * Returns the stored list itself, and the setter stores the list it is given. Changes made
     * through either one show up in the other.
     */
    public List<AttachmentDTO> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentDTO> attachments) {
        this.attachments = attachments;
    }

    /**
     * Prints content, embeddedJson and each attachment through AttachmentDTO.toString in full, so
     * the output can be long.
     */
    @Override
    public String toString() {
        return "PostDTO{id=" + id + ", forumId=" + forumId + ", communityId=" + communityId
                + ", contentCategory=" + contentCategory + ", publishStatus=" + publishStatus
                + ", subject=" + subject + ", content=" + content + ", creatorUid=" + creatorUid
                + ", creatorNickName=" + creatorNickName + ", createTime=" + createTime
                + ", viewCount=" + viewCount + ", assignedFlag=" + assignedFlag
                + ", mediaDisplayFlag=" + mediaDisplayFlag + ", embeddedAppId=" + embeddedAppId
                + ", embeddedJson=" + embeddedJson + ", attachments=" + attachments + '}';
    }
}
