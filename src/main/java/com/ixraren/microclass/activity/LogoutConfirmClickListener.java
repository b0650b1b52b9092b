/*
 * Menu action that closes the popup, then either asks to confirm logout, wiring confirm to the
 * activity's logoutListener, or shows a toast when no account is logged in.
 */
package com.ixraren.microclass.activity;

import android.view.View;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.util.ToastUtil;

class LogoutConfirmClickListener implements View.OnClickListener {
	final CourseListActivity activity;

	LogoutConfirmClickListener(CourseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
		if (TupoApp.account.isLoggedIn()) {
			activity.confirmDialog = DialogHelper.getInstance().showConfirmDialog(activity, null, "你确定要退出登录吗？", null, null, activity.logoutListener, null);
		} else {
			ToastUtil.show("您尚未登录~");
		}
	}
}
