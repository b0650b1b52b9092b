package com.umeng.analytics;

/**
 * Stand-in for the umeng analytics agent: starting it records nothing.
 */
public class MobclickAgent {

	/**
	 * Empty in this stub; umeng's agent starts collecting analytics.
	 */
	public static void startWithConfigure(Object config) {
	}
}
