package com.ixraren.jixue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The plain form of a screen: its name, then what its caller put into its intent, a line each.
 */
public class IntentInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder(getClass().getSimpleName());
		Bundle extras = getIntent().getExtras();
		// A screen started with no extras shows only its class name.
		if (extras != null) {
			for (String key : extras.keySet()) {
				// Bundle.get returns a value of any type, and append shows its toString. A null
				// value shows as "null".
				text.append('\n').append(key).append(": ").append(extras.get(key));
			}
		}
		TextView view = new TextView(this);
		view.setPadding(30, 30, 30, 30);
		view.setText(text);
		setContentView(view);
	}
}
