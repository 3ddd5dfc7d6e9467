/*
 * Wraps one private SharedPreferences file holding a launch counter, a rating counter and answer
 * flag, an ad flag, and two integer lists. Every setter builds its own editor and calls commit,
 * which writes synchronously before returning.
 */
package com.branonix.videofx;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class Preferences {
	String MASTER_NAME = "photoeditor_master";
	String _removeAdds = "isAddRemove";
	SharedPreferences photoeditorPref;
	String CountNumber = "countnumber";
	String RATE_THIS_APP_COUNT = "rateThisAppCount";
	String RATE_THIS_APP_PREF = "rateThisAppPref";
	public Preferences(Context context) {
	photoeditorPref = context.getSharedPreferences(MASTER_NAME,
	Context.MODE_PRIVATE);
	}
	void setadEnable(boolean val) {
	SharedPreferences.Editor prefEditor = photoeditorPref.edit();
	prefEditor.putBoolean(_removeAdds, val);
	prefEditor.commit();
	}

	boolean getaddEnable() {
	// Defaults to true when the key has never been written.
	return photoeditorPref.getBoolean(_removeAdds, true);
	}
	
	public int getAppCount() {
		return photoeditorPref.getInt(CountNumber, 0);
	}

	/**
	 * Stores the current value plus one, so on a fresh install the first call stores 1.
	 */
	public void setAppCount() {
		SharedPreferences.Editor prefEditor = photoeditorPref.edit();
		prefEditor.putInt(CountNumber, getAppCount()+1);
		prefEditor.commit();
	}

	void setRateThisAppPref(boolean val) {
		SharedPreferences.Editor prefEditor = photoeditorPref.edit();
		prefEditor.putBoolean(RATE_THIS_APP_PREF, val);
		prefEditor.commit();
	}
	boolean getRateThisAppPref() {
		// Defaults to false, so the rating prompt stays eligible until an answer is stored.
		return photoeditorPref.getBoolean(RATE_THIS_APP_PREF, false);
	}

	/**
	 * The list is stored flattened as keys val0 to val(size-1) plus a size key; reading stops at
	 * size, so no count means an empty list.
	 */
	public ArrayList<Integer> getTimeDelay() {
		ArrayList<Integer> myAList = new ArrayList<Integer>();
		int size = photoeditorPref.getInt("size", 0);
		for(int j = 0; j < size; j++) {
			myAList.add(photoeditorPref.getInt("val" + j, 0));
		}
		return myAList;
	}

	public void setTimeDelay(ArrayList<Integer> timeD) {
		SharedPreferences.Editor prefEditor = photoeditorPref.edit();
		// Shrinking the list leaves old higher keys in place, but the new size hides them: writing
		// [5, 7, 9] and then [4] reads back as [4].
		for(int i = 0; i < timeD.size(); i ++){
			prefEditor.putInt("val" + i, timeD.get(i));
		}
		prefEditor.putInt("size", timeD.size());
		
		prefEditor.commit();
	}
	/**
	 * Same flattened scheme as the delay list, using effect keys and effectsize.
	 */
	public ArrayList<Integer> getTransEffect() {
		ArrayList<Integer> myAList = new ArrayList<Integer>();
		int size = photoeditorPref.getInt("effectsize", 0);
		for(int j = 0; j < size; j++) {
			myAList.add(photoeditorPref.getInt("effect" + j, 0));
		}
		return myAList;
	}

	public void setTransEffect(ArrayList<Integer> timeD) {
		SharedPreferences.Editor prefEditor = photoeditorPref.edit();
		for(int i = 0; i < timeD.size(); i ++){
			prefEditor.putInt("effect" + i, timeD.get(i));
		}
		prefEditor.putInt("effectsize", timeD.size());
		
		prefEditor.commit();
	}
	void setRateAppCount(int val) {
		SharedPreferences.Editor prefEditor = photoeditorPref.edit();
		prefEditor.putInt(RATE_THIS_APP_COUNT, val);
		prefEditor.commit();
	}
	int getRateThisAppCount() {
		return photoeditorPref.getInt(RATE_THIS_APP_COUNT, 0);
	}
}
