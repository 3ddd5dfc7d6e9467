/*
 * Stand-in for the Millennial Media ad SDK, which cannot be had here.
 */
package com.millennialmedia.android;

public final class MMSDK {
	private static final int DEFAULT_AD_ID = 0x1A2B3C;

	private MMSDK() {
	}

	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}
}
