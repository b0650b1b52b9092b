package com.ixraren.jixue.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Pictures through Fresco: into a SimpleDraweeView, or as a Bitmap for plain image views and for
 * saving.
 */
public class ImageLoader {

	private static ImageLoader instance;

	/**
	 * Receives a loaded picture, on the main thread; null when it could not be loaded.
	 */
	public interface Callback {
		void onBitmapLoaded(Bitmap image);
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void displayImage(String url, ImageView view) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (view instanceof SimpleDraweeView) {
			((SimpleDraweeView) view).setImageURI(Uri.parse(url));
			return;
		}
		final ImageView target = view;
		target.setTag(url);
		loadBitmap(url, new Callback() {
			@Override
			public void onBitmapLoaded(Bitmap image) {
				if (image != null && url.equals(target.getTag())) {
					target.setImageBitmap(image);
				}
			}
		});
	}

	/**
	 * Shows the first of requests that can be had. Mode 1 gives the view the picture's own aspect
	 * ratio (chat bubbles); mode 0 keeps the view's size.
	 */
	public void displayImage(final SimpleDraweeView view, int mode, ImageRequest[] requests) {
		BaseControllerListener<ImageInfo> listener = mode != 1 ? null : new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
				if (info != null && info.getHeight() > 0) {
					view.setAspectRatio((float) info.getWidth() / info.getHeight());
				}
			}
		};
		view.setController(Fresco.newDraweeControllerBuilder().setFirstAvailableImageRequests(requests)
				.setOldController(view.getController()).setControllerListener(listener).build());
	}

	/**
	 * Decodes the picture at url (http, https or file) and gives it to callback.
	 */
	public void loadBitmap(String url, final Callback callback) {
		Uri uri = Uri.parse(url.startsWith("/") ? "file://" + url : url);
		DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline()
				.fetchDecodedImage(ImageRequest.fromUri(uri), null);
		source.subscribe(new BaseBitmapDataSubscriber() {
			@Override
			protected void onNewResultImpl(Bitmap bitmap) {
				// the pipeline frees its bitmap after this call
				callback.onBitmapLoaded(bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false));
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
				callback.onBitmapLoaded(null);
			}
		}, UiThreadImmediateExecutorService.getInstance());
	}
}
