package com.umeng.socialize.weixin.c;

import android.app.Activity;

/**
 * Stand-in for umeng's WeChat callback screen (obfuscated name): WeChat never calls back here.
 */
public class a_2 extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		finish();
	}
}
