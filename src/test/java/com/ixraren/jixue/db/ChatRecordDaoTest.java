/*
 * Checks the per-channel chat record store. Records inserted out of time order come back sorted by
 * time, and a record built as the user's own text reads back with from "me". Deleting by uuid
 * touches only that channel's table, and a failed insert does not block later ones. The record
 * helper builds a text record whose time also serves as its uuid, as the lookups by "200" and
 * "500" show.
 */
package com.ixraren.jixue.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.microclass.chat.ChatRecordUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatRecordDaoTest {

	private static ChatRecord record(long time, String text) {
		// The time argument also becomes the record's uuid, so record(200, ...) is found and
		// deleted by "200".
		return ChatRecordUtils.buildChatRecord(ChatRecord.MSG_TYPE_TEXT, ChatRecord.TYPE_ME_TEXT, text, "", 0, time, "", 5, "", "");
	}

	@Test
	public void recordsComeBackInTimeOrderAndDeleteByUuid() {
		ChatRecordDao dao = ChatRecordDao.getInstance();
		String cid = "p9:dao";
		dao.createTable(cid);
		ArrayList<ChatRecord> saved = new ArrayList<ChatRecord>();
		saved.add(record(300, "c"));
		saved.add(record(100, "a"));
		saved.add(record(200, "b"));
		dao.insertRecords(cid, saved, 0);
		// A second, empty table shows that counts are kept per channel.
		dao.createTable("p9:other");

		ArrayList<ChatRecord> loaded = new ArrayList<ChatRecord>();
		dao.getChatRecords(cid, loaded, 20, 0);
		assertEquals(3, loaded.size());
		assertEquals("a", loaded.get(0).text);
		assertEquals("b", loaded.get(1).text);
		assertEquals("c", loaded.get(2).text);
		assertEquals("me", loaded.get(2).from);

		// Deleting "200" removes record "b", leaving 2 of the 3.
		dao.deleteRecord(cid, "200");
		assertNull(dao.getRecordByUuid(cid, "200"));
		assertEquals(2, dao.getRecordCount(cid));
		assertEquals(0, dao.getRecordCount("p9:other"));

		// a record that cannot be stored leaves the table usable
		saved.clear();
		// A record with null text cannot be stored.
		saved.add(record(400, null));
		dao.insertRecords(cid, saved, 0);
		saved.set(0, record(500, "e"));
		dao.insertRecords(cid, saved, 0);
		assertEquals("e", dao.getRecordByUuid(cid, "500").text);
		// 3 is the 2 left after the delete plus "e", so the null-text record was not stored and
		// the later insert still worked.
		assertEquals(3, dao.getRecordCount(cid));
	}
}
