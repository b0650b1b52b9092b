package com.ixraren.xuetuan.data.course;

import com.ixraren.jixue.bean.Course;
import com.ixraren.jixue.parser.ApiJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One course of a group's (学团) course list: the course fields, and the group it belongs to.
 */
public class XuetuanCourseParser {

	public static Course parse(JSONObject json) throws JSONException {
		Course course = ApiJsonParser.parseCourse(json);
		// A missing channel_id does not throw; optString fills in an empty string.
		course.channelId = json.optString("channel_id");
		return course;
	}
}
