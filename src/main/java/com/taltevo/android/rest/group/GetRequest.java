/*
 * Sets up a RestRequestBase that sends a GetGroupCommand to group/getGroup and parses the answer
 * as GetRestResponse, with no extra response handling.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;

/**
 * Fetches one group (group/getGroup).
 */
public class GetRequest extends RestRequestBase {

    public GetRequest(Context context, GetGroupCommand cmd) {
        super(context, cmd);
        setApi("group/getGroup");
        setResponseClazz(GetRestResponse.class);
    }
}
