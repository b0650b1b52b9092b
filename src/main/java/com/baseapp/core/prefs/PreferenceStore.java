/*
 * Keeps one SharedPreferences file, named "tupo", behind a singleton that is created on first use.
 * Each getter returns the stored value, or the caller's default when the key is absent. Each
 * setter writes through an editor with apply, which updates memory at once and writes to disk in
 * the background.
 */
package com.baseapp.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixraren.jixue.activity.TupoApp;

/**
 * The app's one key-value store, kept in the application's shared preferences.
 */
public class PreferenceStore {

	private static PreferenceStore instance;

	private final SharedPreferences prefs;

	private PreferenceStore() {
		prefs = TupoApp.appContext.getSharedPreferences("tupo", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads making the first call cannot create two instances.
	 * TupoApp.appContext must already be set before that first call, because the constructor reads
	 * it.
	 */
	public static synchronized PreferenceStore getInstance() {
		if (instance == null) {
			instance = new PreferenceStore();
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
