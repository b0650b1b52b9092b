package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the umeng update agent: there is never an update.
 */
public class UmengUpdateAgent {

	/** check for an update */
	public static void update(Context context) {
	}

	/** whether to check on Wi-Fi only */
	public static void setUpdateOnlyWifi(boolean wifiOnly) {
	}
}
