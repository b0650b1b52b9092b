/*
 * Hides a hint label once the text holds anything but whitespace. This watcher never shows the
 * label again.
 */
package com.ixraren.microclass.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

class HideOnInputWatcher implements TextWatcher {
	final RecordClassActivity activity;
	private final TextView hintView;
	HideOnInputWatcher(RecordClassActivity activity, TextView hintView) {
		this.activity = activity;
		this.hintView = hintView;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimming means typing only spaces, such as "  ", leaves the hint visible.
		if (!TextUtils.isEmpty(s.toString().trim())) {
			this.hintView.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int after, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
