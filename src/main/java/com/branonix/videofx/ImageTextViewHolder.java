package com.branonix.videofx;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of an image_with_text_row_view row, and the key of the image the row waits for.
 */
public class ImageTextViewHolder<K> {
	public final TextView mNameView;
	public final ImageView mImageView;
	/**
	 * Set by initiateLoad; null until the row's first load.
	 */
	K mKey;

	public ImageTextViewHolder(View rowView) {
		mNameView = (TextView) rowView.findViewById(R.id.row_name);
		mImageView = (ImageView) rowView.findViewById(R.id.row_image);
	}
}
