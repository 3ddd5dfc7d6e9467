package com.ironsource.mobilcore;

import android.util.Log;

/**
 * Library log. Levels: 2 error, 3 info, 55 debug. MobileCore.LOG_TYPE.DEBUG shows every level,
 * PRODUCTION shows errors only.
 */
class Logger {
	private static final String TAG = "MobileCore";
	private static final int LEVEL_ERROR = 2;

	private static MobileCore.LOG_TYPE sLogType = MobileCore.LOG_TYPE.PRODUCTION;

	static void setLoggingLevel(MobileCore.LOG_TYPE logType) {
		sLogType = logType;
	}

	static boolean isLoggable(int level) {
		// Errors always pass. Other levels pass only in DEBUG mode.
		return level == LEVEL_ERROR || sLogType == MobileCore.LOG_TYPE.DEBUG;
	}

	static void log(String msg, int level) {
		if (isLoggable(level)) {
			// Level 2 prints as error and 3 as info. Any other level, such as 55, prints as debug.
			Log.println(level == LEVEL_ERROR ? Log.ERROR : level == 3 ? Log.INFO : Log.DEBUG, TAG, msg);
		}
	}
}
