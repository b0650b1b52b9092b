package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for umeng's WeChat callback screen: WeChat never calls back here.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		// Closes at once in this stub; umeng's screen handles WeChat's reply.
		finish();
	}
}
