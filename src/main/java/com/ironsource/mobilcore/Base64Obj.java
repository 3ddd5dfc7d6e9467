package com.ironsource.mobilcore;

import android.util.Base64;

class Base64Obj {
	/** Base64 of the data; flags as in android.util.Base64. */
	static byte[] encode(byte[] data, int flags) {
		return Base64.encode(data, flags);
	}
}
