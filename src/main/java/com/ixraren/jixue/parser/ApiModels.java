package com.ixraren.jixue.parser;

import java.util.ArrayList;

/**
 * What ApiJsonParser makes of the server's replies.
 */
public class ApiModels {

	/**
	 * The reply envelope: code 0 is success, text is the server's message, rawJson the whole reply.
	 */
	public static class ApiResult {
		public int code;
		public String text, notifyText, hash, rawJson;
	}

	public static class FileAttachment {
		public boolean isImage;
		public String url, filename, ext, id;
	}

	public static class ScheduleEvent {
		public String type, startTime, tutorName;
		public int course, duration;
	}

	public static class LessonItem {
		public int status, cost, duration, lessonId, price, tutorUserId;
		public String startTime, createdAt, tutorName, tutorPhoto, type, course, student, mobile;
		public long timestamp;
	}

	public static class QuestionAttachment {
		public String url, source, oid, name;
		public boolean isImage;
	}

	public static class QuestionItem {
		public int questionId, status, actualPaid, cost, liveSeconds, userId, reviewScore;
		public String text, title, createTime, name, photo, answerText, answerTime, reviewName, reviewDatetime, reviewText;
		public ArrayList<QuestionAttachment> attachments, answerAttachments;
		public ArrayList<CommentItem> comments;
		public long timestamp;
	}

	public static class CommentItem {
		public int userId;
		public String name, photo, text, datetime;
		public long timestamp;
	}

	public static class MessageItem {
		public int id, status, userId;
		public String name, photo, text, datetime;
		public long timestamp;
	}

	public static class VersionInfo {
		public boolean forceUpgrade, hasNewVersion;
		public String downloadUrl, latestVersionName;
		public int latestVersionCode;
		public String[] descriptions;
	}
}
