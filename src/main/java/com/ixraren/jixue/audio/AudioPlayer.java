package com.ixraren.jixue.audio;

import com.ixraren.jixue.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Brings a chat's voice and file messages to the phone so they play and open from there: each to
 * FileUtils.getFilePath(url, name).
 */
public class AudioPlayer {

	private static final AudioPlayer INSTANCE = new AudioPlayer();

	/**
	 * A single thread runs the downloads one at a time, in the order they were asked for.
	 */
	private final ExecutorService downloads = Executors.newSingleThreadExecutor();

	public static AudioPlayer getInstance() {
		return INSTANCE;
	}

	public boolean isDownloaded(String url, String name) {
		return new File(FileUtils.getFilePath(url, name)).exists();
	}

	/**
	 * Fetches the message at url unless it is on the phone already.
	 */
	public void play(final String url, final String name) {
		// Only a finished file counts. While a fetch is running the target does not exist yet, so
		// a second call queues another fetch.
		if (isDownloaded(url, name)) {
			return;
		}
		downloads.execute(new Runnable() {
			@Override
			public void run() {
				File target = new File(FileUtils.getFilePath(url, name));
				// Writing to a .part file and then renaming it means the target name appears only
				// once the file is complete, which isDownloaded relies on.
				File part = new File(target.getPath() + ".part");
				try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
					FileUtils.copy(in, out);
					part.renameTo(target);
				} catch (IOException e) {
					// A failed fetch leaves no partial file behind, so the next call tries again.
					part.delete();
				}
			}
		});
	}
}
