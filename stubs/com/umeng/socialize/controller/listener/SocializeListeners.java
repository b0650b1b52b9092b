package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.ay;

/**
 * Stand-in for the umeng social listeners (obfuscated member names).
 */
public class SocializeListeners {

	public interface SocializeClientListener {
		/** started */
		void a();

		/** done, with a status (200 is success) */
		void a(int status, ay entity);
	}
}
