package com.ixraren;

import android.os.Looper;

import com.ixraren.jixue.bean.HttpResult;
import com.ixraren.jixue.net.HttpClient;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.parser.ApiJsonParser;
import com.ixraren.microclass.AppConstants;
import com.ixraren.standin.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

/**
 * The stand-in server on the port the tests' microclass.server names, and what tests do with it.
 */
public class TestServer {

	public static HttpServer start() throws Exception {
		return StandInServer.start(URI.create(ApiUrls.BASE_URL).getPort());
	}

	/**
	 * The stand-in for each test of a class (@Rule): started before the test, stopped after it.
	 */
	public static class Running extends ExternalResource {
		public HttpServer server;

		@Override
		protected void before() throws Exception {
			server = start();
		}

		@Override
		protected void after() {
			// Stopped with no delay (0 seconds), so the next test can bind the same port.
			server.stop(0);
		}
	}

	/**
	 * Registers mobile and logs the app in with it, as the login screen does.
	 */
	public static void login(String mobile) throws Exception {
		login(mobile, 2);
	}

	/**
	 * The same, for a user of the given type (1 a student, 2 a teacher).
	 */
	public static void login(String mobile, int utype) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("mobile", mobile);
		p.put("password", "pw");
		p.put("utype", String.valueOf(utype));
		// Register and login share the map; identity is added only for the login.
		HttpClient.getInstance().post(ApiUrls.REGISTER, p);
		p.put("identity", mobile);
		HttpResult hr = HttpClient.getInstance().post(AppConstants.ApiUrls.LOGIN_URL, p);
		// The login answer goes to the app as the login screen would hand it over.
		ApiJsonParser.applyDetailToApp(hr.resultString);
	}

	/**
	 * Another user, with a session of their own, posts form to the server.
	 */
	public static String postAs(String mobile, String url, String form) throws Exception {
		return postAs(mobile, mobile, url, form);
	}

	/**
	 * The same, for a user of the given name.
	 */
	public static String postAs(String mobile, String name, String url, String form) throws Exception {
		return postAs(session(mobile, name), url, form);
	}

	/**
	 * A client with a session of its own, logged in as mobile.
	 */
	public static java.net.http.HttpClient session(String mobile, String name) throws Exception {
		// A cookie manager of its own keeps this session apart from the app's client and from
		// other sessions.
		java.net.http.HttpClient other = java.net.http.HttpClient.newBuilder().cookieHandler(new java.net.CookieManager()).build();
		// The name is URL-encoded; the mobile goes in as is, so it must be form-safe, e.g. digits
		// only.
		other.send(post(ApiUrls.REGISTER, "mobile=" + mobile + "&password=pw&name=" + java.net.URLEncoder.encode(name, "UTF-8")), HttpResponse.BodyHandlers.ofString());
		other.send(post(AppConstants.ApiUrls.LOGIN_URL, "identity=" + mobile + "&password=pw"), HttpResponse.BodyHandlers.ofString());
		return other;
	}

	public static String postAs(java.net.http.HttpClient session, String url, String form) throws Exception {
		// The body comes back whatever the status code.
		return session.send(post(url, form), HttpResponse.BodyHandlers.ofString()).body();
	}

	private static HttpRequest post(String url, String form) {
		return HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build();
	}

	/**
	 * Runs the main looper until done holds, for at most ten seconds.
	 */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of a 20 ms sleep make the ten seconds; the looper's work adds to that.
		for (int i = 0; i < 500; i++) {
			if (done.getAsBoolean()) {
				return;
			}
			// Runs the main looper's due tasks, so results posted back from other threads get
			// handled.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
