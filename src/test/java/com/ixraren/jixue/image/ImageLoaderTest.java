/*
 * Runs with native graphics so drawing produces real pixels. Creates solid-colour 40x40 PNGs and
 * shows one from a local file through ImageLoader. It uploads another through AliyunUploader to
 * the test server and shows it by url through ImageHelper. Each view's centre pixel is polled
 * until it matches the expected colour. The final check that the first view still shows red
 * confirms that the second load did not replace it.
 */
package com.ixraren.jixue.image;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ixraren.TestServer;
import com.ixraren.microclass.image.ImageHelper;
import com.ixraren.xuetuan.upload.AliyunUploader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

	private static String picture(Activity activity, int color) throws Exception {
		// The file is named after the colour value, so each colour gets its own file in the cache
		// directory.
		File file = new File(activity.getCacheDir(), color + ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	private static SimpleDraweeView view(Activity activity) {
		// Each view is attached to the activity's content at 40x40 and gets a fade duration of 0,
		// so a drawn pixel shows the final image rather than one mid-fade.
		SimpleDraweeView view = new SimpleDraweeView(activity);
		view.getHierarchy().setFadeDuration(0);
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(40, 40));
		return view;
	}

	private static int shownColor(SimpleDraweeView view) {
		Bitmap shown = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		// The centre pixel (20, 20) keeps away from the edges.
		return shown.getPixel(20, 20);
	}

	@Test
	public void putsPicturesFromAFileAndFromTheServer() throws Exception {
		// There is no rule in this class, so the test starts the server itself and stops it at the
		// end.
		HttpServer server = TestServer.start();
		Activity activity = Robolectric.setupActivity(Activity.class);
		SimpleDraweeView fromFile = view(activity);
		ImageLoader.getInstance().displayImage(fromFile, 1, new ImageRequest[] {ImageRequest.fromUri(Uri.fromFile(new File(picture(activity, Color.RED))))});
		TestServer.waitUntil(() -> shownColor(fromFile) == Color.RED);

		// The url returned by the upload is what the second view displays.
		String url = AliyunUploader.upload(picture(activity, Color.BLUE), "chat");
		SimpleDraweeView fromUrl = view(activity);
		ImageHelper.getInstance().displayImage(url, fromUrl);
		TestServer.waitUntil(() -> shownColor(fromUrl) == Color.BLUE);
		assertEquals(Color.RED, shownColor(fromFile));
		server.stop(0);
	}
}
