package com.umeng.socialize.controller;

/**
 * Stand-in for the umeng social service factory (obfuscated name).
 */
public class a_2 {

	public static UMSocialService a(String descriptor) {
		return new UMSocialService();
	}
}
