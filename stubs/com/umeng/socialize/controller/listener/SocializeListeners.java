package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SocializeEntity;

/**
 * Stand-in for the umeng social listeners.
 */
public class SocializeListeners {

	public interface SocializeClientListener {
		/** started */
		void onStart();

		/** done, with a status (200 is success) */
		void onComplete(int status, SocializeEntity entity);
	}
}
