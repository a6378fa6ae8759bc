package com.obnedor.schiller.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small string store over the default shared preferences.
 */
public class TinyDB {

	private SharedPreferences preferences;

	public TinyDB(Context appContext) {
		preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	// "" when the key has never been written.
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		// commit writes to disk on the calling thread before returning. Its success result is
		// ignored.
		preferences.edit().putString(key, value).commit();
	}
}
