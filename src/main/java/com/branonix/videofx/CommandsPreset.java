package com.branonix.videofx;

import android.net.Uri;

import java.util.ArrayList;

/**
 * The media chosen for the next project: videos in selectedUrls, photos in selectedUrls1.
 */
public class CommandsPreset {
	/**
	 * These lists are shared across screens and stay filled until a screen clears them.
	 */
	public static final ArrayList<Uri> selectedUrls = new ArrayList<Uri>();
	public static final ArrayList<Uri> selectedUrls1 = new ArrayList<Uri>();
}
