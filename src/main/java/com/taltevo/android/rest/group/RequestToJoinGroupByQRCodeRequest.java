/*
 * Sets up a RestRequestBase that sends a RequestToJoinGroupCommand to
 * group/requestToJoinGroupByQRCode and parses the answer as a StringRestResponse. Success or
 * failure reaches the caller only through the request's callback.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

/**
 * Asks to join a group from its QR code (group/requestToJoinGroupByQRCode).
 */
public class RequestToJoinGroupByQRCodeRequest extends RestRequestBase {

    public RequestToJoinGroupByQRCodeRequest(Context context, RequestToJoinGroupCommand cmd) {
        super(context, cmd);
        setApi("group/requestToJoinGroupByQRCode");
        setResponseClazz(StringRestResponse.class);
    }
}
