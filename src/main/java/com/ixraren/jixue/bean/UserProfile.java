/*
 * Parses a user's profile JSON, including nested tutor and xuetuan lists. Almost every key is read
 * with get* methods and throws when absent. Each xuetuan entry is handed to Channel.fromJson, so
 * its own required keys apply too.
 */
package com.ixraren.jixue.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfile implements Serializable {

	private static final long serialVersionUID = -376250533313983347L;
	public int sex, province, city, userId, grade, level, totalLessonSeconds, totalSolvedQuestions,
			tutorTotal, xuetuanTotal, rank;
	public String photo, cid, name, signText, fullPhoto, school;

	public int totalGoodReviews;

	public ArrayList<TutorInfo> tutors;

	public ArrayList<Channel> xuetuans;

	/**
	 * Only "cid" is optional and falls back to "". Any other missing key, or a value of the wrong
	 * type, throws and no profile is returned.
	 */
	public static UserProfile fromJson(JSONObject json) throws Exception {
		UserProfile userProfile = new UserProfile();
		userProfile.cid = json.optString("cid", "");
		userProfile.userId = json.getInt("user_id");
		userProfile.sex = json.getInt("sex");
		userProfile.province = json.getInt("province");
		userProfile.city = json.getInt("city");
		userProfile.grade = json.getInt("grade");
		userProfile.level = json.getInt("level");
		userProfile.name = json.getString("name");
		userProfile.signText = json.getString("sign_text");
		// The school name comes from the "school2" key.
		userProfile.school = json.getString("school2");
		userProfile.photo = json.getString("photo");
		userProfile.fullPhoto = json.getString("full_photo");
		userProfile.totalLessonSeconds = json.getInt("total_seconds_of_lesson");
		userProfile.totalSolvedQuestions = json.getInt("total_of_sloved_questin");
		userProfile.totalGoodReviews = json.getInt("total_good_review");
		userProfile.tutors = new ArrayList<UserProfile.TutorInfo>();
		// tutorTotal is taken from the server's "total" field rather than counted from the list.
		// It can therefore differ from tutors.size().
		userProfile.tutorTotal = json.getJSONObject("tutors").getInt("total");
		JSONArray tutorList = json.getJSONObject("tutors").getJSONArray("list");
		for (int i = 0; i < tutorList.length(); i++) {
			JSONObject jsonTutor = tutorList.getJSONObject(i);
			TutorInfo tutor = new TutorInfo();
			tutor.photo = jsonTutor.getString("photo");
			tutor.userId = jsonTutor.getInt("user_id");
			// Only the photo and user_id of each tutor are kept, and both must be present.
			userProfile.tutors.add(tutor);
		}
		userProfile.xuetuans = new ArrayList<Channel>();
		// xuetuanTotal is likewise the server's total, not the list size.
		userProfile.xuetuanTotal = json.getJSONObject("xuetuans").getInt("total");
		JSONArray xuetuanList = json.getJSONObject("xuetuans").getJSONArray("list");
		for (int i = 0; i < xuetuanList.length(); i++) {
			JSONObject jsonXuetuan = xuetuanList.getJSONObject(i);
			// Channel.fromJson requires keys such as "leaders", "channel_id" and "can_join" in
			// every entry. One incomplete entry makes the whole profile parse fail.
			Channel channel = Channel.fromJson(jsonXuetuan);
			userProfile.xuetuans.add(channel);
		}
		return userProfile;
	}

	public static class TutorInfo implements Serializable {
		private static final long serialVersionUID = 2000L;

		public int userId;

		public String photo;
	}
}
