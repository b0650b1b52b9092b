/*
 * Runs the course list screen: a pager with two CourseListFragment tabs, plus a record button and
 * a menu in the title bar. onCreate starts the update and analytics agents, takes back restored
 * pager fragments, builds the title bar and pager, then either opens login or starts fetching
 * courses, and registers a login-state receiver that onDestroy unregisters. Each resume and each
 * page change asks the visible fragment to reload if needed, while a missing login leads to the
 * login screen. A logout response ends the third-party session for the recorded login type before
 * returning to login, and two quick back presses close the app.
 */
package com.ixraren.microclass.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baseapp.prefs.UserPrefs;
import com.tencent.connect.auth.QQAuth;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.parser.NetworkEvent;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.microclass.R;
import com.ixraren.microclass.chat.MenuPopups;
import com.ixraren.microclass.courselist.CourseListFragment;
import com.ixraren.jixue.base.BaseTupoActivity;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 课程列表，包括未上传和已上传两个Tab
 * 
 */
public class CourseListActivity extends BaseTupoActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{

	protected static final int STATE_NONE = 0;
	private TextView unuploadTab;
	private TextView uploadedTab;
	private static final int UNUPLOAD_INDEX = 0;
	private static final int UPLOADED_INDEX = 1;
	ViewPager pager;
	/**
	 * Index 0 is the unuploaded tab and 1 the uploaded one, matching UNUPLOAD_INDEX,
	 * UPLOADED_INDEX and the order of tabTitles.
	 */
	CourseListFragment[] fragments = {
			CourseListFragment.newInstance(1),
			CourseListFragment.newInstance(2) };
	/**
	 * getCount returns the length of this array, so it must stay as long as fragments or getItem
	 * would index past that array's end.
	 */
	private String[] tabTitles = {
			DensityUtil.getString(R.string.course_unupload),
			DensityUtil.getString(R.string.course_uploaded) };

	private TextView recordButton;

	PopupWindow popupWindow;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.umeng.update.UmengUpdateAgent.update(this);
		com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);
		com.umeng.analytics.MobclickAgent.startWithConfigure(TupoApp.analyticsConfig);
		setContentLayout(this, R.layout.activity_course_list);
		// A recreated screen shows the tabs the system restored, under the pager's tags.
		for (int i = 0; i < fragments.length; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			// Replacing the array entry matters because onResume and onPageSelected call
			// reloadIfNeeded on fragments[i]; without it they would reach a new instance that the
			// pager never shows.
			if (restored != null) {
				fragments[i] = (CourseListFragment) restored;
			}
		}
		initTitleBar();

		initLoginState();
		
		
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("login.state.changed");
		// Registered on the app-wide broadcast manager; onDestroy unregisters this same receiver
		// instance.
		TupoApp.broadcastManager.registerReceiver(loginStateReceiver, loginFilter);
		
		socialService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.login");
		qqAuth = QQAuth.createInstance(DensityUtil.getString(R.string.APP_ID_QQ_MC), getApplicationContext());
	}

	@Override
	protected void onResume() {
		// Checked on every resume, so coming back from the login screen without logging in opens
		// it again; when logged in, only the visible tab is asked to reload.
		if (!TupoApp.account.isLoggedIn()) {
			startLoginActivity();
		} else {
			fragments[pager.getCurrentItem()].reloadIfNeeded();
		}
		super.onResume();
	}

	private BroadcastReceiver loginStateReceiver = new LoginStateReceiver(this);

	@Override
	protected void onDestroy() {
		TupoApp.broadcastManager.unregisterReceiver(loginStateReceiver);

		super.onDestroy();
	}

	private void initTitleBar() {
		TextView tv = (TextView) findViewById(R.id.home_left);
		tv.setText(DensityUtil.getString(R.string.course_list));
		Drawable drawable = DensityUtil
				.getDrawable(R.drawable.title_name_icon_new);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
		tv.setCompoundDrawablePadding(DensityUtil.dp2px(5));

		findViewById(R.id.home).setVisibility(View.GONE);

		recordButton = (TextView) findViewById(R.id.bt_right_right_text);
		recordButton.setVisibility(View.VISIBLE);
		recordButton.setText("录课");
		recordButton.setBackgroundColor(DensityUtil
				.getColor(android.R.color.transparent));
		recordButton.setOnClickListener(this);
		ImageView menu = (ImageView) findViewById(R.id.bt_right);
		menu.setVisibility(View.VISIBLE);
		menu.setImageResource(R.drawable.title_icon_menu);
		menu.setOnClickListener(this);

		unuploadTab = (TextView) findViewById(R.id.tab_unupload);
		uploadedTab = (TextView) findViewById(R.id.tab_uploaded);
		unuploadTab.setOnClickListener(this);
		uploadedTab.setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter hands out the entries of the fragments array instead of creating new
		// fragments.
		pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabTitles));
		pager.setOnPageChangeListener(this);
	}

	/**
	 * 本地已保存用户手机号时启动FetchCourseThread，否则进入登录界面
	 */
	private void initLoginState() {
		final String phone = UserPrefs.getPhone();
		if (TextUtils.isEmpty(phone)) {
			startLoginActivity();
		} else {
			new FetchCourseThread(this).start();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab_unupload:
			// A tab tap restyles the tab and moves the pager; when the page actually changes,
			// onPageSelected also restyles it and triggers a reload.
			selectTab(UNUPLOAD_INDEX);
			pager.setCurrentItem(UNUPLOAD_INDEX);
			break;
		case R.id.tab_uploaded:
			selectTab(UPLOADED_INDEX);
			pager.setCurrentItem(UPLOADED_INDEX);
			break;
		case R.id.bt_right:
			popupWindow = MenuPopups.showCourseListMenu(this, view, menuClickListener);
			break;
		case R.id.bt_right_right_text:
			if (TupoApp.account
					.isLoggedIn()) {
				startActivity(new Intent(getApplicationContext(),
						RecordClassActivity.class));
			} else {
				startActivity(new Intent(getApplicationContext(),
						MCLoginActivity.class));
			}
			break;
		}
	}

	private void selectTab(int index) {
		int textBlack = getResources().getColor(R.color.text_black);
		int textBlue = getResources().getColor(
				R.color.home_tab_text_select);
		Drawable selectedBackground = DensityUtil
				.getDrawable(R.drawable.home_indicator_line);

		// Only indexes 0 and 1 change anything; the chosen tab gets the highlight colour and
		// indicator background, and the other tab loses the background.
		switch (index) {
		case UNUPLOAD_INDEX:
			unuploadTab.setTextColor(textBlue);
			uploadedTab.setTextColor(textBlack);
			unuploadTab.setBackgroundDrawable(selectedBackground);
			uploadedTab.setBackgroundDrawable(null);
			break;
		case UPLOADED_INDEX:
			unuploadTab.setTextColor(textBlack);
			uploadedTab.setTextColor(textBlue);
			unuploadTab.setBackgroundDrawable(null);
			uploadedTab.setBackgroundDrawable(selectedBackground);
			break;

		}
	}

	private class TabPagerAdapter extends FragmentPagerAdapter {
		private String[] titles;

		public TabPagerAdapter(FragmentManager fm,
				String[] titles) {
			super(fm);
			this.titles = titles;
		}

		@Override
		public Fragment getItem(int index) {
			return fragments[index];
		}

		/**
		 * Returning POSITION_NONE makes the pager treat every page as removed on
		 * notifyDataSetChanged and instantiate it again.
		 */
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE
			return -2;
		}

		@Override
		public CharSequence getPageTitle(int item) {
			return titles[item];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Nothing to do.
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		fragments[position].reloadIfNeeded();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Nothing to do.
	}

	private UMSocialService socialService;
	
	private QQAuth qqAuth;
	
	@Override
	public void onSuccess(NetworkEvent event) {
		super.onSuccess(event);
		// Only response code 0 for request id 0 is acted on; any other code or request id gets
		// just the parent's handling.
		switch (event.response.code) {
		case 0:
			switch (event.requestId) {
			case 0: // 登出
				setResult(0);
				// The login type decides which third-party session is ended before the login
				// screen opens; other types skip that step.
				if (TupoApp.loginType == 1) { // QQ
					if (qqAuth != null && qqAuth.isSessionValid()) {
						qqAuth.logout(this);
					}
				} else if (TupoApp.loginType == 2) { // 微信
					socialService.deleteOauth(this, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN,
							new LogoutResultListener(this));
				}
				
				startLoginActivity();
			}
			break;
		}
	}
	
	/**
	 * The server no longer knows the login; called off the main thread
	 */
	void onLogout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startLoginActivity();
			}
		});
	}

	final void startLoginActivity() {
		// The zero animations make the login screen appear without a transition.
		startActivity(new Intent(getApplicationContext(), MCLoginActivity.class));
        overridePendingTransition(0, 0);
	}

	@Override
	public void onLoadingStateChanged(boolean isStart) {
		// Nothing to do.

	}

	@Override
	public void onRefresh() {
	
	}

	private long lastBackPressTime;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {

			long now = System.currentTimeMillis();
			// lastBackPressTime starts at 0, so the first back press always shows the hint.
			// Example: presses at 10000 ms and 11500 ms are 1500 ms apart and exit; presses at
			// 10000 ms and 12500 ms only show the hint again and restart the window.
			if (now - lastBackPressTime > 2000) {
				ToastUtil.show(R.string.press_exit);
				lastBackPressTime = now;
			} else {
				// Other screens are asked to close through the close.all.activity broadcast, then
				// this screen finishes and the cache is cleared.
				Intent intent = new Intent();
				intent.setAction("close.all.activity");
				TupoApp.broadcastManager.sendBroadcast(intent);
				finish();
				CacheManager.clear();
			}
		} else {
			// Only back key-down is handled here; every other key event, including the back
			// key-up, goes to the parent.
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private View.OnClickListener menuClickListener = new LogoutConfirmClickListener(this);

	View.OnClickListener logoutListener = new LogoutClickListener(this);

}
