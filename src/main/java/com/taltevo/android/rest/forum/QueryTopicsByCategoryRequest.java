package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.QueryTopicByCategoryCommand;
import com.taltevo.rest.forum.QueryTopicByCategoryRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a forum's topics; the answer is written to the post cache under getApiKey(), the
 * first page replacing the key's rows and later pages appending.
 */
public class QueryTopicsByCategoryRequest extends RestRequestBase {

    private boolean hasNext;
    private Long nextAnchor;
    private boolean empty;

    public QueryTopicsByCategoryRequest(Context context, QueryTopicByCategoryCommand cmd) {
        super(context, cmd);
        setApi("forum/queryTopicsByCategory");
        setResponseClazz(QueryTopicByCategoryRestResponse.class);
    }

    @Override
    protected void onResponse(RestResponseBase restResponse) {
        ListPostCommandResponse response = ((QueryTopicByCategoryRestResponse) restResponse).getResponse();
        List<PostDTO> posts = null;
        if (response != null) {
            posts = response.getPosts();
            nextAnchor = response.getNextPageAnchor();
        }
        if (posts == null) {
            posts = new ArrayList<PostDTO>();
        }
        boolean isFirstPage = ((QueryTopicByCategoryCommand) getCommand()).getPageAnchor() == null;
        hasNext = nextAnchor != null;
        empty = isFirstPage && posts.isEmpty();
        PostCache.updateAll(getContext(), getApiKey(), posts, isFirstPage);
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public Long getNextAnchor() {
        return nextAnchor;
    }

    /**
     * True when the first page came back with no posts.
     */
    public boolean isEmpty() {
        return empty;
    }
}
