package com.umeng.socialize.bean;

/**
 * Stand-in for umeng's share platforms.
 */
public enum SHARE_MEDIA {
	/**
	 * Only WEIXIN in this stub; umeng's enum lists many platforms.
	 */
	WEIXIN
}
