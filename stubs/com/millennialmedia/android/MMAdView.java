/*
 * Stand-in for the Millennial Media banner view, which cannot be had here. It fetches no ad and
 * draws a plain grey placeholder with the word "Ad" at the size it is given.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class MMAdView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
	}

	public void setWidth(int width) {
	}

	public void setHeight(int height) {
	}

	public void getAd() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(176, 190, 197));
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(getHeight() / 2f);
		canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.68f, mPaint);
	}
}
