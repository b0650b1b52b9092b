/*
 * Callbacks that a chat view raises when the user taps or long-presses parts of a message: text,
 * pictures, files, emoji, voice, name cards, shared courses, tribe and xuetuan items, and avatars.
 * Long-press methods mostly receive the pressed View with the sender id or the item's data. Tap
 * methods receive ids, URLs or the record itself. onRecordResend hands back a record to be sent
 * again.
 */
package com.ixraren.jixue.chat;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

import java.util.ArrayList;

public interface ChatListener {

	/**
	 * Receives a list of records together with an index into that same list.
	 */
	public void onRecordsReady(ArrayList<ChatRecord> voiceRecords, int index);
	public void onFileLongClick();
	public void onEmojiLongClick();
	public void onFileClick(String blobName, String url);
	public void onEmojiClick(String blobId, String url);
	public void onTextClick(String text);
	public void onShareXuetuanClick(String channelId);
	public void onShareTribeClick(String postId);
	public void onTextLongClick(View v, String text, int senderId);
	public void onSharePicLongClick(View v, int senderId, String url);
	public void onShareTribeLongClick(View v, ChatRecord.ShareTribeExtra info);
	public void onShareXuetuanLongClick(View v, ChatRecord.ShareXuetuanExtra info);
	public void onShareCourseLongClick(View v, ChatRecord.ShareCourseExtra info);
	public void onNameCardLongClick(View v, ChatRecord.NameCardExtra info);
	public void onNameCardClick(ChatRecord.NameCardExtra info);
	public void onRecordResend(ChatRecord record);
	public void onAvatarLongClick(String name, int userId);
	public void onImagesSelected(int index, ArrayList<String> urls);
	public void onShareCourseClick(int courseId);
	public void onVoiceClick(ChatRecord record);
	public void onVoiceLongClick(View v, int senderId, String url, int audioLength);
	public void onImageLongClick(View v, int senderId, String url, String blobName);
	/**
	 * userType is the sender's: 1 a student, 2 a teacher.
	 */
	public void onAvatarClick(int userType, int userId, String name);
}
