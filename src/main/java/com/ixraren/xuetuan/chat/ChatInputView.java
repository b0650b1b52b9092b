/*
 * Builds the chat's input bar from the layout_chat_input layout and reports what the user does to
 * a ChatEventListener. That listener must be set before any click or touch, since every handler
 * calls it. Clicks on the fixed buttons, the emotion buttons that refreshEmotions adds, and the
 * notice buttons that configureExtraButtons shows all go through one onClick, which tells them
 * apart by id, then by tag. Hold-to-talk works on touch events, tracking in recordCancel whether
 * the finger has moved off above the button. The more panel and the emotion panel never show
 * together.
 */
package com.ixraren.xuetuan.chat;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baseapp.core.prefs.PreferenceStore;
import com.ixraren.jixue.params.ParamKeys;
import com.ixraren.jixue.plugin.ChatPlugin;
import com.ixraren.jixue.util.IntentUtil;
import com.ixraren.microclass.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat's input: text with a send button, hold-to-talk, and a panel of pictures (album,
 * camera), emotions and the notice buttons the screen configures.
 */
public class ChatInputView extends LinearLayout implements ChatPlugin, View.OnClickListener, View.OnTouchListener {

	public EditText editText;

	private ChatEventListener listener;
	private View panel, recordButton, emotionPanel;
	private LinearLayout emotions;
	/**
	 * Whether the current hold has its finger above the button; set on down, updated on move, read
	 * on up.
	 */
	private boolean recordCancel;
	/**
	 * Defaults to 0, so notice-button taps are ignored until setType(1).
	 */
	private int type;

	public ChatInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The layout is attached to this view, so the findViewById calls below find its children.
		LayoutInflater.from(context).inflate(R.layout.layout_chat_input, this, true);
		editText = (EditText) findViewById(R.id.input_edit);
		panel = findViewById(R.id.input_panel);
		emotionPanel = findViewById(R.id.input_emotion_panel);
		emotions = (LinearLayout) findViewById(R.id.input_emotions);
		recordButton = findViewById(R.id.input_record);
		recordButton.setOnTouchListener(this);
		// Only these six get a click listener here; notice buttons get it in
		// configureExtraButtons, emotion buttons in refreshEmotions.
		for (int id : new int[] {R.id.input_send, R.id.input_voice, R.id.input_more, R.id.input_emotion, R.id.input_album, R.id.input_camera}) {
			findViewById(id).setOnClickListener(this);
		}
	}

	public void setChatInputListener(ChatEventListener listener) {
		this.listener = listener;
	}

	/**
	 * 1 is a teacher recording a class; the notice buttons show only then
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Shows the notice buttons of the given ids in the panel; each sends its own text as a notice.
	 */
	public void configureExtraButtons(int... ids) {
		for (int id : ids) {
			// Each id must name a view in the inflated layout.
			View button = findViewById(id);
			button.setVisibility(VISIBLE);
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.input_send) {
			String text = editText.getText().toString();
			// Text that is empty after trimming is not sent; otherwise the untrimmed text goes out
			// with an empty html.
			if (!TextUtils.isEmpty(text.trim())) {
				listener.onSendText(text, "");
				editText.setText("");
			}
		} else if (id == R.id.input_voice) {
			// Toggles between the hold-to-talk button and the text field; exactly one of them
			// shows.
			boolean voice = recordButton.getVisibility() != VISIBLE;
			recordButton.setVisibility(voice ? VISIBLE : GONE);
			editText.setVisibility(voice ? GONE : VISIBLE);
			setPanelVisible(false);
		} else if (id == R.id.input_more) {
			// Opening one panel hides the other.
			emotionPanel.setVisibility(GONE);
			panel.setVisibility(panel.getVisibility() == VISIBLE ? GONE : VISIBLE);
		} else if (id == R.id.input_emotion) {
			panel.setVisibility(GONE);
			emotionPanel.setVisibility(emotionPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
		} else if (id == R.id.input_album) {
			// The request codes 14 (album) and 10 (camera) are what the screen's result handling
			// must match.
			listener.onStartActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 14);
		} else if (id == R.id.input_camera) {
			listener.onStartActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					.putExtra(MediaStore.EXTRA_OUTPUT, IntentUtil.getTempImageUri(getContext())), 10);
		} else if (v.getTag() instanceof JSONObject) {
			JSONObject emotion = (JSONObject) v.getTag();
			listener.onSendEmoji(emotion.optString("text"), emotion.optString("id"), emotion.optString("url"));
		} else if (type == 1) {
			listener.onNotifyStudent(((Button) v).getText().toString());
		}
	}

	/**
	 * Hold to talk: up sends, up after moving the finger off the button cancels.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recordCancel = false;
			listener.onRecordStart();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a finger above the top edge counts as off; moving sideways or below does not
			// cancel.
			boolean outside = event.getY() < 0;
			// Only changes are reported: moves at y 10, -5, -20, 3 call
			// onRecordCancelChanged(true) at -5 and false at 3.
			if (outside != recordCancel) {
				recordCancel = outside;
				listener.onRecordCancelChanged(outside);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (recordCancel) {
				listener.onRecordCancel();
			} else {
				listener.onRecordStop();
			}
			break;
		// A gesture the system takes away always cancels the recording.
		case MotionEvent.ACTION_CANCEL:
			listener.onRecordCancel();
			break;
		}
		// Consuming every event keeps the move and up events coming to this button.
		return true;
	}

	public void resetRecordState() {
		recordCancel = false;
	}

	/**
	 * Reloads the emotions on the phone (ParamKeys.emotionPackageIdsKey: a JSON list of
	 * {id, url, text}).
	 */
	public void refreshEmotions() {
		emotions.removeAllViews();
		try {
			// The default "[]" shows no emotions when none are stored; a parse error leaves the
			// buttons added before it.
			JSONArray list = new JSONArray(PreferenceStore.getInstance().getString(ParamKeys.emotionPackageIdsKey, "[]"));
			for (int i = 0; i < list.length(); i++) {
				Button item = new Button(getContext());
				item.setText(list.getJSONObject(i).optString("text"));
				// The object as tag is what onClick uses to recognize an emotion button.
				item.setTag(list.getJSONObject(i));
				item.setOnClickListener(this);
				emotions.addView(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void refresh() {
		refreshEmotions();
		refreshInput();
	}

	/**
	 * @return whether a panel was open and is now closed
	 */
	public boolean hidePanels() {
		// Read before hiding, so the result reports the state before the call.
		boolean open = panel.getVisibility() == VISIBLE || emotionPanel.getVisibility() == VISIBLE;
		setPanelVisible(false);
		return open;
	}

	/**
	 * Hides (false) the panels and the keyboard.
	 */
	public void setPanelVisible(boolean visible) {
		// true does nothing; only hiding is handled.
		if (!visible) {
			panel.setVisibility(GONE);
			emotionPanel.setVisibility(GONE);
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public void collapse() {
		setPanelVisible(false);
	}

	public void onDeleteKey() {
		// Removes the one character before the selection's end; at position 0 nothing happens.
		int end = editText.getSelectionEnd();
		if (end > 0) {
			editText.getText().delete(end - 1, end);
		}
	}

	public void setText(String text) {
		editText.setText(text);
	}

	public CharSequence getText() {
		return editText.getText();
	}

	/**
	 * Puts the cursor after the text.
	 */
	public void refreshInput() {
		editText.setSelection(editText.length());
	}

	@Override
	public void onStateChanged(boolean inClass, int playState) {
		// the input works in and out of class
	}
}
