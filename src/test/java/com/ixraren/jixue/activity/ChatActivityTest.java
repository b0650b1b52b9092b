/*
 * Robolectric tests of the group chat screen against the local HTTP server that the rule starts
 * and stops around each test. Each test gets its own channel id from a static counter, logs the
 * app in through TestServer, has other users post through sessions of their own, then opens
 * ChatActivity with fixed extras. Waits run the main looper until a condition holds: waitUntil for
 * server replies, pollUntil when the screen's timed poll must run. Checks read the chat adapter's
 * records, the server's chat list, the intents the screen started, and its dialogs, popups and
 * toasts.
 */
package com.ixraren.jixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.baseapp.core.prefs.PreferenceStore;
import com.ixraren.ChatInput;
import com.ixraren.TestServer;
import com.ixraren.jixue.adapter.ContactAdapter;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.db.ChatRecordDao;
import com.ixraren.jixue.net.HttpClient;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.params.ParamKeys;
import com.ixraren.microclass.AppConstants;
import com.ixraren.microclass.R;
import com.ixraren.microclass.activity.MCGalleryActivity;
import com.ixraren.wenba.activity.WenbaMainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/**
	 * Static so it keeps counting across the fresh instance JUnit makes for each test.
	 */
	private static int channels;
	/**
	 * The first instance gets p3:500 and the next p3:501, so no test sees another's messages on
	 * the server or in the phone's database.
	 */
	private final String cid = "p3:" + (500 + channels++);
	@Rule
	public final TestServer.Running stand = new TestServer.Running();

	private ChatActivity open() {
		return open(cid);
	}

	private ChatActivity open(String channel) {
		// The role 4 in extra_info is what the members screen later receives as current_user_role,
		// and its forum_id 9 is what the wenba button passes on as id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("channel_id", channel);
		intent.putExtra("channel_type", 3);
		intent.putExtra("name", "英语团");
		intent.putExtra("extra_info", "{\"role\":4,\"forum_id\":9}");
		// setup() runs create, start and resume, so the screen's first loads have begun when it
		// returns.
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** The texts the chat shows, in order */
	static ArrayList<String> texts(ChatActivity chat) {
		ArrayList<String> texts = new ArrayList<String>();
		// Records of item_type 8 are left out, so only message texts are compared.
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatRecord record = chat.chatAdapter.getRecord(i);
			if (record.item_type != 8) {
				texts.add(record.text);
			}
		}
		return texts;
	}

	/** Whether every message the chat shows is on the phone */
	private boolean kept(ChatActivity chat) {
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatRecord record = chat.chatAdapter.getRecord(i);
			// Looks each record up by the test's own channel and its uuid, so it fits only chats
			// opened on cid.
			if (record.item_type != 8 && ChatRecordDao.getInstance().getRecordByUuid(cid, record.uuid) == null) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void historyLoadsIsKeptAndPullingDownLoadsOlder() throws Exception {
		TestServer.login("13600000001");
		// a chat reopened shows what it showed before
		for (int n = 1; n <= 2; n++) {
			String channel = cid + "r" + n;
			for (int i = 1; i <= n; i++) {
				TestServer.postAs("13600000002", ApiUrls.URL_SEND_GROUP_MESSAGE, "action=send&type=1&cid=" + channel + "&text=r" + i);
			}
			ChatActivity first = open(channel);
			int shown = n;
			TestServer.waitUntil(() -> texts(first).size() == shown);
			first.onBackPressed();
			ChatActivity again = open(channel);
			TestServer.waitUntil(() -> texts(again).equals(texts(first)));
			// The extra half second lets any late update reach the adapter before the two lists
			// are compared.
			Thread.sleep(500);
			assertEquals(texts(first), texts(again));
			again.onBackPressed();
		}
		for (int i = 1; i <= 27; i++) {
			TestServer.postAs("13600000002", ApiUrls.URL_SEND_GROUP_MESSAGE, "action=send&type=1&cid=" + cid + "&text=m" + i);
		}
		ChatActivity chat = open();
		// Of the 27 messages the first page shows the newest 20, which are m8 through m27 (27 − 20
		// + 1 = 8).
		TestServer.waitUntil(() -> texts(chat).size() == 20);
		assertEquals("m8", texts(chat).get(0));
		assertEquals("m27", texts(chat).get(19));
		assertTrue(kept(chat));

		// The refresh listener is private to PullToRefreshBase; calling it directly does what a
		// pull-down would.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		field.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) field.get(chat.pullRefreshList)).onRefresh(chat.pullRefreshList);
		// The second page adds the 7 older ones, so m1 now comes first and every shown record must
		// be stored.
		TestServer.waitUntil(() -> texts(chat).size() == 27);
		assertEquals("m1", texts(chat).get(0));
		assertTrue(kept(chat));
		// Resets the toasts so the wait sees the one from this pull and not an earlier one.
		ShadowToast.reset();
		((PullToRefreshBase.OnRefreshListener<ListView>) field.get(chat.pullRefreshList)).onRefresh(chat.pullRefreshList);
		TestServer.waitUntil(() -> "没有更多聊天记录了".equals(ShadowToast.getTextOfLatestToast()));
		// The empty pull adds nothing: the database still holds exactly 27 records for the
		// channel.
		assertEquals(27, ChatRecordDao.getInstance().getRecordCount(cid));
		chat.onBackPressed();
		assertTrue(chat.isFinishing());
	}

	private ChatRecord last(ChatActivity chat) {
		// Reads the bottom record, so the adapter must hold at least one.
		return chat.chatAdapter.getRecord(chat.chatAdapter.getCount() - 1);
	}

	@Test
	public void textPictureVoiceAndEmojiAreSentAndAFailedSendIsRetried() throws Exception {
		// Another user's message is posted before login, so the chat has content to wait for.
		TestServer.postAs("13600000004", ApiUrls.URL_SEND_GROUP_MESSAGE, "action=send&type=1&cid=" + cid + "&text=hi");
		TestServer.login("13600000003");
		// The emotion list is stored before the chat opens, giving the emotion panel one entry to
		// tap at index 0.
		PreferenceStore.getInstance().putString(ParamKeys.emotionPackageIdsKey, "[{\"id\":\"e1\",\"url\":\"" + ApiUrls.BASE_URL + "/e1.png\",\"text\":\"[笑]\"}]");
		ChatActivity chat = open();
		TestServer.waitUntil(() -> texts(chat).contains("hi"));
		ChatInput.sendText(chat, "早上好");
		ChatInput.sendPicture(chat, Color.RED);
		ChatInput.sendVoice(chat, 2);
		chat.findViewById(R.id.input_emotion).performClick();
		((ViewGroup) chat.findViewById(R.id.input_emotions)).getChildAt(0).performClick();
		// The four sends are counted on the server; they must arrive as types 1, 2, 3 and 6 in the
		// order made.
		TestServer.waitUntil(() -> sent(cid).size() == 4);
		assertEquals(Arrays.asList(1, 2, 3, 6), sent(cid));

		// With the user muted (howlong=60), the next text must end with SENDFAIL on its record.
		TestServer.postAs("13600000004", ApiUrls.MUTE_MEMBER, "action=muteuser&channel_id=" + cid + "&uid=" + TupoApp.account.userId + "&howlong=60");
		ChatInput.sendText(chat, "能听到吗");
		TestServer.waitUntil(() -> last(chat).local_status == ChatRecord.LOCAL_STATUS_SENDFAIL);
		TestServer.postAs("13600000004", ApiUrls.MUTE_MEMBER, "action=unmuteuser&channel_id=" + cid + "&uid=" + TupoApp.account.userId);
		// After the unmute, tapping the last row's status view resends it; the server count going
		// from 4 to 5 shows the retry arrived.
		ChatInput.row(chat.listView, chat.chatAdapter.getCount() - 1).findViewById(R.id.local_status).performClick();
		TestServer.waitUntil(() -> sent(cid).size() == 5);
	}

	/** The types of the messages the server got from this user in the channel, in order */
	private static ArrayList<Integer> sent(String channel) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("cid", channel);
		// Posts through the app's own client, so the list is read with the logged-in user's
		// session and "me" marks that user's messages.
		JSONArray chats = JSONObject.parseObject(HttpClient.getInstance().post(ApiUrls.CHAT_LIST, p).resultString).getJSONObject("detail").getJSONArray("chats");
		ArrayList<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < chats.size(); i++) {
			if ("me".equals(chats.getJSONObject(i).getString("from"))) {
				types.add(chats.getJSONObject(i).getIntValue("type"));
			}
		}
		return types;
	}

	@Test
	public void othersMessagesArriveThroughThePollWhileOpen() throws Exception {
		TestServer.login("13600000005");
		// Set before the chat opens; being static, the value also stays for tests run later in the
		// same process.
		TupoApp.foregroundPollInterval = 1;
		ChatActivity chat = open();
		TestServer.postAs("13600000006", ApiUrls.URL_SEND_GROUP_MESSAGE, "action=send&type=1&cid=" + cid + "&text=有人吗");
		// The message is posted after the screen opened, so only the screen's poll, driven by
		// pollUntil's clock steps, can bring it.
		pollUntil(() -> texts(chat).contains("有人吗"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void longPressCopiesCollectsAndSavesPictures() throws Exception {
		TestServer.postAs("13600000008", ApiUrls.URL_SEND_GROUP_MESSAGE, "action=send&type=1&cid=" + cid + "&text=好好学习");
		TestServer.login("13600000007");
		ChatActivity chat = open();
		TestServer.waitUntil(() -> texts(chat).contains("好好学习"));
		// The first laid-out row holding a message view is the posted text, so the long-press
		// targets it.
		ChatInput.inList(chat.listView, R.id.message).performLongClick();
		ChatInput.popupItem(chat, "复制").performClick();
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("好好学习", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		ChatInput.inList(chat.listView, R.id.message).performLongClick();
		ChatInput.popupItem(chat, "收藏").performClick();
		TestServer.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		ChatInput.sendPicture(chat, Color.BLUE);
		TestServer.waitUntil(() -> chat.chatAdapter.getRecord(chat.chatAdapter.getCount() - 1).local_status == ChatRecord.LOCAL_STATUS_SENDOK);
		// Counted before saving, so one save must add exactly one file.
		int before = ChatInput.saved();
		ChatInput.inList(chat.listView, R.id.image).performLongClick();
		ChatInput.popupItem(chat, "保存图片").performClick();
		TestServer.waitUntil(() -> ChatInput.saved() == before + 1);
		ChatInput.inList(chat.listView, R.id.image).performClick();
		// getBooleanExtra defaults to true here, so the check passes only if the gallery intent
		// carries is_local set to false.
		assertFalse(started(chat, MCGalleryActivity.class).getBooleanExtra("is_local", true));
	}

	@Test
	public void aTextAndAPictureAreForwardedToAnotherOpenedChat() throws Exception {
		String target = cid + "f";
		TestServer.postAs("13600000015", ApiUrls.URL_SEND_GROUP_MESSAGE, "action=send&type=1&cid=" + cid + "&text=好好学习");
		TestServer.login("13600000014");
		// Opening and closing the target chat first makes it one of the chats the forward picker
		// lists.
		open(target).finish();
		ChatActivity chat = open();
		TestServer.waitUntil(() -> texts(chat).contains("好好学习"));
		ChatInput.sendPicture(chat, Color.BLUE);
		TestServer.waitUntil(() -> last(chat).local_status == ChatRecord.LOCAL_STATUS_SENDOK);
		forward(chat, R.id.message, target);
		forward(chat, R.id.image, target);
		// On the target, the forwarded text and picture are this user's only messages: types 1
		// then 2.
		assertEquals(Arrays.asList(1, 2), sent(target));
	}

	/** Long-press the row showing id, 转发, pick the chat target; the sent forward's result comes back */
	private static void forward(ChatActivity chat, int id, String target) throws Exception {
		ChatInput.inList(chat.listView, id).performLongClick();
		ChatInput.popupItem(chat, "转发").performClick();
		Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
		ForwardPickerActivity picker = Robolectric.buildActivity(ForwardPickerActivity.class, pick).setup().get();
		ListView chats = picker.getListView();
		for (int i = 0; i < chats.getCount(); i++) {
			// Rows with no contact are skipped; the row whose contact cid matches target is
			// clicked.
			if (((ContactAdapter.ContactRow) chats.getItemAtPosition(i)).contact != null
					&& target.equals(((ContactAdapter.ContactRow) chats.getItemAtPosition(i)).contact.cid)) {
				chats.performItemClick(null, i, i);
			}
		}
		Intent send = Shadows.shadowOf(picker).getNextStartedActivityForResult().intent;
		ForwardResultActivity forward = Robolectric.buildActivity(ForwardResultActivity.class, send).setup().get();
		// RESULT_CANCELED is 0, so the wait ends once the forward screen sets any other result.
		TestServer.waitUntil(() -> Shadows.shadowOf(forward).getResultCode() != 0);
		forward.finish();
		// Results are passed back by hand, innermost first: forward screen to picker, then picker
		// to chat.
		Shadows.shadowOf(picker).receiveResult(send, Shadows.shadowOf(forward).getResultCode(), null);
		// Reset before the chat gets its result so the success toast awaited is the new one.
		ShadowToast.reset();
		Shadows.shadowOf(chat).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(), null);
		TestServer.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aTeachersCourseStartsGetsAPictureAndEnds() throws Exception {
		// login(mobile) uses user type 2, while the trial tests below log in with type 1.
		TestServer.login("13600000009");
		HashMap<String, String> record = new HashMap<String, String>();
		record.put("title", "第一课");
		HttpClient.getInstance().post(AppConstants.ApiUrls.RECORD_URL, record);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		// The channel is the user's own, p3: plus the user id, and no channel_type extra is set.
		intent.putExtra("channel_id", "p3:" + TupoApp.account.userId);
		intent.putExtra("name", "我的学团");
		TupoApp.foregroundPollInterval = 1;
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		ChatInput.sendPicture(chat, Color.RED);
		// The record added by the send already carries channel_role 4 before any server answer is
		// awaited.
		assertEquals(4, last(chat).channel_role);
		// getCount() is checked first because reading the last record needs one; the wait ends
		// when that record's local_status is 3.
		TestServer.waitUntil(() -> chat.chatAdapter.getCount() > 0 && chat.chatAdapter.getRecord(chat.chatAdapter.getCount() - 1).local_status == 3);

		assertEquals("课表", ((TextView) chat.findViewById(R.id.bt_right_right_text)).getText().toString());
		chat.findViewById(R.id.bt_right_right_text).performClick();
		// The dialog appears only after the server replies, so the wait also needs its list view
		// to exist.
		TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After item 0 and the positive button, the course counts as started once
		// canAddToWhiteboard is set and a record of msg_type 112 has come through the poll.
		pollUntil(() -> chat.canAddToWhiteboard && types(chat).contains(112));

		ChatInput.inList(chat.listView, R.id.image).performLongClick();
		ChatInput.popupItem(chat, "加入白板").performClick();
		// Adding the picture to the whiteboard must leave two records of msg_type 2 and one board.
		pollUntil(() -> Collections.frequency(types(chat), 2) == 2 && chat.whiteboard.getBoardCount() == 1);

		assertEquals(View.VISIBLE, chat.findViewById(R.id.input_panel).getVisibility());
		AlertDialog started = ShadowAlertDialog.getLatestAlertDialog();
		// The first back press only hides the input panel: the latest dialog stays the same one.
		chat.onBackPressed();
		assertEquals(View.GONE, chat.findViewById(R.id.input_panel).getVisibility());
		assertSame(started, ShadowAlertDialog.getLatestAlertDialog());
		// The second back press opens a new dialog instead of closing the screen while the course
		// runs.
		chat.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != started && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(chat.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		chat.findViewById(R.id.bt_right_right_text).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the same button again ends the course: the flag clears and a record of
		// msg_type 113 arrives.
		pollUntil(() -> !chat.canAddToWhiteboard && types(chat).contains(113));
	}

	/** Waits for done while the chat's poll runs: its clock goes on a second at a time */
	private static void pollUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Each round moves the main looper's clock a second before checking, and waitUntil gives
		// up after 500 rounds.
		TestServer.waitUntil(() -> {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return done.getAsBoolean();
		});
	}

	private static ArrayList<Integer> types(ChatActivity chat) {
		ArrayList<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			// Unlike texts, every record is included, so list indexes match adapter positions.
			types.add(chat.chatAdapter.getRecord(i).msg_type);
		}
		return types;
	}

	@Test
	public void quittingTheGroupLeavesTheScreen() throws Exception {
		TestServer.postAs("13600000011", ApiUrls.URL_SEND_GROUP_MESSAGE, "action=send&type=1&cid=" + cid + "&text=欢迎");
		TestServer.login("13600000010");
		ChatActivity chat = open();
		TestServer.waitUntil(() -> texts(chat).contains("欢迎"));
		assertNotNull(((ImageView) chat.findViewById(R.id.bt_right)).getDrawable());
		chat.findViewById(R.id.bt_right).performClick();
		// The leave item is found by its text anywhere in the right button's popup, then confirmed
		// in the alert.
		ChatInput.withText(Shadows.shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView(), "退出学团").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitUntil(chat::isFinishing);
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("channel_id", cid);
		String members = TestServer.postAs("13600000011", ApiUrls.CHANNEL_MEMBERS, "channel_id=" + cid);
		// The trailing comma keeps the match to this exact id, so a user 12 does not match a
		// member 123.
		assertFalse(members.contains("\"user_id\":" + TupoApp.account.userId + ","));
	}

	/** The stand-in ends the app user's trial in the channel, as only a test may */
	private void endTrial() throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("cid", cid);
		p.put("custom_status", "3");
		// Sets custom_status 3 for the app user in cid through the server's member action; the
		// next opening then shows the ended-trial dialog.
		HttpClient.getInstance().post(ApiUrls.BASE_URL + "/standin?action=member", p);
	}

	private static AlertDialog trialDialog(ChatActivity chat) throws Exception {
		// Waits for a dialog that is showing, so a dismissed one from before is not returned.
		TestServer.waitUntil(() -> chat.trialDialog != null && chat.trialDialog.isShowing());
		return (AlertDialog) chat.trialDialog;
	}

	/** A press on the dialog's button, handled as the main looper runs */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets the work the click posted run before the test checks the screen.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The sign-up the chat opened answers it; the answer */
	private static int signUp(ChatActivity chat) {
		Intent signup = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
		// The sign-up screen sets its result during setup; that code is handed back to the chat as
		// if the screen had finished.
		int answer = Shadows.shadowOf(Robolectric.buildActivity(SignupActivity.class, signup).setup().get()).getResultCode();
		Shadows.shadowOf(chat).receiveResult(signup, answer, null);
		return answer;
	}

	@Test
	public void aMemberInTrialSeesTheDaysLeftAndSigningUpUnpaidKeepsTheTrial() throws Exception {
		TestServer.login("13600000016", 1);
		ChatActivity chat = open();
		// A type 1 user's first opening shows the trial dialog with 7 days left.
		assertEquals("试听还剩7天", Shadows.shadowOf(trialDialog(chat)).getMessage().toString());
		press(trialDialog(chat), DialogInterface.BUTTON_POSITIVE);
		assertFalse(chat.trialDialog.isShowing());
		ChatActivity again = open();
		press(trialDialog(again), DialogInterface.BUTTON_NEGATIVE);
		// An unpaid sign-up answers RESULT_CANCELED, and customStatus stays 2.
		assertEquals(Activity.RESULT_CANCELED, signUp(again));
		assertEquals(2, again.courseStatus.customStatus);
		assertFalse(again.trialDialog.isShowing());
	}

	@Test
	public void anEndedTrialAsksAgainUntilPaid() throws Exception {
		TestServer.login("13600000017", 1);
		endTrial();
		ChatActivity chat = open();
		AlertDialog ended = trialDialog(chat);
		assertEquals("试听已结束", Shadows.shadowOf(ended).getMessage().toString());
		press(ended, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Activity.RESULT_CANCELED, signUp(chat));
		// After the cancelled sign-up the chat shows a new dialog, not the old one again.
		assertTrue(trialDialog(chat) != ended);
		// From here the sign-up screen answers paid, so customStatus becomes 1 and no dialog stays
		// up.
		SignupActivity.answerPaid();
		press(trialDialog(chat), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Activity.RESULT_OK, signUp(chat));
		assertEquals(1, chat.courseStatus.customStatus);
		assertFalse(chat.trialDialog.isShowing());
	}

	@Test
	public void anEndedTrialLeavesTheChatOnBackAndTheGroupOnQuit() throws Exception {
		TestServer.login("13600000018", 1);
		endTrial();
		ChatActivity chat = open();
		// Cancelling the ended-trial dialog, as back does, finishes the chat once the looper runs.
		trialDialog(chat).cancel();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(chat.isFinishing());
		ChatActivity again = open();
		press(trialDialog(again), DialogInterface.BUTTON_POSITIVE);
		// The positive button leads to a confirm dialog; confirming it leaves the group.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		TestServer.waitUntil(again::isFinishing);
		String members = TestServer.postAs("13600000019", ApiUrls.CHANNEL_MEMBERS, "channel_id=" + cid);
		assertFalse(members.contains("\"user_id\":" + TupoApp.account.userId + ","));
	}

	@Test
	public void tapsOpenTheirScreensWithWhatWasTapped() throws Exception {
		String other = "13600000013";
		// extra_info is JSON and is URL-encoded to fit the form body.
		TestServer.postAs(other, ApiUrls.URL_SEND_GROUP_MESSAGE, "action=send&type=121&cid=" + cid + "&extra_info=" + enc("{\"post_id\":\"p9\",\"title\":\"帖子\"}"));
		TestServer.postAs(other, ApiUrls.URL_SEND_GROUP_MESSAGE, "action=send&type=101&cid=" + cid + "&extra_info="
				+ enc("{\"photo\":\"\",\"user_id\":42,\"user_type\":1,\"name\":\"小明\",\"school\":\"一中\",\"education\":\"\"}"));
		TestServer.postAs(other, ApiUrls.URL_SEND_GROUP_MESSAGE, "action=send&type=111&cid=" + cid + "&extra_info="
				+ enc("{\"title\":\"课\",\"leader_name\":\"王\",\"leader_school\":\"\",\"desc\":\"\",\"course_id\":77,\"photo\":\"\",\"time_str\":\"\"}"));
		TestServer.login("13600000012");
		ChatActivity chat = open();
		TestServer.waitUntil(() -> types(chat).containsAll(Arrays.asList(121, 101, 111)));
		// Adapter positions come from types(chat), and row() turns each into its laid-out child.
		ChatInput.row(chat.listView, types(chat).indexOf(121)).findViewById(R.id.message_layout).performClick();
		assertEquals("p9", started(chat, TieziDetailActivity.class).getStringExtra("tiezi_id"));
		ChatInput.row(chat.listView, types(chat).indexOf(101)).findViewById(R.id.message_layout).performClick();
		assertEquals("42", started(chat, StudentDetailActivity.class).getStringExtra("user_id"));
		ChatInput.row(chat.listView, types(chat).indexOf(111)).findViewById(R.id.message_layout).performClick();
		assertEquals("77", started(chat, CoursePlaybackActivity.class).getStringExtra("course_id"));
		// Tapping the sender's photo opens the teacher details with that record's send_id.
		ChatInput.row(chat.listView, types(chat).indexOf(121)).findViewById(R.id.photo).performClick();
		assertEquals(String.valueOf(chat.chatAdapter.getRecord(types(chat).indexOf(121)).send_id),
				started(chat, TeacherDetailActivity.class).getStringExtra("user_id"));
		chat.findViewById(R.id.bt_right).performClick();
		ChatInput.withText(Shadows.shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView(), "学团公告").performClick();
		assertEquals(cid, started(chat, XuetuanNoticeActivity.class).getStringExtra("channel_id"));
		chat.findViewById(R.id.bt_right).performClick();
		ChatInput.withText(Shadows.shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView(), "学团成员").performClick();
		assertEquals(4, started(chat, XuetuanMemberListActivity.class).getIntExtra("current_user_role", 0));
		chat.findViewById(R.id.bt_wenba).performClick();
		// 9 is the forum_id from the extra_info that open() passes.
		assertEquals("9", started(chat, WenbaMainActivity.class).getStringExtra("id"));
	}

	private static Intent started(ChatActivity chat, Class<?> screen) {
		// getNextStartedActivity takes the recorded start off the queue, so each call checks the
		// next screen opened.
		Intent next = Shadows.shadowOf(chat).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String enc(String json) throws Exception {
		return java.net.URLEncoder.encode(json, "UTF-8");
	}
}
