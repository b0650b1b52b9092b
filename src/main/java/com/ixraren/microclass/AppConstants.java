/*
 * Holds constants shared across the app: endpoint URLs made by appending a path and an action
 * query to another module's base URL, keys for course record entries, broadcast action names for
 * upload results, a cache version, and date and time patterns. The nested classes only group these
 * constants by use and hold no state.
 */
package com.ixraren.microclass;

public class AppConstants {

	public static class ApiUrls {
		/**
		 * 上课记录
		 */
		public static final String RECORD_URL = com.ixraren.jixue.params.ApiUrls.BASE_URL + "/chcourse?action=record";
		/**
		 * 获取记录列表
		 */
		public static final String RECORDS_URL = com.ixraren.jixue.params.ApiUrls.BASE_URL + "/chcourse?action=get_records";
		/**
		 * 登录
		 */
		public static final String LOGIN_URL = com.ixraren.jixue.params.ApiUrls.BASE_URL + "/login?action=ulogin";
	}

	public static class RecordKeys {
		/**
		 * 记录
		 */
		public static final String RECORD = "record";
		/**
		 * 上传
		 */
		public static final String UPLOAD = "upload";
		/**
		 * 记录：本次课聊天记录
		 */
		public static final String MESSAGES = "messages";
		/**
		 * 记录：是否是本地课程
		 */
		public static final String IS_LOCAL = "is_local";

		/**
		 * 记录：课程ID
		 */
		public static final String SERVER_COURSE_ID = "server_course_id";
		/**
		 * 记录：是否全部上传完毕
		 */
		public static final String COMPLETE = "complete";
		/**
		 * 记录：上传结果
		 */
		public static final String UPLOAD_RESULT = "upload_result";

		/**
		 * Same key that MCCoursePreviewActivity reads a serialized ChatDetail from with
		 * getSerializableExtra.
		 */
		public static final String COURSE_PLAYBACK = "course_playback";
	}

	public static class UploadActions {
        /**
         * 上传结果action
         */
        public static final String ACTION_UPLOAD_SUCCEED = "action_upload_file_succeed";
        public static final String ACTION_UPLOAD_FAILED = "action_upload_file_failed";
    }

	public static final int CACHE_VERSION = 2;

	public static final String DATE_FORMAT = "yy-MM-dd";
	public static final String TIME_FORMAT = "HH:mm";
}
