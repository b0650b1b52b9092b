/*
 * Parses server JSON responses whose payload sits under detail and is used only when code is 0.
 * parseCourses maps each entry of detail.courses to a CourseItem, and parseCourseId reads
 * detail.course_id; both go through parseDetail first.
 */
package com.ixraren.microclass.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixraren.microclass.bean.CourseItem;

import java.util.ArrayList;
import java.util.List;

public class CourseJsonParser {
	public static JSONObject parseDetail(String response) {
		JSONObject obj = JSONObject.parseObject(response);
		
		// fastjson's getIntValue gives 0 for a missing key, so a response without code also counts
		// as success.
		if (obj.getIntValue("code") == 0) {
			return obj.getJSONObject("detail");
		} else {
			return null;
		}
	}
	
	public static List<CourseItem> parseCourses(String response) {
		// Returned even when code is not 0, so callers get an empty list rather than null.
		List<CourseItem> list = new ArrayList<CourseItem>();
		
		JSONObject detailObj = parseDetail(response);
		if (detailObj != null) {
			JSONArray courses = detailObj.getJSONArray("courses");
			for (int i = 0, cnt = courses.size(); i < cnt; i++) {
				CourseItem course = new CourseItem();
				
				JSONObject courseObj = courses.getJSONObject(i);
				// Read as an int and then turned into text, so a missing course_id becomes "0".
				course.courseId = courseObj.getIntValue("course_id") + "";
				course.courseName = courseObj.getString("title");
				course.channelId = courseObj.getString("channel_id");
				course.timeLabel = courseObj.getString("created_at");
				
				list.add(course);
			}
		}
		
		return list;
	}
	
	public static String parseCourseId(String response) {
		JSONObject detailObj = parseDetail(response);
		if (detailObj != null) {
			return detailObj.getString("course_id");
		} else {
			return null;
		}
	}
	
}
