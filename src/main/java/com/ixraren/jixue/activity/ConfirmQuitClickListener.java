/*
 * Confirm-button handler for the quit dialog built by QuitDialogClickListener: closes the
 * activity's confirmDialog if present, then calls quitXuetuan through the parent's activity.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class ConfirmQuitClickListener implements View.OnClickListener{
	final QuitDialogClickListener parent;
	ConfirmQuitClickListener(QuitDialogClickListener parent) {
		this.parent = parent;
	}
	@Override
	public void onClick(View v) {
        if (parent.activity.confirmDialog != null)
        	parent.activity.confirmDialog.dismiss();
        parent.activity.quitXuetuan();
	}
}
