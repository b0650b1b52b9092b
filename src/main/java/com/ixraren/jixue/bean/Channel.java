/*
 * Parses the server's channel JSON into plain objects. parseList walks the "xuetuans" array and
 * passes each element to fromJson, which builds one Channel with its leaders, tags and lesson
 * fields. Required keys are read with get* methods, which throw JSONException when a key is
 * absent, so one malformed entry aborts the whole list. Optional keys fall back to defaults.
 */
package com.ixraren.jixue.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel {

	public String channelId, photoUrl, channelName, description, nextLessonTime;
	public int maxNumOfUsers, numOfUsers, channelNo, lessonStatus;
	public boolean currentUserInThis, canJoin;
	public ArrayList<ChannelLeader> leaders;

	public long lastChatTime;

	public ArrayList<String> tags;

	/**
	 * A missing or non-array "xuetuans" key yields an empty list rather than an error, because the
	 * loop condition checks for null first.
	 */
	public static ArrayList<Channel> parseList(JSONObject jsonObject) throws JSONException {
		ArrayList<Channel> list = new ArrayList<Channel>();
		JSONArray jsonArr = jsonObject.optJSONArray("xuetuans");
		for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
			JSONObject obj = jsonArr.getJSONObject(i);
			list.add(fromJson(obj));
		}
		return list;
	}

	public static Channel fromJson(JSONObject json) throws JSONException {
		Channel channel = new Channel();

		channel.leaders = new ArrayList<ChannelLeader>();
		// "leaders" is required, and each leader needs all four keys. The array may be empty,
		// which gives an empty leaders list.
		JSONArray leadersArr = json.getJSONArray("leaders");
		for (int i = 0; i < leadersArr.length(); i++) {

			JSONObject jsonLeader = leadersArr.getJSONObject(i);
			ChannelLeader channelLeader = new ChannelLeader();
			channelLeader.name = jsonLeader.getString("name");
			channelLeader.photoUrl = jsonLeader.getString("photo_url");
			channelLeader.school = jsonLeader.getString("school");
			channelLeader.sex = jsonLeader.getInt("sex");
			channel.leaders.add(channelLeader);
		}

		channel.channelId = json.getString("channel_id");
		channel.channelName = json.getString("channel_name");
		channel.channelNo = json.getInt("channel_no");
		channel.description = json.getString("description");
		channel.maxNumOfUsers = json.getInt("max_num_of_users");
		channel.numOfUsers = json.getInt("num_of_users");
		channel.photoUrl = json.getString("photo_url");
		channel.currentUserInThis = json.optBoolean("current_user_in_this_xuetuan", false);
		channel.canJoin = json.optBoolean("can_join", true);
		channel.lastChatTime = json.getLong("last_chat_time");
		// can_join is read a second time with getBoolean, so the value kept comes from here, and a
		// missing key throws JSONException.
		channel.canJoin = json.getBoolean("can_join");

		channel.tags = new ArrayList<String>();
		// Tags are optional. When the key is absent the list stays empty instead of null.
		JSONArray tagsJson = json.optJSONArray("tags");
		for (int i = 0; tagsJson != null && i < tagsJson.length(); i++) {
			String tag = tagsJson.getString(i);
			channel.tags.add(tag);
		}
		// optString with no fallback gives an empty string when next_lesson_time is absent.
		channel.nextLessonTime = json.optString("next_lesson_time");
		// lesson_status defaults to 3 when the key is missing.
		channel.lessonStatus = json.optInt("lesson_status", 3);
		return channel;
	}

	public static class ChannelLeader {
		public String name, photoUrl, school;
		public int sex;
	}
}
