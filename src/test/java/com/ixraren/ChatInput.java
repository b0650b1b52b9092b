/*
 * Helpers that act on a chat screen the way a user would and read back what it shows. Input
 * helpers click the screen's own views and feed Robolectric's recorded activity starts back as
 * results. List helpers force a measure and layout first, because a ListView has no child rows
 * until it is laid out. Popup helpers read the application's latest popup window.
 */
package com.ixraren;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.util.FileUtils;
import com.ixraren.jixue.util.MediaUtil;
import com.ixraren.jixue.widget.self.WidgetRecordView;
import com.ixraren.microclass.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * What a user does on a chat screen: type, pick a picture, hold to talk, long-press.
 */
public class ChatInput {

	/** The first view of the given id among the list's rows */
	/** How many pictures the app saved to its picture folder */
	public static int saved() {
		// list() returns null when the picture folder does not exist yet, which counts as zero.
		String[] files = new File(MediaUtil.PICTURE_DIR).list();
		return files == null ? 0 : files.length;
	}

	/** The row of the given adapter position, with every row laid out */
	public static View row(ListView list, int position) {
		// Called only for its measure and layout pass; the view it returns is dropped.
		inList(list, 0);
		// Children are indexed by what is on screen: for position 3, one header and first visible
		// position 0, the row is child 4.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	public static View inList(ListView list, int id) {
		// A fixed 320-pixel width and up to 2000 pixels of height let the list build as many rows
		// as fit; rows beyond that are not searched.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 320, 2000);
		// Rows are searched top to bottom, so the first row holding the id wins; null when none
		// does.
		for (int i = 0; i < list.getChildCount(); i++) {
			View found = list.getChildAt(i).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void sendText(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.input_edit)).setText(text);
		activity.findViewById(R.id.input_send).performClick();
	}

	/** A picture from the album, cropped as the phone's cropper does */
	public static void sendPicture(Activity activity, int color) throws Exception {
		// Opens the extra panel, then its album entry, which starts a picker for a result.
		activity.findViewById(R.id.input_more).performClick();
		activity.findViewById(R.id.input_album).performClick();
		ShadowActivity shadow = Shadows.shadowOf(activity);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		// The file is named by the color's int, so Color.RED gives -65536.png in the cache folder.
		File picture = new File(activity.getCacheDir(), color + ".png");
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picker's answer carries the file's URI; the app then asks for a crop, which is
		// checked by its action.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The picture is placed at TEMP_IMAGE_PATH before the crop result, which carries no
		// intent, is delivered.
		Files.copy(picture.toPath(), new File(FileUtils.TEMP_IMAGE_PATH).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadow.receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** Hold to talk for the given seconds */
	public static void sendVoice(Activity activity, int seconds) throws Exception {
		activity.findViewById(R.id.input_voice).performClick();
		View talk = activity.findViewById(R.id.input_record);
		long t = SystemClock.uptimeMillis();
		// The press and the release share the down time t, as the events of one gesture must.
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Advancing the main looper's clock by the given seconds is what makes the hold last that
		// long.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		// A few bytes are written at the record path so a recording file exists when the finger
		// lifts.
		Files.write(new File(WidgetRecordView.RECORD_PATH).toPath(), new byte[] {'#', '!', 'A', 'M', 'R'});
		talk.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		// The second click on the voice toggle leaves voice mode again.
		activity.findViewById(R.id.input_voice).performClick();
	}

	/** The popup menu's item of the given text */
	public static View popupItem(Activity activity, String text) {
		ViewGroup menu = (ViewGroup) Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < menu.getChildCount(); i++) {
			// Each child of the popup's content is cast to TextView; the first with equal text is
			// returned, else null.
			if (text.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
				return menu.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The view under view that shows text, or null.
	 */
	public static View withText(View view, String text) {
		// Depth-first: a view is checked before its children, and the first match in child order
		// is returned.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
