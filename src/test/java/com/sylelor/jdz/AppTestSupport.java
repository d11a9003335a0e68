package com.sylelor.jdz;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.google.gson.Gson;
import com.sylelor.jdz.bean.result.LoginResult;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.tools.EncryptUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Runs each test against a fresh stub API server on the port of the app's domain setting, and
 * lets the main looper deliver Volley's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		// a stopped server's kept-alive connections must not be reused by the next test
		System.setProperty("http.keepAlive", "false");
		server = ApiServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.domain)).getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until done holds, for at most about 10 s. */
	protected static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(getMainLooper()).idle();
	}

	/** Posts a form to the stub server as the app would and returns the JSON answer. */
	protected String post(String endpoint, String... keysAndValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8")).append('&');
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + endpoint).openConnection();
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
		LoginResult login = new Gson().fromJson(post("login", "mob", mobile, "ua", "test", "password",
				encoded("123456")), LoginResult.class);
		MyApplication.instance.saveLoginUserInfo(login.getData());
	}
}
