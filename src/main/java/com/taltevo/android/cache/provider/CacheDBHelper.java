/*
 * Opens one SQLite file holding two cache tables, the post cache and the neighbor-group table,
 * through a process-wide singleton. On any version change both tables are dropped and recreated,
 * so cached rows are thrown away rather than migrated.
 */
package com.taltevo.android.cache.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cache database behind CacheProvider. Every table carries _id, login_account and table_version.
 */
public class CacheDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cache.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_POST_CACHE = "table_post_cache";
    private static final String TABLE_NEIGHBOR_GROUP = "table_neighbor_group";

    /**
     * Prefix shared by both CREATE statements; it ends with a comma and a space so each table's
     * own columns can follow directly.
     */
    private static final String COMMON_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "login_account INTEGER, table_version INTEGER, ";

    private static CacheDBHelper sInstance;

    public static synchronized CacheDBHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding on to the caller's
            // activity.
            sInstance = new CacheDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private CacheDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_POST_CACHE + " (" + COMMON_COLUMNS
                + "api_key TEXT, post_id INTEGER, post_json TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_NEIGHBOR_GROUP + " (" + COMMON_COLUMNS
                + "group_id INTEGER, group_json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_POST_CACHE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEIGHBOR_GROUP);
        onCreate(db);
    }
}
