package com.ixraren.jixue.util;

import android.app.Activity;

/**
 * Stand-in for the QQ and WeChat sign-in set-up of the login screens: sign-in services are not
 * rebuilt here, so no third-party sign-in is offered.
 */
public class ThirdPartyAuth {

	public static void init(Activity activity, String qqAppId, String qqAppKey, String wechatAppId, String wechatSecret) {
	}
}
