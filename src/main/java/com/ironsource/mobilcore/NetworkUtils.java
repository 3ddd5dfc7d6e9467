/*
 * Tells whether the device has a connected network, either of a given kind (Wi-Fi or cellular) or
 * whichever network is active.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkUtils {
	static final int TYPE_WIFI = 0;
	static final int TYPE_CELLULAR = 1;

	/**
	 * @param type TYPE_WIFI (0) or TYPE_CELLULAR (1)
	 * @return whether that kind of network is connected
	 */
	static boolean checkConnectivity(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any value other than TYPE_WIFI, not just TYPE_CELLULAR, checks the mobile network; for
		// example, a type of 5 checks cellular.
		NetworkInfo info = cm.getNetworkInfo(type == TYPE_WIFI ? ConnectivityManager.TYPE_WIFI
				: ConnectivityManager.TYPE_MOBILE);
		// A null NetworkInfo, meaning the device has no such network, counts as not connected.
		return info != null && info.isConnected();
	}

	static boolean isNetworkAvail(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
