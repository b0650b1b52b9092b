package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the umeng update agent (the code calls it by its obfuscated name): there is never
 * an update.
 */
public class c_2 {

	/** check for an update */
	public static void c(Context context) {
	}

	/** whether to check on Wi-Fi only */
	public static void c(boolean wifiOnly) {
	}
}
