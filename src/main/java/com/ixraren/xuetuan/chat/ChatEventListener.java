package com.ixraren.xuetuan.chat;

import android.content.Intent;

/**
 * What the chat input (ChatInputView) asks of its screen.
 */
public interface ChatEventListener {

	/**
	 * Called on a touch down on the hold-to-talk button.
	 */
	void onRecordStart();

	void onRecordStop();

	/**
	 * The finger moved off (true) or back onto (false) the hold-to-talk button.
	 */
	void onRecordCancelChanged(boolean shouldCancel);

	/**
	 * Called on release after the finger moved off the button, and whenever the system cancels the
	 * touch.
	 */
	void onRecordCancel();

	boolean isRecording();

	void onStartActivity(Intent intent);

	void onStartActivityForResult(Intent intent, int requestCode);

	/**
	 * ChatInputView always passes an empty html.
	 */
	void onSendText(String text, String html);

	/**
	 * One of the input's notice buttons, by its text
	 */
	void onNotifyStudent(String text);

	/**
	 * An emoji picture: its text, id and URL
	 */
	void onSendEmoji(String text, String id, String url);
}
