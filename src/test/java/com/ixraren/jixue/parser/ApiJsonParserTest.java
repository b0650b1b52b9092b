/*
 * Tests that the API parser reads server replies and that parsed beans survive Java serialization.
 * A success reply and a refusal go through parseApiResult. A chat record and a review list are
 * sent through an in-memory write and read. A reply with no packages gives an empty list.
 */
package com.ixraren.jixue.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixraren.jixue.bean.ChannelDetail;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.bean.ContentPackage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiJsonParserTest {

	@Test
	public void envelopeGivesCodeTextAndNotifyText() throws Exception {
		// Success reply: code 0 and a detail holding notify_text; rawJson must be the whole input
		// string unchanged.
		String chats = "{\"code\":0,\"text\":\"\",\"detail\":{\"notify_text\":\"new\",\"chats\":[{\"uuid\":\"u1\",\"from\":\"others\","
				+ "\"photo\":\"\",\"uid\":7,\"sender_id\":7,\"sender_name\":\"Li\",\"text\":\"hi\",\"timestamp\":100}]}}";
		ApiModels.ApiResult ok = ApiJsonParser.parseApiResult(chats);
		assertEquals(0, ok.code);
		assertEquals("new", ok.notifyText);
		assertEquals(chats, ok.rawJson);

		ApiModels.ApiResult refused = ApiJsonParser.parseApiResult("{\"code\":3,\"text\":\"wrong password\"}");
		assertEquals(3, refused.code);
		assertEquals("wrong password", refused.text);
		// A refusal carries no detail, so notifyText stays null while code and text come from the
		// top level.
		assertNull(refused.notifyText);
	}

	@Test
	public void parsedRecordsAndReviewsPassBetweenScreens() throws Exception {
		ChatRecord shared = new ChatRecord();
		shared.msg_type = ChatRecord.MSG_TYPE_SHARE_PIC;
		shared.extra_info = "{\"picture_url\":\"http://h/p.png\",\"thumbnail_url\":\"http://h/t.png\"}";
		// Reads the extra once before the copy, so the round trip starts from a record whose extra
		// is already parsed.
		shared.getExtraObject(2);
		ChatRecord copy = (ChatRecord) copied(shared);
		assertEquals("http://h/p.png", ((ChatRecord.SharePicExtra) copy.getExtraObject(2)).pictureUrl);

		ChannelDetail.ReviewList reviews = ApiJsonParser.parseFeed(new JSONObject("{\"has_more\":false,\"data\":[{\"id\":1,\"name\":\"小明\",\"text\":\"讲得好\"}]}"));
		assertEquals("讲得好", ((ChannelDetail.ReviewList) copied(reviews)).reviews.get(0).text);
	}

	@Test
	public void aReplyWithoutPackagesGivesNone() throws Exception {
		assertEquals(0, ContentPackage.parseList(new JSONObject("{\"code\":0}")).size());
	}

	/** What a screen gets when the object is passed to it in an intent */
	private static Object copied(Serializable object) throws Exception {
		// Writing and reading back builds a new object graph; any field that cannot be serialized
		// makes writeObject throw and fails the test.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(object);
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
