package com.ixraren.jixue.activity;

import android.app.Application;
import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.ixraren.jixue.bean.UserSession;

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

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		broadcastManager = LocalBroadcastManager.getInstance(this);
		account = new UserSession();
	}
}
