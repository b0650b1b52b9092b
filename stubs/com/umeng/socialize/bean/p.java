package com.umeng.socialize.bean;

/**
 * Stand-in for umeng's share platforms (obfuscated name).
 */
public enum p {
	WEIXIN
}
