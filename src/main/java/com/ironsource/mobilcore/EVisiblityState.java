package com.ironsource.mobilcore;

/** Whether the slider menu, and so a widget in it, shows. */
enum EVisiblityState {
	VISIBLE, HIDDEN
}
