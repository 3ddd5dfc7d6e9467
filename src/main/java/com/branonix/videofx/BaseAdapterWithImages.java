package com.branonix.videofx;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Adapter whose rows show an image loaded off the UI thread.
 */
public abstract class BaseAdapterWithImages<K> extends BaseAdapter {
	/**
	 * Subclasses need the context to build their rows and to load images.
	 */
	protected final Context mContext;

	public BaseAdapterWithImages(Context context, AbsListView listView) {
		mContext = context;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	/** Loads the image for the given data; runs off the UI thread. */
	protected abstract Bitmap loadImage(Object data);

	/**
	 * Loads the row's image in the background and shows it if the row still waits for this key
	 * (a recycled row may have moved on to another one).
	 */
	protected void initiateLoad(final K key, final Object data, final ImageTextViewHolder<K> holder) {
		// The key is set before the load starts. An earlier load still running for this recycled
		// row then sees a different key and does not draw.
		holder.mKey = key;
		// Clears the recycled row's old picture so it does not show while the new one loads.
		holder.mImageView.setImageDrawable(null);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return loadImage(data);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && key.equals(holder.mKey)) {
					holder.mImageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
