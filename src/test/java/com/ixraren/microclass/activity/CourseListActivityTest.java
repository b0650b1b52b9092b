/*
 * Drives the course list, login and registration screens under Robolectric against a local test
 * server that the rule starts. Helpers read the next started activity, run the main looper, fill
 * the login form and pull course names from a tab's list. Each test then waits with waitUntil for
 * network results to reach the screen. Login state is read from TupoApp.account and courses on the
 * phone go through CourseStorage, so tests set these up before opening CourseListActivity.
 */
package com.ixraren.microclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.TestServer;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.bean.HttpResult;
import com.ixraren.jixue.net.HttpClient;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.microclass.AppConstants;
import com.ixraren.microclass.R;
import com.ixraren.microclass.chat.ChatRecordUtils;
import com.ixraren.microclass.chat.CourseStorage;
import com.ixraren.microclass.courselist.CourseListFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseListActivityTest {

	/**
	 * The rule gives each test a running server; tests that need a network failure stop
	 * stand.server themselves.
	 */
	@Rule
	public final TestServer.Running stand = new TestServer.Running();

	/**
	 * Returns the class name of the activity the screen asked to start, or null; each call takes
	 * that intent off the shadow's queue, so a second call sees the next one.
	 */
	private static String nextStarted(Activity activity) {
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Runs the tasks posted to the main looper, such as toasts shown after a click.
	 */
	private static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static void login(Activity login, String phone, String password) throws Exception {
		((EditText) login.findViewById(R.id.identity)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// Clears earlier toasts so a check after the click sees only what this login shows.
		ShadowToast.reset();
		login.findViewById(R.id.login_button).performClick();
	}

	/**
	 * fragments[0] is the unuploaded tab and fragments[1] the uploaded tab, as the tests below use
	 * them.
	 */
	private static PullToRefreshListView list(CourseListActivity activity, int page) {
		return (PullToRefreshListView) activity.fragments[page].getView().findViewById(R.id.course_list);
	}

	private static ArrayList<String> names(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			// Only CourseItem entries count, so any other adapter item, such as header data, never
			// reaches the name list.
			if (item instanceof com.ixraren.microclass.bean.CourseItem) {
				names.add(((com.ixraren.microclass.bean.CourseItem) item).courseName);
			}
		}
		return names;
	}

	/** A recorded course of one message, kept on the phone */
	private static void savedCourse(String id, String name) {
		ArrayList<ChatRecord> chats = new ArrayList<ChatRecord>();
		// One text record, "hi", saved with no whiteboard pages under the given id and name.
		chats.add(ChatRecordUtils.buildChatRecord(1, 4, "hi", "", 0, 1, "", 5, "", ""));
		CourseStorage.saveCourseData(id, name, chats, new ArrayList<com.ixraren.microclass.bean.MCWhiteBoard>());
	}

	@Test
	public void loggedOutUserLandsOnLogin() {
		CourseListActivity activity = Robolectric.setupActivity(CourseListActivity.class);
		// With no account logged in, opening the list must start the login screen at once.
		assertEquals(MCLoginActivity.class.getName(), nextStarted(activity));
	}

	@Test
	public void loginChecksFieldsAndPasswordThenOpensTheCourseList() throws Exception {
		TestServer.postAs("13900000001", ApiUrls.USER_INFO, "");
		MCLoginActivity login = Robolectric.setupActivity(MCLoginActivity.class);
		login(login, "", "pw");
		idle();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		login(login, "13900000001", "wrong");
		// A wrong password shows the server's message and leaves the screen open and the account
		// logged out.
		TestServer.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(TupoApp.account.isLoggedIn());

		login(login, "13900000001", "pw");
		TestServer.waitUntil(login::isFinishing);
		assertTrue(TupoApp.account.isLoggedIn());
		// After login the list has two labelled tabs and a pager of two pages.
		CourseListActivity list = Robolectric.setupActivity(CourseListActivity.class);
		assertEquals("未上传", ((TextView) list.findViewById(R.id.tab_unupload)).getText().toString());
		assertEquals("已上传", ((TextView) list.findViewById(R.id.tab_uploaded)).getText().toString());
		assertEquals(2, ((ViewPager) list.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void registerFromLoginThenLogIn() throws Exception {
		MCLoginActivity login = Robolectric.setupActivity(MCLoginActivity.class);
		// The register link opens registration; the registration screen is then built directly,
		// since Robolectric does not launch the intent itself.
		login.findViewById(R.id.register).performClick();
		assertEquals(MCRegistActivity.class.getName(), nextStarted(login));
		MCRegistActivity register = Robolectric.setupActivity(MCRegistActivity.class);
		((EditText) register.findViewById(R.id.identity)).setText("13900000002");
		((EditText) register.findViewById(R.id.smscode)).setText("1234");
		((EditText) register.findViewById(R.id.password)).setText("secret");
		register.findViewById(R.id.register_button).performClick();
		// A successful registration finishes the screen and sends the user back to login.
		TestServer.waitUntil(register::isFinishing);
		assertEquals(MCLoginActivity.class.getName(), nextStarted(register));

		MCLoginActivity again = Robolectric.setupActivity(MCLoginActivity.class);
		login(again, "13900000002", "secret");
		TestServer.waitUntil(again::isFinishing);
		assertTrue(TupoApp.account.isLoggedIn());
	}

	@Test
	public void tabsListLocalAndServerCoursesInStepAndRefresh() throws Exception {
		// One course saved on the phone for the unuploaded tab and one record posted to the server
		// for the uploaded tab.
		TestServer.login("13900000003");
		savedCourse("200", "代数");
		HashMap<String, String> record = new HashMap<String, String>();
		record.put("title", "几何");
		HttpClient.getInstance().post(AppConstants.ApiUrls.RECORD_URL, record);

		CourseListActivity activity = Robolectric.setupActivity(CourseListActivity.class);
		TestServer.waitUntil(() -> names(list(activity, 0)).contains("代数"));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Clicking the uploaded tab moves the pager to page 1.
		activity.findViewById(R.id.tab_uploaded).performClick();
		assertEquals(1, pager.getCurrentItem());
		TestServer.waitUntil(() -> names(list(activity, 1)).contains("几何"));
		TextView unupload = (TextView) activity.findViewById(R.id.tab_unupload);
		// Turning the pager back must also recolour the first tab label, so the tabs follow the
		// pager and not only clicks.
		pager.setCurrentItem(0);
		assertEquals(activity.getResources().getColor(R.color.home_tab_text_select), unupload.getCurrentTextColor());

		record.put("title", "三角");
		HttpClient.getInstance().post(AppConstants.ApiUrls.RECORD_URL, record);
		PullToRefreshListView uploaded = list(activity, 1);
		// The refresh listener is a private field of the pull-to-refresh library; calling it by
		// reflection runs the same refresh a pull-down would, without a touch gesture.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(uploaded)).onPullDownToRefresh(uploaded);
		TestServer.waitUntil(() -> names(list(activity, 1)).contains("三角"));
		// Exactly two names, 几何 and 三角, so a refresh replaces the list rather than appending to
		// it.
		assertEquals(2, names(list(activity, 1)).size());

		// With the server down, a refresh must end in the network failure toast.
		stand.server.stop(0);
		((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(uploaded)).onPullDownToRefresh(uploaded);
		TestServer.waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void scrollingWhileTheListReloadsMeetsNoMissingRow() throws Exception {
		TestServer.login("13900000009");
		// 25 records go to the server; the waits below expect the list to hold exactly PAGE_SIZE
		// of them after each load.
		for (int i = 0; i < 25; i++) {
			TestServer.postAs("13900000009", AppConstants.ApiUrls.RECORD_URL, "title=课" + i);
		}
		CourseListActivity activity = Robolectric.setupActivity(CourseListActivity.class);
		activity.findViewById(R.id.tab_uploaded).performClick();
		PullToRefreshListView uploaded = list(activity, 1);
		ListView view = uploaded.getRefreshableView();
		TestServer.waitUntil(() -> names(uploaded).size() == CourseListFragment.PAGE_SIZE);
		// A fixed 320 by 480 layout gives the list rows on screen, which the scrolls below need.
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 480);
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(uploaded)).onPullDownToRefresh(uploaded);
		// Scrolls once while a refresh is loading and again after reload; the test fails if either
		// scroll throws, and each load must end with a full page.
		view.scrollListBy(300);
		TestServer.waitUntil(() -> names(uploaded).size() == CourseListFragment.PAGE_SIZE);
		activity.fragments[1].reload();
		view.scrollListBy(300);
		TestServer.waitUntil(() -> names(uploaded).size() == CourseListFragment.PAGE_SIZE);
	}

	@Test
	public void aRecreatedScreenAndAnEmptyFolderKeepTheListsInStep() throws Exception {
		TestServer.login("13900000008");
		savedCourse("400", "化学");
		ActivityController<CourseListActivity> controller = Robolectric.buildActivity(CourseListActivity.class).setup();
		// recreate destroys the screen and builds a new one, which controller.get() then returns;
		// the lists must load in that new screen.
		controller.recreate();
		CourseListActivity activity = controller.get();
		TestServer.waitUntil(() -> names(list(activity, 0)).contains("化学"));
		// The empty view's text is already set while the list still holds a course.
		assertEquals("您没有未上传的课程!", ((TextView) list(activity, 0).getRefreshableView().getEmptyView()).getText().toString());

		// the user's course folder is gone, as for a user who never recorded
		assertTrue(CourseStorage.deleteRecursively(new File(CourseStorage.getRootDir())));
		// reloadIfNeeded must notice the deleted folder and show the empty view instead of the old
		// course.
		activity.fragments[0].reloadIfNeeded();
		TestServer.waitUntil(() -> list(activity, 0).getRefreshableView().getEmptyView().isShown());
	}

	@Test
	public void longPressDeletesALocalCourse() throws Exception {
		TestServer.login("13900000004");
		savedCourse("300", "物理");
		CourseListActivity activity = Robolectric.setupActivity(CourseListActivity.class);
		ListView view = list(activity, 0).getRefreshableView();
		// Waits for both the name and a laid-out row past the headers, since the touch is sent to
		// that row's view.
		TestServer.waitUntil(() -> names(list(activity, 0)).contains("物理") && view.getChildCount() > view.getHeaderViewsCount());
		View row = view.getChildAt(view.getHeaderViewsCount());
		// A long press by hand: down, advance the main looper by one second, then up at the same
		// spot.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
		// A long press must not open the course.
		assertNull(nextStarted(activity));
		PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
		((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
		// The first popup entry deletes: the course leaves the list and its folder leaves the
		// phone.
		TestServer.waitUntil(() -> !names(list(activity, 0)).contains("物理"));
		assertFalse(new File(CourseStorage.getCourseDir("300")).exists());
	}

	/**
	 * Opens the title menu, taps logout, confirms the dialog and waits until the account is logged
	 * out.
	 */
	private static void logOut(CourseListActivity activity) throws Exception {
		activity.findViewById(R.id.bt_right).performClick();
		PopupWindow menu = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menu_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitUntil(() -> !TupoApp.account.isLoggedIn());
	}

	@Test
	public void aLoginChangeReloadsEveryTab() throws Exception {
		// 乙 is recorded as 13900000007 and 甲 as 13900000006, which is the account logged in first.
		TestServer.postAs("13900000007", AppConstants.ApiUrls.RECORD_URL, "title=乙");
		TestServer.login("13900000006");
		HashMap<String, String> record = new HashMap<String, String>();
		record.put("title", "甲");
		HttpClient.getInstance().post(AppConstants.ApiUrls.RECORD_URL, record);
		CourseListActivity activity = Robolectric.setupActivity(CourseListActivity.class);
		activity.findViewById(R.id.tab_uploaded).performClick();
		TestServer.waitUntil(() -> names(list(activity, 1)).contains("甲"));
		// Going back to the first tab leaves the uploaded tab hidden during the account change.
		activity.findViewById(R.id.tab_unupload).performClick();
		logOut(activity);
		MCLoginActivity login = Robolectric.setupActivity(MCLoginActivity.class);
		login(login, "13900000007", "pw");
		// The hidden tab must reload for the new user and list only 乙.
		TestServer.waitUntil(() -> names(list(activity, 1)).equals(Arrays.asList("乙")));
	}

	@Test
	public void menuLogoutEndsTheSessionAndOpensLogin() throws Exception {
		TestServer.login("13900000005");
		java.net.http.HttpClient other = TestServer.session("13900000005", "13900000005");
		CourseListActivity activity = Robolectric.setupActivity(CourseListActivity.class);
		// Takes any intent already queued during setup off the shadow, so the wait below sees only
		// the one that logout starts.
		Shadows.shadowOf(activity).getNextStartedActivity();
		logOut(activity);
		TestServer.waitUntil(() -> MCLoginActivity.class.getName().equals(nextStarted(activity)));
		// The app's own session now gets code 1001 while the second client still gets code 0, so
		// logout ends only this client's session.
		HttpResult info = HttpClient.getInstance().post(ApiUrls.USER_INFO, new HashMap<String, String>());
		assertTrue(info.resultString.contains("\"code\":1001"));
		assertTrue(TestServer.postAs(other, ApiUrls.USER_INFO, "").contains("\"code\":0"));
	}

	@Test
	public void backTwiceWithinTwoSecondsCloses() {
		CourseListActivity activity = Robolectric.setupActivity(CourseListActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back shows a toast and leaves the screen open; the second, sent with no clock
		// advance, finishes it.
		activity.dispatchKeyEvent(back);
		idle();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(back);
		assertTrue(activity.isFinishing());
	}
}
