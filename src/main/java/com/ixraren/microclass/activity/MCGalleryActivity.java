/*
 * Full-screen image viewer that reads from the launching intent the image list, the start index,
 * the edit flag, the orientation and whether paths are local files, then pages through the images
 * with a ViewPager. Outside edit mode with more than one image, the adapter pads both ends with a
 * copy page, and onPageSelected jumps from a pad to the matching real page so paging loops.
 * toDataIndex and getRealPosition turn pager pages back into list indexes. Each page loads through
 * Fresco, and for remote lists a local file is tried before the network. The result returned on
 * finish carries the count of saves started.
 */
package com.ixraren.microclass.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.FileUtils;
import com.ixraren.jixue.util.AppLogger;
import com.ixraren.jixue.util.MediaUtil;
import com.ixraren.jixue.widget.fresco.MultiTouchViewPager;
import com.ixraren.jixue.widget.fresco.ScalableImageView;
import com.ixraren.jixue.widget.fresco.ZoomableImageView;
import com.ixraren.jixue.widget.self.ActionSheet;
import com.ixraren.microclass.R;

import java.util.ArrayList;

public class MCGalleryActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, ActionSheet.ItemClickListener {

	private static final int MAX_BUFFER_SIZE = 4096;
	private MultiTouchViewPager pager;
	private TextView pageIndexText;
	/**
	 * Holds file paths when isLocal is true and remote URLs otherwise.
	 */
	private ArrayList<String> imageUrls;
	private int curIndex;
	/**
	 * Sent back under "image_url" in edit mode.
	 */
	private ArrayList<String> editedUrls;
	private boolean editImage;
	private ImageView menuView;
	private ImageView rotateView;
	private ActionSheet actionSheet;
	/**
	 * Raised once per save started from the action sheet, and returned as "count".
	 */
	private int savedCount;
	private PhotoPagerAdapter adapter;
	/**
	 * Defaults to true when the extra is absent.
	 */
	private boolean isLocal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		editedUrls = new ArrayList<String>();
		pager = (MultiTouchViewPager) findViewById(R.id.pager);
		pageIndexText = (TextView) findViewById(R.id.page_index);
		menuView = (ImageView) findViewById(R.id.menu_view);
		rotateView = (ImageView) findViewById(R.id.rotate);
		loadIntent(getIntent());
		setTheme(R.style.ActionSheetStyleIOS7);
	}
	
	private void loadIntent(Intent intent) {
		Bundle b = intent.getExtras();
		// A data index rather than a pager page; it defaults to 0 when the extra is missing.
		curIndex = b.getInt("cur_Index");
		imageUrls = b.getStringArrayList("image_url");
		editImage = b.getBoolean("edit_image", false);
		// Falls back to sensor-driven orientation when no orientation is passed.
		setRequestedOrientation(b.getInt("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR));
		menuView.setVisibility(View.VISIBLE);
		menuView.setOnClickListener(menuClickListener);
		rotateView.setVisibility(View.VISIBLE);
		rotateView.setOnClickListener(rotateClickListener);
		isLocal = b.getBoolean("is_local", true);
		adapter = new PhotoPagerAdapter();
		pager.setAdapter(adapter);
		if (imageUrls != null && imageUrls.size() > 0) {
			// Example: curIndex 2 with 5 images shows "3/5".
			pageIndexText.setText((curIndex + 1) + "/" + imageUrls.size());
			// With more than one image, outside edit mode, the adapter adds a wrap-around page at
			// each end, so data index N sits at pager page N + 1.
			pager.setCurrentItem(imageUrls.size() == 1 || editImage ? curIndex : curIndex + 1);
		} else {
			// With no images the activity finishes at once, still returning the result built in
			// finish.
			finish();
		}
		// The listener is attached after the first setCurrentItem, so the initial jump does not
		// run onPageSelected.
		pager.setOnPageChangeListener(this);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void finish() {
		// The result carries the saved count, and in edit mode the edited URL list too.
		Intent intent = new Intent();
		if (editImage) {
			intent.putStringArrayListExtra("image_url", editedUrls);
		}
		intent.putExtra("count", savedCount);
		setResult(RESULT_OK, intent);
		super.finish();
	}
	
	private View.OnClickListener menuClickListener = new GalleryClickListener(this);
	
	/**
	 * The sheet is built on the first call and reused afterwards.
	 */
	public void showActionSheet() {
		if (actionSheet == null) {
			actionSheet = new ActionSheet(this);
			actionSheet.setCancelText("取消");
			actionSheet.addItems(new String[] {"保存到手机"});
			actionSheet.setItemClickListener(this);
			actionSheet.setCanceledOnTouchOutside(true);
		}
		actionSheet.show();
	}

	@Override
	public void onItemClick(int i) {
		switch (i) {
		case 0:
			try {
				// Any failure, including a bad index, is swallowed and only printed in debug
				// builds, and savedCount is not raised.
				String path = imageUrls.get(getRealPosition());
				MediaUtil.saveImage(path, this, new BitmapSaveCallback(this));
				// counted once the save has started
				savedCount++;
			} catch (Exception e) {
				if (TupoApp.debug) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	/**
	 * Example with 3 images outside edit mode: pager page 1 gives index 0. With one image, or in
	 * edit mode, the page is the index.
	 */
	private int getRealPosition() {
		return imageUrls.size() == 1 || editImage ? pager.getCurrentItem() : pager.getCurrentItem() - 1;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 51:
			// Request 51 returning code 200 closes the gallery as well, with its usual result.
			if (resultCode == 200) {
				finish();
			}
			break;
		}
	}

	private View.OnClickListener rotateClickListener = new OrientationToggleListener(this);
	
	public class PhotoPagerAdapter extends PagerAdapter {

		final MCGalleryActivity activity = MCGalleryActivity.this;

		/**
		 * Kept from setPrimaryItem so that notifyDataSetChanged can reach the shown child views.
		 */
		private ViewGroup container;
		/**
		 * Counts how many upcoming getItemPosition calls still report a page as changed.
		 */
		private int skipCount = 0;

		@Override
		public int getCount() {
			// Example: 4 images outside edit mode give 6 pages: a copy of the last image, the four
			// images, then a copy of the first.
			return imageUrls.size() == 1 || editImage ? imageUrls.size() : imageUrls.size() + 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			this.container = container;
		}

		@Override
		public int getItemPosition(Object object) {
			if (skipCount > 0) {
				skipCount--;
				// forces the page to be recreated
				return -2;
			}
			return super.getItemPosition(object);
		}

		@Override
		public void notifyDataSetChanged() {
			// Set to the page count so that each existing page is rebuilt on the next pass, as
			// after onNewIntent loads a new list.
			skipCount = getCount();
			if (container != null) {
				// Child 1 is taken when there is more than one page, else child 0, and it is
				// redrawn if it exists.
				View view = container.getChildAt(getCount() > 1 ? 1 : 0);
				if (view != null) {
					view.invalidate();
				}
			}
			super.notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Edit-mode pages map one to one. Otherwise a pad maps to the far end of the list;
			// with a single image, toDataIndex(0) gives 0.
			position = editImage ? position : toDataIndex(position);
			ZoomableImageView image = new ZoomableImageView(MCGalleryActivity.this);
			displayImage(position, image, null);
			try {
				// If addView fails, the error is logged and the view is still returned with its
				// listeners.
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			} catch (Exception e) {
				AppLogger.error("初始化图片view失败");
				e.printStackTrace();
			}
			image.setOnViewTapListener(new GalleryExitListener(this));
			image.setOnLongClickListener(new GalleryLongPressListener(this));
			return image;
		}

	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (!editImage) {
			if (position == 0) {
				// Example with 3 images: landing on page 0, the copy of the last image, jumps
				// without animation to page 3; landing on page 4 jumps to page 1.
				pager.setCurrentItem(imageUrls.size(), false);
			} else if (position == imageUrls.size() + 1) {
				pager.setCurrentItem(1, false);
			}
			// The index is taken from the page landed on, so a pad already shows the number of the
			// image it copies.
			position = toDataIndex(position);
		}
		if (imageUrls != null && imageUrls.size() > 0) {
			pageIndexText.setText((position + 1) + "/" + imageUrls.size());
		}
	}

	private int toDataIndex(int position) {
		// Example with 3 images: page 0 gives 2, page 4 gives 0 and page 2 gives 1.
		return position == 0 ? imageUrls.size() - 1 : position == imageUrls.size() + 1	? 0 : position - 1;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	@SuppressWarnings("deprecation")
	void displayImage(int position, ScalableImageView image, ResizeOptions resizeOptions) {
		ImageRequest[] fetchImageRequests;
		if (isLocal) {
			fetchImageRequests = new ImageRequest[] {
					ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + imageUrls.get(position)))
					.setResizeOptions(resizeOptions).build()
			};
		} else {
			// Fresco shows the first request that is available. It tries the file at the local
			// path FileUtils gives for the URL, then the URL itself, which is null for an empty
			// entry.
			fetchImageRequests = new ImageRequest[] {
					ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + FileUtils.getLocalPath(imageUrls.get(position))))
					.setResizeOptions(resizeOptions).build(),
					TextUtils.isEmpty(imageUrls.get(position)) ? null : ImageRequestBuilder
					.newBuilderWithSource(Uri.parse(imageUrls.get(position)))
					.setResizeOptions(resizeOptions).build()
			};
		}
		PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
		controller.setFirstAvailableImageRequests(fetchImageRequests);
		// Passing the old controller lets Fresco reuse it for this view.
		controller.setOldController(image.getController());
		controller.setControllerListener(new GalleryImageListener(this, position, image));
		image.setController(controller.build());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadIntent(intent);
		// Makes the adapter rebuild its pages for the list just loaded.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Point screenSize = DensityUtil.getScreenSize(this);
		// Locks to whichever side is now wider; for example, 1920 by 1080 gives landscape.
		setRequestedOrientation(screenSize.x > screenSize.y ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
}
