package com.ixraren.jixue.util;

public class UrlUtils {

	/**
	 * The extension of the url's last path part, without the dot; "" when it has none.
	 */
	public static String getExtension(String url) {
		// The query and fragment are dropped first, so "a/b.jpg?x=1.5" gives "jpg", not "5".
		String path = url.replaceFirst("[?#].*$", "");
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
