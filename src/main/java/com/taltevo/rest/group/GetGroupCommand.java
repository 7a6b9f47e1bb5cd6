/*
 * Request body holding only the id of the group to fetch.
 */
package com.taltevo.rest.group;

/**
 * Command of group/getGroup.
 */
public class GetGroupCommand {
    private Long groupId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
