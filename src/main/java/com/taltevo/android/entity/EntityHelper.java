package com.taltevo.android.entity;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;

/**
 * Current entity (community) selection, read from the local preferences.
 */
public class EntityHelper {
    private static final String KEY_CURRENT_COMMUNITY_ID = "current_community_id";

    public static long getCurrentCommunityId() {
        return LocalPreferences.getLong(TaltevoApp.getContext(), KEY_CURRENT_COMMUNITY_ID, 0);
    }
}
