/*
 * Serves test media rows to the app through a content provider. query takes the video list when
 * the address path contains "video" and the image list for any other path. It builds a cursor with
 * exactly the requested columns, in the requested order. Tests fill the shared static lists and
 * then register the provider, so every query sees the rows the current test put there.
 */
package com.branonix.videofx;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** The device's media for the tests: rows of the columns asked for, videos or images by address. */
public class FakeMediaProvider extends ContentProvider {
	/** Each row: _id, path, name, size, duration. */
	static final List<Object[]> videos = new ArrayList<Object[]>();
	static final List<Object[]> images = new ArrayList<Object[]>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Only the path is checked; selection, arguments and sort order are ignored, so every row
		// of the chosen list is returned in list order.
		List<Object[]> rows = uri.getPath().contains("video") ? videos : images;
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = column(row, projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	/**
	 * Maps a standard media column name to its slot in a row: _id 0, path 1, name 2, size 3,
	 * duration 4, and any other column gets 0. A row must be long enough for every column the
	 * caller asks for.
	 */
	private static Object column(Object[] row, String name) {
		switch (name) {
		case MediaStore.MediaColumns._ID:
			return row[0];
		case MediaStore.MediaColumns.DATA:
			return row[1];
		case MediaStore.MediaColumns.DISPLAY_NAME:
			return row[2];
		case MediaStore.MediaColumns.SIZE:
			return row[3];
		case MediaStore.MediaColumns.DURATION:
			return row[4];
		default:
			return 0;
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
