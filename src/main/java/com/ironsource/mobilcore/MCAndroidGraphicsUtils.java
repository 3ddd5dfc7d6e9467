package com.ironsource.mobilcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

class MCAndroidGraphicsUtils {
	/** The density the widgets' icons are made for (hdpi). */
	private static final float ICON_BASE_DENSITY = 1.5f;

	static int dpToPx(Context context, int dp) {
		// Rounds to whole pixels; 10dp at density 1.5 gives 15px, and at 1.33 gives 13px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	static void setTVTextSizeInSP(TextView tv, int sp) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	static void setBackgroundDrawableInView(View view, Drawable drawable) {
		view.setBackgroundDrawable(drawable); // setBackground needs API 16
	}

	/** Scales an icon made for hdpi to the screen's density. */
	static Bitmap fitIconToDensity(Context context, Bitmap icon) {
		// The scale is 1 at hdpi. At density 3.0 it is 2, so a 48px icon becomes 96px.
		float scale = context.getResources().getDisplayMetrics().density / ICON_BASE_DENSITY;
		// Never below 1px, because createScaledBitmap rejects a zero size. A 1px icon at scale 0.4
		// rounds to 0.
		int width = Math.max(1, Math.round(icon.getWidth() * scale));
		int height = Math.max(1, Math.round(icon.getHeight() * scale));
		return Bitmap.createScaledBitmap(icon, width, height, true);
	}

	/** Decodes a base64 image and fits it to the screen's density; null if it is no image. */
	static Bitmap base64IconStrToScaledBitmap(Context context, String base64) {
		Bitmap bitmap = base64ToBitmap(base64);
		return bitmap == null ? null : fitIconToDensity(context, bitmap);
	}

	static BitmapDrawable getTileBitmapDrawableFromBase64(Context context, String base64) {
		BitmapDrawable tile = new BitmapDrawable(context.getResources(), base64ToBitmap(base64));
		// Repeats the image in both directions to fill the view.
		tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		return tile;
	}

	/** A nine-patch drawable when the image holds nine-patch data, else a plain bitmap drawable. */
	static Drawable get9PatchDrawableFromBase64(String base64) {
		Bitmap bitmap = base64ToBitmap(base64);
		if (bitmap == null) {
			return null;
		}
		// Only an image compiled as a nine-patch carries this chunk.
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk == null) {
			return new BitmapDrawable(bitmap);
		}
		// The empty Rect gives the nine-patch no padding.
		return new NinePatchDrawable(bitmap, chunk, new Rect(), null);
	}

	private static Bitmap base64ToBitmap(String base64) {
		// Base64.decode throws IllegalArgumentException on invalid base64. decodeByteArray returns
		// null when the bytes are no image.
		byte[] data = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
