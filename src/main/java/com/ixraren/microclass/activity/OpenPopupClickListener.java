/*
 * Title-bar action that opens the record menu at the clicked view, passing the activity's upload,
 * preview, save and delete listeners as its entries, and keeps it as popupWindow.
 */
package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.microclass.chat.MenuPopups;

class OpenPopupClickListener implements View.OnClickListener {
	final RecordClassActivity activity;

	OpenPopupClickListener(RecordClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow = MenuPopups.showTitleRecordMenu(activity, v, activity.uploadListener, activity.previewListener, activity.saveListener, activity.deleteListener);
	}

}
