/*
 * Chat message model holding raw fields from storage or the server, with helpers around them.
 * getItemType turns a wire msg_type and sender into a list view type. getExtraObject picks an
 * extras class from msg_type, parses extra_info JSON into it once and caches the result.
 * getGapRecord and getGapExtraInfo build placeholder gap records whose JSON GapExtra reads back.
 */
package com.ixraren.jixue.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Fields are public and set directly by callers; text, extra_info and local_info start as empty
 * strings, audioPlayStatus as 3, the rest at Java defaults.
 */
public class ChatRecord implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized records readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 9178951226466117198L;
	/**
	 * getItemType compares from against FROM_ME and FROM_OTHERS only; any other value, FROM_SYSTEM
	 * included, becomes system text.
	 */
	public static final String FROM_SYSTEM = "system";
	public static final String FROM_OTHERS = "others";
	public static final String FROM_ME = "me";
	// 你向我发送的图片
	public static final int TYPE_YOU_IMAGE = 1;
	// 你向我发送的语音
	public static final int TYPE_YOU_AUDIO = 2;
	// 你向我发送的位置
	public static final int TYPE_YOU_MAP = 3;
	// 你发送的文本
	public static final int TYPE_YOU_TEXT = 0;
	// 我向你发送的文本
	public static final int TYPE_ME_TEXT = 4;
	// 我向你发送的图片
	public static final int TYPE_ME_IMAGE = 5;
	// 我向你发送的语音
	public static final int TYPE_ME_AUDIO = 6;
	// 我向你发送的位置
	public static final int TYPE_ME_MAP = 7;
	// 时间提示
	public static final int TYPE_TIME = 8;
	// 系统消息
	public static final int TYPE_SYSTEM_TEXT = 9;
	// 我给你发送的红包
	public static final int TYPE_ME_HONGBAO = 10;
	// 你给我发送的红包
	public static final int TYPE_YOU_HONGBAO = 11;
	// 我向你发送的消息表情
	public static final int TYPE_ME_EMOJI = 12;
	// 你向我发送的消息表情
	public static final int TYPE_YOU_EMOJI = 13;
	// 我分享的贴子
	public static final int TYPE_ME_SHARE_TRIBE_TIEZI = 14;
	// 我收到的贴子
	public static final int TYPE_YOU_SHARE_TRIBE_TIEZI = 15;
	// 课程开始
	public static final int TYPE_COURSE_START = 16;
	// 课程结束
	public static final int TYPE_COURSE_STOP = 17;
	// 我分享的课程
	public static final int TYPE_ME_SHARE_COURSE = 18;
	// 你分享的课程
	public static final int TYPE_YOU_SHARE_COURSE = 19;
	// 我分享的名片
	public static final int TYPE_ME_NAME_CARD = 20;
	// 你分享的名片
	public static final int TYPE_YOU_NAME_CARD = 21;
	// 我分享的学团
	public static final int TYPE_ME_XUETUAN_CARD = 22;
	// 你分享的学团
	public static final int TYPE_YOU_XUETUAN_CARD = 23;
	// 我分享的图片
	public static final int TYPE_ME_SHARE_PIC = 24;
	// 你分享的图片
	public static final int TYPE_YOU_SHARE_PIC = 25;
	// 你向我发送的二进制文件
	public static final int TYPE_YOU_BIN = 27;
	// 我向你发送的二进制文件
	public static final int TYPE_ME_BIN = 26;
	// 学团、系统消息等提示
	public static final int TYPE_TIP = 28;
	// 间隙记录
	public static final int MSG_TYPE_GAP = 1000000;
	/**
	 * Wire message types kept in msg_type; getItemType maps them to TYPE_* view types and
	 * getExtraObject to extras classes.
	 */
	public static final int MSG_TYPE_TEXT = 1;
	public static final int MSG_TYPE_IMAGE = 2;
	public static final int MSG_TYPE_AUDIO = 3;
	public static final int MSG_TYPE_MAP = 4;
	public static final int MSG_TYPE_BIN = 5;
	// 表情
	public static final int MSG_TYPE_EMOJI = 6;
	// 名片
	public static final int MSG_TYPE_SHARE_NAME_CARD = 101;
	// 红包
	public static final int MSG_TYPE_HONGBAO = 102;
	// 学团分享 xuetuan share
	public static final int MSG_TYPE_SHARE_XUETUAN = 103;
	// 图片分享
	public static final int MSG_TYPE_SHARE_PIC = 104;
	// 墙帖分享
	public static final int MSG_TYPE_SHARE_TRIBE_TIEZI = 121;
	// 课程分享 course share
	public static final int MSG_TYPE_SHARE_COURSE = 111;
	// 课程开始 course start
	public static final int MSG_TYPE_COURSE_START = 112;
	// 课程结束 course stop
	public static final int MSG_TYPE_COURSE_STOP = 113;
	// 学团、系统消息等提示
	public static final int MSG_TYPE_TIP = 131;
	/**
	 * getItemType calls equals on this value, so it must not be null there.
	 */
	public String from;
	public int uid;
	// 照片
	public String photo;
	public String uuid;
	// 发送者姓名
	public String sender_name;
	public String text = "";
	/**
	 * An empty extra_info cannot be parsed as a JSONObject, so every extras class built from it
	 * keeps its fields at defaults.
	 */
	public String extra_info = "";
	/**
	 * Parsed lazily from extra_info by getExtraObject and cached afterwards. It is not
	 * serialized: a copy parses it again.
	 */
	private transient BaseExtra extraObject;
	public String local_info = "";
	public int send_id;
	public int sender_user_type; 
	public int channel_role;
	public int arraylistPosition;
	public int not_show_timestamp;
	// 本地消息状态
	public static final int LOCAL_STATUS_SENDING = 1;
	public static final int LOCAL_STATUS_SENDFAIL = 2;
	public static final int LOCAL_STATUS_SENDOK = 3;
	
	public static final int AUDIO_UNREAD = 0;
	public static final int AUDIO_READED = 1;

	public static final int SOURCE_REMOTE = 1;
	public static final int SOURCE_LOCAL = 2;
	public static final int SOURCE_LOCAL_REMOTE = 3;
	
	/**
	 * Holds a LOCAL_STATUS_* value; getGapRecord sets LOCAL_STATUS_SENDOK.
	 */
	public int local_status;
	public long local_timestamp;
	public long timestamp;
	public int item_type;
	
	public String blob_name;
	public int audio_length;
	public int audio_stutas;
	/**
	 * Starts at 3 rather than 0; no constant in this class names that value.
	 */
	public int audioPlayStatus = 3;
	public int msg_type;
	public String blob_id;
	public String blob_url;
	public String blob_thumbnail_url;
	public int blob_size;
	public int listviewPosition;
	
	/**
	 * getGapRecord sets -1 here, outside the SOURCE_* values.
	 */
	public int source;

	/**
	 * Falls back to blob_id when blob_url is null or empty; e.g. blob_url "" and blob_id "b1"
	 * returns "b1".
	 */
	public String getBlobUrl() {
		return TextUtils.isEmpty(blob_url) ? blob_id : blob_url;
	}

	/**
	 * Works in two stages: the sender first picks the ME or YOU family, then course start, course
	 * stop and tip types override the result for any sender. E.g. msgType 131 from me gives
	 * TYPE_TIP 28; msgType 3 from others gives TYPE_YOU_AUDIO 2.
	 */
	public static int getItemType(int msgType, String from) {
		// This starting value survives when from is me and msgType is not listed below, so an
		// unknown type from me shows as my text.
		int itemType = TYPE_ME_TEXT;
		if (from.equals(FROM_ME)) {
			switch (msgType) {
			case MSG_TYPE_TEXT:
				itemType = TYPE_ME_TEXT;
				break;
			case MSG_TYPE_EMOJI:
				itemType = TYPE_ME_EMOJI;
				break;
			case MSG_TYPE_IMAGE:
				itemType = TYPE_ME_IMAGE;
				break;
			case MSG_TYPE_AUDIO:
				itemType = TYPE_ME_AUDIO;
				break;
			case MSG_TYPE_MAP:
				itemType = TYPE_ME_MAP;
				break;
			case MSG_TYPE_BIN:
				itemType = TYPE_ME_BIN;
				break;
			case MSG_TYPE_SHARE_NAME_CARD:
				itemType = TYPE_ME_NAME_CARD;
				break;
			case MSG_TYPE_HONGBAO:
				itemType = TYPE_ME_HONGBAO;
				break;
			case MSG_TYPE_SHARE_XUETUAN:
				itemType = TYPE_ME_XUETUAN_CARD;
				break;
			case MSG_TYPE_SHARE_COURSE:
				itemType = TYPE_ME_SHARE_COURSE;
				break;
			case MSG_TYPE_SHARE_PIC:
				itemType = TYPE_ME_SHARE_PIC;
				break;
			case MSG_TYPE_SHARE_TRIBE_TIEZI:
				itemType = TYPE_ME_SHARE_TRIBE_TIEZI;
				break;
			}
		} else if (from.equals(FROM_OTHERS)) {
			switch (msgType) {
			case MSG_TYPE_TEXT:
				itemType = TYPE_YOU_TEXT;
				break;
			case MSG_TYPE_EMOJI:
				itemType = TYPE_YOU_EMOJI;
				break;
			case MSG_TYPE_IMAGE:
				itemType = TYPE_YOU_IMAGE;
				break;
			case MSG_TYPE_AUDIO:
				itemType = TYPE_YOU_AUDIO;
				break;
			case MSG_TYPE_MAP:
				itemType = TYPE_YOU_MAP;
				break;
			case MSG_TYPE_BIN:
				itemType = TYPE_YOU_BIN;
				break;
			case MSG_TYPE_SHARE_NAME_CARD:
				itemType = TYPE_YOU_NAME_CARD;
				break;
			case MSG_TYPE_HONGBAO:
				itemType = TYPE_YOU_HONGBAO;
				break;
			case MSG_TYPE_SHARE_XUETUAN:
				itemType = TYPE_YOU_XUETUAN_CARD;
				break;
			case MSG_TYPE_SHARE_COURSE:
				itemType = TYPE_YOU_SHARE_COURSE;
				break;
			case MSG_TYPE_SHARE_PIC:
				itemType = TYPE_YOU_SHARE_PIC;
				break;
			case MSG_TYPE_SHARE_TRIBE_TIEZI:
				itemType = TYPE_YOU_SHARE_TRIBE_TIEZI;
				break;
			// Unknown types from others fall back to their text view, matching the fallback for
			// me.
			default:
				itemType = TYPE_YOU_TEXT;
			}
		} else {
			// Any other sender gets the system text view; e.g. a gap record, whose from is empty,
			// maps to TYPE_SYSTEM_TEXT 9.
			itemType = TYPE_SYSTEM_TEXT;
		}
		// Runs after the sender switch so these three types win whoever sent them.
		switch (msgType) {
		case MSG_TYPE_COURSE_START :
			itemType = TYPE_COURSE_START;
			break;
		case MSG_TYPE_COURSE_STOP:
			itemType = TYPE_COURSE_STOP;
			break;
		case MSG_TYPE_TIP:
			itemType = TYPE_TIP;
			break;
		}
		return itemType;
	}

	/**
	 * Empty base class; getExtraObject returns a bare instance for types without a parser.
	 */
	public static class BaseExtra {

		public BaseExtra() {
		}
	}

	/**
	 * Both keys are required and text is read first: a missing text leaves both unset, a missing
	 * tip_type leaves text set and tipType 0.
	 */
	public static class TipExtra extends BaseExtra{
		public static final int TIP_TYPE_DEFAULT = 1;
		public int tipType;
		public String text;
		
		public TipExtra(ChatRecord record) {
			// As in each extras class below, any Exception is printed and swallowed, so the caller
			// gets an object holding whatever fields were read before the failure.
			try {
				JSONObject jsonObject = new JSONObject(record.extra_info);
				text = jsonObject.getString("text");
				tipType = jsonObject.getInt("tip_type");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// 名片扩展
	public static class NameCardExtra extends BaseExtra {
		public int sex;
		public String photo;
		public int userId;
		public int userType;
		public String name;
		public String school;
		public String education;

		public NameCardExtra(ChatRecord record) {
			try {
				JSONObject jsonObject = new JSONObject(record.extra_info);
				// sex is optional with default 0; every later key is required, and the first
				// missing one leaves it and the rest null or 0.
				sex = jsonObject.optInt("sex", 0);
				photo = jsonObject.getString("photo");
				userId = jsonObject.getInt("user_id");
				userType = jsonObject.getInt("user_type");
				name = jsonObject.getString("name");
				school = jsonObject.getString("school");
				education = jsonObject.getString("education");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 分享红包扩展
	public static class ShareHongbaoExtra extends BaseExtra {
		public String text;
		// 发送者、金额的提示文字
		public String message;
		
		/**
		 * Builds message from sender_name, a phrase chosen by chatType and the midou amount as a
		 * double; e.g. sender "A", chatType 2, midou 5 gives "A给团长发了5.0元红包".
		 */
		public ShareHongbaoExtra(ChatRecord record, int chatType) {
			try {
				JSONObject jsonObject = new JSONObject(record.extra_info);
				message = record.sender_name;
				// Chat types 2 and 12 select the phrase addressed to the leader; all others select
				// the phrase addressed to you.
				switch (chatType) {
				case 2 :
				case 12 :
					message += "给团长发了";
					break;
				default:
					message += "给你发了";
					break;
				}
				// If midou is missing, message keeps the partial text built so far and text stays
				// null.
				message += jsonObject.getDouble("midou");
				message += "元红包";
				text = jsonObject.getString("text");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 分享学团扩展
	public static class ShareXuetuanExtra extends BaseExtra {
		public String leaderName;
		public String leaderSchool;
		public String description;
		public String leaderPhoto;
		public String channelName;
		public String channelId;

		/**
		 * All six keys are required and read in order from channel_id; parsing stops at the first
		 * missing one.
		 */
		public ShareXuetuanExtra(ChatRecord record) {
			try {
				JSONObject jsonObject = new JSONObject(record.extra_info);
				channelId = jsonObject.getString("channel_id");
				leaderName = jsonObject.getString("leader_name");
				leaderSchool = jsonObject.getString("leader_school");
				channelName = jsonObject.getString("channel_name");
				leaderPhoto = jsonObject.getString("leader_photo");
				description = jsonObject.getString("description");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 学团墙 分享贴子
	public static class ShareTribeExtra extends BaseExtra {
		public String tribeIcon;
		public String tribeName;
		public String title;
		public String summary;
		public String postId;

		/**
		 * title, summary, tribe_icon and tribe_name become empty strings when absent; only post_id
		 * is required, and since it is read last its absence still leaves the others filled.
		 */
		public ShareTribeExtra(ChatRecord record) {
			try {
				JSONObject jsonObject = new JSONObject(record.extra_info);
				title = jsonObject.optString("title");
				summary = jsonObject.optString("summary");
				tribeIcon = jsonObject.optString("tribe_icon");
				tribeName = jsonObject.optString("tribe_name");
				postId = jsonObject.getString("post_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class ShareCourseExtra extends BaseExtra {
		// 标题
		public String title;
		// 创建人昵称
		public String leaderName;
		// 创建人头像
		public String photo;
		// 创建人学校
		public String leaderSchool;
		// 课程开始时间
		public String timeStr;
		// 课程描述
		public String desc;
		// 课程id
		public int courseId;

		/**
		 * course_id is optional with default 0; the other six keys are required, so a missing
		 * photo or time_str still leaves courseId set, while a missing title leaves every field
		 * unset.
		 */
		public ShareCourseExtra(ChatRecord record) {
			try {
				JSONObject jsonObject = new JSONObject(record.extra_info);
				title = jsonObject.getString("title");
				leaderName = jsonObject.getString("leader_name");
				leaderSchool = jsonObject.getString("leader_school");
				desc = jsonObject.getString("desc");
				courseId = jsonObject.optInt("course_id", 0);
				photo = jsonObject.getString("photo");
				timeStr = jsonObject.getString("time_str");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class SharePicExtra extends BaseExtra {
		public String thumbnailUrl;
		public String pictureUrl;

		/**
		 * picture_url is read first, so a missing thumbnail_url still leaves pictureUrl set.
		 */
		public SharePicExtra(ChatRecord record) {
			try {
				JSONObject jsonObject = new JSONObject(record.extra_info);
				pictureUrl = jsonObject.getString("picture_url");
				thumbnailUrl = jsonObject.getString("thumbnail_url");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class GapExtra extends BaseExtra {
		/**
		 * first_chat_timestamp 第一条聊天记录的时间戳
		 * last_chat_timestamp 最后一条聊天记录的时间戳
		 */
		public long firstChatTimestamp;
		public long lastChatTimestamp;

		/**
		 * Reads back the two keys written by getGapExtraInfo; a missing first key leaves both
		 * timestamps at 0.
		 */
		public GapExtra(ChatRecord record) {
			try {
				JSONObject jsonObject = new JSONObject(record.extra_info);
				firstChatTimestamp = jsonObject.getLong("first_chat_timestamp");
				lastChatTimestamp = jsonObject.getLong("last_chat_timestamp");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses once and caches; later calls return the cached object even with another chatType or
	 * after msg_type or extra_info change. chatType only affects MSG_TYPE_HONGBAO wording. Types
	 * without a parser, such as text or course start, get a bare BaseExtra, so the result is never
	 * null.
	 */
	public BaseExtra getExtraObject(int chatType) {
		if (extraObject == null) {
			switch (msg_type) {
			case MSG_TYPE_SHARE_NAME_CARD:
				extraObject = new NameCardExtra(this);
				break;
			case MSG_TYPE_SHARE_XUETUAN:
				extraObject = new ShareXuetuanExtra(this);
				break;
			case MSG_TYPE_SHARE_PIC:
				extraObject = new SharePicExtra(this);
				break;
			case MSG_TYPE_HONGBAO:
				extraObject = new ShareHongbaoExtra(this, chatType);
				break;
			case MSG_TYPE_SHARE_TRIBE_TIEZI:
				extraObject = new ShareTribeExtra(this);
				break;
			case MSG_TYPE_SHARE_COURSE:
				extraObject = new ShareCourseExtra(this);
				break;
			case MSG_TYPE_GAP:
				extraObject = new GapExtra(this);
				break;
			case MSG_TYPE_TIP :
				extraObject = new TipExtra(this);
				break;
			default:
				extraObject = new BaseExtra();
				break;
			}
		}
		return extraObject;
	}

	/**
	 * Builds a placeholder record for an unloaded range. timestamp is lastChatTimestamp minus 1
	 * and uuid derives from it: last 1000 gives timestamp 999 and uuid "gap999", so two gaps with
	 * the same lastChatTimestamp share a uuid.
	 */
	public static ChatRecord getGapRecord(long firstChatTimestamp, long lastChatTimestamp) {
		ChatRecord gapRecord = new ChatRecord();
		// MSG_TYPE_GAP routes getExtraObject to GapExtra, which parses the extra_info set below.
		gapRecord.msg_type = MSG_TYPE_GAP;
		gapRecord.local_status = LOCAL_STATUS_SENDOK;
		gapRecord.timestamp = lastChatTimestamp - 1; // 落到最早载入记录的前面
		gapRecord.uuid = "gap" + String.valueOf(gapRecord.timestamp);
		gapRecord.extra_info = getGapExtraInfo(firstChatTimestamp, lastChatTimestamp);
		gapRecord.text = "";

		// The remaining fields get -1 or empty strings instead of Java defaults; with from set to
		// "", getItemType yields TYPE_SYSTEM_TEXT because GAP is not one of the types it
		// overrides.
		gapRecord.item_type = -1;
		gapRecord.blob_name = "";
		gapRecord.audio_length = -1;
		gapRecord.local_timestamp = -1;
		gapRecord.not_show_timestamp = -1;
		gapRecord.channel_role = -1;
		gapRecord.blob_id = "";
		gapRecord.blob_url = "";
		gapRecord.blob_size = -1;
		gapRecord.blob_thumbnail_url = "";
		gapRecord.from = "";
		gapRecord.uid = -1;
		gapRecord.photo = "";
		gapRecord.sender_name = "";
		gapRecord.audio_stutas = -1;
		gapRecord.source = -1;
		gapRecord.sender_user_type = -1;
		gapRecord.local_info = "";
		gapRecord.send_id = -1;
		return gapRecord;
	}

	/**
	 * Writes a JSON object holding the two timestamps under the keys GapExtra reads; on any
	 * exception it returns an empty string, which GapExtra then fails to parse, leaving both
	 * timestamps 0.
	 */
	public static String getGapExtraInfo(long firstChatTimestamp,
			long lastChatTimestamp) {
		String extraInfo = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("first_chat_timestamp", firstChatTimestamp);
			jsonObject.put("last_chat_timestamp", lastChatTimestamp);
			extraInfo = jsonObject.toString();
		} catch (Exception e) {
		}
		return extraInfo;
	}
	
	
}
