package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.microclass.R;

/**
 * Copies the given text to the clipboard and closes the popup before the confirming toast.
 */
class CopyTextClickListener implements View.OnClickListener {
	final ShareCoursePlaybackActivity activity;

	private final String text;

	CopyTextClickListener(ShareCoursePlaybackActivity activity, String copiedText) {
		this.activity = activity;
		this.text = copiedText;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		DensityUtil.copyToClipboard(activity, text);
		ToastUtil.show(R.string.toast_copy_text);
	}
}
