package com.ixraren.jixue.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.db.ContactDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Helpers shared by the screens and stores: resources, sizes, times, names.
 */
public class DensityUtil {

	public static String getString(int resId) {
		return TupoApp.appContext.getString(resId);
	}

	public static Drawable getDrawable(int resId) {
		return TupoApp.appContext.getResources().getDrawable(resId);
	}

	public static int getColor(int resId) {
		return TupoApp.appContext.getResources().getColor(resId);
	}

	public static LayoutInflater getInflater() {
		return LayoutInflater.from(TupoApp.appContext);
	}

	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and adding 0.5 gives 5.
	 */
	public static int dp2px(int dp) {
		return (int) (dp * TupoApp.appContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDimensionPixelSize(int resId) {
		return TupoApp.appContext.getResources().getDimensionPixelSize(resId);
	}

	public static Point getScreenSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}

	public static void copyToClipboard(Activity activity, String text) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * A chat time in microseconds: "HH:mm" today, "MM-dd HH:mm" before.
	 */
	public static String formatChatTime(long timestamp) {
		// Date takes milliseconds, so the microseconds are divided by 1000, e.g.
		// 1,500,000,000,000,000 becomes 1,500,000,000,000.
		Date date = new Date(timestamp / 1000);
		Calendar today = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// Both year and day of year are compared because the same day of year comes back each
		// year; both sides use the phone's time zone.
		boolean sameDay = today.get(Calendar.YEAR) == then.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
		return new SimpleDateFormat(sameDay ? "HH:mm" : "MM-dd HH:mm").format(date);
	}

	/**
	 * After the user left a channel (removed) its contact goes.
	 */
	public static void updateChannel(boolean removed, String channelId) {
		if (removed) {
			ContactDao.getInstance().deleteContact(channelId);
		}
	}

	/**
	 * One chat table per conversation; every name starts with "P".
	 */
	public static String getTableName(String cid) {
		return "P" + toKeySuffix(cid);
	}

	/**
	 * An id turned into letters, digits and underscores, so it can end a key or a table name.
	 */
	public static String toKeySuffix(String id) {
		// Every other character becomes one underscore, e.g. "a.b-c" gives "a_b_c"; so "a.b" and
		// "a-b" give the same suffix.
		return id.replaceAll("[^A-Za-z0-9]", "_");
	}
}
