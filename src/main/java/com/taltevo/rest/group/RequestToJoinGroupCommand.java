/*
 * Request body naming the group to join and the inviting user's id. Both fields are set-only, so
 * they are read only when the body is serialized.
 */
package com.taltevo.rest.group;

/**
 * Command of group/requestToJoinGroupByQRCode.
 */
public class RequestToJoinGroupCommand {
    private Long groupId;
    private Long inviterId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setInviterId(Long inviterId) {
        this.inviterId = inviterId;
    }
}
