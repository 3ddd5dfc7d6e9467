/*
 * Pairs each transition's display name with its index, which is the int stored per clip in a
 * project's effects list. getTransitions builds one instance per name, in array order, so the
 * instance at position i has type i.
 */
package com.branonix.videofx;

import android.content.Context;

/**
 * A transition between two clips. Its type is the index of its thumbnail in
 * TRANSITION_RESOURCE_IDS.
 */
public class TransitionType {
	/**
	 * Kept in the same order as TRANSITION_NAME_IDS; index 0, none, is what new clips get.
	 */
	public static final int[] TRANSITION_RESOURCE_IDS = { R.drawable.transition_none,
			R.drawable.transition_fade, R.drawable.transition_slide, R.drawable.transition_zoom };

	private static final int[] TRANSITION_NAME_IDS = { R.string.transition_none,
			R.string.transition_fade, R.string.transition_slide, R.string.transition_zoom };

	private final String mName;
	private final int mType;

	public static TransitionType[] getTransitions(Context context) {
		TransitionType[] transitions = new TransitionType[TRANSITION_NAME_IDS.length];
		for (int i = 0; i < transitions.length; i++) {
			transitions[i] = new TransitionType(context.getString(TRANSITION_NAME_IDS[i]), i);
		}
		return transitions;
	}

	public TransitionType(String name, int type) {
		mName = name;
		mType = type;
	}

	public String getName() {
		return mName;
	}

	public int getType() {
		return mType;
	}
}
