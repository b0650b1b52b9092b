package com.baseapp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Turns any text into a name that is safe as a file name on the phone's storage, or in a URL.
 */
public class FileNameCodec {

	public static String encode(String name) {
		try {
			// URLEncoder leaves '*' as it is, so it is turned into %2A here too.
			return URLEncoder.encode(name, "UTF-8").replace("*", "%2A");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
