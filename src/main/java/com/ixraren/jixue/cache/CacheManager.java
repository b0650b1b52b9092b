package com.ixraren.jixue.cache;

import com.ixraren.jixue.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cached server data: texts kept as files (FileUtils.getCachePath), objects kept in memory.
 */
public class CacheManager {

	private static final CacheManager INSTANCE = new CacheManager();

	private final ConcurrentHashMap<String, Object> objects = new ConcurrentHashMap<String, Object>();

	public static CacheManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Drops the objects kept in memory, as the app closes
	 */
	public static void clear() {
		INSTANCE.objects.clear();
	}

	/**
	 * @return the object kept under key, null when there is none
	 */
	public Object get(String key) {
		return objects.get(key);
	}

	public void save(String key, String text) {
		File file = new File(FileUtils.getCachePath(key));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the text saved under key, null when there is none
	 */
	public String read(String key) {
		File file = new File(FileUtils.getCachePath(key));
		try {
			return file.exists() ? FileUtils.readText(new FileInputStream(file)) : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
