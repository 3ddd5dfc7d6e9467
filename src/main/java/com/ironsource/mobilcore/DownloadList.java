/*
 * A list of Download entries where membership is decided by id alone, so entries with the same id
 * but different statuses count as the same download.
 */
package com.ironsource.mobilcore;

import java.util.ArrayList;

class DownloadList extends ArrayList<Download> {
	private static final long serialVersionUID = 1L;

	/**
	 * Any argument that is not a Download is logged and reported as absent.
	 */
	@Override
	public boolean contains(Object object) {
		boolean found = false;
		if (object instanceof Download) {
			Download d = (Download) object;
			for (int i = 0; i < size(); i++) {
				if (d.mId.equals(get(i).mId)) {
					found = true;
					break;
				}
			}
		} else {
			Logger.log("DownloadList cannot contain an object that isn't a Download", 55);
		}

		return found;
	};


	/**
	 * Compares the name with each entry's id and returns true on the first match.
	 */
	public boolean containsDownloadName(String appName) {
		boolean found = false;

		for (int i = 0; i < size(); i++) {
			if (appName.equals(get(i).mId)) {
				found = true;
				break;
			}
		}

		return found;
	}
}
