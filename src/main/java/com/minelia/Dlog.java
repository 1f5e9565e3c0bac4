package com.minelia;

import android.util.Log;

/**
 * Debug log lines of the app, all under one tag.
 */
public class Dlog {

	/**
	 * Filtering the log on this one tag shows every line written through d().
	 */
	static final String TAG = "minelia";

	public static void d(String message) {
		Log.d(TAG, message);
	}
}
