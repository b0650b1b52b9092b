/*
 * Exercises the forum screens against the test server. Each test publishes topics through
 * HttpClient under its own forum id, then opens WenbaMainActivity, WenbaMsgActivity or
 * WenbaListActivity and waits for their lists to fill. Paging is driven by calling the list's
 * refresh listener directly. Failures come from stopping the server, and the message icon is
 * checked through the drawable resource it was created from.
 */
package com.ixraren.wenba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baseapp.core.prefs.PreferenceStore;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.TestServer;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.BaseItem;
import com.ixraren.jixue.net.HttpClient;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.microclass.R;
import com.ixraren.wenba.fragment.WenbaMsgFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WenbaTest {

	private static int topics;
	/**
	 * The static counter gives each test instance its own forum id, "t0", "t1" and so on, keeping
	 * the tests' topics apart.
	 */
	private final String topic = "t" + topics++;
	@Rule
	public final TestServer.Running stand = new TestServer.Running();

	@Before
	public void setUp() throws Exception {
		TestServer.login("13400000001");
	}

	private void publish(String title) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("action", "publish");
		p.put("id", topic);
		// The forum title sent here is what the screen later shows in home_left.
		p.put("forum_title", "高考数学");
		p.put("title", title);
		HttpClient.getInstance().post(ApiUrls.WENBA_TOPIC, p);
	}

	private WenbaMainActivity open() {
		Intent intent = com.ixraren.jixue.util.IntentUtil.getForumIntent(RuntimeEnvironment.getApplication(), topic);
		return Robolectric.buildActivity(WenbaMainActivity.class, intent).setup().get();
	}

	private static int rows(WenbaMainActivity activity) {
		// The refreshable list's adapter holds two rows besides the topics; they are subtracted,
		// so the result counts topics only.
		return ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView().getAdapter().getCount() - 2;
	}

	/**
	 * Reads the private refresh listener by reflection, so a test can call the activity's
	 * pull-down and pull-up handlers without a drag gesture.
	 */
	private static PullToRefreshBase.OnRefreshListener2<ListView> refresh(WenbaMainActivity activity) throws Exception {
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(activity.findViewById(R.id.list));
	}

	@Test
	public void aTopicsPageLoadsCachedFirstRefreshesAndPages() throws Exception {
		for (int i = 0; i < 12; i++) {
			publish("问题" + i);
		}
		WenbaMainActivity activity = open();
		TestServer.waitUntil(() -> rows(activity) == 10);
		assertEquals("高考数学", ((TextView) activity.findViewById(R.id.home_left)).getText().toString());
		refresh(activity).onPullUpToRefresh(null);
		TestServer.waitUntil(() -> rows(activity) == 12);
		publish("新问题");
		refresh(activity).onPullDownToRefresh(null);
		TestServer.waitUntil(() -> rows(activity) == 10);
		refresh(activity).onPullUpToRefresh(null);
		TestServer.waitUntil(() -> rows(activity) == 13);

		// With the server stopped, a fresh screen still shows 10 rows, so the first page comes
		// from a cache.
		stand.server.stop(0);
		WenbaMainActivity cached = open();
		TestServer.waitUntil(() -> rows(cached) == 10);
	}

	@Test
	public void theMessageIconTellsNewMessagesAndTopicsOpenAndComeBack() throws Exception {
		publish("问题");
		// The stored flag alone makes the icon start as wenba_msg_has.
		PreferenceStore.getInstance().putBoolean("wenba_msg", true);
		WenbaMainActivity activity = open();
		ImageView icon = (ImageView) activity.findViewById(R.id.bt_right);
		assertEquals(R.drawable.wenba_msg_has, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
		TupoApp.broadcastManager.sendBroadcast(new Intent("wenba.msg.new"));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		icon.performClick();
		Intent msg = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(WenbaMsgActivity.class.getName(), msg.getComponent().getClassName());
		assertTrue(msg.getBooleanExtra("new_message", false));
		// Opening the message screen turns the icon back to wenba_msg_no.
		Robolectric.buildActivity(WenbaMsgActivity.class, msg).setup();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.wenba_msg_no, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());

		TestServer.waitUntil(() -> rows(activity) == 1);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		com.ixraren.ChatInput.row(list, 0).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult topicScreen = Shadows.shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WenbaTopicActivity.class.getName(), topicScreen.intent.getComponent().getClassName());
		publish("又一个问题");
		// Result code 10 from the topic screen makes the list reload, picking up the topic
		// published meanwhile: 2 rows.
		Shadows.shadowOf(activity).receiveResult(topicScreen.intent, 10, null);
		TestServer.waitUntil(() -> rows(activity) == 2);
	}

	@Test
	public void theMessageTabsSwitchByTapAndSwipeEachWithItsList() throws Exception {
		publish("我的问题");
		// A second user answers this user's first topic and publishes one of his own. This user
		// then answers and follows that second topic, so each of the four tabs has exactly one
		// topic.
		TestServer.postAs("13400000002", ApiUrls.WENBA_TOPIC, "action=answer&topic_id=" + topic + "_0");
		TestServer.postAs("13400000002", ApiUrls.WENBA_TOPIC, "action=publish&id=" + topic + "&title=" + java.net.URLEncoder.encode("他的问题", "UTF-8"));
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("action", "answer");
		p.put("topic_id", topic + "_1");
		HttpClient.getInstance().post(ApiUrls.WENBA_TOPIC, p);
		p.put("action", "follow");
		HttpClient.getInstance().post(ApiUrls.WENBA_TOPIC, p);

		WenbaMsgActivity activity = Robolectric.setupActivity(WenbaMsgActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		String[] expected = {"我的问题", "我的问题", "他的问题", "他的问题"};
		// Even tabs are reached by tapping their tab button, odd ones by moving the pager without
		// animation; either way the pager's current item must follow.
		for (int tab = 0; tab < 4; tab++) {
			if (tab % 2 == 0) {
				activity.findViewById(new int[] {R.id.msg_tab_notice, R.id.msg_tab_question, R.id.msg_tab_answer, R.id.msg_tab_follow}[tab]).performClick();
			} else {
				pager.setCurrentItem(tab, false);
			}
			assertEquals(tab, pager.getCurrentItem());
			// Relies on the adapter's getItem giving the fragment the pager shows, since its view
			// and list are checked.
			WenbaMsgFragment page = (WenbaMsgFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
			// A copy of tab that does not change, for use inside the lambda.
			int index = tab;
			TestServer.waitUntil(() -> page.getView() != null && list(page).getAdapter().getCount() == 1);
			assertEquals(expected[index], ((com.ixraren.wenba.bean.TopicDetail.Topic) list(page).getAdapter().getItem(0)).title);
		}
	}

	/**
	 * A message page's list is the first child of the fragment's root view.
	 */
	private static ListView list(WenbaMsgFragment page) {
		return (ListView) ((android.view.ViewGroup) page.getView()).getChildAt(0);
	}

	@Test
	public void theListScreenShowsTheItemsHandedToIt() {
		ArrayList<BaseItem> items = new ArrayList<BaseItem>();
		for (String title : new String[] {"数学", "物理"}) {
			BaseItem item = new BaseItem();
			item.title = title;
			items.add(item);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WenbaListActivity.class).putExtra("data", items);
		WenbaListActivity activity = Robolectric.buildActivity(WenbaListActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.wenba_list);
		assertEquals(2, grid.getAdapter().getCount());
		// The grid's items are the titles of the items passed in "data", in their order.
		assertEquals("物理", grid.getAdapter().getItem(1));
	}

	@Test
	public void anErrorShowsTheErrorViewAndRetryReloads() throws Exception {
		publish("问题");
		stand.server.stop(0);
		WenbaMainActivity activity = open();
		// The retry view may not exist until the load fails, hence the null check before isShown.
		TestServer.waitUntil(() -> activity.findViewById(R.id.retry) != null && activity.findViewById(R.id.retry).isShown());
		stand.server = TestServer.start();
		// The restarted server is logged into and given the topic again before retry is tapped;
		// retry must then load 1 row and hide itself.
		TestServer.login("13400000001");
		publish("问题");
		activity.findViewById(R.id.retry).performClick();
		TestServer.waitUntil(() -> rows(activity) == 1 && !activity.findViewById(R.id.retry).isShown());
	}
}
