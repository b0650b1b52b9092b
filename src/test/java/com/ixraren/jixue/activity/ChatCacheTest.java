package com.ixraren.jixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.baseapp.core.prefs.PreferenceStore;
import com.ixraren.ChatInput;
import com.ixraren.TestServer;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.db.ChatRecordDao;
import com.ixraren.jixue.net.HttpClient;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.params.ParamKeys;
import com.ixraren.microclass.R;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ChatCacheTest {

	private static int channels;
	private final String cid = "p3:" + (500 + channels++);
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private ChatCache open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatCache.class);
		intent.putExtra("channel_id", cid);
		intent.putExtra("channel_type", 3);
		intent.putExtra("name", "英语团");
		return Robolectric.buildActivity(ChatCache.class, intent).setup().get();
	}

	/** The texts the chat shows, in order */
	static ArrayList<String> texts(ChatCache chat) {
		ArrayList<String> texts = new ArrayList<String>();
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatRecord record = chat.chatAdapter.getRecord(i);
			if (record.item_type != 8) {
				texts.add(record.text);
			}
		}
		return texts;
	}

	/** Whether every message the chat shows is on the phone */
	private boolean kept(ChatCache chat) {
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatRecord record = chat.chatAdapter.getRecord(i);
			if (record.item_type != 8 && ChatRecordDao.getInstance().getRecordByUuid(cid, record.uuid) == null) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void historyLoadsIsKeptAndPullingDownLoadsOlder() throws Exception {
		for (int i = 1; i <= 25; i++) {
			TestServer.postAs("13600000002", ApiUrls.URL_SEND_GROUP_MESSAGE, "action=send&type=1&cid=" + cid + "&text=m" + i);
		}
		TestServer.login("13600000001");
		ChatCache chat = open();
		TestServer.waitUntil(() -> texts(chat).size() == 20);
		assertEquals("m6", texts(chat).get(0));
		assertEquals("m25", texts(chat).get(19));
		assertTrue(kept(chat));

		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		field.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) field.get(chat.pullRefreshList)).onRefresh(chat.pullRefreshList);
		TestServer.waitUntil(() -> texts(chat).size() == 25);
		assertEquals("m1", texts(chat).get(0));
		assertTrue(kept(chat));
	}

	private ChatRecord last(ChatCache chat) {
		return chat.chatAdapter.getRecord(chat.chatAdapter.getCount() - 1);
	}

	@Test
	public void textPictureVoiceAndEmojiAreSentAndAFailedSendIsRetried() throws Exception {
		TestServer.postAs("13600000004", ApiUrls.URL_SEND_GROUP_MESSAGE, "action=send&type=1&cid=" + cid + "&text=hi");
		TestServer.login("13600000003");
		PreferenceStore.getInstance().putString(ParamKeys.emotionPackageIdsKey, "[{\"id\":\"e1\",\"url\":\"" + ApiUrls.BASE_URL + "/e1.png\",\"text\":\"[笑]\"}]");
		ChatCache chat = open();
		TestServer.waitUntil(() -> texts(chat).contains("hi"));
		ChatInput.sendText(chat, "早上好");
		ChatInput.sendPicture(chat, Color.RED);
		ChatInput.sendVoice(chat, 2);
		chat.findViewById(R.id.input_emotion).performClick();
		((ViewGroup) chat.findViewById(R.id.input_emotions)).getChildAt(0).performClick();
		TestServer.waitUntil(() -> sent(chat).size() == 4);
		assertEquals(Arrays.asList(1, 2, 3, 6), sent(chat));

		TestServer.postAs("13600000004", ApiUrls.MUTE_MEMBER, "action=muteuser&channel_id=" + cid + "&uid=" + TupoApp.account.userId + "&howlong=60");
		ChatInput.sendText(chat, "能听到吗");
		TestServer.waitUntil(() -> last(chat).local_status == ChatRecord.LOCAL_STATUS_SENDFAIL);
		TestServer.postAs("13600000004", ApiUrls.MUTE_MEMBER, "action=unmuteuser&channel_id=" + cid + "&uid=" + TupoApp.account.userId);
		ChatInput.row(chat.listView, chat.chatAdapter.getCount() - 1).findViewById(R.id.local_status).performClick();
		TestServer.waitUntil(() -> sent(chat).size() == 5);
	}

	/** The types of the messages the server got from this user, in order */
	private ArrayList<Integer> sent(ChatCache chat) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("cid", cid);
		JSONArray chats = JSONObject.parseObject(HttpClient.getInstance().post(ApiUrls.CHAT_LIST, p).resultString).getJSONObject("detail").getJSONArray("chats");
		ArrayList<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < chats.size(); i++) {
			if ("me".equals(chats.getJSONObject(i).getString("from"))) {
				types.add(chats.getJSONObject(i).getIntValue("type"));
			}
		}
		return types;
	}
}
