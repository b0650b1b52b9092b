/*
 * Holds one course's name, id, description, time and channel, whether it was recorded locally or
 * returned by the server.
 */
package com.ixraren.microclass.bean;

import android.text.TextUtils;

import com.ixraren.microclass.chat.TimeUtils;

/**
 * 课程信息类，可以是本地录制的课程，也可以是服务器端返回的课程
 *
 */
public class CourseItem {
	public String courseName;
	public String courseId;
	public String description;
	/** 上课时间的文字表示，设置后优先显示*/
	public String timeLabel;
	public long createdAt;
	public String channelId;
	
	public CourseItem() {
		
	}
	
	public CourseItem(String name, String id) {
		this.courseName = name;
		this.courseId = id;
	}
	
	/**
	 * Uses timeLabel when it is non-empty; otherwise TimeUtils formats createdAt.
	 */
	public String getDisplayTime() {
		if (!TextUtils.isEmpty(timeLabel)) {
			return timeLabel;
		} else {
			return TimeUtils.formatTime(createdAt);
		}
	}
}
