package com.ixraren.jixue.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixraren.jixue.activity.TupoApp;

/**
 * Whether the phone is online.
 */
public class NetworkMonitor {

	private static final NetworkMonitor INSTANCE = new NetworkMonitor();

	public static NetworkMonitor getInstance() {
		return INSTANCE;
	}

	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) TupoApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
