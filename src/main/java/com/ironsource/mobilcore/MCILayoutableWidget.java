package com.ironsource.mobilcore;

/** Optional interface for widgets that can re-layout themselves after their content changed */
public interface MCILayoutableWidget {
	/** 
	 * Re-layouts the widget according to its current content.
	 */
	void layoutWidget();
}
