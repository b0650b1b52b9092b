package com.ixraren.jixue.parser;

/**
 * Callbacks of an ApiRequest, on the main thread but parseResponse, which runs on the request's
 * thread. Every reply the server gives reaches onSuccess, whatever its code; onFailure is for a
 * request that got no reply.
 */
public interface RequestListener {

	void onStart(int requestId);

	void onProgress(int progress);

	Object parseResponse(NetworkEvent event);

	/**
	 * A cacheable request's stored reply, given before the network's.
	 */
	void onCacheLoaded(NetworkEvent event);

	void onCancel(NetworkEvent event);

	void onSuccess(NetworkEvent event);

	void onFailure(int requestId, int errorCode, String message, NetworkEvent event);
}
