/*
 * Shows a course in preview, with the title set and the header views hidden. Whiteboard pages come
 * from WhiteboardAdapter and chat rows from ChatRecordAdapter, and both resolve files under the
 * course's local storage. The course arrives either as a serialized ChatDetail extra or, without
 * one, is loaded by CourseDataHandler, whose callback receives the records. Audio records are
 * turned into a playlist of local paths for the player.
 */
package com.ixraren.microclass.activity;

import android.content.Intent;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.adapter.ChatMessageAdapter;
import com.ixraren.jixue.bean.ChatDetail;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.microclass.R;
import com.ixraren.microclass.adapter.ChatRecordAdapter;
import com.ixraren.microclass.adapter.WhiteboardAdapter;
import com.ixraren.microclass.chat.CourseDataHandler;
import com.ixraren.microclass.chat.CourseStorage;

import java.util.ArrayList;

public class MCCoursePreviewActivity extends ShareCoursePlaybackActivity {
	
	private CourseDataHandler courseLoader;

	@Override
	protected ChatMessageAdapter createChatAdapter(int chatType) {
		// The adapter keeps whatever courseId is held when the parent calls this, and uses it for
		// local image paths.
		return new ChatRecordAdapter(this, courseId, chatType, this);
	}

	@Override
	protected void showHead(boolean showHead) {
		headView.setVisibility(View.GONE);
	}

	@Override
	protected void initViews() {
		super.initViews();
		
		((TextView) findViewById(R.id.home_left)).setText("课程预览");
		
		whiteboardView.setWhiteboardAdapter(new WhiteboardAdapter(this));
		headerActionView.setVisibility(View.GONE);
		headerExtraView.setVisibility(View.GONE);
	}

	@Override
	protected void loadCourse() {
		
		Intent intent = getIntent();
		courseId = intent.getStringExtra("course_id");
		
		ChatDetail detail = (ChatDetail) intent
				.getSerializableExtra("course_playback");

		// A detail passed in the intent is shown at once; otherwise the callback is set before
		// loadRecords so the loaded records have somewhere to go.
		if (detail == null) {
			// 没有传入课程数据时从本地加载
			String name = intent.getStringExtra("course_name");
			courseLoader = new CourseDataHandler(name, courseId);
			courseLoader.setCallback(loadCallback);
			
			courseLoader.loadRecords();
		} else {
			showDetail(detail);
		}
	}
	
	private CourseDataHandler.Callback loadCallback = new CoursePreviewLoadCallback(this);

	@Override
	public void onImagesSelected(int currentIndex, ArrayList<String> urls) {
		Intent intent = new Intent(this, MCGalleryActivity.class);
		intent.putExtra("cur_Index", currentIndex);
		intent.putStringArrayListExtra("image_url", urls);
		startActivity(intent);
	}

	@Override
	public void onAvatarClick(int userType, int userId, String name) {
		// Dummy method
	}

	/**
	 * 用语音记录的本地路径生成播放列表
	 */
	@Override
	public void onRecordsReady(ArrayList<ChatRecord> audioRecords,
			int currentPosition) {
		String baseUrl;
		String url;
		// chatRecords now refers to the same list the adapter passed in.
		chatRecords = audioRecords;
		// Keys run from 0 to size-1 in list order, and each value pairs a record uuid with its
		// local file path and its remote blob URL. Example: with three audio records and
		// currentPosition 1, the player gets keys 0, 1 and 2 and is given position 1.
		SparseArray<Pair<String, Pair<String, String>>> playList = new SparseArray<Pair<String, Pair<String, String>>>();
		for (int i = 0; i < audioRecords.size(); i++) {
			baseUrl = audioRecords.get(i).getBlobUrl();
			url = CourseStorage.getCourseFilePath(courseId, baseUrl, audioRecords.get(i).blob_name);
			playList.append(
					i,
					new Pair<String, Pair<String, String>>(audioRecords.get(i).uuid,
							new Pair<String, String>(url, baseUrl)));
		}
		audioPlayer.setPlaylist(playList, currentPosition);
	}

}
