/*
 * Shared base for the Robolectric tests. It runs one stub ApiServer per class on the port taken
 * from the app's domain resource, and replaces it with a fresh one before each test so no state
 * carries over. waitFor connects the real threads that answer Volley requests with Robolectric's
 * paused main looper. post, encoded and logIn build server state the way the app would, without
 * touching the screens.
 */
package com.sylelor.jdz;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.sylelor.jdz.bean.result.LoginResult;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.tools.EncryptUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer;

/**
 * Runs each test against a fresh stub API server on the port of the app's domain setting, and
 * lets the main looper deliver Volley's answers. A server is up before the application starts,
 * as the application asks it for the start config.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	protected static ApiServer server;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		// a stopped server's kept-alive connections must not be reused by the next one
		System.setProperty("http.keepAlive", "false");
		// The first ":digits/" in config.xml is taken as the port, so text like "…:8080/…" gives
		// 8080; with no match, group(1) throws.
		Matcher domain = Pattern.compile(":(\\d+)/").matcher(new String(Files.readAllBytes(
				Paths.get("src/main/res/values/config.xml")), StandardCharsets.UTF_8));
		domain.find();
		port = Integer.parseInt(domain.group(1));
		server = ApiServer.start(port);
	}

	@Before
	public void freshServer() throws Exception {
		// The application's start-config request must be answered, which leaves about in
		// MyApplication.user, before the server is replaced; otherwise that request could reach a
		// stopped server.
		waitFor(() -> MyApplication.user.contains("about"));
		server.stop();
		server = ApiServer.start(port);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper, its clock moving with real time, until done holds (at most about 10 s). */
	protected static void waitFor(BooleanSupplier done) {
		// 400 rounds of 25 ms give the 10 s limit; each round moves the looper clock and also
		// sleeps, so background threads have real time to answer. A timeout returns without
		// failing, so callers assert afterwards.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle() runs anything that the final round made due.
		shadowOf(getMainLooper()).idle();
	}

	/** Posts a form to the stub server as the app would and returns the JSON answer. */
	protected String post(String endpoint, String... keysAndValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Keys are sent as given and values URL-encoded; a trailing & is left, and an odd
			// number of arguments throws ArrayIndexOutOfBoundsException.
			body.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8")).append('&');
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + endpoint).openConnection();
		// setDoOutput makes this a POST; an error status makes getInputStream throw IOException.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
			StringBuilder s = new StringBuilder();
			for (int ch; (ch = r.read()) != -1;) {
				s.append((char) ch);
			}
			return s.toString();
		}
	}

	/** The password as the app's screens encode it. */
	protected static String encoded(String password) {
		return EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(password, "RC4_KEY_PLACEHOLDER"));
	}

	/** Registers mobile on the server (password 123456) and keeps its login in the app. */
	protected void logIn(String mobile) throws Exception {
		post("sendsms", "mobile", mobile, "type", "1");
		post("reg", "mob", mobile, "yzm", server.lastSms(mobile, "1"), "password", encoded("123456"));
		// The login answer's data is stored with saveLoginUserInfo, so the app counts as logged in
		// without any screen.
		LoginResult login = new Gson().fromJson(post("login", "mob", mobile, "ua", "test", "password",
				encoded("123456")), LoginResult.class);
		MyApplication.instance.saveLoginUserInfo(login.getData());
	}
}
