package com.ixraren.jixue.util;

import com.ixraren.jixue.activity.TupoApp;

/**
 * Helpers shared by the screens and stores.
 */
public class DensityUtil {

	public static String getString(int resId) {
		return TupoApp.appContext.getString(resId);
	}

	/**
	 * One chat table per conversation; every name starts with "P".
	 */
	public static String getTableName(String cid) {
		return "P" + toKeySuffix(cid);
	}

	/**
	 * An id turned into letters, digits and underscores, so it can end a key or a table name.
	 */
	public static String toKeySuffix(String id) {
		return id.replaceAll("[^A-Za-z0-9]", "_");
	}
}
