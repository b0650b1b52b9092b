/*
 * Builds one saved item from JSON. fromJson reads the sender and time fields every item has, then
 * mapType turns shoucang_type into a zero-based itemType. That type selects which extra fields are
 * read: text for 0, a URL for 1, a URL plus audio length for 2, the nested "tribe_post" object for
 * 3 and the nested "channel_course" object for 4. Fields that belong to other types stay at their
 * defaults.
 */
package com.ixraren.jixue.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionItem implements Serializable {
	private static final long serialVersionUID = -721343538128656668L;
	
	/**
	 * Codes 1 to 5 run one above the zero-based itemType values that mapType returns.
	 */
	private static final int TYPE_TEXT = 1, TYPE_LINK = 2, TYPE_AUDIO = 3,
			TYPE_TRIBE_POST = 4, TYPE_CHANNEL_COURSE = 5;

	public int shoucangId, shoucangType, itemType, senderId, audioLength;

	public String createdAtTs,createdAtStr,senderName, senderPhoto, text, url;

	public boolean deleted;
	public int postId, tribeId, courseId;
	public String 
			tribeTitle,
			tribeIcon, tribeName, summary,
			coursePhoto, courseTitle, channelName, leaderName, leaderSchool,
			timeStr;

	public String[] images, imageUrls;

	// Maps shoucang_type to the zero-based item type handled in fromJson.
	public static int mapType(int shoucangType) {
		// Any code outside 2..5, including 1 and unknown values such as 9, falls through to 0.
		// Such an item is therefore parsed as plain text.
		int i = 0;
		switch (shoucangType) {
		case 2:
			i = 1;
			break;
		case 3:
			i = 2;
			break;
		case 4:
			i = 3;
			break;
		case 5:
			i = 4;
			break;
		}
		return i;
	}

	/**
	 * Missing sender_id and shoucang_id become 0. A missing shoucang_type also becomes 0 and so
	 * maps to the text branch.
	 */
	public static CollectionItem fromJson(JSONObject json) throws JSONException {
		CollectionItem attention = new CollectionItem();
		attention.senderId = json.optInt("sender_id");
		attention.senderName = json.optString("sender_name", "");
		attention.senderPhoto = json.optString("sender_photo", "");
		attention.shoucangId = json.optInt("shoucang_id");
		attention.shoucangType = json.optInt("shoucang_type");
		attention.createdAtStr = json.optString("created_at_str", "");
		// Because no fallback is given, optString returns "" when created_at_ts is absent.
		attention.createdAtTs = json.optString("created_at_ts");
		
		attention.itemType = mapType(attention.shoucangType);
		switch (attention.itemType) {
		case 0:
			attention.text = json.optString("text", "");
			break;
		case 1:
			attention.url = json.optString("url", "");
			break;
		case 2:
			attention.url = json.optString("url", "");
			attention.audioLength = json.optInt("audio_length");
			break;
		case 3:
			// For type 3 the "tribe_post" object must be present. optJSONObject returns null
			// otherwise, and the next call would throw NullPointerException.
			JSONObject tribePost = json.optJSONObject("tribe_post");
			attention.deleted = tribePost.optBoolean("deleted");
			attention.postId = tribePost.optInt("post_id", 0);
			attention.tribeId = tribePost.optInt("tribe_id", 0);
			attention.tribeTitle = tribePost.optString("title", "");
			attention.tribeIcon = tribePost.optString("tribe_icon", "");
			attention.tribeName = tribePost.optString("tribe_name", "");
			attention.summary = tribePost.optString("summary", "");
			// images stays null when the post has no "images" array. Each element must be a
			// string, or getString throws JSONException.
			JSONArray images = tribePost.optJSONArray("images");
			if (null != images) {
				attention.images = new String[images.length()];
				for (int i = 0; i < images.length(); i++) {
					attention.images[i] = images.getString(i);
				}
			}
			break;
		case 4:
			// For type 4 the "channel_course" object is likewise required.
			JSONObject channelCourse = json.optJSONObject("channel_course");
			attention.deleted = channelCourse.optBoolean("deleted");
			attention.courseId = channelCourse.optInt("course_id", 0);
			attention.coursePhoto = channelCourse.optString("photo", "");
			attention.courseTitle = channelCourse.optString("title", "");
			attention.channelName = channelCourse.optString("channel_name", "");
			attention.leaderName = channelCourse.optString("leader_name", "");
			attention.leaderSchool = channelCourse.optString("leader_school", "");
			attention.timeStr = channelCourse.optString("time_str", "");
			// This reuses the local images variable but fills imageUrls, so images keeps its null
			// for course items.
			images = channelCourse.optJSONArray("images");
			if (null != images) {
				attention.imageUrls = new String[images.length()];
				for (int i = 0; i < images.length(); i++) {
					attention.imageUrls[i] = images.getString(i);
				}
			}
			break;
		}
		return attention;
	}
}
