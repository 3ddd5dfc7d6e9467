package com.ironsource.mobilcore;

/** The texts of a widget that can be changed at run time. */
enum MCEWidgetTextProperties {
	MAIN_TEXT, SECONDARY_TEXT, BADGE_TEXT
}
