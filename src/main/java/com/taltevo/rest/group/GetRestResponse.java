/*
 * Gson target for the group fetch answer. It adds the GroupDTO in response to the base error
 * fields.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

/**
 * REST answer of group/getGroup.
 */
public class GetRestResponse extends RestResponseBase {
    private GroupDTO response;

    public GroupDTO getResponse() {
        return response;
    }

    public void setResponse(GroupDTO response) {
        this.response = response;
    }
}
