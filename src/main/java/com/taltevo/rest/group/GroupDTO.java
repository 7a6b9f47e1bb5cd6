/*
 * Holds one group as Gson maps it from JSON. Only id, name and memberStatus can be read back;
 * description, creatorUid and memberCount can only be set.
 */
package com.taltevo.rest.group;

/**
 * A group; memberStatus is the current user's GroupMemberStatus code, null when not a member.
 */
public class GroupDTO {
    private Long id;
    private String name;
    private String description;
    private Long creatorUid;
    private Long memberCount;
    /**
     * Boxed Byte, so a comparison such as getMemberStatus() == 3 throws NullPointerException when
     * it is null.
     */
    private Byte memberStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreatorUid(Long creatorUid) {
        this.creatorUid = creatorUid;
    }

    public void setMemberCount(Long memberCount) {
        this.memberCount = memberCount;
    }

    public Byte getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(Byte memberStatus) {
        this.memberStatus = memberStatus;
    }
}
