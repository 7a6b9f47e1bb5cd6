/*
 * Exposes a set of SQLite cache tables through one content authority, each reachable by a
 * collection URI and by that URI plus a numeric row id. A static list maps each URI to a table
 * name and feeds a UriMatcher, whose match code picks both the table and whether an _id filter
 * applies. Every query, update and delete is limited to the current login account from
 * LocalPreferences. Inserts and updates also stamp each row with that account and a fixed table
 * version. Callers use the standard ContentResolver operations or the static cache helper, which
 * goes through call to delete and reinsert rows in one transaction.
 */
package com.taltevo.android.cache.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevo.android.preferences.LocalPreferences;

import java.util.ArrayList;

public class CacheProvider extends ContentProvider {

	/**
	 * Position in this list is the table index that match codes are derived from. A new table
	 * needs an entry here as well as a CacheUri constant.
	 */
	private static final ArrayList<ProviderItem> sItems;
	
	// uri
	private static final String URI_HEAD = "content://com.taltevo.android.quanzhi.phoenix.cacheprovider/";

	private CacheDBHelper cacheDBHelper;

	/**
	 * Even codes (2i) match the collection URI of entry i, and odd codes (2i+1) match the same
	 * path followed by a numeric id. NO_MATCH is -1.
	 */
	private static final UriMatcher sUriMatcher;
	static {
		sItems = new ArrayList<ProviderItem>();
		sItems.add(new ProviderItem(CacheUri.CONTENT_NGROUP, "table_neighbor_group"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_DRAFT,"table_draft"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_GROUP_MANAGER_APPLY,"table_group_manager_apply"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_GROUP_MEMBER_APPLY,"table_group_member_apply"));
		sItems.add(new ProviderItem(CacheUri.BASE_MESSAGE, "table_base_message"));
		sItems.add(new ProviderItem(CacheUri.CONVERSATION_MESSAGE, "table_conversation_message"));
		sItems.add(new ProviderItem(CacheUri.SESSION_STORE, "table_session_store"));
		sItems.add(new ProviderItem(CacheUri.MESSAGE_SNAPSHOT, "table_message_snapshot"));
		sItems.add(new ProviderItem(CacheUri.ASSIST_INFO, "table_assist_info"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_POST, "table_post_cache"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_LAUNCHPAD_LAYOUT, "table_launchpad_layout"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_LAUNCHPAD_ITEMS, "table_launchpad_items"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_BANNER, "table_banners"));
		sItems.add(new ProviderItem(CacheUri.PATH_REFERENCE, "table_path_config"));
		sItems.add(new ProviderItem(CacheUri.QRCODE, "table_qrcode"));
		sItems.add(new ProviderItem(CacheUri.ENTITY, "table_entity"));
		sItems.add(new ProviderItem(CacheUri.SCENE, "table_scene"));
		sItems.add(new ProviderItem(CacheUri.CONTACT, "table_contact"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_TOPIC_QUERY_FILTER, "table_topic_query_filter"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_TOPIC_SEND_SCOPE, "table_topic_send_scope"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_BULLETIN_FILTER_CACHE, "table_bulletin_filter_cache"));
		sItems.add(new ProviderItem(CacheUri.ACTIVITY, "table_activity"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_WIFI_SETTING_LIST_CACHE, "table_wifi_setting_list_cache"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_NEWS_CACHE, "table_news_cache"));
		sItems.add(new ProviderItem(CacheUri.ACLINK_LOG_CACHE, "table_aclink_log"));
		sItems.add(new ProviderItem(CacheUri.ACTIVITY_CATEGORY_CACHE, "table_activity_category"));
		sItems.add(new ProviderItem(CacheUri.SERVICE_ALLIANCE_CACHE, "table_service_alliance"));
		sItems.add(new ProviderItem(CacheUri.APARTMENT_CACHE, "table_apartment"));
		sItems.add(new ProviderItem(CacheUri.APPROVAL_CACHE, "table_approval"));
		sItems.add(new ProviderItem(CacheUri.GROUP_MEMBERS_CACHE, "table_group_members"));
		sItems.add(new ProviderItem(CacheUri.PROMOTION_ENTITIES_CACHE, "table_promotion_entities"));
		sItems.add(new ProviderItem(CacheUri.COMMUNITY_MAP_CACHE, "table_map"));
		sItems.add(new ProviderItem(CacheUri.PUNCH_MONTH_STATUS_CACHE, "table_punch_month_status"));
		sItems.add(new ProviderItem(CacheUri.PUNCH_DAY_STATUS_CACHE, "table_punch_day_status"));
		sItems.add(new ProviderItem(CacheUri.COMMUNITY_SCENE, "table_community_scene"));
		sItems.add(new ProviderItem(CacheUri.ORGANIZATION_CACHE, "table_organization"));
		sItems.add(new ProviderItem(CacheUri.SCENCE_CONTACT_V2_CACHE, "table_scene_contact_v2"));
		sItems.add(new ProviderItem(CacheUri.WORKFLOW_SEAERCH, "table_workflow_search"));
		sItems.add(new ProviderItem(CacheUri.ENTERPRISE_DETAIL_CACHE, "table_enterprise"));
		sItems.add(new ProviderItem(CacheUri.AUTH_COMMUNITY_CACHE, "table_auth_community"));
		sItems.add(new ProviderItem(CacheUri.AUTH_BUILDING_CACHE, "table_auth_building"));
		sItems.add(new ProviderItem(CacheUri.AUTH_APARTMENT_CACHE, "table_auth_apartment"));
		sItems.add(new ProviderItem(CacheUri.ALL_CATEGORY_ITEMS, "table_all_category_items"));

		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		for (int i = 0, count = sItems.size(); i < count; i++) {
			ProviderItem item = sItems.get(i);
			// Example: CONTENT_DRAFT is entry 1, so 'draft' matches 2 and 'draft/5' matches 3.
			// Integer division by 2 maps both codes back to entry 1 and table_draft.
			sUriMatcher.addURI(item.uri.getAuthority(), item.uri.getLastPathSegment(), i * 2);
			sUriMatcher.addURI(item.uri.getAuthority(), item.uri.getLastPathSegment() + "/#", i * 2 + 1);
		}
	}

	@Override
	public boolean onCreate() {
		cacheDBHelper = CacheDBHelper.getInstance(getContext());
		return true;
	}

	/**
	 * Observers registered on the uri are told its data changed; the write methods call this only
	 * after rows were touched.
	 */
	private void notifyUriChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public String getType(Uri uri) {
		int match = sUriMatcher.match(uri);
		if (match < 0) {
			throw new IllegalArgumentException("Unsupported URI " + uri);
		}
		// The collection and single-row forms both return the same dir MIME type built from the
		// path's last segment.
		return sItems.get(match / 2).getMimeType();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase database = cacheDBHelper.getWritableDatabase();
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		int match = sUriMatcher.match(uri);
		// An odd code means the URI carried an id, taken from the second path segment, so
		// 'draft/5' adds _id=5. An unmatched URI gives -1 here and then throws in getTableName.
		if (match % 2 == 1) {
			query.appendWhere("_id=" + uri.getPathSegments().get(1));
		}

		query.setTables(getTableName(uri));
		// The account filter wraps the caller's selection. An optional 'limit' query parameter
		// becomes the LIMIT clause, and its absence means no limit.
		return query.query(database, projection, appendUser(selection), selectionArgs, null, null, sortOrder, uri.getQueryParameter("limit"));
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase database = cacheDBHelper.getWritableDatabase();
		int count = 0;
		try {
			database.beginTransaction();
			String table = getTableName(uri);
			if (sUriMatcher.match(uri) % 2 != 0) {
				String id = uri.getPathSegments().get(1);
				// For a single-row URI the id is combined with any caller selection, e.g.
				// 'draft/5' with 'type=2' becomes '_id=5 AND (type=2)'.
				selection = "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
			}
			if (selection == null) {
				// A null selection becomes '1', which matches every row, so after appendUser the
				// delete removes all of the current user's rows in the table.
				selection = "1";
			}
			count = database.delete(table, appendUser(selection), selectionArgs);
			database.setTransactionSuccessful();
			// Observers hear only of deletes that removed rows. If anything above throws,
			// endTransaction in finally runs without setTransactionSuccessful and the delete is
			// rolled back.
			if (count > 0) {
				notifyUriChange(uri);
			}
		} finally {
			database.endTransaction();
		}

		return count;
	}

	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] contentValues) {
		SQLiteDatabase database = cacheDBHelper.getWritableDatabase();
		if (database == null) {
			throw new IllegalStateException("Couldn't open database for " + uri);
		}
		int count;
		String table = getTableName(uri);
		database.beginTransaction();
		// The uid is read once, so every row in the batch is stamped with the same account.
		long uid = LocalPreferences.getUid(getContext());
		try {
			// The returned count is the array length, so it includes null entries that the loop
			// skips.
			count = contentValues.length;
			for (int i = 0; i < count; i++) {
				if (null == contentValues[i]) {
					continue;
				}
				// Stamping writes into the caller's ContentValues objects and overwrites any
				// login_account they already held.
				contentValues[i].put("login_account", uid);
				contentValues[i].put("table_version", 91);
				database.insert(table, null, contentValues[i]);
			}
			database.setTransactionSuccessful();
			if (count > 0) {
				notifyUriChange(uri);
			}
		} finally {
			database.endTransaction();
		}

		return count;
	}
	
	@Override
	public Bundle call(String method, String args, Bundle extras) {
		Bundle result = null;
		// Only FUNCTION_CACHE is handled here and returns null; any other method falls through to
		// ContentProvider.call.
		if (FUNCTION_CACHE.equals(method)) { 
			// These keys must match the ones written by cache.
			Uri uri = extras.getParcelable("uri");
			String selection = extras.getString("selection");
			String[] selectionArgs = extras.getStringArray("selectionArgs");
			ContentValues[] contentValues = (ContentValues[]) extras.getParcelableArray("contentValues");
			deleteTHENbulkInsert(uri, selection, selectionArgs, contentValues);
		} else {
			result = super.call(method, args, extras);
		}
		return result;
	}

	/**
	 * Replaces the current user's rows of uri that match selection with contentValues, in one
	 * transaction, through call(FUNCTION_CACHE).
	 */
	public static void cache(Context context, Uri uri, String selection, String[] selectionArgs, ContentValues[] contentValues) {
		// ContentResolver.call runs the delete and the inserts inside the provider, under its lock
		// and in one transaction, rather than as two separate resolver calls.
		Bundle extras = new Bundle();
		extras.putParcelable("uri", uri);
		extras.putString("selection", selection);
		extras.putStringArray("selectionArgs", selectionArgs);
		extras.putParcelableArray("contentValues", contentValues);
		context.getContentResolver().call(uri, FUNCTION_CACHE, null, extras);
	}


	/**
	 * 先删除指定的收据，然后批量插入数据。保证在一个事务之内完成删除和插入的操作
	 */
	public synchronized void deleteTHENbulkInsert(Uri uri, String selection, String[] selectionArgs, ContentValues[] contentValues) {
		// The method is synchronized like delete, insert and update, so none of those can run on
		// this instance between the delete and the inserts.
		SQLiteDatabase database = cacheDBHelper.getWritableDatabase();
		if (database == null) {
			throw new IllegalStateException("Couldn't open db for " + uri);
		}
		String table = getTableName(uri);
		long uid = LocalPreferences.getUid(getContext());
		try {
			int bulkCount;
			database.beginTransaction();
			/*
			 * 第一步，删除符合某些条件的数据
			 */
			if (sUriMatcher.match(uri) % 2 != 0) {
				String id = uri.getPathSegments().get(1);
				// Id and null-selection handling match delete, so a null selection clears all of
				// the current user's rows in the table before the new ones go in.
				selection = "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
			}
			if (selection == null) {
				selection = "1";
			}
			// If this delete or any later step throws, the transaction is never marked successful
			// and endTransaction undoes the delete as well.
			int deleteCount = database.delete(table, appendUser(selection), selectionArgs);
			
			/*
			 * 第二步，插入数据
			 */
			bulkCount = contentValues.length;
			for (int i = 0; i < bulkCount; i++) {
				if (null == contentValues[i]) {
					continue;
				}
				contentValues[i].put("login_account", uid);
				contentValues[i].put("table_version", 91);
				database.insert(table, null, contentValues[i]);
			}
			database.setTransactionSuccessful();
			// Notifies when rows were removed or the array was non-empty. For example, 0 deleted
			// and 3 values gives 3, and the original uri is notified once.
			if (deleteCount + bulkCount > 0) {
				notifyUriChange(uri);
			}
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		SQLiteDatabase database = cacheDBHelper.getWritableDatabase();
		try {
			database.beginTransaction();
			String table = getTableName(uri);
			// The caller's values are changed to carry the account and version, and any
			// login_account already in them is overwritten.
			values.put("login_account", LocalPreferences.getUid(getContext()));
			values.put("table_version", 91);
			
			long rowId = database.insert(table, null, values);
			database.setTransactionSuccessful();
			if (rowId > -1) {
				// getUri returns the registered collection URI, so inserting through 'draft/5'
				// yields 'draft/<rowId>'. A rowId of -1 from SQLiteDatabase.insert leaves result
				// null and sends no notification.
				result = ContentUris.withAppendedId(getUri(uri), rowId);
				notifyUriChange(result);
			}
		} finally {
			database.endTransaction();
		}

		return result;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase database = cacheDBHelper.getWritableDatabase();
		int count = 0;
		try {
			database.beginTransaction();
			String table = getTableName(uri);
			int match = sUriMatcher.match(uri);
			if (match % 2 != 0) {
				String id = uri.getPathSegments().get(1);
				selection = "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
			}

			// Unlike delete there is no '1' default; appendUser alone yields 'login_account=<uid>'
			// for a null or empty selection, which updates all of the user's rows.
			selection = appendUser(selection);
			// login_account is written into the values too, so an update cannot move a row to
			// another account.
			values.put("login_account", LocalPreferences.getUid(getContext()));
			values.put("table_version", 91);
			count = database.update(table, values, selection, selectionArgs);
			// Here the notification is sent before setTransactionSuccessful, while the transaction
			// is still open.
			if (count > 0) {
				notifyUriChange(uri);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return count;
	}
	
	/**
	 * The account filter comes first, and any selection is wrapped in parentheses so an OR inside
	 * it cannot widen the scope. Example: uid 7 with 'a=1 OR b=2' gives 'login_account=7 AND (a=1
	 * OR b=2)'.
	 */
	private String appendUser(String selection) {
		StringBuilder builder = new StringBuilder();
		builder.append("login_account");
		builder.append('=');
		builder.append(LocalPreferences.getUid(getContext()));
		if (selection != null && selection.length() > 0) {
			builder.append(" AND ");
			builder.append('(');
			builder.append(selection);
			builder.append(')');
		}
		return builder.toString();
	}

	/**
	 * The URI is matched again here, and an unregistered one throws IllegalArgumentException;
	 * getUri below follows the same rule.
	 */
	private String getTableName(Uri uri) {
		int match = sUriMatcher.match(uri);
		if (match < 0) {
			throw new IllegalArgumentException("Unsupported URI " + uri);
		}
		return sItems.get(match / 2).tableName;
	}

	private Uri getUri(Uri uri) {
		int match = sUriMatcher.match(uri);
		if (match < 0) {
			throw new IllegalArgumentException("Unsupported URI " + uri);
		}
		return sItems.get(match / 2).uri;
	}

	/**
	 * Pairs a registered collection URI with its table name.
	 */
	private static class ProviderItem {
		Uri uri;
		String tableName;

		public ProviderItem(Uri uri, String tableName) {
			this.tableName = tableName;
			this.uri = uri;
		}

		public String getMimeType() {
			return "vnd.android.cursor.dir/vnd.taltevo.phenix." + uri.getLastPathSegment();
		}
	}

	/**
	 * Collection URIs under one authority. A constant is served only once an entry for it is added
	 * to sItems.
	 */
	public interface CacheUri {
		/**
		 * This URI has no entry in sItems, so the matcher has no code for it and provider
		 * operations on it throw IllegalArgumentException.
		 */
		public static final Uri CONTENT_USER_URI = Uri.parse(URI_HEAD + "user");
		
		public static final Uri CONTENT_NGROUP = Uri.parse(URI_HEAD + "neighbor_group");
		
		public static final Uri CONTENT_DRAFT = Uri.parse(URI_HEAD + "draft");
		
		public static final Uri BASE_MESSAGE = Uri.parse(URI_HEAD + "base_message");
		
		public static final Uri CONVERSATION_MESSAGE = Uri.parse(URI_HEAD + "conversation_message");
		
		public static final Uri SESSION_STORE = Uri.parse(URI_HEAD + "session_store");

		public static final Uri MESSAGE_SNAPSHOT = Uri.parse(URI_HEAD + "message_snapshot");
		
		public static final Uri ASSIST_INFO = Uri.parse(URI_HEAD + "assist_info");
		
		public static final Uri CONTENT_POST = Uri.parse(URI_HEAD + "post");

		public static final Uri CONTENT_GROUP_MANAGER_APPLY = Uri.parse(URI_HEAD + "group_manager_apply");

		public static final Uri CONTENT_GROUP_MEMBER_APPLY = Uri.parse(URI_HEAD + "group_member_apply");
		// launchpad 布局
		public static final Uri CONTENT_LAUNCHPAD_LAYOUT = Uri.parse(URI_HEAD + "launchpad_layout");

		public static final Uri CONTENT_LAUNCHPAD_ITEMS = Uri.parse(URI_HEAD + "launchpad_items");
		
		public static final Uri CONTENT_BANNER = Uri.parse(URI_HEAD + "banner");
		
		public static final Uri PATH_REFERENCE = Uri.parse(URI_HEAD + "path_reference");
		// 二维码
		public static final Uri QRCODE = Uri.parse(URI_HEAD + "qrcode");

		public static final Uri ENTITY = Uri.parse(URI_HEAD + "entity");

		public static final Uri SCENE = Uri.parse(URI_HEAD + "scene");

		public static final Uri CONTACT = Uri.parse(URI_HEAD + "contact");
		public static final Uri CONTENT_TOPIC_QUERY_FILTER = Uri.parse(URI_HEAD + "topic_query_filter");
		public static final Uri CONTENT_TOPIC_SEND_SCOPE = Uri.parse(URI_HEAD + "topic_send_scope");
		public static final Uri CONTENT_BULLETIN_FILTER_CACHE = Uri.parse(URI_HEAD + "bulletin_filter_cache");

		//活动
        public static final Uri ACTIVITY = Uri.parse(URI_HEAD + "activity");

		//WifiSetting
		public static final Uri CONTENT_WIFI_SETTING_LIST_CACHE = Uri.parse(URI_HEAD + "wifi_setting_list_cache");


		public static final Uri CONTENT_NEWS_CACHE = Uri.parse(URI_HEAD + "news_cache");

		public static final Uri ACLINK_LOG_CACHE = Uri.parse(URI_HEAD + "aclink_log_cache");

		public static final Uri ACTIVITY_CATEGORY_CACHE = Uri.parse(URI_HEAD + "activity_category_cache");

		public static final Uri SERVICE_ALLIANCE_CACHE = Uri.parse(URI_HEAD + "service_alliance_cache");

		public static final Uri APARTMENT_CACHE = Uri.parse(URI_HEAD + "apartment_cache");
		public static final Uri APPROVAL_CACHE = Uri.parse(URI_HEAD + "approval_cache");
		public static final Uri GROUP_MEMBERS_CACHE = Uri.parse(URI_HEAD + "group_members");
		public static final Uri PROMOTION_ENTITIES_CACHE = Uri.parse(URI_HEAD + "promotion_entities_cache");

		//Community location map
		public static final Uri COMMUNITY_MAP_CACHE = Uri.parse(URI_HEAD + "community_map_cache");
		//Punch month detail
		public static final Uri PUNCH_MONTH_STATUS_CACHE = Uri.parse(URI_HEAD + "punch_month_status_cache");
		//Punch day detail
		public static final Uri PUNCH_DAY_STATUS_CACHE = Uri.parse(URI_HEAD + "punch_day_status_cache");

		public static final Uri COMMUNITY_SCENE = Uri.parse(URI_HEAD + "community_scene");
		public static final Uri WORKFLOW_SEAERCH = Uri.parse(URI_HEAD + "workflow_search");

		public static final Uri ORGANIZATION_CACHE = Uri.parse(URI_HEAD + "organization");
		public static final Uri SCENCE_CONTACT_V2_CACHE = Uri.parse(URI_HEAD + "scene_contact_v2");

		public static final Uri ENTERPRISE_DETAIL_CACHE = Uri.parse(URI_HEAD + "enterprise_detail_cache");

		public static final Uri AUTH_COMMUNITY_CACHE = Uri.parse(URI_HEAD + "auth_community_cache");
		public static final Uri AUTH_BUILDING_CACHE = Uri.parse(URI_HEAD + "auth_building_cache");
		public static final Uri AUTH_APARTMENT_CACHE = Uri.parse(URI_HEAD + "auth_apartment_cache");

		public static final Uri ALL_CATEGORY_ITEMS = Uri.parse(URI_HEAD + "all_category_items");
	}

	/**
	 * Method name accepted by call and sent by cache.
	 */
	public final static String FUNCTION_CACHE = "function_cache";


}
