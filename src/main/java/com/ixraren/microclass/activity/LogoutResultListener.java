/*
 * Shows the result of a social-client logout as a toast: status 200 counts as success and any
 * other status as failure; the start callback does nothing.
 */
package com.ixraren.microclass.activity;

import com.ixraren.jixue.util.ToastUtil;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class LogoutResultListener implements SocializeListeners.SocializeClientListener {
	final CourseListActivity activity;

	LogoutResultListener(CourseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(int status, SocializeEntity result) {
		if (status == 200) {
			ToastUtil.show("注销成功");
		} else {
			ToastUtil.show("注销失败");
		}
	}
}
