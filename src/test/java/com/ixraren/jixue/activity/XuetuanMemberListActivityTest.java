/*
 * Tests the channel member list screen against a running test server, on a fresh channel for each
 * test. open() logs in as the lead account and has each named user post a message into the
 * channel. It then starts the activity with the channel id, channel name and role extras. Members
 * load asynchronously, so each test first waits for the adapter count and then checks sort order,
 * filtering, side-bar scrolling, long-press actions, tapping a row and retrying after the server
 * goes down. The shown helper turns the adapter's items into "section:nickname" strings, which
 * most assertions compare.
 */
package com.ixraren.jixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baseapp.ui.view.sortlistview.SideBar;
import com.ixraren.ChatInput;
import com.ixraren.TestServer;
import com.ixraren.jixue.bean.ChannelMember;
import com.ixraren.jixue.net.HttpClient;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.microclass.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class XuetuanMemberListActivityTest {

	/**
	 * Counter shared by every instance created in one run, so each test gets its own channel id:
	 * "p3:700", then "p3:701" and so on.
	 */
	private static int channels;
	private final String cid = "p3:" + (700 + channels++);
	/**
	 * The server handle in this rule is reassigned by the retry test after it stops and restarts
	 * the server.
	 */
	@Rule
	public final TestServer.Running stand = new TestServer.Running();

	/** The teacher leads the channel; four students join it, then those named more */
	private XuetuanMemberListActivity open(String... more) throws Exception {
		// This account later appears in the list under its phone number, in the "团长" section.
		TestServer.login("13500000001");
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("channel_id", cid);
		HttpClient.getInstance().post(ApiUrls.CHANNEL_MEMBERS, p);
		ArrayList<String> names = new ArrayList<String>(Arrays.asList("张三", "李四", "Alice", "王五"));
		names.addAll(Arrays.asList(more));
		for (int i = 0; i < names.size(); i++) {
			// Phone numbers are built by appending the index, so 张三 posts as "13500000010" and 李四
			// as "13500000011", the account the mute test queries with; extra names take indexes
			// from 4 up.
			TestServer.postAs("1350000001" + i, names.get(i), ApiUrls.URL_SEND_GROUP_MESSAGE, "action=send&type=1&text=hi&cid=" + cid);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XuetuanMemberListActivity.class);
		intent.putExtra("channel_id", cid);
		intent.putExtra("channel_name", "数学团");
		intent.putExtra("current_user_role", 4);
		// setup() only starts the load, so every caller waits on the adapter count before
		// asserting.
		return Robolectric.buildActivity(XuetuanMemberListActivity.class, intent).setup().get();
	}

	/**
	 * The section name is "团长" for the leader and a letter or "#" for everyone else, as the
	 * expected strings show.
	 */
	private static ArrayList<String> shown(XuetuanMemberListActivity activity) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			ChannelMember member = (ChannelMember) activity.adapter.getItem(i);
			names.add(member.getSectionName() + ":" + member.nickName);
		}
		return names;
	}

	@Test
	public void membersLoadSortedByTheirNamesFirstLetter() throws Exception {
		XuetuanMemberListActivity activity = open();
		// Five rows: the leader plus the four users who posted.
		TestServer.waitUntil(() -> activity.adapter.getCount() == 5);
		// The leader comes first, then letters in order regardless of script: Alice files under A,
		// and the Chinese names go by their pinyin initial (李四 L, 王五 W, 张三 Z).
		assertEquals("[团长:13500000001, A:Alice, L:李四, W:王五, Z:张三]", shown(activity).toString());
		((ChannelMember) activity.adapter.getItem(1)).customStatus = 2;
		((ChannelMember) activity.adapter.getItem(2)).customStatus = 0;
		// Items 1 (Alice) and 2 (李四) were given custom status 2 and 0 just above; 2 renders as
		// "试听" and 0 as empty text.
		ListView list = (ListView) activity.findViewById(R.id.country_lvcountry);
		View row = activity.adapter.getView(1, null, list);
		assertEquals("试听", ((TextView) row.findViewById(R.id.txt_custom_status)).getText().toString());
		// Passing the row from position 1 back as the convert view checks that a recycled row
		// clears the "试听" left by its previous item.
		assertEquals("", ((TextView) activity.adapter.getView(2, row, list).findViewById(R.id.txt_custom_status)).getText().toString());
	}

	@Test
	public void membersOfOneSectionKeepTheirOrder() throws Exception {
		// Names starting with a digit have no letter, so they file under "#".
		XuetuanMemberListActivity activity = open("1号", "2号");
		TestServer.waitUntil(() -> activity.adapter.getCount() == 7);
		// The "#" section comes after every letter section, at positions 5 and 6, and keeps the
		// two members in the order they joined.
		assertEquals("[#:1号, #:2号]", shown(activity).subList(5, 7).toString());
	}

	@Test
	public void theFilterNarrowsRestoresAndCanMatchNobody() throws Exception {
		XuetuanMemberListActivity activity = open();
		TestServer.waitUntil(() -> activity.adapter.getCount() == 5);
		EditText filter = (EditText) activity.findViewById(R.id.filter_edit);
		// setText filters at once, so the assertions need no wait; the pinyin spelling "lisi"
		// matches 李四.
		filter.setText("lisi");
		assertEquals("[L:李四]", shown(activity).toString());
		filter.setText("张");
		assertEquals("[Z:张三]", shown(activity).toString());
		// An empty filter restores all five members.
		filter.setText("");
		assertEquals(5, activity.adapter.getCount());
		// A filter that matches nobody leaves zero rows and shows the empty layout.
		filter.setText("xyz");
		assertEquals(0, activity.adapter.getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_layout_no_friends).getVisibility());
		// Matching ignores case ("LiSi" against lisi), and a non-empty result hides the empty
		// layout again.
		filter.setText("LiSi");
		assertEquals("[L:李四]", shown(activity).toString());
		assertEquals(View.GONE, activity.findViewById(R.id.title_layout_no_friends).getVisibility());
	}

	@Test
	public void aSideBarLetterScrollsToItsMembers() throws Exception {
		XuetuanMemberListActivity activity = open();
		TestServer.waitUntil(() -> activity.adapter.getCount() == 5);
		SideBar bar = (SideBar) activity.findViewById(R.id.sidrbar);
		// With n index letters the bar is split into n equal slots; this is the centre of slot
		// n-5, i.e. (n-5+0.5)/n of the bar height, and the assertion expects it to scroll to
		// position 3, where W:王五 sits.
		float y = (activity.indexLetters.length - 5 + 0.5f) / activity.indexLetters.length * bar.getHeight();
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at that height is enough for the bar to select the letter.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		ListView list = (ListView) activity.findViewById(R.id.country_lvcountry);
		assertEquals(3, firstShown(list));
	}

	private static int firstShown(ListView list) {
		// The first visible position only updates during a layout pass, so the list is measured
		// and laid out at 320x100 before it is read.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 100);
		return list.getFirstVisiblePosition();
	}

	private static void longPress(XuetuanMemberListActivity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.country_lvcountry);
		// The position comes from the same labels as the adapter order; setSelection brings the
		// row into view before its child view is fetched.
		int position = shown(activity).indexOf(name);
		list.setSelection(position);
		ChatInput.row(list, position).performLongClick();
	}

	@Test
	public void theOwnerRemovesMutesAndUnmutes() throws Exception {
		XuetuanMemberListActivity activity = open();
		TestServer.waitUntil(() -> activity.adapter.getCount() == 5);
		longPress(activity, "A:Alice");
		// Removing a member asks for confirmation; the wait needs both the count drop to 4 and
		// Alice's absence.
		ChatInput.popupItem(activity, "踢出").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitUntil(() -> activity.adapter.getCount() == 4 && !shown(activity).contains("A:Alice"));

		longPress(activity, "L:李四");
		ChatInput.popupItem(activity, "禁言").performClick();
		// Muting offers a list dialog, and the first entry is chosen.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		// 李四's position is looked up again on each poll because Alice's removal shifted the rows.
		TestServer.waitUntil(() -> ((ChannelMember) activity.adapter.getItem(shown(activity).indexOf("L:李四"))).isMuted);
		// Queries the server as 李四's own account (index 1), so the mute is confirmed on the server
		// and not only in the adapter.
		String members = TestServer.postAs("13500000011", ApiUrls.CHANNEL_MEMBERS, "channel_id=" + cid);
		assertTrue(members.contains("\"nick_name\":\"李四\"") && members.contains("\"is_muted\":true"));

		longPress(activity, "L:李四");
		// Unmuting goes straight through with no dialog; the wait ends when the flag clears.
		ChatInput.popupItem(activity, "解除禁言").performClick();
		TestServer.waitUntil(() -> !((ChannelMember) activity.adapter.getItem(shown(activity).indexOf("L:李四"))).isMuted);
	}

	@Test
	public void aTapOpensTheMembersScreenAndAnErrorRetries() throws Exception {
		XuetuanMemberListActivity activity = open();
		TestServer.waitUntil(() -> activity.adapter.getCount() == 5);
		ListView list = (ListView) activity.findViewById(R.id.country_lvcountry);
		// Tapping a member row starts TeacherDetailActivity, which is read from the shadow's next
		// started intent.
		ChatInput.row(list, shown(activity).indexOf("Z:张三")).performClick();
		Intent student = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(TeacherDetailActivity.class.getName(), student.getComponent().getClassName());

		// With the server stopped, a second screen opens on a channel id never used ("cid" + "0"),
		// so its load fails and the retry view shows; the view may not exist before the error,
		// hence the null check.
		stand.server.stop(0);
		Intent other = new Intent(activity.getIntent()).putExtra("channel_id", cid + "0");
		XuetuanMemberListActivity offline = Robolectric.buildActivity(XuetuanMemberListActivity.class, other).setup().get();
		TestServer.waitUntil(() -> offline.findViewById(R.id.retry) != null && offline.findViewById(R.id.retry).isShown());
		// The restarted server is stored back in the rule's field, and the lead account logs in
		// again against it.
		stand.server = TestServer.start();
		TestServer.login("13500000001");
		offline.findViewById(R.id.retry).performClick();
		// The new channel lists a single member, and the retry view hides once the load succeeds.
		TestServer.waitUntil(() -> offline.adapter.getCount() == 1 && !offline.findViewById(R.id.retry).isShown());
		// Runs any work still posted to the main looper before the test ends.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
