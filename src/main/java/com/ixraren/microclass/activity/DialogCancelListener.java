/*
 * Closes the recording activity when the course-name dialog is cancelled, for example by pressing
 * Back.
 */
package com.ixraren.microclass.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final RecordClassActivity activity;
	
	DialogCancelListener(RecordClassActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onCancel(DialogInterface dialog) {
        activity.close();
    }
}
