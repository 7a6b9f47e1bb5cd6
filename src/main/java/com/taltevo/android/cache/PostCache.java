package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

/**
 * Rows of the post cache (CacheUri.CONTENT_POST): posts stored as JSON under the api key of the
 * query that returned them.
 */
public class PostCache {
    private static final String KEY_API_KEY = "api_key";
    private static final String KEY_POST_ID = "post_id";
    private static final String KEY_POST_JSON = "post_json";

    public static final String[] PROJECTION = {"_id", KEY_API_KEY, KEY_POST_ID, KEY_POST_JSON};
    private static final int COL_POST_ID = 2;
    private static final int COL_POST_JSON = 3;

    private PostDTO postDTO;

    public static PostCache build(Cursor cursor) {
        PostCache cache = new PostCache();
        cache.postDTO = GsonHelper.fromJson(cursor.getString(COL_POST_JSON), PostDTO.class);
        return cache;
    }

    public static long getPostId(Cursor cursor) {
        return cursor.getLong(COL_POST_ID);
    }

    public PostDTO getPostDTO() {
        return postDTO;
    }

    /**
     * Stores posts under apiKey in list order. replace: the key's old rows are deleted and the new
     * ones inserted in one transaction; otherwise the posts are appended.
     */
    public static void updateAll(Context context, String apiKey, List<PostDTO> posts, boolean replace) {
        int count = posts == null ? 0 : posts.size();
        ContentValues[] values = new ContentValues[count];
        for (int i = 0; i < count; i++) {
            PostDTO post = posts.get(i);
            ContentValues cv = new ContentValues();
            cv.put(KEY_API_KEY, apiKey);
            cv.put(KEY_POST_ID, post.getId());
            cv.put(KEY_POST_JSON, GsonHelper.toJson(post));
            values[i] = cv;
        }
        if (replace) {
            CacheProvider.cache(context, CacheProvider.CacheUri.CONTENT_POST, KEY_API_KEY + " = ?", new String[]{apiKey}, values);
        } else if (count > 0) {
            context.getContentResolver().bulkInsert(CacheProvider.CacheUri.CONTENT_POST, values);
        }
    }
}
