package com.ixraren.jixue.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * How a message's text and emoji show in a chat row.
 */
public class MessageUtils {

	/**
	 * An emoji picture: from url, or from its id when the url is not known.
	 */
	public static void showImage(String blobId, String url, SimpleDraweeView view) {
		// An empty url falls back to blobId. When both are empty, the view keeps what it showed
		// before, which matters for reused rows.
		String source = TextUtils.isEmpty(url) ? blobId : url;
		if (!TextUtils.isEmpty(source)) {
			view.setImageURI(Uri.parse(source));
		}
	}

	/**
	 * Mode 2 makes the web addresses in text links; mode 1 shows it plain.
	 */
	public static void formatMessage(Context context, TextView view, String text, int mode) {
		view.setText(text);
		if (mode == 2) {
			Linkify.addLinks(view, Linkify.WEB_URLS);
		}
	}
}
