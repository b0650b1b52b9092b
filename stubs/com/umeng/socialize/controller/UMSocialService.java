package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Stand-in for the umeng social service: no one is ever signed in through it, so removing a
 * sign-in answers at once that there was none (status 40000).
 */
public class UMSocialService {

	/** delete the sign-in with the given platform */
	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		// Fixed status in this stub; umeng's service actually removes the sign-in.
		listener.onComplete(40000, null);
	}
}
