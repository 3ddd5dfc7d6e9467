/*
 * Abstract widget base that holds a main text, a secondary text, a badge text and an icon, and
 * adds the shared visuals: badge creation, normal and pressed backgrounds swapped on touch, and a
 * repeating icon "emphasize" animation. buildFromJSON fills the text and icon fields before
 * handing the object to the superclass. setText and setIconResId change content at runtime only
 * when the subclass allows it, then re-layout the widget if it implements MCILayoutableWidget. The
 * pressed drawable used by emphasizeWidget is stored by addBackgroudAndTextViewsAndOnClickEffect,
 * so that call has to come first.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

abstract class MCBaseWidgetWithBasicUI extends MCBaseWidget {

	/**
	 * Pass count of the emphasize animation: the counter starts at 1 and is checked after each
	 * pass (1<3 runs again, 2<3 runs again, 3<3 stops), so the icon animates three times.
	 */
	private static final int 	NUM_EMPHASIZE_ANIMATIONS_REPETITIONS 		= 3;

	
	protected TextView 			mMainTV;
	protected TextView 			mSecondaryTextTV;
	protected TextView 			mBadgeTextTV;
	protected ImageView 		mIconIV;
	
	protected String 			mText;
	protected String 			mSecondaryText;
	protected String 			mBadgeText;
	protected String 			mBase64IconStr;
	
	private Drawable 			mNormalBackgroudBitmap;
	private Drawable 			mPressedBackgroudBitmap;
	/**
	 * Pass currently playing, reset to 1 by emphasizeWidget and raised after each rerun.
	 */
	private int					mCurrentEmphasizeAnimationLoop;
	
	public MCBaseWidgetWithBasicUI(Context context, MCSliderStyle style) {
		super(context, style);
	}

	/**
	 * When this returns false, setText and setIconResId return without changing anything.
	 */
	protected abstract boolean isRuntimeUIChangesEnabled();
	
	public void setText(MCEWidgetTextProperties which, String text) {
		
		//check if runtime UI changes are enabled
		if(!isRuntimeUIChangesEnabled()) {
			return;
		}
		
		switch (which) {
		case MAIN_TEXT:
			// The field is stored even if the view does not exist yet, so later population can use
			// it.
			mText = text;

			if (mMainTV != null) {
				mMainTV.setText(mText);
			}
			break;

		case SECONDARY_TEXT:
			mSecondaryText = text;

			if (mSecondaryTextTV != null) {
				mSecondaryTextTV.setText(mSecondaryText);
			}
			break;

		case BADGE_TEXT:
			mBadgeText = text;

			if (mBadgeTextTV != null) {
				mBadgeTextTV.setText(mBadgeText);
			}
			break;
		}
		
		// Lets the widget react to the new text, for example by showing or hiding its badge.
		if(this instanceof MCILayoutableWidget) {
			((MCILayoutableWidget)this).layoutWidget();
		}
	}

	public void setIconResId(int resId) {
		//check if runtime UI changes are enabled
		if(!isRuntimeUIChangesEnabled()) {
			return;
		}
		
		if (mIconIV != null) {
			mIconIV.setImageResource(resId);
		}
	}
	
	@Override
	protected void onWidgetClick(View view) {
		closeSliderIfNeeded();
		super.onWidgetClick(view);
	}
	
	//BUILDER IMPL:
	@Override
	public abstract String getWidgetType();

	@Override
	protected void buildFromJSON(JSONObject jObj, boolean setupUIAfterJsonParsing) throws JSONException {
		// optString falls back to "" for missing keys, so the text fields are never null after
		// parsing.
		mText 				= jObj.optString("text", "");
		mSecondaryText 		= jObj.optString("secondaryText", "");
		mBadgeText 			= jObj.optString("badgeText", "");
		mBase64IconStr 		= jObj.optString("base64Icon", "");
		
		// The literal text "null" is turned into a Java null so code can test for a missing icon.
		if(mBase64IconStr != null && "null".equals(mBase64IconStr)) {
			mBase64IconStr = null;
		}
		
		// Called last so all fields are set before the superclass handles setupUIAfterJsonParsing.
		super.buildFromJSON(jObj, setupUIAfterJsonParsing);
	}
	
	/**
	 * Builds the badge view but does not add it to a parent; the caller adds it.
	 */
	protected void createBadgeTextView() {
		mBadgeTextTV = new TextView(mContext);
		
		//params
		RelativeLayout.LayoutParams badgeTVParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		badgeTVParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		badgeTVParams.addRule(RelativeLayout.CENTER_VERTICAL);
		badgeTVParams.leftMargin = MCAndroidGraphicsUtils.dpToPx(mContext, 5);
		
		mBadgeTextTV.setLayoutParams(badgeTVParams);
		// An id is required so sibling views can use RelativeLayout rules that point at the badge.
		mBadgeTextTV.setId(generateChildViewId());

		//other properties
		mBadgeTextTV.setGravity(Gravity.CENTER_HORIZONTAL);
		// true selects the normal (non-pressed) colour.
		mBadgeTextTV.setTextColor(mStyle.getItemTextColor().getColor(true)); //non-pressed, i.e. normal
		mBadgeTextTV.setTypeface(null, Typeface.BOLD);
		
		MCAndroidGraphicsUtils.setTVTextSizeInSP(mBadgeTextTV, 15);
		
		//background
		MCAndroidGraphicsUtils.setBackgroundDrawableInView(mBadgeTextTV, mStyle.getBadgeBGDrawable());
		
		//add padding to badge to make badge wider
		int badgeSidePadding = MCAndroidGraphicsUtils.dpToPx(mContext, 8);
		int badgeTopBottomPadding = MCAndroidGraphicsUtils.dpToPx(mContext, 4);
		// Makes the badge 16dp wider and 8dp taller than its text (8dp each side, 4dp top and
		// bottom).
		mBadgeTextTV.setPadding(badgeSidePadding, badgeTopBottomPadding, badgeSidePadding, badgeTopBottomPadding);
	}
	
	/**
	 * Stores both drawables so the touch listener can switch between them, and sets the normal
	 * state on the root and the given text views.
	 */
	protected void addBackgroudAndTextViewsAndOnClickEffect(Drawable backgroudDrawable, final MCSliderStyle.TextColorData colorData, final TextView... tvs) {
		//save bg drawables
		mNormalBackgroudBitmap = backgroudDrawable;
		mPressedBackgroudBitmap = mStyle.getWidgetPressedBGDrawable();

		//set root widget initial background
		MCAndroidGraphicsUtils.setBackgroundDrawableInView(mRootWidgetView, mNormalBackgroudBitmap);
		
		//set initial shadow and text color for all text views (non-pressed state)
		mStyle.addTextViewsShadowAndColor(true, colorData, tvs);
		
		//add onclick effect
		mRootWidgetView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					//onPress
					
					MCAndroidGraphicsUtils.setBackgroundDrawableInView(mRootWidgetView, mPressedBackgroudBitmap);
					// false applies the pressed-state colour and shadow.
					mStyle.addTextViewsShadowAndColor(false, colorData, tvs);

				} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					//onRelease
					
					MCAndroidGraphicsUtils.setBackgroundDrawableInView(mRootWidgetView, mNormalBackgroudBitmap);
					// ACTION_CANCEL also restores the normal look, so a drag off the widget does
					// not leave it pressed.
					mStyle.addTextViewsShadowAndColor(true, colorData, tvs);
				}
				
				// Returning false leaves the event unconsumed, so click handling still happens.
				return false;
			}
		});
	}
	
	//=========================================================== EMPHASIZE WIDGET ===========================================================
	public void emphasizeWidget() {
		//restart the loop counter
		mCurrentEmphasizeAnimationLoop = 1; 
		
		//show pressed background
		MCAndroidGraphicsUtils.setBackgroundDrawableInView(mRootWidgetView, mPressedBackgroudBitmap);
		
		//loop icon animation
		if(mIconIV != null) {
			// Queued on the icon's message queue instead of starting the animation inside this
			// call.
			mIconIV.post(new Runnable() {

				@Override
				public void run() {
					loopEmphasizeAnimation();
				}
			});
		}
	}
	
	//loop for few repetitions the same animation 
	private void loopEmphasizeAnimation() {
		
		//scale icon
		ScaleAnimation shrinkAnimation = new ScaleAnimation(	1.0f, 0.5f, 
																1.0f, 0.5f, 
																Animation.RELATIVE_TO_SELF, 0.5f, 
																Animation.RELATIVE_TO_SELF, 0.5f);
		
		// Scales are applied together, so after the shrink to 0.5 this doubles the size, bringing
		// the icon back to 0.5 × 2.0 = 1.0.
		ScaleAnimation bounceAnimation = new ScaleAnimation(	1.0f, 2.0f, 
																1.0f, 2.0f, 
																Animation.RELATIVE_TO_SELF, 0.5f, 
																Animation.RELATIVE_TO_SELF, 0.5f);
		
		//set interpolator for bouncing effect
		shrinkAnimation.setInterpolator(new AccelerateInterpolator());
		bounceAnimation.setInterpolator(new BounceInterpolator());
		
		shrinkAnimation.setDuration(300);
		// The bounce starts when the 300ms shrink ends, so one pass lasts 1300ms.
		bounceAnimation.setStartOffset(300);
		bounceAnimation.setDuration(1000);

		// Set the animation.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(shrinkAnimation);
		animationSet.addAnimation(bounceAnimation);

		//apply the fill settings of the animation set
		animationSet.setFillEnabled(true);
		
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Starts the next pass from the end callback; the counter is increased after the
				// new animation has started.
				if(mCurrentEmphasizeAnimationLoop < NUM_EMPHASIZE_ANIMATIONS_REPETITIONS) {
					loopEmphasizeAnimation();
					mCurrentEmphasizeAnimationLoop++;
				}
			}
		});
		
		// The icon is expected to be non-null here; the only entry is through emphasizeWidget's
		// null check.
		mIconIV.startAnimation(animationSet);
	}
}
