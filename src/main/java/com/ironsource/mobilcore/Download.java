/*
 * Pairs a download's id with one of the status codes below; a new Download without arguments has
 * an empty id and DOWNLOAD_NO_STATUS.
 */
package com.ironsource.mobilcore;

class Download {
	String mId;
	int mStatus;

	public static final int DOWNLOAD_START = 0;
	public static final int DOWNLOAD_COMPLETE = 1;
	public static final int DOWNLOAD_FAIL = 2;
	public static final int DOWNLOAD_NO_STATUS = -1;

	public Download() {
		mId = "";
		mStatus = DOWNLOAD_NO_STATUS;
	}

	public Download(String id, int status) {
		mId = id;
		mStatus = status;
	}

}
