package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupDTO;

/**
 * Groups cached as JSON in CacheUri.CONTENT_NGROUP, one row per group id.
 */
public class GroupCacheSupport {
    private static final String KEY_GROUP_ID = "group_id";
    private static final String KEY_GROUP_JSON = "group_json";
    private static final String SELECTION_GROUP_ID = KEY_GROUP_ID + " = ?";

    /**
     * The cached group, or null when the cache holds none for groupId.
     */
    public static GroupDTO getByGroupId(Context context, long groupId) {
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONTENT_NGROUP,
                new String[]{KEY_GROUP_JSON}, SELECTION_GROUP_ID, new String[]{String.valueOf(groupId)},
                "_id DESC");
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? GsonHelper.fromJson(cursor.getString(0), GroupDTO.class) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Replaces the cached row of the group in one transaction.
     */
    public static void update(Context context, GroupDTO group) {
        if (group == null || group.getId() == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(KEY_GROUP_ID, group.getId());
        cv.put(KEY_GROUP_JSON, GsonHelper.toJson(group));
        CacheProvider.cache(context, CacheProvider.CacheUri.CONTENT_NGROUP, SELECTION_GROUP_ID,
                new String[]{String.valueOf(group.getId())}, new ContentValues[]{cv});
    }
}
