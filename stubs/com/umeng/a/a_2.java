package com.umeng.a;

/**
 * Stand-in for the umeng analytics agent (obfuscated name): starting it records nothing.
 */
public class a_2 {

	public static void b(Object config) {
	}
}
