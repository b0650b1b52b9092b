package com.ixraren.jixue.activity;

import android.app.Application;
import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.baseapp.core.prefs.PreferenceStore;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.ixraren.jixue.bean.UserSession;
import com.ixraren.jixue.image.HeapPoolFactory;

/**
 * The application: holds the app-wide state that the screens, the chat transport and the stores
 * share as static fields.
 */
public class TupoApp extends Application {

	public static Context appContext;

	public static boolean debug = false;

	/**
	 * 1 student, 2 tutor, 3 parent; this app is the tutor's
	 */
	public static int userType = 2;

	/**
	 * The logged-in user; logged out until a login reply fills it
	 */
	public static UserSession account;

	public static LocalBroadcastManager broadcastManager;

	/**
	 * How the user logged in: 1 QQ, 2 WeChat, else with a phone number
	 */
	public static int loginType;

	/**
	 * What the analytics service starts with
	 */
	public static Object analyticsConfig;

	/**
	 * The screen's size in pixels
	 */
	public static int screenWidth, screenHeight;

	/**
	 * Seconds between chat pulls while the app is in front and behind; the server may change them
	 */
	public static int foregroundPollInterval, backgroundPollInterval;

	@Override
	public void onCreate() {
		super.onCreate();
		// Every static field here is set in onCreate, which runs before any screen starts. Code
		// that reads them earlier sees nulls and zeros.
		appContext = this;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The size is taken once at start, in the orientation the device had then.
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		broadcastManager = LocalBroadcastManager.getInstance(this);
		account = new UserSession();
		// Fresco must be initialized before any of its views are inflated, which is why it happens
		// here and not in a screen.
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setPoolFactory(new HeapPoolFactory()).build());
		// Stored values take precedence over the defaults of 5 seconds in front and 30 behind.
		foregroundPollInterval = PreferenceStore.getInstance().getInt("chat_foreground_poll_interval", 5);
		backgroundPollInterval = PreferenceStore.getInstance().getInt("chat_background_poll_interval", 30);
	}
}
