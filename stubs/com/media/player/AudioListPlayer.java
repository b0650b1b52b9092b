package com.media.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the maker's list audio player, which no registry serves: it plays a list of voice
 * messages one after another, from a given one on, through android.media.MediaPlayer, each from
 * its local file when there is one, else from its URL. It reports to its handler message 0 with "index" and "status":
 * 0 loading, 1 playing, 2 done (the next follows), 3 stopped or the list is done.
 */
public class AudioListPlayer {

	private Handler handler;
	private MediaPlayer player;
	private SparseArray<Pair<String, Pair<String, String>>> list;
	private int index = -1;

	public AudioListPlayer setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	/**
	 * @param list  by position: (uuid, (local path, url))
	 * @param index the current one
	 */
	public void setPlaylist(SparseArray<Pair<String, Pair<String, String>>> list, int index) {
		this.list = list;
		this.index = index;
	}

	/**
	 * Plays the list from index on.
	 */
	public void play(int index) {
		stop();
		playAt(index);
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
			report(index, 3);
		}
	}

	private void playAt(final int i) {
		if (list == null || i < 0 || i >= list.size()) {
			return;
		}
		index = i;
		Pair<String, String> source = list.valueAt(i).second;
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		report(i, 0);
		try {
			mp.setDataSource(new File(source.first).exists() ? source.first : source.second);
		} catch (IOException | RuntimeException e) {
			stop();
			return;
		}
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer p) {
				p.start();
				report(i, 1);
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer p) {
				p.release();
				player = null;
				boolean last = i == list.size() - 1;
				report(i, last ? 3 : 2);
				if (!last) {
					playAt(i + 1);
				}
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer p, int what, int extra) {
				stop();
				return true;
			}
		});
		mp.prepareAsync();
	}

	private void report(int i, int status) {
		if (handler != null) {
			Bundle data = new Bundle();
			data.putInt("index", i);
			data.putInt("status", status);
			android.os.Message msg = handler.obtainMessage(0);
			msg.setData(data);
			msg.sendToTarget();
		}
	}
}
