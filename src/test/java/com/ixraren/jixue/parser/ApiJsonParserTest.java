package com.ixraren.jixue.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiJsonParserTest {

	@Test
	public void envelopeGivesCodeTextAndNotifyText() throws Exception {
		String chats = "{\"code\":0,\"text\":\"\",\"detail\":{\"notify_text\":\"new\",\"chats\":[{\"uuid\":\"u1\",\"from\":\"others\","
				+ "\"photo\":\"\",\"uid\":7,\"sender_id\":7,\"sender_name\":\"Li\",\"text\":\"hi\",\"timestamp\":100}]}}";
		ApiModels.ApiResult ok = ApiJsonParser.parseApiResult(chats);
		assertEquals(0, ok.code);
		assertEquals("new", ok.notifyText);
		assertEquals(chats, ok.rawJson);

		ApiModels.ApiResult refused = ApiJsonParser.parseApiResult("{\"code\":3,\"text\":\"wrong password\"}");
		assertEquals(3, refused.code);
		assertEquals("wrong password", refused.text);
		assertNull(refused.notifyText);
	}
}
