package com.ixraren.jixue.parser;

/**
 * One finished ApiRequest as its listener sees it.
 */
public class NetworkEvent {

	public final int requestId;
	public final Response response = new Response();

	public NetworkEvent(int requestId) {
		this.requestId = requestId;
	}

	/**
	 * The reply: code is the envelope's "code", body the reply text and result what the
	 * listener's parseResponse made of it.
	 */
	public static class Response {
		public int code;
		public String body;
		public Object result;
	}
}
