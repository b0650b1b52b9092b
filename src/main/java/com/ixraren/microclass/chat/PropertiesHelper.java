package com.ixraren.microclass.chat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes a course's property file; a file that cannot be read gives empty properties.
 */
class PropertiesHelper {

	/**
	 * A missing or unreadable file prints a trace and returns empty Properties, never null.
	 */
	static Properties loadProperties(File file) {
		Properties prop = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return prop;
	}

	/**
	 * Replaces the whole file. A failed write is only printed, and the caller is not told.
	 */
	static void saveProperties(File file, Properties prop) {
		try (OutputStream out = new FileOutputStream(file)) {
			prop.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
