/*
 * Persists the panel's strings and the banner timer in one private preferences file, and writes
 * each change synchronously with commit.
 */
package com.pm.window.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of the panel on SharedPreferences.
 */
public final class Rms {
	private static final String STORE = "juzipm";
	/** Banner rotation period in ms until the server sends one. */
	private static final int DEFAULT_TIMER = 30000;
	private SharedPreferences prefs;

	public Rms(Context context) {
		prefs = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
	}

	public String loadUser(String key) {
		return prefs.getString(key, null);
	}

	/** A null value removes the key. */
	public void saveUser(String key, String value) {
		// Because loadUser also returns null for a missing key, saving null and loading it back
		// gives null again.
		if (value == null) {
			prefs.edit().remove(key).commit();
		} else {
			prefs.edit().putString(key, value).commit();
		}
	}

	public int loadTimer() {
		// Falls back to 30000 ms whenever saveTimer has never run.
		return prefs.getInt("timer", DEFAULT_TIMER);
	}

	public void saveTimer(int ms) {
		prefs.edit().putInt("timer", ms).commit();
	}
}
