package com.ixraren.jixue.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixraren.jixue.activity.TupoApp;

/**
 * Short toasts from any thread; they are shown on the main thread.
 */
public class ToastUtil {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void show(int resId) {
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
