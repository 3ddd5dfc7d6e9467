/*
 * Lays out a vertical, centred widget: an icon with up to two lines of text under it, padded by
 * the style's side and top/bottom margins. setupViews needs setupRootView to have run first,
 * because it casts mRootWidgetView to the LinearLayout made there. populateUIWithContent then
 * fills in the text and the icon.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small widget showing an icon above its text, several of which share a row.
 */
abstract class MCBaseInlineWidget extends MCBaseWidgetWithBasicUI {

	public MCBaseInlineWidget(Context context, MCSliderStyle style) {
		super(context, style);
	}

	@Override
	protected void setupRootView() {
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(mStyle.getWidgetSideMargins(), mStyle.getWidgetTopBottomButtonMargins(),
				mStyle.getWidgetSideMargins(), mStyle.getWidgetTopBottomButtonMargins());
		mRootWidgetView = root;
	}

	@Override
	protected void setupViews() {
		LinearLayout root = (LinearLayout) mRootWidgetView;
		mIconIV = new ImageView(mContext);
		root.addView(mIconIV);

		mMainTV = new TextView(mContext);
		mMainTV.setGravity(Gravity.CENTER_HORIZONTAL);
		// Long text is cut to two lines ending in an ellipsis.
		mMainTV.setMaxLines(2);
		mMainTV.setEllipsize(TextUtils.TruncateAt.END);
		MCAndroidGraphicsUtils.setTVTextSizeInSP(mMainTV, 14);
		root.addView(mMainTV);

		addBackgroudAndTextViewsAndOnClickEffect(mStyle.getWidgetButtonBGDrawable(), mStyle.getItemTextColor(), mMainTV);
	}

	@Override
	protected void populateUIWithContent() {
		mMainTV.setText(mText);
		// With no icon string the image view stays empty; a string that does not decode to an
		// image sets a null bitmap.
		if (!TextUtils.isEmpty(mBase64IconStr)) {
			mIconIV.setImageBitmap(MCAndroidGraphicsUtils.base64IconStrToScaledBitmap(mContext, mBase64IconStr));
		}
	}
}
