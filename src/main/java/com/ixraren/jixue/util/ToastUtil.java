package com.ixraren.jixue.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.ixraren.jixue.activity.TupoApp;

/**
 * Short toasts from any thread; they are shown on the main thread.
 */
public class ToastUtil {

	/**
	 * Toasts are posted here so callers on any thread can show one. The app context is used rather
	 * than a screen's.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * A toast in the middle of the screen for an action that worked
	 */
	public static void showSuccess(int resId) {
		showCenter(resId);
	}

	/**
	 * This looks the same as showSuccess: a centred short toast.
	 */
	public static void showFailure(int resId) {
		showCenter(resId);
	}

	private static void showCenter(final int resId) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(TupoApp.appContext, resId, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	public static void show(int resId) {
		// The string is looked up on the calling thread, before posting.
		show(TupoApp.appContext.getString(resId));
	}

	public static void show(final String text) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(TupoApp.appContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
