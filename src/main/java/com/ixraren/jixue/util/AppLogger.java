package com.ixraren.jixue.util;

import android.util.Log;

import com.ixraren.jixue.activity.TupoApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's diagnostic log: logcat, and a log file in the app's files folder.
 */
public class AppLogger {

	private static final String TAG = "tupo";

	public static void debug(String text) {
		Log.d(TAG, text);
	}

	public static void info(String text) {
		Log.i(TAG, text);
	}

	public static void error(String text) {
		Log.e(TAG, text);
	}

	public static void logException(Exception e) {
		Log.e(TAG, e.toString(), e);
	}

	public static void writeLog(String text) {
		try (FileWriter writer = new FileWriter(new File(TupoApp.appContext.getFilesDir(), "log.txt"), true)) {
			writer.write(text);
		} catch (IOException e) {
			logException(e);
		}
	}
}
