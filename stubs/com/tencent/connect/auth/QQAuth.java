package com.tencent.connect.auth;

import android.content.Context;

/**
 * Stand-in for the QQ sign-in SDK: there is never a QQ session.
 */
public class QQAuth {

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		// Always false in this stub, unlike the QQ SDK, which checks its stored session.
		return false;
	}

	public void logout(Context context) {
	}
}
