/*
 * Fills each video row from a MediaStore video cursor with the display name, the duration as
 * elapsed time, the file size in readable units, and a small thumbnail made from the file, or a
 * placeholder when none can be made.
 */
package com.branonix.videofx;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * Rows of the device's videos: name, duration, size and a thumbnail where one can be made. A null
 * cursor gives an empty list.
 */
public class VideoCursorAdapter extends ResourceCursorAdapter {

	/**
	 * Flags 0 registers no content observer, so the rows do not refresh by themselves when the
	 * media store changes.
	 */
	public VideoCursorAdapter(Context context, Activity activity, int layout, Cursor cursor) {
		super(context, layout, cursor, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The cursor must include DATA, DISPLAY_NAME, DURATION and SIZE. DURATION is in
		// milliseconds and is divided by 1000, so 125000 shows as 2:05.
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
		((TextView) view.findViewById(R.id.video_name)).setText(
				cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
		((TextView) view.findViewById(R.id.video_duration)).setText(DateUtils.formatElapsedTime(
				cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)) / 1000));
		((TextView) view.findViewById(R.id.video_size)).setText(Formatter.formatFileSize(context,
				cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE))));

		Bitmap thumb = null;
		// createVideoThumbnail may return null or throw when the file cannot be decoded; both
		// cases end in the placeholder below.
		try {
			thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
		} catch (RuntimeException e) {
			// no thumbnail for this file
		}
		ImageView thumbView = (ImageView) view.findViewById(R.id.video_thumb);
		if (thumb != null) {
			thumbView.setImageBitmap(thumb);
		} else {
			thumbView.setImageResource(R.drawable.thumb_placeholder);
		}
	}
}
