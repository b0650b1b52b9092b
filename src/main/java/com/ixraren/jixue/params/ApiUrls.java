package com.ixraren.jixue.params;

/**
 * The server's endpoints. The server's address is the system property "microclass.server".
 */
public class ApiUrls {

	public static final String BASE_URL = System.getProperty("microclass.server", "http://localhost:8088");

	public static final String CHAT_LIST = BASE_URL + "/chat?action=list";
	public static final String CHAT_LIST_AFTER = BASE_URL + "/chat?action=list_after";
	public static final String CHAT_LIST_BEFORE = BASE_URL + "/chat?action=list_before";
	public static final String CHAT_PULL = BASE_URL + "/chat";
	public static final String URL_SEND_MESSAGE = BASE_URL + "/message";
	public static final String URL_SEND_GROUP_MESSAGE = BASE_URL + "/channel_message";
	public static final String NOTIFY_STUDENT = BASE_URL + "/chat?action=notify_student";
	public static final String USER_INFO = BASE_URL + "/user?action=info";
	public static final String COURSE_LIST = BASE_URL + "/course?action=list";
	public static final String COURSE_START = BASE_URL + "/course?action=start";
	public static final String COURSE_END = BASE_URL + "/course?action=end";
	/**
	 * 录制课程的回放
	 */
	public static final String COURSE_PLAYBACK = BASE_URL + "/chcourse?action=playback";
	public static final String COURSE_PICTURE = BASE_URL + "/course?action=picture";
	public static final String COLLECT_URL = BASE_URL + "/collect?action=add";
	public static final String DISMISS_CHANNEL = BASE_URL + "/channel?action=quit";
	public static final String CHANNEL_MEMBERS = BASE_URL + "/channel?action=members";
	public static final String REMOVE_MEMBER = BASE_URL + "/channel?action=remove_member";
	public static final String MUTE_MEMBER = BASE_URL + "/channel";
	public static final String REGISTER = BASE_URL + "/login?action=register";
	public static final String LOGOUT = BASE_URL + "/login?action=logout";
	public static final String WENBA_TOPIC = BASE_URL + "/wenba";
	/**
	 * 上传文件, ?category= the kind of file
	 */
	public static final String UPLOAD = BASE_URL + "/upload";
}
