/*
 * Drives the course-recording screen under Robolectric against the test server the rule provides.
 * Every test starts through newCourse, which logs in, opens the course list, taps its add button,
 * builds RecordClassActivity from the intent that tap started and answers the naming dialog.
 * Messages are then put in through the ChatInput helpers, and the checks read the activity's
 * chatAdapter, its whiteboard view, the course files from CourseStorage, toasts, the clipboard and
 * the intents the activity starts. Several checks wait on background work through
 * TestServer.waitUntil or by idling the main looper.
 */
package com.ixraren.microclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.ChatInput;
import com.ixraren.TestServer;
import com.ixraren.jixue.bean.ChatDetail;
import com.ixraren.xuetuan.chat.CourseWhiteboardView;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.util.FileUtils;
import com.ixraren.jixue.widget.self.WidgetRecordView;
import com.ixraren.microclass.chat.CourseStorage;
import com.ixraren.microclass.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordClassActivityTest {

	/**
	 * JUnit makes a new test instance, and so a new rule, for each test; tests reach its server
	 * through stand.server and stop it to make requests fail.
	 */
	@Rule
	public final TestServer.Running stand = new TestServer.Running();

	/**
	 * The caller gets the activity with the naming dialog already answered, so an empty name
	 * leaves that dialog open for the caller to inspect.
	 */
	static RecordClassActivity newCourse(String name) throws Exception {
		TestServer.login("13700000001");
		CourseListActivity list = Robolectric.setupActivity(CourseListActivity.class);
		// Takes whatever intent the list screen started while being set up, so that the next call
		// returns the intent started by the add button.
		Shadows.shadowOf(list).getNextStartedActivity();
		list.findViewById(R.id.bt_right_right_text).performClick();
		Intent record = Shadows.shadowOf(list).getNextStartedActivity();
		// Built from the started intent rather than created bare, so the activity gets the extras
		// the list put on it.
		RecordClassActivity activity = Robolectric.buildActivity(RecordClassActivity.class, record).setup().get();
		// The activity shows this naming dialog during setup, before any message can be sent.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.coursename)).setText(name);
		dialog.findViewById(R.id.positive).performClick();
		return activity;
	}

	@Test
	public void aNewCourseAsksForItsName() throws Exception {
		// With an empty name the dialog stays open and shows error_remind; only the second,
		// non-empty name reaches the title in home_left.
		RecordClassActivity activity = newCourse("");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_remind).getVisibility());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.coursename)).setText("函数");
		dialog.findViewById(R.id.positive).performClick();
		assertEquals("函数", ((TextView) activity.findViewById(R.id.home_left)).getText().toString());
	}

	/**
	 * Position i counts records in the order they were sent, starting at 0.
	 */
	private static ChatRecord row(RecordClassActivity activity, int i) {
		return activity.chatAdapter.getRecord(i);
	}

	@Test
	public void textPictureAndVoiceShowInOrderAndVoicePlaysOnTap() throws Exception {
		RecordClassActivity activity = newCourse("化学");
		// The audio controller stays hidden until a voice message is played.
		assertEquals(View.GONE, activity.findViewById(R.id.audio_controller).getVisibility());
		ChatInput.sendText(activity, "同学们好");
		ChatInput.sendPicture(activity, Color.RED);
		ChatInput.sendVoice(activity, 3);
		assertEquals(3, activity.chatAdapter.getCount());
		assertEquals("同学们好", row(activity, 0).text);
		assertEquals(ChatRecord.MSG_TYPE_IMAGE, row(activity, 1).msg_type);
		ChatRecord voice = row(activity, 2);
		assertEquals(ChatRecord.MSG_TYPE_AUDIO, voice.msg_type);
		assertEquals(3, voice.audio_length);
		// The recording is stored under the course's own folder, at a path built from courseId and
		// the record's blob URL and blob name.
		String voiceFile = CourseStorage.getCourseFilePath(activity.courseId, voice.getBlobUrl(), voice.blob_name);
		assertTrue(new File(voiceFile).exists());

		// Robolectric's media player only accepts a data source that has media info registered:
		// here 3000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceFile), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ChatInput.inList(activity.listView, R.id.audio_layout).performClick();
		// Advancing the main looper clock by 500 ms lets the posted playback steps run before the
		// status and controller are checked.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, voice.audioPlayStatus);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.audio_controller).getVisibility());
	}

	@Test
	public void aPhotoFromTheCameraIsCroppedAndSent() throws Exception {
		// A phone keeps the storage folder FileUtils' paths were made from; here each test gets its own.
		ShadowEnvironment.setExternalStorageDirectory(new File(FileUtils.TEMP_IMAGE_PATH).getParentFile().getParentFile().toPath());
		RecordClassActivity activity = newCourse("光学");
		activity.findViewById(R.id.input_more).performClick();
		activity.findViewById(R.id.input_camera).performClick();
		ShadowActivity shadow = Shadows.shadowOf(activity);
		// The camera is never run; its intent only carries the content Uri where the photo is
		// expected.
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", photo.getScheme());
		// Stands in for the camera by writing a 20×20 PNG to that Uri.
		try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers the camera result with the same intent, so it matches the request the activity
		// made; the activity answers by asking to crop the same Uri.
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(photo, crop.getData());
		// A successful crop with no data is enough for the picture to become the first chat
		// record.
		shadow.receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals(ChatRecord.MSG_TYPE_IMAGE, row(activity, 0).msg_type);
	}

	@Test
	public void noticeButtonsSayWhetherTheStudentsWereTold() throws Exception {
		RecordClassActivity activity = newCourse("数学");
		activity.findViewById(R.id.input_more).performClick();
		activity.findViewById(R.id.send_extra_ask).performClick();
		// Sending the notice runs in the background, so the test polls for the success toast.
		TestServer.waitUntil(() -> "已通知学生".equals(ShadowToast.getTextOfLatestToast()));
		// With the server stopped, the next notice request fails and its toast must say so.
		stand.server.stop(0);
		activity.findViewById(R.id.send_extra_remind).performClick();
		TestServer.waitUntil(() -> "通知学生失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void picturesAddedToTheWhiteboardShowAsPages() throws Exception {
		RecordClassActivity activity = newCourse("几何");
		CourseWhiteboardView board = (CourseWhiteboardView) activity.findViewById(R.id.chat_course_whiteboard);
		assertEquals(View.GONE, board.getVisibility());
		ChatInput.sendPicture(activity, Color.RED);
		ChatInput.sendPicture(activity, Color.GREEN);
		// Each pass long-presses a picture and adds it again, so the board holds 1, 2, 3, then 4
		// pages.
		for (int i = 1; i <= 4; i++) {
			ChatInput.inList(activity.listView, R.id.image).performLongClick();
			ChatInput.popupItem(activity, "加入白板").performClick();
			assertEquals(i, board.getBoardCount());
			// Runs the work the add posted before the next long press opens a new popup.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, board.getVisibility());
		// The board's first child is its page pager.
		ViewPager pager = (ViewPager) board.getChildAt(0);
		assertEquals(4, pager.getAdapter().getCount());
		// the pages left behind are taken down: the last and the one before it stay
		assertEquals(2, pager.getChildCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void longPressCopiesDeletesAndSavesPictures() throws Exception {
		RecordClassActivity activity = newCourse("语文");
		ChatInput.sendText(activity, "床前明月光");
		// The popup offers copy and delete for text, and save for pictures.
		ChatInput.inList(activity.listView, R.id.message).performLongClick();
		ChatInput.popupItem(activity, "复制").performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("床前明月光", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		ChatInput.inList(activity.listView, R.id.message).performLongClick();
		ChatInput.popupItem(activity, "删除").performClick();
		assertEquals(0, activity.chatAdapter.getCount());

		ChatInput.sendPicture(activity, Color.BLUE);
		ChatInput.inList(activity.listView, R.id.image).performLongClick();
		// Saving finishes later, so the test records the count before the click and waits for it
		// to rise by exactly one.
		int before = ChatInput.saved();
		ChatInput.popupItem(activity, "保存图片").performClick();
		TestServer.waitUntil(() -> ChatInput.saved() == before + 1);
	}

	@Test
	public void leavingSavesTheCourseAndTheUnuploadedTabReopensIt() throws Exception {
		RecordClassActivity activity = newCourse("历史");
		ChatInput.sendText(activity, "秦");
		ChatInput.sendPicture(activity, Color.RED);
		ChatInput.inList(activity.listView, R.id.image).performLongClick();
		ChatInput.popupItem(activity, "加入白板").performClick();
		// Leaving the screen must save the course, including its whiteboard page. The test idles
		// the looper and calls onPause itself before the list reloads.
		activity.findViewById(R.id.home).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		activity.onPause();

		CourseListActivity list = Robolectric.setupActivity(CourseListActivity.class);
		// The first fragment of the list screen is the tab of courses not yet uploaded.
		ListView courses = ((PullToRefreshListView) list.fragments[0].getView().findViewById(R.id.course_list)).getRefreshableView();
		// Courses are the adapter's rows minus its headers and footers. The wait also needs a
		// laid-out row after the headers, so that getChildAt finds one.
		TestServer.waitUntil(() -> courses.getAdapter().getCount() - courses.getHeaderViewsCount() - courses.getFooterViewsCount() == 1
				&& courses.getChildCount() > courses.getHeaderViewsCount());
		// Drops the intent started during the list's setup, as newCourse does.
		Shadows.shadowOf(list).getNextStartedActivity();
		courses.getChildAt(courses.getHeaderViewsCount()).performClick();
		Intent open = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals("历史", open.getStringExtra("course_name"));
		RecordClassActivity again = Robolectric.buildActivity(RecordClassActivity.class, open).setup().get();
		// The reopened course loads in the background: two records, the text and the picture.
		TestServer.waitUntil(() -> again.chatAdapter.getCount() == 2);
		assertEquals("秦", again.chatAdapter.getRecord(0).text);
		assertEquals(1, ((CourseWhiteboardView) again.findViewById(R.id.chat_course_whiteboard)).getBoardCount());
	}

	@Test
	public void menuSavesPreviewsAndDeletesTheCourse() throws Exception {
		RecordClassActivity activity = newCourse("地理");
		ChatInput.sendText(activity, "山");
		activity.findViewById(R.id.title_button_right).performClick();
		// The title button opens a popup menu, found as the latest popup of the application.
		PopupWindow menu = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menu_save).performClick();
		TestServer.waitUntil(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));

		activity.findViewById(R.id.title_button_right).performClick();
		Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_preview).performClick();
		Intent preview = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(MCCoursePreviewActivity.class.getName(), preview.getComponent().getClassName());
		// Preview hands MCCoursePreviewActivity the course as a serialized ChatDetail, holding the
		// one text record sent so far.
		assertEquals(1, ((ChatDetail) preview.getSerializableExtra("course_playback")).chatRecords.size());

		ChatInput.sendPicture(activity, Color.RED);
		ChatInput.inList(activity.listView, R.id.image).performLongClick();
		ChatInput.popupItem(activity, "加入白板").performClick();
		activity.findViewById(R.id.title_button_right).performClick();
		Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_share).performClick();
		// The share item asks for confirmation. Confirming empties the chat list, hides the
		// whiteboard, empties its pager and removes the course folder.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.chatAdapter.getCount());
		CourseWhiteboardView board = (CourseWhiteboardView) activity.findViewById(R.id.chat_course_whiteboard);
		assertEquals(View.GONE, board.getVisibility());
		assertEquals(0, ((ViewPager) board.getChildAt(0)).getAdapter().getCount());
		assertFalse(new File(CourseStorage.getCourseDir(activity.courseId)).exists());
	}
}
