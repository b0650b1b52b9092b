/*
 * Turns the JSON detail of one channel into a serializable tree. fromJson reads the scalar fields
 * with -1, false or "" as fallbacks. It then fills the tag, course, notice, review and topic
 * parts, and chooses by groupType which further lists to read. Each nested class has its own
 * fromJson with the same fallback style, and ChannelDetail.fromJson calls them.
 */
package com.ixraren.jixue.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDetail implements Serializable {

	private static final long serialVersionUID = -7900459534653652708L;
	public int id, status, groupType, role, customStatus;
	public boolean joined;
	public int numOfUsers, maxNumOfUsers;
	public double cost, primeCost;
	public String name, photo, description, statusText;
	public boolean hasMoreReviews;

	public ArrayList<String> tags;

	public ArrayList<CoursePlan> courses;
	public ArrayList<Review> reviews;
	public ArrayList<ReviewTag> reviewTags;

	public ArrayList<XuebaMember> xuebas;
	public ArrayList<Note> notes;
	public ArrayList<LeaderInfo> leaders;

	public Topic topic;

	public CourseIntro courseIntro;

	public Notice notice;

	/**
	 * Scalar fields never throw when absent: ints and doubles become -1, joined becomes false and
	 * strings become "". For example, JSON without "cost" gives cost == -1.0.
	 */
	public static ChannelDetail fromJson(JSONObject json) throws JSONException {
		ChannelDetail channel = new ChannelDetail();
		channel.status = json.optInt("status", -1);
		channel.id = json.optInt("id", -1);
		channel.role = json.optInt("role", -1);
		channel.groupType = json.optInt("group_type", -1);
		channel.numOfUsers = json.optInt("num_of_users", -1);
		channel.customStatus = json.optInt("custom_status", -1);
		channel.maxNumOfUsers = json.optInt("max_num_of_users", -1);
		channel.cost = json.optDouble("cost", -1);
		channel.primeCost = json.optDouble("prime_cost", -1);
		channel.joined = json.optBoolean("joined", false);
		channel.name = json.optString("name", "");
		channel.photo = json.optString("photo", "");
		channel.statusText = json.optString("status_text", "");
		channel.description = json.optString("description", "");

		channel.tags = new ArrayList<String>();
		// The "tags", "courses", "notices" and "review_tags" arrays must be present. optJSONArray
		// returns null for a missing key, and length() is then called on it without a check, which
		// throws NullPointerException.
		JSONArray tagsJson = json.optJSONArray("tags");
		for (int i = 0; i < tagsJson.length(); i++) {
			String tag = tagsJson.getString(i);
			channel.tags.add(tag);
		}

		channel.courses = new ArrayList<CoursePlan>();
		JSONArray coursesJson = json.optJSONArray("courses");
		for (int i = 0; i < coursesJson.length(); i++) {
			// The cast requires every element to be a JSON object. A string element would throw
			// ClassCastException.
			channel.courses.add(CoursePlan.fromJson((JSONObject) coursesJson.get(i)));
		}

		JSONArray noticesJson = json.optJSONArray("notices");
		// Only the first notice is kept. An empty array leaves notice null.
		if (noticesJson.length() > 0)
			channel.notice = Notice.fromJson((JSONObject) noticesJson.get(0));

		channel.reviewTags = new ArrayList<ReviewTag>();
		JSONArray reviewTagsJson = json.optJSONArray("review_tags");
		for (int i = 0; i < reviewTagsJson.length(); i++) {
			channel.reviewTags.add(ReviewTag.fromJson((JSONObject) reviewTagsJson.get(i)));
		}

		channel.reviews = new ArrayList<Review>();
		// Unlike the arrays above, "reviews" is optional: without it, reviews stays an empty list
		// and hasMoreReviews stays false. When it is present, its "data" array is required.
		JSONObject reviewsJson = json.optJSONObject("reviews");
		if (reviewsJson != null) {
			channel.hasMoreReviews = reviewsJson.optBoolean("has_more");
			JSONArray reviewsData = reviewsJson.optJSONArray("data");
			for (int i = 0; i < reviewsData.length(); i++) {
				channel.reviews.add(Review.fromJson((JSONObject) reviewsData.get(i)));
			}
		}
		
		// Topic.fromJson calls methods on its argument, so a missing "topic" object would throw
		// NullPointerException there.
		channel.topic = Topic.fromJson(json.optJSONObject("topic"));

		// groupType 0 reads only leaders. groupType 1 reads notes, the first course intro and
		// xuebas. Any other value, including the -1 fallback, leaves leaders, notes, xuebas and
		// courseIntro all null.
		if (channel.groupType == 0) {
			channel.leaders = new ArrayList<LeaderInfo>();
			JSONArray leadersJson = json.optJSONArray("leaders");
			for (int i = 0; i < leadersJson.length(); i++) {
				channel.leaders.add(LeaderInfo.fromJson((JSONObject) leadersJson.get(i)));
			}
		} else if (channel.groupType == 1) {
			channel.notes = new ArrayList<Note>();
			JSONArray notesJson = json.optJSONArray("notes");
			for (int i = 0; i < notesJson.length(); i++) {
				channel.notes.add(Note.fromJson((JSONObject) notesJson.get(i)));
			}

			JSONArray courseIntroJson = json.optJSONArray("course_intros");
			// As with notices, only element 0 is used, and an empty array leaves courseIntro null.
			if (courseIntroJson.length() > 0)
				channel.courseIntro = CourseIntro.fromJson((JSONObject) courseIntroJson.get(0));

			channel.xuebas = new ArrayList<ChannelDetail.XuebaMember>();
			JSONArray xuebasJson = json.optJSONArray("xuebas");
			for (int i = 0; i < xuebasJson.length(); i++) {
				channel.xuebas.add(XuebaMember.fromJson((JSONObject) xuebasJson.get(i)));
			}
		}
		return channel;
	}

	/**
	 * Each nested fromJson below uses only opt* reads, so none of them throws on missing keys.
	 * Missing ints become -1 and missing strings become "".
	 */
	public static class LeaderInfo implements Serializable {
		public int userId, userType;
		public String name, photoUrl, school, education;

		public static LeaderInfo fromJson(JSONObject json) {
			LeaderInfo leader = new LeaderInfo();
			leader.userId = json.optInt("user_id", -1);
			leader.userType = json.optInt("user_type", -1);
			leader.name = json.optString("name", "");
			leader.school = json.optString("school", "");
			leader.education = json.optString("education", "");
			leader.photoUrl = json.optString("photo_url", "");
			return leader;
		}
	}

	public static class Note implements Serializable {
		public String title, text;

		public static Note fromJson(JSONObject json) {
			Note note = new Note();
			note.title = json.optString("title", "");
			note.text = json.optString("text", "");
			return note;
		}
	}

	public static class XuebaMember implements Serializable {
		public int userId, userType, extraId;
		public String name, photoUrl, school, education;

		public static XuebaMember fromJson(JSONObject json) {
			XuebaMember xuebaMember = new XuebaMember();
			xuebaMember.userId = json.optInt("user_id", -1);
			xuebaMember.userType = json.optInt("user_type", -1);
			xuebaMember.name = json.optString("name", "");
			xuebaMember.school = json.optString("school", "");
			xuebaMember.education = json.optString("education", "");
			xuebaMember.photoUrl = json.optString("photo_url", "");
			return xuebaMember;
		}
	}

	public static class CoursePlan implements Serializable {
		public String startPlan, title;

		public static CoursePlan fromJson(JSONObject json) {
			CoursePlan course = new CoursePlan();
			course.startPlan = json.optString("start_plan", "");
			course.title = json.optString("title", "");
			return course;
		}
	}

	public static class CourseIntro implements Serializable {
		public int courseId;
		public String url, title;

		public static CourseIntro fromJson(JSONObject json) {
			CourseIntro intro = new CourseIntro();
			intro.courseId = json.optInt("course_id", -1);
			intro.url = json.optString("url", "");
			intro.title = json.optString("title", "");
			return intro;
		}
	}

	public static class Notice implements Serializable {
		public String title, text, createdAtText;

		public static Notice fromJson(JSONObject json) {
			Notice notice = new Notice();
			notice.title = json.optString("title", "");
			notice.text = json.optString("text", "");
			notice.createdAtText = json.optString("created_at_text", "");
			return notice;
		}
	}

	public static class ReviewTag implements Serializable {
		public int count, tagId;
		public String tagName;

		public static ReviewTag fromJson(JSONObject json) {
			ReviewTag reviewTag = new ReviewTag();
			reviewTag.count = json.optInt("count", -1);
			reviewTag.tagId = json.optInt("tag_id", -1);
			reviewTag.tagName = json.optString("tag_name", "");
			return reviewTag;
		}
	}

	public static class Review implements Serializable {
		public int id, userId, rating;
		public String name, photo, text, day, course;

		public static Review fromJson(JSONObject json) {
			Review review = new Review();
			review.id = json.optInt("id", -1);
			review.userId = json.optInt("user_id", -1);
			review.name = json.optString("name", "");
			review.photo = json.optString("photo", "");
			review.course = json.optString("course", "");
			review.text = json.optString("text", "");
			review.day = json.optString("day", "");
			// A missing rating becomes -1, which is outside any real score.
			review.rating = json.optInt("rating", -1);
			return review;
		}
	}

	public static class Topic implements Serializable {
		public int id, forumId;
		public String title, forumIcon;

		public static Topic fromJson(JSONObject json) {
			Topic topic = new Topic();
			topic.id = json.optInt("id",-1);
			topic.forumId = json.optInt("forum_id",-1);
			topic.title = json.optString("title", "");
			topic.forumIcon = json.optString("forum_icon", "");
			return topic;
		}
	}
	
	/**
	 * ReviewList has no parser in this class. It pairs a page of reviews with a flag saying
	 * whether more can be fetched.
	 */
	public static class ReviewList implements Serializable{
		public ArrayList<Review> reviews;
		public boolean hasMore;
		
		private static final long serialVersionUID = -3494892355433069825L;
	}
}
