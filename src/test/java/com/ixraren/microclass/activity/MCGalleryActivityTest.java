/*
 * Tests the picture gallery screen with three PNGs written to the app's cache, using native
 * graphics so the pictures decode to their real sizes. gallery builds the screen from the
 * cur_Index and image_url extras. shown lays out the pager and returns the page whose left edge
 * equals the pager's scroll position, which is the page in view.
 */
package com.ixraren.microclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixraren.ChatInput;
import com.ixraren.TestServer;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.util.MediaUtil;
import com.ixraren.jixue.widget.fresco.MultiTouchViewPager;
import com.ixraren.jixue.widget.fresco.ZoomableImageView;
import com.ixraren.microclass.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MCGalleryActivityTest {

	/** A PNG of the given size on the phone */
	static String picture(String name, int width, int height) throws Exception {
		// An empty ARGB bitmap of width by height is compressed to PNG at quality 100, and its
		// path serves as the picture's url.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	private ActivityController<MCGalleryActivity> gallery(int index) throws Exception {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(picture("a.png", 40, 20));
		urls.add(picture("b.png", 30, 30));
		urls.add(picture("c.png", 20, 40));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MCGalleryActivity.class);
		// cur_Index is the 0-based picture to open first.
		intent.putExtra("cur_Index", index);
		intent.putStringArrayListExtra("image_url", urls);
		return Robolectric.buildActivity(MCGalleryActivity.class, intent).setup();
	}

	private MCGalleryActivity open(int index) throws Exception {
		return gallery(index).get();
	}

	/** The page the pager shows now, once it is laid out */
	private static ZoomableImageView shown(MCGalleryActivity activity) {
		MultiTouchViewPager pager = (MultiTouchViewPager) activity.findViewById(R.id.pager);
		// The pager needs a measure and a layout before its children have positions to compare.
		pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 320, 480);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ZoomableImageView page = (ZoomableImageView) pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) {
				return page;
			}
		}
		return null;
	}

	@Test
	public void opensAtTheGivenPictureAndSwipesToTheNext() throws Exception {
		MCGalleryActivity activity = open(1);
		TextView index = (TextView) activity.findViewById(R.id.page_index);
		// Index 1 opens b.png, shown as "2/3".
		assertEquals("2/3", index.getText().toString());
		// b.png is 30 by 30, ratio 1; after the swipe, c.png at 20 by 40 gives 0.5 as width over
		// height.
		TestServer.waitUntil(() -> shown(activity) != null && shown(activity).getAspectRatio() == 1f);
		MultiTouchViewPager pager = (MultiTouchViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		assertEquals("3/3", index.getText().toString());
		TestServer.waitUntil(() -> shown(activity) != null && shown(activity).getAspectRatio() == 0.5f);
	}

	@Test
	public void editModeOpensAtTheGivenPictureAndReturnsTheListAndCount() throws Exception {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(picture("a.png", 40, 20));
		urls.add(picture("b.png", 30, 30));
		urls.add(picture("c.png", 20, 40));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MCGalleryActivity.class);
		intent.putExtra("cur_Index", 1);
		// With edit_image, finishing returns the list and a count, which is 0 when nothing is done
		// on the screen before finish.
		intent.putExtra("edit_image", true);
		intent.putStringArrayListExtra("image_url", urls);
		MCGalleryActivity activity = Robolectric.buildActivity(MCGalleryActivity.class, intent).setup().get();
		assertEquals(1, ((MultiTouchViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		activity.finish();
		Intent result = Shadows.shadowOf(activity).getResultIntent();
		assertNotNull(result.getStringArrayListExtra("image_url"));
		assertEquals(0, result.getIntExtra("count", -1));
	}

	@Test
	public void rotateTurnsTheScreenAndBack() throws Exception {
		ActivityController<MCGalleryActivity> controller = gallery(0);
		MCGalleryActivity activity = controller.get();
		activity.findViewById(R.id.rotate).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// Switches the device qualifiers to landscape and sends a configuration change; assertSame
		// shows the screen handles it without being rebuilt.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertSame(activity, controller.get());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		activity.findViewById(R.id.rotate).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void longPressSavesThePictureToTheAppFolder() throws Exception {
		// A logged-in account, user 7, is set before the save.
		TupoApp.account.updateFromJson(new org.json.JSONObject("{\"utype\":2,\"bad_review\":0,\"education\":\"\",\"general_review\":0,\"good_review\":0,\"level\":0,"
				+ "\"name\":\"t\",\"online_price\":0,\"photo\":\"\",\"profession\":\"\",\"school\":\"\",\"sign_text\":\"\",\"total_of_sloved_question\":0,"
				+ "\"total_seconds_of_lesson\":0,\"user_id\":7}"));
		MCGalleryActivity activity = open(0);
		TestServer.waitUntil(() -> shown(activity) != null);
		shown(activity).performLongClick();
		// ChatInput.saved is read before the click, so the wait expects exactly one more saved
		// picture.
		int before = ChatInput.saved();
		ChatInput.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存到手机").performClick();
		// the course lists of earlier tests may add toasts of their own
		TestServer.waitUntil(() -> ChatInput.saved() == before + 1
				&& ShadowToast.showedToast("已经保存到相册！"));
	}

	@Test
	public void aTapClosesTheGallery() throws Exception {
		MCGalleryActivity activity = open(0);
		TestServer.waitUntil(() -> shown(activity) != null);
		ZoomableImageView image = shown(activity);
		long t = SystemClock.uptimeMillis();
		// Down, then up 50 ms later at the same spot; a second of looper time lets delayed tap
		// handling run before the check.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
	}
}
