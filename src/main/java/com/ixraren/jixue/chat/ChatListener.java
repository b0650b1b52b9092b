package com.ixraren.jixue.chat;

import android.view.View;

import com.ixraren.jixue.bean.ChatRecord;

import java.util.ArrayList;

/**
 * Callbacks from the chat model and its list views to the hosting screen; status and index values
 * are passed through as the caller supplies them.
 */
public interface ChatListener {

	public void onRecordsReady(ArrayList<ChatRecord> data, int status);
	public void onRefreshStarted();
	public void onRefreshFinished();
	public void onUserAction(String uuid, String blobName);
	public void onTextSubmitted(String uuid, String blobName);
	public void onPageLoaded(String url);
	public void onNameChanged(String name);
	public void onErrorShown(String toast);
	public void onTextLinkClick(View v, String text, int length);
	public void onRecordClick(View v, int index, String uuid);
	public void onFileClick(View v, ChatRecord.ShareTribeExtra info);
	public void onImageClick(View v, ChatRecord.ShareXuetuanExtra info);
	public void onAudioBubbleClick(View v, ChatRecord.ShareCourseExtra info);
	public void onAvatarClick(View v, ChatRecord.NameCardExtra info);
	public void onNoticeClicked(ChatRecord.NameCardExtra info);
	public void onRecordResend(ChatRecord record);
	public void onStatusChanged(String uuid, int status);
	public void onImagesSelected(int target, ArrayList<String> paths);
	public void onIndexChanged(int index);
	public void onRecordDelete(ChatRecord record);
	/**
	 * touchX carries the horizontal touch position so a popup can be placed near the finger.
	 */
	public void onRecordMenuAction(View v, int index, String uuid, int touchX);
	public void onRecordUrlClick(View v, int index, String uuid, String extra);
	/**
	 * position is the list index of the record whose status changed, and uuid identifies it.
	 */
	public void onBoardAction(int position, int status, String uuid);
}
