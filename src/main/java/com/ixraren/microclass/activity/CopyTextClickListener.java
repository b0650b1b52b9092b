/*
 * Popup action that closes the activity's popup, copies the stored text to the clipboard and
 * confirms with a toast; the text is fixed when the listener is built for one message.
 */
package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.jixue.activity.AbstractChatActivity;

import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.microclass.R;

public class CopyTextClickListener implements View.OnClickListener {
	final AbstractChatActivity activity;
	private final String text;
	
	public CopyTextClickListener(AbstractChatActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		DensityUtil.copyToClipboard(activity, text);
		ToastUtil.show(R.string.toast_copy_text);
	}
}
