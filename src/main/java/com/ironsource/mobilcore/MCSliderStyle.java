/*
 * Parses a slider theme JSON into text colors, separator colors, graphic assets and a separator
 * height, then hands these to widgets as ints or Drawables. The nested TextColorData turns a
 * normal/pressed pair into parsed colors. GraphicAssetData keeps a type and a value string until a
 * getter asks for a Drawable. Every top-level section is optional, but a missing section leaves
 * its fields null, so the getters that dereference those fields need that section present. The
 * style also applies colors and shadows to TextViews and adds two-line separators to view groups.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

class MCSliderStyle {

	/**
	 * Holds a normal and a pressed color; when built from a null object, both stay 0.
	 */
	public static class TextColorData {
		private int mNormalColor;
		private int mPressedColor;

		public TextColorData(JSONObject jsonObj) {
			if (jsonObj != null) {
				// normal must be a string Color.parseColor accepts, such as #RRGGBB. A missing key
				// yields the empty string, and parseColor then throws IllegalArgumentException.
				mNormalColor = Color.parseColor(jsonObj.optString("normal", ""));

				String pressedColorString = jsonObj.optString("pressed", "");
				// Example: {"normal":"#e4e4e4"} with no pressed key makes getColor(true) and
				// getColor(false) return the same int.
				if (TextUtils.isEmpty(pressedColorString)) {
					// Ensure we have a valid color to use if the pressed color
					// isn't available
					mPressedColor = mNormalColor;
				} else {
					mPressedColor = Color.parseColor(pressedColorString);
				}
			}
		}

		public int getColor(boolean getNormalColor) {
			// true selects the normal color, false the pressed one.
			return (getNormalColor) ? mNormalColor : mPressedColor;
		}
	}

	/**
	 * Keeps the raw type and value strings; nothing is decoded until getDrawable is called.
	 */
	private static class GraphicAssetData {
		public static final String TYPE_IMAGE = "image";
		public static final String TYPE_TILE = "tile";
		public static final String TYPE_9PATCH = "9patch";
		public static final String TYPE_COLOR = "color";

		private String mType;
		private String mValueStr;

		public GraphicAssetData(JSONObject jsonObj) {
			if (jsonObj != null) {
				mType = jsonObj.optString("type", "");
				mValueStr = jsonObj.optString("value", "");
			}
		}

		/**
		 * Builds a drawable from the stored value according to its type.
		 * 
		 * @return the extracted drawable (can be null).
		 */
		public Drawable getDrawable(Context context) {
			Drawable ret = null;
			// A null or empty value returns null before mType is read, so an asset built from a
			// null object never reaches mType.equals. An unrecognized type also returns null.
			if (!TextUtils.isEmpty(mValueStr)) {
				if (mType.equals(TYPE_IMAGE)) {
					Bitmap imageBitmap = MCAndroidGraphicsUtils.base64IconStrToScaledBitmap(context,
							mValueStr);
					// The image and color branches build a new Drawable on every call, so callers
					// get separate instances.
					ret = new BitmapDrawable(context.getResources(), imageBitmap);
				} else if (mType.equals(TYPE_TILE)) {
					ret = MCAndroidGraphicsUtils.getTileBitmapDrawableFromBase64(context, mValueStr);
				} else if (mType.equals(TYPE_9PATCH)) {
					ret = MCAndroidGraphicsUtils.get9PatchDrawableFromBase64(mValueStr);
				} else if (mType.equals(TYPE_COLOR)) {
					// For the color type, the value is a color string parsed directly, not base64
					// data.
					ret = new ColorDrawable(Color.parseColor(mValueStr));
				}
			}

			return ret;
		}
	}

	/**
	 * The amount of DP spaces between an image/icon and text in a row.
	 */
	public static final int WIDGET_ICON_AND_TEXT_SPACE_DP = 9;

	// Default colors for the slider minor separator.
	private static final String DEFAULT_COLOR_MINI_SEPARATOR_TOP_LINE = "#e4e4e4";
	private static final String DEFAULT_COLOR_MINI_SEPARATOR_BOTTOM_LINE = "#ffffff";

	// Widget Top and Bottom Margins
	private static final int WIDGET_TOP_BOTTOM_MARGIN_BUTTON_DP = 9;
	/**
	 * Title rows get the smaller vertical margin, 6dp, and button rows get 9dp.
	 */
	private static final int WIDGET_TOP_BOTTOM_MARGIN_TITLE_DP = 6;

	// Widget Sides Margins
	private static final int WIDGET_SIDES_MARGIN_DP = 12;

	// Slider handle image data
	private GraphicAssetData mSliderHandleImageData;

	private GraphicAssetData mSearchIconData;

	// Slider style properties
	private TextColorData mTitleTextColorData;
	private TextColorData mItemTextColorData;
	private TextColorData mTextShadowColorData;

	/**
	 * Always set by the constructor, either from JSON or from the defaults above.
	 */
	private int mMiniSeparatorTopLineColor;
	private int mMiniSeparatorBottomLineColor;

	// Hold all the background drawables
	private GraphicAssetData mSliderBGData;
	private GraphicAssetData mMenuTitleBG;
	private GraphicAssetData mWidgetButtonBG;
	private GraphicAssetData mBadgeBG;
	private GraphicAssetData mIronSourceWidgetsBG;
	private GraphicAssetData mSeparatorWidgetsBG;
	private GraphicAssetData mWidgetPressedBG;

	/**
	 * Used as supplied; optInt yields 0 when the key or the whole dimensions section is missing.
	 */
	private int mSeparatorHeight;

	// Search Menu Item

	private TextColorData mSearchHintColorData;
	private GraphicAssetData mSearchBGData;
	private TextColorData mSearchInputColorData;

	private Context mContext;

	public MCSliderStyle(Context context, JSONObject jsonObj) throws JSONException {
		mContext = context;

		// Every lookup uses opt*, so absent keys never throw here; only Color.parseColor can fail,
		// on malformed strings.
		JSONObject textColorsObject = jsonObj.optJSONObject("textColors");
		if (textColorsObject != null) {
			// A missing sub-object still produces a TextColorData with 0 colors, not a null field.
			mTitleTextColorData = new TextColorData(textColorsObject.optJSONObject("titleText"));
			mItemTextColorData = new TextColorData(textColorsObject.optJSONObject("itemText"));
			mTextShadowColorData = new TextColorData(textColorsObject.optJSONObject("textShadow"));
			mSearchHintColorData = new TextColorData(textColorsObject.optJSONObject("searchHintColor"));
			mSearchInputColorData = new TextColorData(textColorsObject.optJSONObject("searchInputColor"));
		}

		JSONObject colorsObject = jsonObj.optJSONObject("colors");
		if (colorsObject != null) {
			// A present colors section can override each line color on its own; a key that is
			// absent falls back to its default.
			mMiniSeparatorTopLineColor = Color.parseColor(colorsObject.optString(
					"miniSeparatorTopLineColor", DEFAULT_COLOR_MINI_SEPARATOR_TOP_LINE));
			mMiniSeparatorBottomLineColor = Color.parseColor(colorsObject.optString(
					"miniSeparatorBottomLineColor", DEFAULT_COLOR_MINI_SEPARATOR_BOTTOM_LINE));
		} else {
			mMiniSeparatorTopLineColor = Color.parseColor(DEFAULT_COLOR_MINI_SEPARATOR_TOP_LINE);
			mMiniSeparatorBottomLineColor = Color.parseColor(DEFAULT_COLOR_MINI_SEPARATOR_BOTTOM_LINE);
		}
		
		JSONObject imagesObject = jsonObj.optJSONObject("images");
		if(imagesObject != null) {
			// Inside a present section, a missing key gives an asset whose getDrawable returns
			// null.
			mSliderHandleImageData = new GraphicAssetData(imagesObject.optJSONObject("sliderHandle"));
			mSearchIconData = new GraphicAssetData(imagesObject.optJSONObject("searchIcon"));
		}

		JSONObject backgoundImagesObject = jsonObj.optJSONObject("backgrounds");
		if (backgoundImagesObject != null) {
			mSliderBGData = new GraphicAssetData(backgoundImagesObject.optJSONObject("sliderBG"));
			mMenuTitleBG = new GraphicAssetData(backgoundImagesObject.optJSONObject("menuTitleBG"));
			mWidgetButtonBG = new GraphicAssetData(backgoundImagesObject.optJSONObject("widgetButtonBG"));
			mBadgeBG = new GraphicAssetData(backgoundImagesObject.optJSONObject("badgeBG"));
			mIronSourceWidgetsBG = new GraphicAssetData(
					backgoundImagesObject.optJSONObject("ironSourceWidgetsBG"));
			mSeparatorWidgetsBG = new GraphicAssetData(
					backgoundImagesObject.optJSONObject("separatorWidgetsBG"));
			mWidgetPressedBG = new GraphicAssetData(backgoundImagesObject.optJSONObject("widgetPressedBG"));
			mSearchBGData = new GraphicAssetData(backgoundImagesObject.optJSONObject("searchBG"));
		}

		JSONObject dimensionsObject = jsonObj.optJSONObject("dimensions");
		if (dimensionsObject != null) {
			mSeparatorHeight = dimensionsObject.optInt("separatorHeight");
		}

	}

	/**
	 * @return the title text color.
	 */
	public TextColorData getTitleTextColor() {
		return mTitleTextColorData;
	}

	public TextColorData getItemTextColor() {
		return mItemTextColorData;
	}

	public TextColorData getTextShadowColor() {
		return mTextShadowColorData;
	}

	/**
	 * Dereferences mSearchHintColorData, so the JSON must contain textColors.
	 */
	public int getSearchHintColor() {
		// Always use the normal color.
		return mSearchHintColorData.getColor(true);
	}

	/**
	 * Also needs textColors, and returns only the normal color.
	 */
	public int getSearchInputColorData() {
		return mSearchInputColorData.getColor(true);
	}

	public int getMiniSeparatorTopLineColor() {
		return mMiniSeparatorTopLineColor;
	}

	public int getSeparatorHeight() {
		return mSeparatorHeight;
	}

	// Widget margins.

	public int getWidgetSideMargins() {
		// Converts the dp constant with dpToPx again on each call, so no pixel value is cached.
		return MCAndroidGraphicsUtils.dpToPx(mContext, WIDGET_SIDES_MARGIN_DP);
	}

	public int getWidgetTopBottomButtonMargins() {
		return MCAndroidGraphicsUtils.dpToPx(mContext, WIDGET_TOP_BOTTOM_MARGIN_BUTTON_DP);
	}

	public int getWidgetTopBottomTitleMargins() {
		return MCAndroidGraphicsUtils.dpToPx(mContext, WIDGET_TOP_BOTTOM_MARGIN_TITLE_DP);
	}
	
	public Drawable getSliderHandleImage() {
		// Needs the images section, or mSliderHandleImageData is null.
		return mSliderHandleImageData.getDrawable(mContext);
	}
	
	public Drawable getSearchImage() {
		return mSearchIconData.getDrawable(mContext);
	}

	// Backgrounds

	public Drawable getSliderBGDrawable() {
		// Each background getter needs the backgrounds section; a missing key inside that section
		// only yields a null Drawable.
		return mSliderBGData.getDrawable(mContext);
	}

	public Drawable getMenuTitleBGDrawable() {
		return mMenuTitleBG.getDrawable(mContext);
	}

	public Drawable getWidgetButtonBGDrawable() {
		return mWidgetButtonBG.getDrawable(mContext);
	}

	public Drawable getBadgeBGDrawable() {
		return mBadgeBG.getDrawable(mContext);
	}

	public Drawable getIronSourceWidgetsBGDrawable() {
		return mIronSourceWidgetsBG.getDrawable(mContext);
	}

	public Drawable getSeparatorWidgetsBGDrawable() {
		return mSeparatorWidgetsBG.getDrawable(mContext);
	}

	public Drawable getWidgetPressedBGDrawable() {
		return mWidgetPressedBG.getDrawable(mContext);
	}

	public Drawable getSearchBGDrawable() {
		return mSearchBGData.getDrawable(mContext);
	}

	/**
	 * Set the text color and add a shadow to the given text views.
	 * 
	 * @param tvArray
	 *            - the text views to style.
	 */
	public void addTextViewsShadowAndColor(boolean setNormalColor, TextColorData colorData,
			TextView... tvArray) {
		// An empty array does nothing, and null entries are skipped. A null colorData leaves the
		// text color unchanged, but the shadow is still set if a shadow color exists.
		for (int i = 0; i < tvArray.length; i++) {
			TextView currTV = tvArray[i];
			if (currTV != null) {
				if (colorData != null) {
					currTV.setTextColor(colorData.getColor(setNormalColor));
				}
				if (mTextShadowColorData != null) {
					// Shadow radius 2, offset 1 right and 1 down, using the same normal/pressed
					// choice as the text.
					currTV.setShadowLayer(2, 1, 1, mTextShadowColorData.getColor(setNormalColor));
				}
			}
		}
	}

	/**
	 * Add a new separator view to the given view group.
	 * 
	 * @param vg
	 *            - the view group to add the separator to.
	 */
	public void addMiniSeparatorToViewGroup(ViewGroup vg) {
		// Top separator line
		View topSeparator = new View(mContext);
		// Each line is 2dp tall and full width, with LinearLayout params, so in a vertical
		// LinearLayout the two stack into a 4dp double line.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, MCAndroidGraphicsUtils.dpToPx(mContext, 2));
		topSeparator.setLayoutParams(layoutParams);
		topSeparator.setBackgroundColor(mMiniSeparatorTopLineColor);

		// Bottom separator line
		View bottomSeparator = new View(mContext);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				MCAndroidGraphicsUtils.dpToPx(mContext, 2));
		bottomSeparator.setLayoutParams(layoutParams);
		bottomSeparator.setBackgroundColor(mMiniSeparatorBottomLineColor);

		// The top line is added first so that it sits above the bottom line.
		vg.addView(topSeparator);
		vg.addView(bottomSeparator);
	}

}
