/*
 * Exercises the outgoing chat queue and the pull scheduler against the test server, on a channel
 * table created fresh for each test. Outgoing records are first saved locally under a client-side
 * uuid and then enqueued. Tests wait until that uuid disappears from the local table, and then
 * find the record again under the uuid the server returned. serverChats reads the channel's chats
 * back from the server, so local and server state can be compared. The other tests cover pulling
 * another user's message while the scheduler is busy, the send order after boostItem, and
 * uploading picture and voice files before they are sent.
 */
package com.ixraren.jixue.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.baseapp.core.prefs.PreferenceStore;
import com.ixraren.TestServer;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.bean.SortableRecord;
import com.ixraren.jixue.db.ChatRecordDao;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.params.ParamKeys;
import com.ixraren.jixue.util.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendQueueTest {

	/**
	 * Shared counter giving each test its own channel, "p3:77", "p3:78" and so on.
	 */
	private static int channels;
	private final String CID = "p3:" + (77 + channels++);
	@Rule
	public final TestServer.Running stand = new TestServer.Running();

	@Before
	public void setUp() throws Exception {
		TestServer.login("13800000002");
		ChatRecordDao.getInstance().createTable(CID);
	}

	private static ChatRecord local(String cid, String uuid) {
		return ChatRecordDao.getInstance().getRecordByUuid(cid, uuid);
	}

	private JSONArray serverChats() throws Exception {
		java.util.HashMap<String, String> p = new java.util.HashMap<String, String>();
		p.put("cid", CID);
		return new JSONObject(com.ixraren.jixue.net.HttpClient.getInstance().post(ApiUrls.CHAT_LIST, p).resultString)
				.getJSONObject("detail").getJSONArray("chats");
	}

	@Test
	public void queuedTextIsSentAndKeptUnderTheServersUuid() throws Exception {
		// The number 111 becomes the local record's uuid, as the lookup by "111" below shows.
		ChatRecord record = ChatRequests.saveLocalChatRecord(CID, 1, 4, "hello", "", -1, 111, "", 5);
		SendQueue.getInstance(CID, false).enqueue(new SortableRecord(CID, 5, 3, record, 0));
		// The local uuid vanishing marks the send as done; the record then lives under the
		// server's uuid.
		TestServer.waitUntil(() -> local(CID, "111") == null);
		// The server's first chat in this fresh channel is the one just sent.
		JSONObject sent = serverChats().getJSONObject(0);
		assertEquals("hello", sent.getString("text"));
		ChatRecord saved = local(CID, sent.getString("uuid"));
		assertEquals(ChatRecord.LOCAL_STATUS_SENDOK, saved.local_status);
		assertEquals("hello", saved.text);
	}

	@Test
	public void anotherUsersMessageArrivesThroughThePull() throws Exception {
		// Another account posts into the channel before this device pulls anything.
		TestServer.postAs("13800000003", ApiUrls.URL_SEND_GROUP_MESSAGE, "action=send&type=1&cid=" + CID + "&text=from+Li");
		PreferenceStore.getInstance().putLong(ParamKeys.buildTimestampKey(CID), 1);
		// the chat is opened while its pull still waits behind another
		Field field = PullScheduler.class.getDeclaredField("handler");
		field.setAccessible(true);
		while (field.get(PullScheduler.getInstance()) == null) {
			Thread.sleep(10);
		}
		// A task blocking on this latch occupies the handler, so the pull queued next waits behind
		// it while prepareChat runs.
		CountDownLatch busy = new CountDownLatch(1);
		((Handler) field.get(PullScheduler.getInstance())).post(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
			}
		});
		PullScheduler.getInstance().addTask(CID, 1, 0, 3);
		assertTrue(PullScheduler.getInstance().prepareChat(CID, true));
		busy.countDown();
		final ArrayList<ChatRecord> records = new ArrayList<ChatRecord>();
		// Each poll queues another pull and reads the local table, until any record arrives.
		TestServer.waitUntil(() -> {
			PullScheduler.getInstance().addTask(CID, 1, 0, 3);
			ChatRecordDao.getInstance().getChatRecords(CID, records, 20, 0);
			return !records.isEmpty();
		});
		assertEquals("from Li", records.get(0).text);
		// The message came from another account, so it is stored as from "others".
		assertEquals("others", records.get(0).from);
	}

	@Test
	public void recordsMovedUpWhileWaitingLeaveInTheirNewOrder() throws Exception {
		String other = CID + "o";
		ChatRecordDao.getInstance().createTable(other);
		// Synchronized because the callbacks may run off the test thread; the list keeps the texts
		// in the order onSent reports them.
		List<String> sent = Collections.synchronizedList(new ArrayList<String>());
		SendQueue.ResultListener listener = new SendQueue.ResultListener() {
			public void onFailed(ChatRecord record, ChatRequests.SendResult result) {
			}

			public void onSent(ChatRecord record, ChatRequests.SendResult result) {
				sent.add(record.text);
			}

			public void onResult(ChatRequests.SendResult result) {
			}
		};
		SendQueue queue = SendQueue.getInstance(CID, false);
		queue.addListener(CID, listener);
		queue.addListener(other, listener);
		// a voice holds the queue for a second
		queue.enqueue(new SortableRecord(CID, 5, 3, ChatRequests.createLocalChatRecord(CID, 3, 6, "", "temp.mp3", 4, 400, "", 5, "400", "400"), 0));
		Thread.sleep(300);
		// Records "a" for the second channel, then "b" and "c" for this one, queue up behind the
		// voice.
		queue.enqueue(new SortableRecord(other, 5, 3, ChatRequests.saveLocalChatRecord(other, 1, 4, "a", "", -1, 401, "", 5), 0));
		queue.enqueue(new SortableRecord(CID, 5, 3, ChatRequests.saveLocalChatRecord(CID, 1, 4, "b", "", -1, 402, "", 5), 0));
		queue.enqueue(new SortableRecord(CID, 5, 3, ChatRequests.saveLocalChatRecord(CID, 1, 4, "c", "", -1, 403, "", 5), 0));
		queue.boostItem(other);
		TestServer.waitUntil(() -> sent.size() == 3);
		// After boostItem on the second channel, the expected order is b, c, then a.
		assertEquals(Arrays.asList("b", "c", "a"), sent);
	}

	@Test
	public void pictureAndVoiceAreUploadedAndSentWithTheirUrls() throws Exception {
		// Small byte arrays written as the files to upload; after download, their exact bytes are
		// compared.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		byte[] mp3 = {'I', 'D', '3', 4, 5};
		// Files are placed at the path FileUtils derives from the local uuid (222, 333) and the
		// file name.
		Files.write(new File(FileUtils.getFilePath("222", "a.png")).toPath(), png);
		Files.write(new File(FileUtils.getFilePath("333", "temp.mp3")).toPath(), mp3);
		SendQueue queue = SendQueue.getInstance(CID, false);
		queue.enqueue(new SortableRecord(CID, 5, 3, ChatRequests.saveLocalChatRecord(CID, 2, 5, "", "a.png", -1, 222, "", 5), 0));
		queue.enqueue(new SortableRecord(CID, 5, 3, ChatRequests.createLocalChatRecord(CID, 3, 6, "", "temp.mp3", 4, 333, "", 5, "333", "333"), 0));
		TestServer.waitUntil(() -> local(CID, "222") == null && local(CID, "333") == null);

		JSONArray chats = serverChats();
		// The server keeps send order: the picture first, then the voice.
		JSONObject picture = chats.getJSONObject(0), voice = chats.getJSONObject(1);
		assertEquals(2, picture.getInt("type"));
		assertEquals(3, voice.getInt("type"));
		assertEquals(4, voice.getInt("audio_length"));
		// Fetching each blob url returns the same bytes that were uploaded.
		assertArrayEquals(png, new URL(picture.getString("blob_url")).openStream().readAllBytes());
		assertArrayEquals(mp3, new URL(voice.getString("blob_url")).openStream().readAllBytes());
		assertEquals(picture.getString("blob_url"), local(CID, picture.getString("uuid")).blob_url);
		// After sending, the voice file is found under the path derived from its new blob url and
		// name.
		assertTrue(new File(FileUtils.getFilePath(voice.getString("blob_url"), "temp.mp3")).exists());
	}
}
