/*
 * Tests uploads from the recording screen, the preview and the playback screen against the local
 * test server. Courses are made with RecordClassActivityTest.newCourse and ChatInput. upload
 * confirms the menu dialog and runs UploadClassService by hand with the intent the screen started.
 * The server's copy is then read back over HttpClient. Playback checks build the playback screen
 * from the intent the uploaded list starts and find rows by view id.
 */
package com.ixraren.microclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.ChatInput;
import com.ixraren.TestServer;
import com.ixraren.jixue.bean.ChatDetail;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.net.HttpClient;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.util.FileUtils;
import com.ixraren.jixue.util.ShareHelper;
import com.ixraren.microclass.AppConstants;
import com.ixraren.microclass.R;
import com.ixraren.microclass.chat.CourseStorage;
import com.ixraren.microclass.service.UploadClassService;
import com.ixraren.xuetuan.chat.CourseWhiteboardView;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoursePlaybackTest {

	@Rule
	public final TestServer.Running stand = new TestServer.Running();

	private static void menu(RecordClassActivity activity, int item) {
		// Opens the title menu and clicks the entry with the given id in the latest popup.
		activity.findViewById(R.id.title_button_right).performClick();
		Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/** Menu, upload, confirm; the service the screen starts runs */
	private static void upload(RecordClassActivity activity) {
		menu(activity, R.id.menu_upload);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs posted main-looper work so the service intent is queued before it is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent service = Shadows.shadowOf(activity).getNextStartedService();
		// Robolectric does not run started services by itself; create and startCommand run the
		// service on the test thread with flags 0 and start id 1.
		Robolectric.buildService(UploadClassService.class, service).create().startCommand(0, 1);
	}

	private static JSONArray serverCourses() throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		// Reads detail.courses from the server's list of recorded courses.
		return new JSONObject(HttpClient.getInstance().get(AppConstants.ApiUrls.RECORDS_URL, p).resultString).getJSONObject("detail").getJSONArray("courses");
	}

	@Test
	public void previewShowsTheMessagesAndPages() throws Exception {
		RecordClassActivity activity = RecordClassActivityTest.newCourse("生物");
		ChatInput.sendText(activity, "细胞");
		ChatInput.sendPicture(activity, Color.RED);
		// A long press on the picture row, then the popup's "加入白板" item, puts the picture on the
		// whiteboard.
		ChatInput.inList(activity.listView, R.id.image).performLongClick();
		ChatInput.popupItem(activity, "加入白板").performClick();
		menu(activity, R.id.menu_preview);
		MCCoursePreviewActivity preview = Robolectric.buildActivity(MCCoursePreviewActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
		// The preview lists both messages, text first, and holds the one whiteboard page.
		assertEquals(2, preview.chatAdapter.getCount());
		assertEquals("细胞", preview.chatAdapter.getRecord(0).text);
		assertEquals(1, ((CourseWhiteboardView) preview.findViewById(R.id.chat_course_whiteboard)).getBoardCount());
	}

	@Test
	public void uploadSendsFilesAndRecordThenOpensPlayback() throws Exception {
		RecordClassActivity activity = RecordClassActivityTest.newCourse("音乐");
		ChatInput.sendText(activity, "do re mi");
		ChatInput.sendPicture(activity, Color.GREEN);
		upload(activity);
		// The loading dialog shows while the upload runs.
		assertTrue(activity.loadingDialog.isShowing());
		TestServer.waitUntil(activity::isFinishing);
		Intent playback;
		// Skips any other started activity until the playback screen's intent.
		while (!(playback = Shadows.shadowOf(activity).getNextStartedActivity()).getComponent().getClassName().equals(MCCoursePlaybackActivity.class.getName())) {
		}
		JSONObject course = serverCourses().getJSONObject(0);
		assertEquals("音乐", course.getString("title"));
		// The playback intent carries the id that the server gave the course.
		assertEquals(course.getString("course_id"), playback.getStringExtra("course_id"));
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("course_id", course.getString("course_id"));
		JSONArray messages = new JSONObject(HttpClient.getInstance().get(ApiUrls.COURSE_PLAYBACK, p).resultString).getJSONObject("detail").getJSONArray("all_messages");
		assertEquals("do re mi", messages.getJSONObject(0).getString("text"));
		// The picture's blob_url must serve a non-empty file.
		assertTrue(new URL(messages.getJSONObject(1).getString("blob_url")).openStream().readAllBytes().length > 0);
		CourseListActivity list = Robolectric.setupActivity(CourseListActivity.class);
		ListView unuploaded = ((PullToRefreshListView) list.fragments[0].getView().findViewById(R.id.course_list)).getRefreshableView();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Header and footer rows are taken off the count, so zero means the uploaded course has
		// left the unuploaded tab.
		assertEquals(0, unuploaded.getAdapter().getCount() - unuploaded.getHeaderViewsCount() - unuploaded.getFooterViewsCount());
	}

	@Test
	public void backThenReopenAndUploadCountsEveryStepOnce() throws Exception {
		RecordClassActivity first = RecordClassActivityTest.newCourse("体育");
		ChatInput.sendText(first, "跑");
		// Back finishes the first screen; onPause is then called by hand, since the test drives no
		// lifecycle beyond that.
		first.onBackPressed();
		assertTrue(first.isFinishing());
		first.onPause();
		Intent open = new Intent().putExtra("course_name", "体育").putExtra("course_id", first.courseId);
		// The course is reopened by id and must first load its one saved message.
		RecordClassActivity again = Robolectric.buildActivity(RecordClassActivity.class, open).setup().get();
		TestServer.waitUntil(() -> again.chatAdapter.getCount() == 1);
		upload(again);
		TestServer.waitUntil(again::isFinishing);
		// 2/2 after reopening shows that the steps of the first visit were not counted a second
		// time.
		assertEquals("2/2", ((TextView) again.loadingDialog.findViewById(R.id.progress_count)).getText().toString());
	}

	@Test
	public void theEndRowTakesTheTimeOfTheLastMessageShown() throws Exception {
		// Two messages, the second of type 6; the rows then hold a third row of type 113 whose
		// timestamp is 1500, taken from message a, not 1600 from b.
		ChatDetail detail = ChatDetail.parse("{\"detail\":{\"all_messages\":[{\"uuid\":\"a\",\"timestamp\":1500},{\"uuid\":\"b\",\"type\":6,\"timestamp\":1600}]}}");
		ArrayList<ChatRecord> rows = new ArrayList<ChatRecord>(detail.chatRecords.values());
		assertEquals(113, rows.get(2).msg_type);
		assertEquals(1500, rows.get(2).timestamp);
	}

	/** A course with a text, a picture on the whiteboard and a voice, uploaded; its playback screen */
	private static MCCoursePlaybackActivity uploadedCourse() throws Exception {
		RecordClassActivity activity = RecordClassActivityTest.newCourse("英语");
		ChatInput.sendText(activity, "hello");
		ChatInput.sendPicture(activity, Color.BLUE);
		ChatInput.inList(activity.listView, R.id.image).performLongClick();
		ChatInput.popupItem(activity, "加入白板").performClick();
		ChatInput.sendVoice(activity, 2);
		upload(activity);
		TestServer.waitUntil(activity::isFinishing);
		CourseListActivity list = Robolectric.setupActivity(CourseListActivity.class);
		list.findViewById(R.id.tab_uploaded).performClick();
		ListView uploaded = ((PullToRefreshListView) list.fragments[1].getView().findViewById(R.id.course_list)).getRefreshableView();
		// Waits for a row laid out past the headers and for more than two adapter items.
		TestServer.waitUntil(() -> uploaded.getChildCount() > uploaded.getHeaderViewsCount() + 0 && uploaded.getAdapter().getCount() > 2);
		// Empties the queue of started activities so the next read is the one that the row click
		// starts.
		while (Shadows.shadowOf(list).getNextStartedActivity() != null) {
		}
		uploaded.getChildAt(uploaded.getHeaderViewsCount()).performClick();
		MCCoursePlaybackActivity playback = Robolectric.buildActivity(MCCoursePlaybackActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
		TestServer.waitUntil(() -> playback.chatAdapter.getCount() > 0);
		return playback;
	}

	private static android.view.View inList(MCCoursePlaybackActivity activity, int id) {
		// A width of 320 and a height of up to 3000 let every row of this short course be laid out
		// as a child; the first child holding the id is returned, or null if none does.
		activity.listView.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(3000, android.view.View.MeasureSpec.AT_MOST));
		activity.listView.layout(0, 0, 320, 3000);
		for (int i = 0; i < activity.listView.getChildCount(); i++) {
			android.view.View found = activity.listView.getChildAt(i).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void playbackShowsTheServersCopyOpensPicturesAndPlaysVoice() throws Exception {
		MCCoursePlaybackActivity playback = uploadedCourse();
		ArrayList<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < playback.chatAdapter.getCount(); i++) {
			types.add(playback.chatAdapter.getRecord(i).msg_type);
		}
		// The list must hold records of all five types, however many of each.
		assertTrue(types.containsAll(Arrays.asList(112, 1, 2, 3, 113)));
		assertEquals(1, ((CourseWhiteboardView) playback.findViewById(R.id.chat_course_whiteboard)).getBoardCount());

		inList(playback, R.id.image).performClick();
		Intent gallery = Shadows.shadowOf(playback).getNextStartedActivity();
		assertEquals(MCGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// Pictures opened from playback go to the gallery with is_local false.
		assertFalse(gallery.getBooleanExtra("is_local", true));

		ChatRecord voice = null;
		for (int i = 0; i < playback.chatAdapter.getCount(); i++) {
			// The last type 3 record is kept, and the voice is played from it.
			if (playback.chatAdapter.getRecord(i).msg_type == 3) {
				voice = playback.chatAdapter.getRecord(i);
			}
		}
		// The media player shadow needs info for each data source it may be given, so both the
		// remote URL and the local file path are registered, each 2000 ms long.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.blob_url), new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FileUtils.getFilePath(voice.blob_url, voice.blob_name)), new ShadowMediaPlayer.MediaInfo(2000, 0));
		inList(playback, R.id.audio_layout).performClick();
		// Half a second of main-looper time lets playback start before audioPlayStatus is read.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, voice.audioPlayStatus);
	}

	@Test
	public void theLinkIsCopiedAndSharedWithTheTitle() throws Exception {
		MCCoursePlaybackActivity playback = uploadedCourse();
		String link = new JSONObject(HttpClient.getInstance().get(ApiUrls.COURSE_PLAYBACK, courseId(playback)).resultString)
				.getJSONObject("detail").getJSONObject("share_data").getString("wap_url");
		assertNotNull(((ImageView) playback.findViewById(R.id.bt_right)).getDrawable());
		playback.findViewById(R.id.bt_right).performClick();
		// Item 3 of the share dialog copies the wap_url to the clipboard; item 0 below shares it.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		ClipboardManager clipboard = (ClipboardManager) playback.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		playback.findViewById(R.id.bt_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		// ShareHelper.SHARED records each share; the last entry holds the target 0, the title with
		// its prefix and the link.
		assertEquals("0|【超级学团】英语|" + link, ShareHelper.SHARED.get(ShareHelper.SHARED.size() - 1));
	}

	private static HashMap<String, String> courseId(MCCoursePlaybackActivity playback) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("course_id", playback.getIntent().getStringExtra("course_id"));
		return p;
	}

	@Test
	public void aRefusedOrUnreachableUploadSaysSoAndKeepsTheCourse() throws Exception {
		RecordClassActivity activity = RecordClassActivityTest.newCourse("美术");
		ChatInput.sendText(activity, "画");
		// The logout on the server makes it refuse the first upload; the second try runs with the
		// server stopped.
		HttpClient.getInstance().post(ApiUrls.LOGOUT, new HashMap<String, String>());
		upload(activity);
		TestServer.waitUntil(() -> "课程上传失败".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		stand.server.stop(0);
		upload(activity);
		TestServer.waitUntil(() -> "课程上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// After both failures the course stays on the phone as not uploaded and is listed as
		// pending once the pause has run.
		activity.onPause();
		assertFalse(CourseStorage.isUploaded(activity.courseId));
		TestServer.waitUntil(() -> CourseStorage.listPendingCourses().size() == 1);
	}
}
