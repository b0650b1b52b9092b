/*
 * Records a voice message while the view is showing. startRecording sets up a MediaRecorder that
 * writes AMR to RECORD_PATH, shows the view and schedules maxReached. stopRecording,
 * cancelRecording and that timer all end in stop(), which clears the timer, hides the view and
 * releases the recorder; a non-null recorder means a recording is running. The listener is called
 * without a null check, so it must be set before recording starts. Every recording is written to
 * the same file.
 */
package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message through MediaRecorder while it shows; it tells its listener the file
 * and the length in seconds. A recording stops by itself after MAX_SECONDS.
 */
public class WidgetRecordView extends TextView {

	public static final int MAX_SECONDS = 60;

	public static final String RECORD_PATH = Environment.getExternalStorageDirectory() + File.separator
			+ "com.ixraren.microclass" + File.separator + "record.amr";

	public interface RecordEventListener {
		void onMaxDurationReached(String path, int seconds);

		void onRecordFinished(String path, int seconds);

		void onRecordError();
	}

	private RecordEventListener listener;
	private MediaRecorder recorder;
	private long startTime;

	private final Runnable maxReached = new Runnable() {
		@Override
		public void run() {
			// stop() returns false once the recording has already ended, so the listener is not
			// told twice.
			if (stop()) {
				listener.onMaxDurationReached(RECORD_PATH, MAX_SECONDS);
			}
		}
	};

	public WidgetRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRecordListener(RecordEventListener listener) {
		this.listener = listener;
	}

	public boolean isRecording() {
		return recorder != null;
	}

	public void startRecording() {
		new File(RECORD_PATH).getParentFile().mkdirs();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(RECORD_PATH);
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			// The recorder is released and cleared so isRecording reports false and a later stop()
			// returns false.
			recorder.release();
			recorder = null;
			listener.onRecordError();
			return;
		}
		// startTime is taken only after start() succeeds. uptimeMillis does not jump when the wall
		// clock is changed.
		startTime = SystemClock.uptimeMillis();
		setCancelState(false);
		setVisibility(VISIBLE);
		// Posts maxReached to run after 60 * 1000L = 60000 ms.
		postDelayed(maxReached, MAX_SECONDS * 1000L);
	}

	public void stopRecording() {
		// seconds is worked out before stop() hides the view, and integer division truncates it:
		// 2900 ms gives 2.
		int seconds = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
		if (stop()) {
			listener.onRecordFinished(RECORD_PATH, seconds);
		}
	}

	public void cancelRecording() {
		if (stop()) {
			// The file is deleted only when a recording was actually running.
			new File(RECORD_PATH).delete();
		}
	}

	/**
	 * Shows whether letting go now cancels the message.
	 */
	public void setCancelState(boolean cancel) {
		setText(cancel ? "松开手指，取消发送" : "手指上滑，取消发送");
	}

	/**
	 * @return whether a recording was running
	 */
	private boolean stop() {
		// The timer is removed first, so it cannot fire after a manual stop or cancel.
		removeCallbacks(maxReached);
		setVisibility(GONE);
		if (recorder == null) {
			return false;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped before any sound came
		}
		// release() runs whether or not stop() threw, so the recorder is always freed and cleared.
		recorder.release();
		recorder = null;
		return true;
	}
}
