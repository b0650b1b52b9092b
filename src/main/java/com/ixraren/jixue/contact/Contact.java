/*
 * Holds one contact as stored in the contact table, and parses its extra_info JSON into a small
 * holder chosen by chat type. Equality compares every field but extra_object, while the hash uses
 * only cid, so equal contacts always share a hash.
 */
package com.ixraren.jixue.contact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One conversation partner: a user or a group (学团), keyed by cid. extra_info keeps the server's
 * JSON and extra_object what getExtraObject reads of it for the chat type.
 */
public class Contact {

	public String name, cid, photo, sortName, extra_info;
	public int pid, chatType, userType, channel_type;
	public Object extra_object;

	public Contact(String name, String cid, int pid) {
		this.name = name;
		this.cid = cid;
		this.pid = pid;
	}

	public static class StudentContact {
		public String school;
	}

	public static class TeacherContact {
		public String school;
	}

	public static class XuetuanContact {
		public String tuanzhang_photo;
		public int role, forum_id;
	}

	/**
	 * Chat types 1/10 are students, 0/11 tutors and 2/12 groups.
	 */
	public static Object getExtraObject(int chatType, String extraInfo) throws JSONException {
		// Text that is not a JSON object throws JSONException here, before the chat type is
		// checked, even for types that would return null.
		JSONObject json = new JSONObject(extraInfo);
		switch (chatType) {
		case 1:
		case 10:
			StudentContact student = new StudentContact();
			student.school = json.optString("school");
			return student;
		case 0:
		case 11:
			TeacherContact teacher = new TeacherContact();
			teacher.school = json.optString("school");
			return teacher;
		case 2:
		case 12:
			XuetuanContact xuetuan = new XuetuanContact();
			JSONArray leaders = json.optJSONArray("leaders");
			// Only the first leader's photo is used; a missing or empty leaders array gives an
			// empty string rather than null.
			xuetuan.tuanzhang_photo = leaders == null || leaders.length() == 0 ? "" : leaders.getJSONObject(0).optString("photo");
			// optInt gives 0 when role or forum_id is absent.
			xuetuan.role = json.optInt("role");
			xuetuan.forum_id = json.optInt("forum_id");
			return xuetuan;
		// Any other chat type, e.g. 3, yields null.
		default:
			return null;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Contact)) {
			return false;
		}
		Contact c = (Contact) o;
		return pid == c.pid && chatType == c.chatType && userType == c.userType && channel_type == c.channel_type
				&& eq(name, c.name) && eq(cid, c.cid) && eq(photo, c.photo) && eq(sortName, c.sortName) && eq(extra_info, c.extra_info);
	}

	@Override
	public int hashCode() {
		// Since equals also needs matching cids, hashing on cid alone is consistent with it;
		// contacts that share a cid but differ elsewhere only collide.
		return cid == null ? 0 : cid.hashCode();
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
