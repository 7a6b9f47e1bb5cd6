/*
 * Exercises the post cache content provider through a ContentResolver, using both PostCache
 * helpers and raw ContentValues. Rows are keyed by api_key and scoped to the uid stored in
 * LocalPreferences at the time of each call. After switching uid, another user's rows are hidden
 * from query, update and delete. The tests also cover updateAll replacing or appending a key's
 * rows, single-row id URIs and their change notifications, the limit parameter, the reported MIME
 * type, and rejection of an unregistered URI.
 */
package com.taltevo.android.cache.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.rest.forum.PostDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheProviderTest {
    private static final Uri POST = CacheProvider.CacheUri.CONTENT_POST;
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private static PostDTO post(long id) {
        PostDTO p = new PostDTO();
        p.setId(id);
        p.setSubject("s" + id);
        return p;
    }

    /**
     * The provider reads this preference on every call, so changing it mid-test switches which
     * rows are visible.
     */
    private void setUid(long uid) {
        LocalPreferences.saveLong(app, "uid", uid);
    }

    /**
     * Returns the new row's URI, which is POST with the row's _id appended.
     */
    private Uri insert(String key, long postId) {
        ContentValues cv = new ContentValues();
        cv.put("api_key", key);
        cv.put("post_id", postId);
        return resolver.insert(POST, cv);
    }

    /** post_ids of the key's rows (or of the uri's rows when key is null), in _id order. */
    private List<Long> ids(Uri uri, String key) {
        // Sorting by _id keeps rows in insertion order, which the list assertions rely on. A null
        // key drops the selection, leaving an id URI's own row filter in charge.
        Cursor c = resolver.query(uri, PostCache.PROJECTION, key == null ? null : "api_key = ?",
                key == null ? null : new String[]{key}, "_id");
        List<Long> ids = new ArrayList<Long>();
        while (c.moveToNext()) {
            ids.add(PostCache.getPostId(c));
        }
        c.close();
        return ids;
    }

    @Test
    public void postCacheRoundTripsThroughTheResolver() {
        setUid(11);
        PostDTO p = post(7);
        // A fixed millisecond time checks that the Timestamp comes back exactly after being stored
        // and rebuilt.
        p.setCreateTime(new Timestamp(1500000000000L));
        PostCache.updateAll(app, "round", Arrays.asList(p), true);
        Cursor c = resolver.query(POST, PostCache.PROJECTION, "api_key = ?", new String[]{"round"}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        PostDTO back = PostCache.build(c).getPostDTO();
        c.close();
        assertEquals(Long.valueOf(7), back.getId());
        assertEquals("s7", back.getSubject());
        assertEquals(p.getCreateTime(), back.getCreateTime());
    }

    @Test
    public void rowsBelongToTheUidThatWroteThem() {
        setUid(21);
        // Written while the uid is 21, so the row belongs to uid 21.
        Uri row = insert("iso", 1);
        setUid(22);
        // Uid 22 sees neither the key's rows nor the row reached through its id URI.
        assertEquals(Arrays.asList(), ids(POST, "iso"));
        assertEquals(Arrays.asList(), ids(row, null));
        ContentValues cv = new ContentValues();
        cv.put("post_id", 9);
        // Update and delete issued as another uid touch zero rows.
        assertEquals(0, resolver.update(POST, cv, "api_key = ?", new String[]{"iso"}));
        assertEquals(0, resolver.delete(row, null, null));
        // Uid 22 can still replace its own rows under the same api_key.
        PostCache.updateAll(app, "iso", Arrays.asList(post(2)), true);
        assertEquals(Arrays.asList(2L), ids(POST, "iso"));
        setUid(21);
        // Back as uid 21, only post_id 1 is left, which shows uid 22's replace did not touch it.
        assertEquals(Arrays.asList(1L), ids(POST, "iso"));
    }

    @Test
    public void functionCacheReplacesOnlyTheSelectedRows() {
        setUid(31);
        PostCache.updateAll(app, "a", Arrays.asList(post(1), post(2)), true);
        PostCache.updateAll(app, "b", Arrays.asList(post(3)), true);
        // With false the rows are appended: key a goes from [1, 2] to [1, 2, 4].
        PostCache.updateAll(app, "a", Arrays.asList(post(4)), false);
        assertEquals(Arrays.asList(1L, 2L, 4L), ids(POST, "a"));
        // With true all of key a's rows are replaced: [1, 2, 4] becomes [5], while key b keeps
        // [3].
        PostCache.updateAll(app, "a", Arrays.asList(post(5)), true);
        assertEquals(Arrays.asList(5L), ids(POST, "a"));
        assertEquals(Arrays.asList(3L), ids(POST, "b"));
    }

    @Test
    public void idUrisAddressOneRowAndObserversHearEachChange() {
        setUid(41);
        final List<Uri> changes = new ArrayList<Uri>();
        // Registered with descendants set to true, so notifications on id URIs are recorded as
        // well as those on POST.
        resolver.registerContentObserver(POST, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        Uri first = insert("id", 1);
        Uri second = insert("id", 2);
        long id = ContentUris.parseId(first);
        assertEquals(ContentUris.withAppendedId(POST, id), first);
        // Each insert notifies with the new row's own URI.
        assertEquals(Arrays.asList(first, second), changes);
        assertEquals(Arrays.asList(1L), ids(first, null));
        // limit=1 keeps only the first row in _id order, which is post_id 1 of the two.
        assertEquals(Arrays.asList(1L), ids(POST.buildUpon().appendQueryParameter("limit", "1").build(), "id"));

        ContentValues cv = new ContentValues();
        cv.put("post_id", 3);
        // An update through an id URI changes only that row: post_ids go from [1, 2] to [3, 2].
        assertEquals(1, resolver.update(first, cv, null, null));
        assertEquals(Arrays.asList(3L, 2L), ids(POST, "id"));
        // An id URI with an extra matching selection still removes just that one row.
        assertEquals(1, resolver.delete(second, "api_key = ?", new String[]{"id"}));
        assertEquals(Arrays.asList(3L), ids(POST, "id"));
        // Update and delete each notify with the URI they were given, so the list of changes
        // doubles.
        assertEquals(Arrays.asList(first, second, first, second), changes);
        // Even for an id URI the reported type is the directory type.
        assertEquals("vnd.android.cursor.dir/vnd.taltevo.phenix.post", resolver.getType(second));
    }

    @Test
    public void unregisteredUriIsRejected() {
        // This URI is declared on CacheProvider, but the provider does not serve it, so both
        // insert and query throw IllegalArgumentException.
        Uri user = CacheProvider.CacheUri.CONTENT_USER_URI;
        try {
            resolver.insert(user, new ContentValues());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.query(user, null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
