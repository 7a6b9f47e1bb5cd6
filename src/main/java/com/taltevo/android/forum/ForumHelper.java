/*
 * Reads the default forum id from the local preferences under "default_forum_id" through the
 * application context, passing 0 as the default.
 */
package com.taltevo.android.forum;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;

/**
 * Forum settings, read from the local preferences.
 */
public class ForumHelper {
    private static final String KEY_DEFAULT_FORUM_ID = "default_forum_id";

    public static long getDefaultForumId() {
        return LocalPreferences.getLong(TaltevoApp.getContext(), KEY_DEFAULT_FORUM_ID, 0);
    }
}
