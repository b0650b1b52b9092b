package com.ixraren.jixue.parser;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.HttpResult;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.net.HttpClient;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * One call to the server, made off the main thread; send(..) gives the parameters and fires it.
 * kind 1 is a GET, every other kind a POST; kind 4 is the logout, which ends TupoApp.account's login
 * when the server agrees. loadType 2 tells the listener it is loading (onStart),
 * 1 loads quietly. A cacheable request gives its last stored reply to onCacheLoaded first, unless
 * it is a refresh.
 */
public class ApiRequest {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final int requestId;
	private final String url;
	private final int kind;
	private final RequestListener listener;
	private final int loadType;
	private final boolean cacheable;
	private boolean refresh;

	public ApiRequest(int requestId, String url, int kind, RequestListener listener) {
		this(requestId, url, kind, listener, 2, false);
	}

	public ApiRequest(int requestId, String url, int kind, RequestListener listener, int loadType) {
		this(requestId, url, kind, listener, loadType, false);
	}

	public ApiRequest(int requestId, String url, int kind, RequestListener listener, boolean cacheable) {
		this(requestId, url, kind, listener, 2, cacheable);
	}

	public ApiRequest(int requestId, String url, int kind, RequestListener listener, int loadType, boolean cacheable) {
		this.requestId = requestId;
		this.url = url;
		this.kind = kind;
		this.listener = listener;
		this.loadType = loadType;
		this.cacheable = cacheable;
	}

	public ApiRequest setRefresh(boolean refresh) {
		this.refresh = refresh;
		return this;
	}

	/**
	 * @param keyValues keys and values in turn; each value is sent as String.valueOf(value)
	 */
	public void send(Object... keyValues) {
		final HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
		}
		final String cacheKey = "api" + (url + params).hashCode();
		if (loadType == 2) {
			listener.onStart(requestId);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (cacheable && !refresh) {
					String cached = CacheManager.getInstance().read(cacheKey);
					if (!TextUtils.isEmpty(cached)) {
						final NetworkEvent event = parse(cached);
						MAIN.post(new Runnable() {
							@Override
							public void run() {
								listener.onCacheLoaded(event);
							}
						});
					}
				}
				HttpResult hr = kind == 1 ? HttpClient.getInstance().get(url, params) : HttpClient.getInstance().post(url, params);
				final NetworkEvent event;
				if (hr.statusCode == 200 && (event = parse(hr.resultString)) != null) {
					if (cacheable && event.response.code == 0) {
						CacheManager.getInstance().save(cacheKey, hr.resultString);
					}
					if (kind == 4 && event.response.code == 0) {
						TupoApp.account.logout();
					}
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(event);
						}
					});
				} else {
					final NetworkEvent failed = new NetworkEvent(requestId);
					failed.response.code = hr.statusCode;
					failed.response.body = hr.resultString;
					final String message = hr.exception != null ? hr.exception.toString() : "HTTP " + hr.statusCode;
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(requestId, failed.response.code, message, failed);
						}
					});
				}
			}
		});
	}

	/**
	 * @return null when body is not the server's JSON envelope
	 */
	private NetworkEvent parse(String body) {
		NetworkEvent event = new NetworkEvent(requestId);
		try {
			event.response.code = new JSONObject(body).getInt("code");
		} catch (Exception e) {
			return null;
		}
		event.response.body = body;
		event.response.result = listener.parseResponse(event);
		return event;
	}
}
