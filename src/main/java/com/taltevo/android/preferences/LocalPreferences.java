/*
 * Reads and writes typed values in one private SharedPreferences file. Named accessors for the
 * user id and the server url sit on top of generic key-based getters and savers. Each call fetches
 * the file again through the context, and writes use apply(), which updates memory at once and
 * disk later.
 */
package com.taltevo.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.R;

/**
 * App-wide settings kept in the "local_preferences" SharedPreferences file.
 */
public class LocalPreferences {
    private static final String PREF_NAME = "local_preferences";
    private static final String KEY_UID = "uid";
    private static final String KEY_SERVER_URL = "server_url";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static long getUid(Context context) {
        // Returns 0 when no uid has been saved.
        return getLong(context, KEY_UID, 0);
    }

    public static String getServerUrl(Context context) {
        // Falls back to the default_server_url resource until a url is saved under the key.
        return getString(context, KEY_SERVER_URL, context.getString(R.string.default_server_url));
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getPreferences(context).getBoolean(key, def);
    }

    public static String getString(Context context, String key, String def) {
        return getPreferences(context).getString(key, def);
    }

    public static void saveString(Context context, String key, String value) {
        // Each save opens its own editor, so two calls in a row are two separate commits.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return getPreferences(context).getLong(key, def);
    }

    public static void saveLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }
}
