package com.ixraren.xuetuan.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * The app's usage events (which button, which screen), in the log under the tag "event".
 */
public class Logger {

	/**
	 * Only the event id goes to the log; the context is not read.
	 */
	public static void logEvent(Context context, String eventId) {
		Log.i("event", eventId);
	}

	/**
	 * The params print after a space in the map's own form, e.g. "send {type=1}".
	 */
	public static void logEvent(Context context, String eventId, Map<String, String> params) {
		Log.i("event", eventId + " " + params);
	}
}
