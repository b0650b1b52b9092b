package com.baseapp.cache;

import com.baseapp.core.prefs.PreferenceStore;

/**
 * 共享缓存: one value kept across the app's runs
 */
public class SharedCache {

	/**
	 * Each call replaces the single value kept under key "shared_cache".
	 */
	public static void set(String value) {
		PreferenceStore.getInstance().putString("shared_cache", value);
	}
}
