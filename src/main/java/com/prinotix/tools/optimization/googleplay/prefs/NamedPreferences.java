/*
 * Thin wrapper over one private SharedPreferences file, used for reading and writing boolean
 * values.
 */
package com.prinotix.tools.optimization.googleplay.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences file opened by name.
 */
public class NamedPreferences {
	private SharedPreferences preferences;

	public NamedPreferences(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes synchronously and blocks the caller until the file is saved, so a read
		// right after sees the value.
		preferences.edit().putBoolean(key, value).commit();
	}
}
