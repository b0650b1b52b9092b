/*
 * Cancel listener for the quit confirmation dialog; it sends cancelling to the activity's
 * onTrialDialogCancelled, the same call the back-key listener makes.
 */
package com.ixraren.jixue.activity;

import android.content.DialogInterface;

class QuitDialogCancelListener implements DialogInterface.OnCancelListener{
	final QuitDialogClickListener parent;
	QuitDialogCancelListener(QuitDialogClickListener parent) {
		this.parent = parent;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		parent.activity.onTrialDialogCancelled();
	}
}
