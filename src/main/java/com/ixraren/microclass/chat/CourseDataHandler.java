/*
 * Runs course-record saving and loading on one shared background HandlerThread and hands loaded
 * results back on the thread that created this handler. Each public request builds a Request and
 * posts it to the worker handler. Load requests also set replyTo to this handler; the worker fills
 * the same Request with results and posts it back, and handleMessage passes them to the Callback.
 * Every instance shares one worker looper, so requests from all instances run one at a time in the
 * order posted. courseId and userId are read when the worker processes a message, not when it is
 * posted.
 */
package com.ixraren.microclass.chat;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixraren.jixue.bean.BoardConfig.BoardItem;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.microclass.bean.CourseItem;
import com.ixraren.microclass.bean.MCWhiteBoard;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 课程数据处理
 *
 */
public class CourseDataHandler extends Handler {
	private String courseId;
	private String userId;
	/**
	 * When null, handleMessage drops replies without error.
	 */
	private Callback callback;
	
	public static interface Callback {
		void onRecordsLoaded(List<? extends BoardItem> whiteboard, List<ChatRecord> chatRecords);
		void onCourseList(List<CourseItem> courses);
	}
	
	public static class EmptyCallback implements Callback {

		@Override
		public void onRecordsLoaded(List<? extends BoardItem> whiteboard,
				List<ChatRecord> chatRecords) {
		}

		@Override
		public void onCourseList(List<CourseItem> courses) {
		}
	}

	private Handler worker;
	
	/**
	 * Created once under the class lock, then reused by the worker handler of every instance.
	 */
	private static Looper workerLooper = null;
	
	/**
	 * The no-argument Handler constructor binds this handler to the constructing thread's Looper,
	 * so construct it on the thread that should receive callbacks.
	 */
	public CourseDataHandler() {
		initWorker();
	}
	
	public CourseDataHandler(String userId, String courseId) {
		this.userId = userId;
		this.courseId = courseId;
		
		initWorker();
	}

	private void initWorker() {
		if (workerLooper == null) {
			synchronized (CourseDataHandler.class) {
				if (workerLooper == null) {
					HandlerThread workerThread = new HandlerThread("MicroClass");
					workerThread.start();
					workerLooper = workerThread.getLooper();
					
				}
			}
		}

		worker = createWorkerHandler(workerLooper);
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	/**
	 * Runs from the constructor before any subclass fields are assigned, so an override must not
	 * depend on them.
	 */
	protected Handler createWorkerHandler(Looper looper) {
		return new WorkerHandler(looper);
	}
	
	public void saveCourse(List<? extends BoardItem> whiteboard, Collection<ChatRecord> chats) {
		saveCourse(whiteboard, chats, false);
	}
	
	/**
	 * No reply is posted for a save. showToast only shows a toast when the write succeeds.
	 */
	public void saveCourse(List<? extends BoardItem> whiteboard, Collection<ChatRecord> chats, boolean showToast) {
		Message msg = worker.obtainMessage(MSG_SAVE);
		Request request = new Request();
		request.whiteboard = whiteboard;
		request.chats = chats;
		request.showToast = showToast;
		msg.obj = request;
		
		msg.sendToTarget();
	}
	
	/**
	 * If the stored file is missing or empty, the worker sends no reply and the callback never
	 * fires.
	 */
	public void loadRecords() {
		Message msg = worker.obtainMessage(MSG_LOAD_RECORDS);
		Request request = new Request();
		request.replyTo = this;
		msg.obj = request;
		
		msg.sendToTarget();
	}
	
	public void loadCourseList() {
		Message msg = worker.obtainMessage(MSG_LOAD_COURSES);
		Request request = new Request();
		request.replyTo = this;
		msg.obj = request;
		
		msg.sendToTarget();
	}
	
	/**
	 * Runs on the creating thread with the Request the worker filled in. For records, chats holds
	 * the List parsed on the worker, so the cast holds.
	 */
	@Override
	public void handleMessage(Message msg) {
		Request req = (Request) msg.obj;
		
		switch (msg.what) {
		case MSG_LOAD_RECORDS:
			if (callback != null) {
				callback.onRecordsLoaded(req.whiteboard, (List<ChatRecord>) req.chats);
			}
			break;
		case MSG_LOAD_COURSES:
			if (callback != null) {
				callback.onCourseList(req.courseList);
			}
			break;
		}
	}
	
	/**
	 * Carries inputs to the worker and is reused to carry results back.
	 */
	protected static final class Request {
		public List<? extends BoardItem> whiteboard;
		public Collection<ChatRecord> chats;
		
		public Handler replyTo;
		public boolean showToast;
		
		public List<CourseItem> courseList;
	}
	
	private static final int MSG_SAVE = 1;
	private static final int MSG_LOAD_RECORDS = 2;
	private static final int MSG_LOAD_COURSES = 3;
	
	/**
	 * Runs on the shared worker thread and reads the outer handler's courseId and userId at
	 * processing time.
	 */
	protected class WorkerHandler extends Handler {
		
		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Request req = (Request) msg.obj;
			Collection<ChatRecord> records;
			
			switch (msg.what) {
			case MSG_SAVE:
				records = req.chats;
				if (CourseStorage.saveCourseData(courseId, userId, records, req.whiteboard)) {
					if (req.showToast) {
						ToastUtil.show("保存成功！");
					}
				}
				break;
				
			case MSG_LOAD_RECORDS:
				// The file is named after userId inside the course directory, which is the same
				// name MSG_SAVE writes.
				String storedData = CourseStorage.readTextFile(courseId, userId);
				
				if (!TextUtils.isEmpty(storedData)) {
					JSONObject obj = JSONObject.parseObject(storedData);
					
					List<ChatRecord> chats = JSONArray.parseArray(obj.getString("chats"), ChatRecord.class);
					List<MCWhiteBoard> whiteboard = JSONArray.parseArray(obj.getString("whiteboard"), MCWhiteBoard.class);
					
					// 为每条白板记录补上当前课程id
					for (MCWhiteBoard item : whiteboard) {
						item.courseid = courseId;
					}
					
					req.chats = chats;
					req.whiteboard = whiteboard;
					
					Message reply = req.replyTo.obtainMessage(MSG_LOAD_RECORDS);
					reply.obj = req;
					reply.sendToTarget();
				}
				break;
				
			case MSG_LOAD_COURSES:
				// Null when the root directory is missing. The reply is still sent, so the
				// callback receives null.
				List<CourseItem> courses = CourseStorage.listPendingCourses();
				if (courses != null) {
					// Newest first, using the directory last-modified time that listPendingCourses
					// stores in createdAt.
					Collections.sort(courses, new CourseOrderComparator(this));
				}
				Message reply = req.replyTo.obtainMessage(MSG_LOAD_COURSES);
				req.courseList = courses;
				reply.obj = req;
				reply.sendToTarget();
				break;
			}
		}
		
	}
}
