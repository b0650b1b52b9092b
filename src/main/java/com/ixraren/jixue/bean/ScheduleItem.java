/*
 * Parses a schedule entry from a JSON string or object, returning null instead of throwing when
 * parsing fails.
 */
package com.ixraren.jixue.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleItem {

    public static final int STATE_NONE = 0;
    public static final int STATE_ONGOING = 1;
    public static final int STATE_DONE = 2;

    public String time;
    public String photo;
    public String title;
    public String day;
    public int status;
    
    /**
     * Any exception, including malformed JSON, is printed and gives null.
     */
    public static ScheduleItem parse(String input) {
		ScheduleItem scheduleItem = null;
        try {
            JSONObject jo = new JSONObject(input);
            scheduleItem = fromJson(jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scheduleItem;
    }
    
    /**
     * day, photo, time and title are required; if any is missing, the partly filled item is
     * discarded and null returned. status is optional and defaults to 0.
     */
    public static ScheduleItem fromJson(JSONObject jo) {
	        ScheduleItem scheduleItem = null;
	        try {
	            scheduleItem = new ScheduleItem();
	            scheduleItem.day = jo.getString("day");
	            scheduleItem.photo = jo.getString("photo");
	            scheduleItem.time = jo.getString("time");
	            scheduleItem.title = jo.getString("title");
	            scheduleItem.status = jo.optInt("status");
	        } catch (JSONException e) {
	            e.printStackTrace();
	            scheduleItem = null;
	        }
	        return scheduleItem;
    }
}
