package com.ixraren.jixue.chat;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

import java.util.ArrayList;

/**
 * Callbacks from the chat model and its list views to the hosting screen; status and index values
 * are passed through as the caller supplies them.
 */
public interface ChatListener {

	public void onModelDataReady(ArrayList<ChatRecord> data, int status);
	public void onListViewRefreshStart();
	public void onListViewRefreshEnd();
	public void onBlobImageLoaded(String uuid, String blobName);
	public void onAvatarLoaded(String uuid, String blobName);
	public void onPageLoaded(String url);
	public void onNameChange(String name);
	public void onCustomErrorToastShow(String toast);
	public void onTextLinkClick(View v, String text, int length);
	public void onMsgClick(View v, int index, String uuid);
	public void onShareTribeClick(View v, ChatRecord.ShareTribeExtra info);
	public void onShareXuetuanClick(View v, ChatRecord.ShareXuetuanExtra info);
	public void onShareCourseClick(View v, ChatRecord.ShareCourseExtra info);
	public void onAvatarClick(View v, ChatRecord.NameCardExtra info);
	public void onNoticeClick(ChatRecord.NameCardExtra info);
	public void onMsgResend(ChatRecord record);
	public void onAudioStatusChange(String uuid, int status);
	public void onImageFileSelected(int target, ArrayList<String> paths);
	public void onBoardIndexChange(int index);
	public void onMsgDelete(ChatRecord record);
	/**
	 * touchX carries the horizontal touch position so a popup can be placed near the finger.
	 */
	public void onMsgLongClick(View v, int index, String uuid, int touchX);
	public void onMsgExtraClick(View v, int index, String uuid, String extra);
	/**
	 * position is the list index of the record whose status changed, and uuid identifies it.
	 */
	public void onMsgStatusChange(int position, int status, String uuid);
}
