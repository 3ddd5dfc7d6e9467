package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Container that puts the activity's content above the slider menu: the handle sits at the bottom
 * and the menu opens below it, pushing the content up (no dragging). Draws a drop shadow on the
 * handle's top edge.
 */
abstract class MCSliderDrawerStaticDrawer extends LinearLayout {
	/**
	 * Opaque dark grey.
	 */
	private static final int DEFAULT_DROP_SHADOW_COLOR = 0xFF333333;
	private static final int DROP_SHADOW_SIZE_DP = 6;

	protected Drawable mDropShadowDrawable;

	private FrameLayout mContentContainer;
	private LinearLayout mHandleAndMenu;
	private FrameLayout mHandleContainer;
	private FrameLayout mMenuContainer;
	private int mDropShadowSize;

	/** Builds the drawer and puts it in place of the activity's content; only BOTTOM is laid out. */
	MCSliderDrawerStaticDrawer(Activity attachedActivity, int dragMode, MCSliderDrawerPosition position) {
		super(attachedActivity);
		init(attachedActivity);

		ViewGroup activityContent = (ViewGroup) attachedActivity.findViewById(android.R.id.content);
		// Always take index 0, since each removal shifts the rest down. The moved children keep
		// their order.
		while (activityContent.getChildCount() > 0) {
			View child = activityContent.getChildAt(0);
			activityContent.removeView(child);
			mContentContainer.addView(child);
		}
		// The drawer is now the content frame's only child.
		activityContent.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public MCSliderDrawerStaticDrawer(Context context) {
		super(context);
		init(context);
	}

	public MCSliderDrawerStaticDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MCSliderDrawerStaticDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mContentContainer = new FrameLayout(context);
		mHandleContainer = new FrameLayout(context);
		mMenuContainer = new FrameLayout(context);
		// The menu starts closed and takes no space.
		mMenuContainer.setVisibility(GONE);
		// Height 0 with weight 1 gives the content whatever height the handle and the open menu
		// leave.
		addView(mContentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// one unweighted column, so the menu is measured in the height the handle leaves
		mHandleAndMenu = new LinearLayout(context);
		mHandleAndMenu.setOrientation(VERTICAL);
		mHandleAndMenu.addView(mHandleContainer);
		mHandleAndMenu.addView(mMenuContainer);
		addView(mHandleAndMenu);
		// For example, 6 dp is 12 px at density 2.0.
		mDropShadowSize = MCAndroidGraphicsUtils.dpToPx(context, DROP_SHADOW_SIZE_DP);
		// Runs during construction, so the subclass override runs before the subclass's own field
		// initialisers and constructor body.
		setDropShadowColor(DEFAULT_DROP_SHADOW_COLOR);
	}

	/** Sets mDropShadowDrawable to a shadow of the given colour. */
	public abstract void setDropShadowColor(int color);

	/** Shows the layout as the activity's content; its views are found through the activity as usual. */
	public void setContentView(int layoutResId) {
		// Any earlier content, including views moved in from the activity, is dropped.
		mContentContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mContentContainer, true);
	}

	public void setHandleView(View handle) {
		mHandleContainer.removeAllViews();
		mHandleContainer.addView(handle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setMenuView(View menu) {
		mMenuContainer.removeAllViews();
		mMenuContainer.addView(menu);
	}

	public void openMenu() {
		// Once visible, the menu takes room in the column and the weighted content above it
		// shrinks.
		mMenuContainer.setVisibility(VISIBLE);
	}

	public void closeMenu() {
		mMenuContainer.setVisibility(GONE);
	}

	public boolean isMenuVisible() {
		return mMenuContainer.getVisibility() == VISIBLE;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children, so the shadow lies over them.
		super.dispatchDraw(canvas);
		if (mDropShadowDrawable == null) {
			return;
		}
		// the shadow falls from the content onto the handle
		int top = mHandleAndMenu.getTop();
		mDropShadowDrawable.setBounds(0, top, getWidth(), top + mDropShadowSize);
		mDropShadowDrawable.draw(canvas);
	}
}
