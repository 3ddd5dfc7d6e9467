package com.branonix.videofx;

/**
 * Flags shared by the screens to decide whether a late interstitial may still show.
 */
public class AdshowVariables {
	/** True while the user moves on to another screen of the app from the current one. */
	public static boolean check;
	/** True while a loaded interstitial may be shown. */
	public static boolean adshow;
}
