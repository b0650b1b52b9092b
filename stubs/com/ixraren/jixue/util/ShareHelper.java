package com.ixraren.jixue.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for sharing to WeChat and QQ, whose SDKs cannot be had: it keeps what it was asked to
 * share in SHARED ("target|title|url") and shares nothing.
 */
public class ShareHelper {

	public static final List<String> SHARED = new ArrayList<String>();

	public static ShareHelper create(Activity activity, String qqAppId, String qqAppKey, String wechatAppId, String wechatSecret) {
		return new ShareHelper();
	}

	/**
	 * @param target an index into DialogHelper.SHARE_TARGETS
	 */
	public void share(int target, String title, String url, String photo) {
		SHARED.add(target + "|" + title + "|" + url);
	}
}
