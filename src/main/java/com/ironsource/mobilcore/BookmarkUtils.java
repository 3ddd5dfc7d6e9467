package com.ironsource.mobilcore;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.Browser;

class BookmarkUtils {

	/**
	 * The {@code addBookmark} method will add a bookmark entry to the native Browser.
	 * 
	 * @param context {@code Context} used for writing and reading
	 * @param title String of the bookmark title
	 * @param url String of bookmark destination
	 * @return true if the bookmark permissions are granted and the bookmark was written, false otherwise
	 */
	public static boolean addBookmark(Context context, String title, String url) {
		// Both browser bookmark permissions are needed: reading to find an existing entry, writing
		// to update or insert one.
		int checkWritePermissionsBookmark = context.checkCallingOrSelfPermission("com.android.browser.permission.WRITE_HISTORY_BOOKMARKS");
		int checkReadPermissionsBookmark = context.checkCallingOrSelfPermission("com.android.browser.permission.READ_HISTORY_BOOKMARKS");

		if (checkWritePermissionsBookmark == PackageManager.PERMISSION_GRANTED && checkReadPermissionsBookmark == PackageManager.PERMISSION_GRANTED) {
			long time = System.currentTimeMillis();
			String[] cols = new String[] { BaseColumns._ID };
			String selections = Browser.BookmarkColumns.URL + "=? AND " + Browser.BookmarkColumns.BOOKMARK + "=1";
			String[] args = new String[] { url };
			Cursor cursor = context.getContentResolver().query(Browser.BOOKMARKS_URI, cols, selections, args, null);

			// An existing bookmark with the same URL only has its created time refreshed, so a
			// second call adds no duplicate.
			if (cursor != null && cursor.moveToNext()) {
				// The id column is looked up by name because it is the only column asked for in
				// cols.
				long bookmarkId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
				String where = BaseColumns._ID + "=?";
				String[] whereArgs = new String[] { String.valueOf(bookmarkId) };
				ContentValues values = new ContentValues();
				values.put(Browser.BookmarkColumns.CREATED, time);
				context.getContentResolver().update(Browser.BOOKMARKS_URI, values, where, whereArgs);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}

				// Only set the folder column where the browser provider has one
				boolean folderSupport = false;
				// This query returns all bookmark columns only so the column names can be checked
				// for "folder".
				Cursor folderSupportCursor = context.getContentResolver().query(Browser.BOOKMARKS_URI, null, null, null, null);
				if (folderSupportCursor != null) {
					int folderIndex = folderSupportCursor.getColumnIndex("folder");
					if (folderIndex > -1) {
						folderSupport = true;
					}
					folderSupportCursor.close();
				}

				ContentValues values = new ContentValues();
				values.put(Browser.BookmarkColumns.TITLE, title);
				values.put(Browser.BookmarkColumns.URL, url);
				values.put(Browser.BookmarkColumns.BOOKMARK, 1);
				values.put(Browser.BookmarkColumns.CREATED, time);
				// A new entry is stored as a bookmark with no visits and no last-visit date.
				values.put(Browser.BookmarkColumns.DATE, 0L);
				values.put(Browser.BookmarkColumns.VISITS, 0);
				if (folderSupport) {
					values.put("folder", 0);
				}

				context.getContentResolver().insert(Browser.BOOKMARKS_URI, values);
			}
			// True is returned once permissions are held; the results of the update and insert are
			// not checked.
			return true;
		} else {
			// The values logged are PackageManager results: 0 means granted and -1 means denied.
			Logger.log("missing bookmarks permissions. canReadBookmarks:" + checkReadPermissionsBookmark + " , canWriteBookmarks:" + checkWritePermissionsBookmark, 3);
			return false;
		}
	}
}
