/*
 * Backs the dialog's negative button: it dismisses the dialog first, then closes the recording
 * activity, so declining to name a course leaves the screen.
 */
package com.ixraren.microclass.activity;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    final RecordClassActivity activity;
	private final AlertDialog dialog;

	DialogDismissListener(RecordClassActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

	@Override
	public void onClick(View view) {
        dialog.dismiss();
        activity.close();
    }
}
