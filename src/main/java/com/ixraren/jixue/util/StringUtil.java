package com.ixraren.jixue.util;

import android.text.Html;

public class StringUtil {

	/**
	 * The server's marked-up text as it shows.
	 */
	public static CharSequence toDisplayText(String text) {
		// A null text gives an empty text instead of being parsed.
		return text == null ? "" : Html.fromHtml(text);
	}
}
