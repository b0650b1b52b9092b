/*
 * Holds the signed-in user's profile and login flag, and keeps the global TupoApp.userType in step
 * with the profile object it fills. The constructor and switchUserType create parentInfo,
 * studentInfo or tutorInfo for types 3, 1 and 2, and none for other values. updateFromJson fills
 * that object from server JSON and marks the session logged in; logout clears cached data and the
 * flag. Both end by resetting FileUtils and broadcasting login.state.changed, and all public
 * methods synchronize on the instance.
 */
package com.ixraren.jixue.bean;

import android.content.Intent;

import com.baseapp.cache.SharedCache;
import com.baseapp.core.prefs.PreferenceStore;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.pinyin.PinyinUtils;
import com.ixraren.jixue.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession{
	public int userId = 0;
	
	public static final int MODE_LOCAL = 0;
	public static final int MODE_REMOTE = 1;
	
	public static final int FLAG_OFF = 0;
	public static final int FLAG_ON = 1;
	public static final int FLAG_DEFAULT = FLAG_OFF;
	
	public ChannelDraft tutorInfo;
	public StudentInfo studentInfo;
	public ParentInfo parentInfo;
	private boolean loggedIn;
	private boolean firstSignup;
	
	/**
	 * If TupoApp.userType changes elsewhere later, no profile is rebuilt, since switchUserType
	 * compares against the global and not against which object exists.
	 */
	public UserSession() {
		// 设置用户
		switch (TupoApp.userType) {
		case 3:
			this.parentInfo = new ParentInfo();
			break;
		case 1:
			this.studentInfo = new StudentInfo();
			break;
		case 2:
			this.tutorInfo = new ChannelDraft();
			break;
		}
	}
	/**
	 * An unchanged type keeps the existing profile data; a new type drops all three objects,
	 * writes the global and creates the matching one.
	 */
	private void switchUserType(int userType) {
		if (TupoApp.userType != userType) {
			parentInfo = null;
			studentInfo = null;
			tutorInfo = null;
			TupoApp.userType = userType;
			// 设置用户
			switch (userType) {
			case 3:
				this.parentInfo = new ParentInfo();
				break;
			case 1:
				this.studentInfo = new StudentInfo();
				break;
			case 2:
				this.tutorInfo = new ChannelDraft();
				break;
			}
		}
	}
	
	public synchronized void updateFromJson(JSONObject jsonObject) throws JSONException {
		// utype falls back to the current type, so JSON without it never switches the profile.
		switchUserType(jsonObject.optInt("utype", TupoApp.userType));
		switch (TupoApp.userType) {
		// Required keys use get*, so a missing one throws JSONException out of this method with
		// the type switch and earlier fields already applied and loggedIn unchanged.
		case 1:
			studentInfo.firstName = jsonObject.getString("first_name");
			studentInfo.lastName = jsonObject.getString("last_name");
			studentInfo.nickname = jsonObject.getString("nickname");
			studentInfo.signText = jsonObject.getString("sign_text");
			studentInfo.school = jsonObject.getString("school2");
			studentInfo.mobile = jsonObject.getString("mobile");
			studentInfo.photo = jsonObject.getString("photo");
			studentInfo.email = jsonObject.getString("email");
			studentInfo.name = jsonObject.getString("name");
			studentInfo.userType = jsonObject.getInt("user_type");
			studentInfo.showName = jsonObject.getInt("showname");
			// province and city arrive as integers and are stored as decimal strings, e.g. 11
			// becomes "11".
			studentInfo.province = "" + jsonObject.getInt("province");
			studentInfo.userId = jsonObject.getInt("user_id");
			studentInfo.grade = jsonObject.getInt("grade");
			studentInfo.city = "" + jsonObject.getInt("city");
			studentInfo.sex = jsonObject.getInt("sex");
			// level defaults to 2 and first_signup to false when absent; firstSignup is only
			// updated in this type-1 branch.
			studentInfo.level = jsonObject.optInt("level", 2);
			firstSignup = jsonObject.optBoolean("first_signup", false);
			userId = studentInfo.userId;
			// 保存年级
            PreferenceStore pref = PreferenceStore.getInstance();
            PinyinUtils p2e = PinyinUtils.getInstance();
            String grade = p2e.getGradeText(studentInfo.grade);
            pref.putString("grade", grade);
			break;
		case 2:
			// The JSON key names differ from the ChannelDraft fields they fill; the pairing on
			// each line is the only mapping, so change key and field together.
			tutorInfo.customStatus = jsonObject.getInt("bad_review");
			tutorInfo.nextLessonTime = jsonObject.getString("education");
			tutorInfo.numOfUsers = jsonObject.getInt("general_review");
			tutorInfo.maxUsers = jsonObject.getInt("good_review");
			tutorInfo.status = jsonObject.getInt("level");
			tutorInfo.name = jsonObject.getString("name");
			tutorInfo.cost = jsonObject.getDouble("online_price");
			tutorInfo.photo = jsonObject.getString("photo");
			tutorInfo.tagsText = jsonObject.getString("profession");
			tutorInfo.description = jsonObject.getString("school");
			tutorInfo.lastChatTime = jsonObject.getString("sign_text");
			tutorInfo.role = jsonObject.getInt("total_of_sloved_question");
			tutorInfo.groupType = jsonObject.getInt("total_seconds_of_lesson");
			tutorInfo.id = jsonObject.getInt("user_id");
			userId = tutorInfo.id;
			break;
		}
		// Reached for every type, including 3 and unknown ones, for which no profile fields are
		// read.
		loggedIn = true;
		notifyLoginChanged();
	}
	
	/**
	 * The per-user preference entry is keyed by the current userId, so it must be cleared before
	 * userId is set to 0 below.
	 */
	public synchronized void logout() {
		// 清除缓存
		PreferenceStore.getInstance().putInt(String.valueOf(userId), -1);
		PreferenceStore.getInstance().putString("selfInfo", "");
		// 共享缓存
		SharedCache.set("");
		// Only student and tutor profiles are reset; a parent profile keeps its data.
		switch (TupoApp.userType) {
		case 1:
			studentInfo.reset();
			break;
		case 2:
			tutorInfo.reset();
			break;
		}
		userId = 0;
		loggedIn = false;
		notifyLoginChanged();
	}
	
	public synchronized boolean isLoggedIn() {
		return loggedIn;
	}
	
	public synchronized boolean isFirstSignup() {
		return firstSignup;
	}
	
	/**
	 * Runs inside the synchronized callers after loggedIn already holds its new value, so
	 * receivers that call isLoggedIn see the updated state.
	 */
	private void notifyLoginChanged() {
		FileUtils.reset();
		Intent intent = new Intent("login.state.changed");
		TupoApp.broadcastManager.sendBroadcast(intent);
	}
}
