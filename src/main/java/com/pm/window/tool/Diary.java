/*
 * Sends debug messages to logcat under one tag; String.valueOf turns a null message into "null".
 */
package com.pm.window.tool;

import android.util.Log;

/**
 * Debug log.
 */
public final class Diary {
	private static final String TAG = "juzipm";

	public static void out(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
