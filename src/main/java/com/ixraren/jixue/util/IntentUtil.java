package com.ixraren.jixue.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ixraren.jixue.activity.ForwardPickerActivity;
import com.ixraren.microclass.activity.MCLoginActivity;
import com.ixraren.wenba.activity.WenbaMainActivity;
import com.ixraren.wenba.activity.WenbaMsgActivity;

import java.io.File;

/**
 * Intents the screens start: cropping a picture into FileUtils.TEMP_IMAGE_PATH, logging in,
 * forwarding, the Q&A screens.
 */
public class IntentUtil {

	/**
	 * Crops the photo the camera left at FileUtils.TEMP_IMAGE_PATH.
	 */
	public static Intent getCameraCropIntent(Activity activity) {
		return getCropIntent(activity, getTempImageUri(activity)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	/**
	 * FileUtils.TEMP_IMAGE_PATH as a content:// Uri, the form other apps are handed a file in.
	 */
	public static Uri getTempImageUri(Context context) {
		// The folder must exist before anything writes the picture there.
		new File(FileUtils.TEMP_IMAGE_PATH).getParentFile().mkdirs();
		// The authority must match a FileProvider declared as the package name plus
		// ".fileprovider".
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(FileUtils.TEMP_IMAGE_PATH));
	}

	public static Intent getAlbumCropIntent(Activity activity, Uri uri) {
		return getCropIntent(activity, uri);
	}

	public static Intent getFileCropIntent(Activity activity, String path) {
		return getCropIntent(activity, Uri.fromFile(new File(path)));
	}

	public static Intent getCropIntent(Activity activity, Uri uri) {
		new File(FileUtils.TEMP_IMAGE_PATH).getParentFile().mkdirs();
		// The crop result always lands at TEMP_IMAGE_PATH. For the camera, that is also the input
		// file, so the crop replaces the photo.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.TEMP_IMAGE_PATH)));
		intent.putExtra("outputFormat", "JPEG");
		return intent;
	}

	/**
	 * @param insideLogin whether the login screen was opened from inside the app
	 * @param from        the screen that asks, for the login screen to tell
	 */
	public static Intent getLoginIntent(Context context, boolean insideLogin, String from) {
		Intent intent = new Intent(context, MCLoginActivity.class);
		intent.putExtra("inside_login", insideLogin);
		intent.putExtra("from", from);
		return intent;
	}

	/**
	 * Picks a chat to forward to: type is what is forwarded, args what it is made of.
	 */
	public static Intent getForwardIntent(Context context, int type, int sourceType, String... args) {
		Intent intent = new Intent(context, ForwardPickerActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("source", sourceType);
		// args arrives as a String[]. When no args are given, it is an empty array, not null.
		intent.putExtra("args", args);
		return intent;
	}

	public static Intent getForumIntent(Context context, String forumId) {
		return new Intent(context, WenbaMainActivity.class).putExtra("id", forumId);
	}

	public static Intent createMessageIntent(Context context, boolean newMessage) {
		return new Intent(context, WenbaMsgActivity.class).putExtra("new_message", newMessage);
	}
}
