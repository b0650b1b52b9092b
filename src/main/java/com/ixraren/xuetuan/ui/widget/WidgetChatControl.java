package com.ixraren.xuetuan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.bean.ChatRecord;
import com.media.player.AudioListPlayer;

/**
 * The control over a chat's voice player: it starts the player from a tapped voice message, shows
 * while voice messages play, and a tap on it stops them.
 */
public class WidgetChatControl extends TextView implements View.OnClickListener {

	private AudioListPlayer player;

	public WidgetChatControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * @param state the player's state now: 1 playing, else not
	 */
	public void bindPlayer(int state, AudioListPlayer player) {
		this.player = player;
		// Only state 1 shows the control; any other state hides it.
		setPlaying(state == 1);
	}

	public void setPlaying(boolean playing) {
		setVisibility(playing ? VISIBLE : GONE);
	}

	/**
	 * Writes the same visibility as setPlaying, so the last of the two calls wins.
	 */
	public void setPlayButtonVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * Plays the voice messages from record (a tapped one) on.
	 */
	public void play(ChatRecord record) {
		// bindPlayer must have come first; play starts at the record's position in the player's
		// list.
		player.play(record.arraylistPosition);
	}

	@Override
	public void onClick(View v) {
		// A tap only stops the player; the control's visibility is left to setPlaying.
		player.stop();
	}
}
