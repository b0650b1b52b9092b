/*
 * Tests ApiRequest end to end against the local test server. The listener stores the event it gets
 * in success, or a message in failure. The test polls those fields with waitUntil, so each field
 * is cleared or checked before the next request is sent.
 */
package com.ixraren.jixue.parser;

import static org.junit.Assert.assertEquals;

import com.ixraren.TestServer;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.microclass.AppConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

	private NetworkEvent success;
	private String failure;

	private final RequestListener listener = new RequestListener() {
		public void onStart(int requestId) {
		}

		public void onProgress(int progress) {
		}

		public void onCacheLoaded(NetworkEvent event) {
		}

		public void onCancel(NetworkEvent event) {
		}

		public Object parseResponse(NetworkEvent event) {
			// Picks detail.user_id out of the body; the test expects that value back in
			// response.result, 1000 for the registration reply.
			return com.alibaba.fastjson.JSONObject.parseObject(event.response.body).getJSONObject("detail").get("user_id");
		}

		public void onSuccess(NetworkEvent event) {
			success = event;
		}

		public void onFailure(int requestId, int errorCode, String message, NetworkEvent event) {
			failure = requestId + ":" + message;
		}
	};

	@Test
	public void replyReachesOnSuccessAndNoReplyReachesOnFailure() throws Exception {
		HttpServer server = TestServer.start();
		new ApiRequest(99, ApiUrls.REGISTER, 6, listener).send("mobile", "13800000001", "password", "pw", "utype", 2);
		TestServer.waitUntil(() -> success != null);
		assertEquals(99, success.requestId);
		assertEquals(0, success.response.code);
		assertEquals(1000, success.response.result);

		// Cleared so that the wait below sees the second reply, not the first.
		success = null;
		new ApiRequest(100, AppConstants.ApiUrls.LOGIN_URL, 3, listener).send("identity", "13800000001", "password", "wrong");
		TestServer.waitUntil(() -> success != null);
		// A wrong password still reaches onSuccess; the refusal lives only in the reply's code and
		// text.
		assertEquals(1002, success.response.code);
		assertEquals("用户名或密码错误", ApiJsonParser.parseApiResult(success.response.body).text);

		// With the server stopped no reply comes, so onFailure is called and the message is
		// prefixed with the request id 0.
		server.stop(0);
		new ApiRequest(0, AppConstants.ApiUrls.LOGIN_URL, 3, listener).send("identity", "13800000001", "password", "pw");
		TestServer.waitUntil(() -> failure != null);
		assertEquals(true, failure.startsWith("0:"));
	}
}
