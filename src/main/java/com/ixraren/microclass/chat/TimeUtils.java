/*
 * Formats a timestamp as hour and minute when it falls after local midnight today, and otherwise
 * as a date with a two-digit year.
 */
package com.ixraren.microclass.chat;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	/**
	 * One formatter is shared by all calls, and each call re-applies its pattern before
	 * formatting.
	 */
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat formatter = new SimpleDateFormat();
	
	public static String formatTime(long millis) {
		Date date = new Date(millis);
		
		if (isToday(date)) {
			formatter.applyPattern("HH:mm");
		} else {
			formatter.applyPattern("yy-MM-dd");
		}
		
		return formatter.format(date);
	}
	
	public static boolean isToday(Date time) {
		// Midnight in local time, to the millisecond.
		Date date = new Date(System.currentTimeMillis() / 1000 * 1000);
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		
		// The test is strictly after, so a time exactly at midnight shows as a date and any future
		// time counts as today.
		return time.after(date);
	}
	
}
