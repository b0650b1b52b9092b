/*
 * Saves a course of two chat records and one whiteboard page through CourseDataHandler, then reads
 * it back. Loading and listing report through a callback that fills this test's fields. waitFor
 * polls for those fields while idling the main looper, so callbacks posted there can run.
 * CourseStorage then deletes the course and the pending list must be empty.
 */
package com.ixraren.microclass.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ixraren.jixue.bean.BoardConfig.BoardItem;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.microclass.bean.CourseItem;
import com.ixraren.microclass.bean.MCWhiteBoard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CourseStorageTest {

	/**
	 * The three fields start null and are set only by the callback, which is how waitFor knows a
	 * result has arrived.
	 */
	private List<? extends BoardItem> boards;
	private List<ChatRecord> chats;
	private List<CourseItem> courses;

	/**
	 * Polls at most 100 times at 20 ms, about two seconds. It returns quietly when time runs out,
	 * leaving the asserts below to fail on the null field.
	 */
	private void waitFor(CourseDataHandler handler, boolean courseList) throws InterruptedException {
		for (int i = 0; i < 100 && (courseList ? courses == null : chats == null); i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void savedCourseLoadsBackIsListedAndDeletes() throws Exception {
		// Course name "algebra" with id "120"; both come back in the course list below.
		CourseDataHandler handler = new CourseDataHandler("algebra", "120");
		handler.setCallback(new CourseDataHandler.Callback() {
			public void onRecordsLoaded(List<? extends BoardItem> whiteboard, List<ChatRecord> chatRecords) {
				boards = whiteboard;
				chats = chatRecords;
			}

			public void onCourseList(List<CourseItem> list) {
				courses = list;
			}
		});
		ArrayList<ChatRecord> saved = new ArrayList<ChatRecord>();
		saved.add(ChatRecordUtils.buildChatRecord(1, 4, "hello", "", 0, 100, "", 5, "", ""));
		// The second record carries a blob URL and an audio length of 4, which must survive the
		// save and load.
		saved.add(ChatRecordUtils.buildChatRecord(3, 6, "", "voice.amr", 4, 200, "", 5, "b1", "http://h/voice.amr"));
		ArrayList<MCWhiteBoard> pages = new ArrayList<MCWhiteBoard>();
		MCWhiteBoard page = new MCWhiteBoard();
		page.bg_img = "/sdcard/p.png";
		page.created_at = 5;
		pages.add(page);

		handler.saveCourse(pages, saved);
		handler.loadRecords();
		waitFor(handler, false);
		assertEquals(2, chats.size());
		assertEquals("hello", chats.get(0).text);
		assertEquals("http://h/voice.amr", chats.get(1).blob_url);
		assertEquals(4, chats.get(1).audio_length);
		MCWhiteBoard loadedPage = (MCWhiteBoard) boards.get(0);
		assertEquals("/sdcard/p.png", loadedPage.bg_img);
		// The saved page never set courseid; on load it gets the handler's "120".
		assertEquals("120", loadedPage.courseid);

		handler.loadCourseList();
		waitFor(handler, true);
		assertEquals(1, courses.size());
		assertEquals("120", courses.get(0).courseId);
		assertEquals("algebra", courses.get(0).courseName);

		// Deleting returns true and removes the folder, so no pending course is left.
		assertTrue(CourseStorage.deleteCourse("120"));
		assertFalse(new java.io.File(CourseStorage.getCourseDir("120")).exists());
		assertTrue(CourseStorage.listPendingCourses().isEmpty());
	}
}
