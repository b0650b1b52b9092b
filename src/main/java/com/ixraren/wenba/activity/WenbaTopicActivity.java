package com.ixraren.wenba.activity;

import com.ixraren.jixue.activity.IntentInfoActivity;

/**
 * A Q&A post (extras topic_id, title). Its screen that opened it reloads when it comes back
 * (result 10).
 */
public class WenbaTopicActivity extends IntentInfoActivity {

	@Override
	public void finish() {
		// Set before super.finish so the result reaches the caller on every close.
		setResult(10);
		super.finish();
	}
}
