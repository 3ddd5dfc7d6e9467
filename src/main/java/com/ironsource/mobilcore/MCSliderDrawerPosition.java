package com.ironsource.mobilcore;

/** The side of the screen the slider menu sits on. */
enum MCSliderDrawerPosition {
	/**
	 * The only side; the drawer lays out no other.
	 */
	BOTTOM
}
