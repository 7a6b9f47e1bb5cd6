/*
 * Gson target for the topic query answer. It adds the page of posts in response to the base
 * errorCode and errorDescription.
 */
package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;

/**
 * REST answer of forum/queryTopicsByCategory.
 */
public class QueryTopicByCategoryRestResponse extends RestResponseBase {
    private ListPostCommandResponse response;

    public ListPostCommandResponse getResponse() {
        return response;
    }

    public void setResponse(ListPostCommandResponse response) {
        this.response = response;
    }
}
