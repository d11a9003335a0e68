/*
 * Drives the account screens through Robolectric against the stub server. It covers registering,
 * logging in, resetting a forgotten password, logging out online and offline, and a session that a
 * second login ends. Helpers chain screens by clicking a view and building the activity the click
 * started, then check the outcome by waiting for a toast text or a started intent. Server state
 * needed only as a precondition, such as an existing account, is created by posting forms
 * directly. Every test starts with an empty server, so accounts never carry over.
 */
package com.sylelor.jdz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.sylelor.jdz.activity.ForgetPasswordActivity;
import com.sylelor.jdz.activity.HomeActivity;
import com.sylelor.jdz.activity.LoginActivity;
import com.sylelor.jdz.activity.RegisterActivity;
import com.sylelor.jdz.activity.SettingActivity;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.tools.EncryptUtils;
import com.sylelor.jdz.view.AnimationRelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register, log in, forgot password, log out, and an expired session. */
public class AccountTest extends AppTestSupport {
	/**
	 * Passes Tools.isMobile (1, then 3, then nine digits); because the server is replaced before
	 * each test, this number starts out unregistered every time.
	 */
	private static final String MOB = "13800000001";

	/**
	 * Builds the class named by the intent's component, so the intent must be explicit; setup()
	 * takes the activity through create, start and resume with the intent attached.
	 */
	private static Activity open(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** Clicks id in a and returns the activity it starts (after the server answered). */
	private static Activity go(Activity a, int id) throws Exception {
		// performClick skips touch handling, so this suits plain views; AnimationRelativeLayout
		// rows need tap instead.
		a.findViewById(id).performClick();
		return open(next(a));
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so the value is kept in the array
		// the moment it is non-null; the array exists because a lambda cannot assign a local. The
		// result is null if nothing starts within waitFor's limit.
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	/**
	 * Sets the text directly, without key events, so no Enter or editor action is sent; enter does
	 * that separately.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** A finger down and up on v (AnimationRelativeLayout clicks only so), then its release animation. */
	private static void tap(View v) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Both events share down time 0, which makes them one gesture, and both hit local
			// point (2, 2).
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, 2, 0));
		}
		// idleFor moves the paused main looper's clock forward, which idle() alone would not, so
		// work posted with delays of up to 200 ms runs.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static void toast(Activity a, int id, Object text) {
		toast(a.findViewById(id), text);
	}

	/** Clicks v and waits for the toast text (a string or a string resource). */
	private static void toast(View v, Object text) {
		// An Integer is taken as a string resource id and resolved through the view's context; any
		// other value must be a String.
		String t = text instanceof Integer ? v.getContext().getString((Integer) text) : (String) text;
		// Clearing first means that a toast with the same text left by an earlier step, such as a
		// repeated server refusal, cannot satisfy the wait.
		ShadowToast.reset();
		if (v instanceof AnimationRelativeLayout) {
			tap(v);
		} else {
			v.performClick();
		}
		// waitFor gives up silently after about 10 s, so this assertion reports the toast that
		// actually came last.
		waitFor(() -> t.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(t, ShadowToast.getTextOfLatestToast());
	}

	/** Presses Enter (down and up) in field id, checks that it queued one request tagged tag, and waits for the toast text. */
	private static void enter(Activity a, int id, String tag, String text) {
		int[] n = new int[1];
		// Counts only REQUEST_QUEUED events whose tag matches, so other traffic on the shared
		// queue, such as the application's own requests, is ignored.
		RequestQueue.RequestEventListener count = (r, event) -> n[0] += event == RequestQueue.RequestEvent.REQUEST_QUEUED
				&& tag.equals(r.getTag()) ? 1 : 0;
		MyApplication.getHttpQueues().addRequestEventListener(count);
		ShadowToast.reset();
		// Both the down and the up event are sent, so a form that submitted on each would queue
		// two requests and fail the count of one.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			a.findViewById(id).dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_ENTER));
		}
		// The listener is removed before waiting, so only requests queued while the key events
		// were dispatched are counted.
		MyApplication.getHttpQueues().removeRequestEventListener(count);
		assertEquals(tag + " requests", 1, n[0]);
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** HomeActivity from the launcher, logged out; its income tab opens LoginActivity. */
	private static Activity loginFromHome() throws Exception {
		// Opens home with tab argument -1 and waits until MyApplication.user holds a describe
		// entry before clicking the tab, so the login screen opens after that entry is saved.
		Activity home = open(HomeActivity.getIntent(RuntimeEnvironment.getApplication(), -1));
		waitFor(() -> MyApplication.user.contains("describe"));
		return go(home, R.id.ll_tab_income);
	}

	private void register(String mobile, String password) throws Exception {
		// The same type, 1, is passed to lastSms to read back the code the server issued; the
		// forgot-password tests use type 3.
		post("sendsms", "mobile", mobile, "type", "1");
		post("reg", "mob", mobile, "yzm", server.lastSms(mobile, "1"), "password", encoded(password));
	}

	/**
	 * Always logs in as MOB; toast is the text the login button must produce.
	 */
	private void logInAs(Activity login, String password, String toast) {
		type(login, R.id.et_login_phone, MOB);
		type(login, R.id.et_login_password, password);
		toast(login, R.id.tv_login, toast);
	}

	@Test
	public void registerLogsInAndOpensTheTabItCameFrom() throws Exception {
		Activity login = loginFromHome();
		Activity reg = go(login, R.id.tv_register);
		type(reg, R.id.et_register_phone, MOB);
		toast(reg, R.id.tv_register_send_verification_code, "验证码发送成功");
		TextView send = reg.findViewById(R.id.tv_register_send_verification_code);
		// Right after a successful send the button counts down from 59 seconds and is disabled, so
		// it cannot be clicked again at once.
		assertEquals("获取中(59s)", send.getText().toString());
		assertFalse(send.isEnabled());
		type(reg, R.id.et_register_verification_code, server.lastSms(MOB, "1"));
		type(reg, R.id.et_register_password, "123456");
		toast(reg, R.id.tv_register_sure, "注册成功");
		// Moves the looper clock one second forward before looking for the screen that
		// registration starts next.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity home = open(next(reg));
		// Registering finishes both the login and register screens, and the new home shows
		// incomeFragment, the tab that loginFromHome clicked before login was required.
		assertTrue(login.isFinishing() && reg.isFinishing());
		assertTrue(MyApplication.instance.isLogin());
		assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("incomeFragment").isVisible());
	}

	@Test
	public void loginStoresTheUserAndOpensTheTabs() throws Exception {
		register(MOB, "123456");
		Activity login = loginFromHome();
		TextView prompt = login.findViewById(R.id.tv_login_top_propmt);
		// The login screen shows the server's prompt text, the describe field of its prompt data.
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertEquals(server.data.getAsJsonObject("prompt").get("describe").getAsString(), prompt.getText().toString());
		logInAs(login, "123456", "登录成功");
		FragmentActivity home = (FragmentActivity) open(next(login));
		assertTrue(login.isFinishing());
		// A successful login stores the mobile in userInfoSp, sets islogin, and keeps the token in
		// MyApplication.user.
		assertEquals(MOB, MyApplication.userInfoSp.getString("mobile", ""));
		assertTrue(MyApplication.userInfoSp.getBoolean("islogin", false) && MyApplication.user.contains("token"));
		home.findViewById(R.id.ll_tab_income).performClick();
		// idle() runs the pending fragment transaction before visibility is checked.
		shadowOf(getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("incomeFragment").isVisible());
		home.findViewById(R.id.ll_tab_an_apprentice).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(home.getSupportFragmentManager().findFragmentByTag("incomeFragment").isVisible());
		assertNull(shadowOf(home).getNextStartedActivity()); // logged out, either tab would open LoginActivity
	}

	@Test
	public void loginRefusesBadInputAndOpensBackClass() throws Exception {
		register(MOB, "123456");
		Activity login = loginFromHome();
		// The checks run in this order, each toast needing every earlier field to be valid: empty
		// phone, bad phone, empty password, short password, then server answers for an unknown
		// account and for a wrong password.
		toast(login, R.id.tv_login, R.string.input_phone);
		type(login, R.id.et_login_phone, "12345");
		toast(login, R.id.tv_login, R.string.input_correct_phone);
		type(login, R.id.et_login_phone, "13900000009");
		toast(login, R.id.tv_login, R.string.input_password);
		type(login, R.id.et_login_password, "12345");
		toast(login, R.id.tv_login, R.string.input_password16);
		type(login, R.id.et_login_password, "123456");
		toast(login, R.id.tv_login, "账号未注册");
		logInAs(login, "654321", "密码错误");
		assertFalse(MyApplication.instance.isLogin());

		// A login screen opened with BACKTYPE set to BACK and a BACKCLASS starts that class after
		// logging in, here SettingActivity.
		Intent back = new Intent(login, LoginActivity.class).putExtra(LoginActivity.BACKTYPE, LoginActivity.BACK)
				.putExtra(LoginActivity.BACKCLASS, SettingActivity.class.getName());
		Activity again = open(back);
		logInAs(again, "123456", "登录成功");
		assertEquals(SettingActivity.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void registerRefusesBadInput() throws Exception {
		// 13900000009 is registered beforehand so the server can refuse it, while MOB stays free.
		register("13900000009", "123456");
		Activity reg = go(loginFromHome(), R.id.tv_register);
		toast(reg, R.id.tv_register_send_verification_code, R.string.input_phone);
		type(reg, R.id.et_register_phone, "1380000");
		// 1380000 has only seven digits, so the submit button rejects it before looking at the
		// code.
		toast(reg, R.id.tv_register_sure, R.string.input_correct_phone);
		type(reg, R.id.et_register_phone, "13900000009");
		// Asking for a code for a registered number is refused by the server.
		toast(reg, R.id.tv_register_send_verification_code, "账号已注册");
		type(reg, R.id.et_register_phone, MOB);
		toast(reg, R.id.tv_register_sure, R.string.input_verification_code);
		type(reg, R.id.et_register_verification_code, "000000");
		toast(reg, R.id.tv_register_sure, R.string.input_password);
		type(reg, R.id.et_register_password, "123456");
		toast(reg, R.id.tv_register_sure, "短信验证码错误");
		// Switching back to the registered number shows that the server refuses it on submit too,
		// not only when a code is requested.
		type(reg, R.id.et_register_phone, "13900000009");
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		toast(reg, R.id.tv_register_sure, "账号已注册");
		assertFalse(MyApplication.instance.isLogin());
	}

	@Test
	public void forgotPasswordReplacesThePassword() throws Exception {
		register(MOB, "123456");
		Activity login = loginFromHome();
		Activity forget = go(login, R.id.tv_login_forget);
		type(forget, R.id.et_forget_phone, MOB);
		toast(forget, R.id.tv_forget_send_verification_code, "验证码发送成功");
		// Type 3 reads the code sent for the password reset.
		type(forget, R.id.et_forget_verification_code, server.lastSms(MOB, "3"));
		type(forget, R.id.et_forget_password, "abcdef");
		toast(forget, R.id.tv_forget_sure, "修改成功");
		assertTrue(forget.isFinishing());
		// The login screen stays open under the forgot-password screen, so after the reset it
		// refuses the old password and accepts the new one.
		logInAs(login, "123456", "密码错误");
		logInAs(login, "abcdef", "登录成功");
	}

	@Test
	public void forgotPasswordRefusesBadInput() throws Exception {
		Activity forget = go(loginFromHome(), R.id.tv_login_forget);
		toast(forget, R.id.tv_forget_send_verification_code, R.string.input_phone);
		type(forget, R.id.et_forget_phone, MOB);
		toast(forget, R.id.tv_forget_send_verification_code, "账号未注册");
		// The account is registered only after the first refusal, while the screen stays open, so
		// the next attempt gets past the account check and fails on the code; the screen is not
		// finished.
		register(MOB, "123456");
		type(forget, R.id.et_forget_verification_code, "000000");
		type(forget, R.id.et_forget_password, "abcdef");
		toast(forget, R.id.tv_forget_sure, "短信验证码错误");
		assertFalse(forget.isFinishing());
	}

	@Test
	public void enterSendsEachFormOnce() throws Exception {
		register(MOB, "123456");
		// These screens are built directly, not through HomeActivity; each form is sent with Enter
		// on its password field and must queue exactly one request with its tag.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phone, MOB);
		type(login, R.id.et_login_password, "123456");
		enter(login, R.id.et_login_password, "login", "登录成功");

		Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.et_forget_phone, MOB);
		toast(forget, R.id.tv_forget_send_verification_code, "验证码发送成功");
		type(forget, R.id.et_forget_verification_code, server.lastSms(MOB, "3"));
		type(forget, R.id.et_forget_password, "abcdef");
		enter(forget, R.id.et_forget_password, "forget", "修改成功");

		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A second number is used because MOB is already registered by now.
		type(reg, R.id.et_register_phone, "13800000002");
		toast(reg, R.id.tv_register_send_verification_code, "验证码发送成功");
		type(reg, R.id.et_register_verification_code, server.lastSms("13800000002", "1"));
		type(reg, R.id.et_register_password, "123456");
		enter(reg, R.id.et_register_password, "register", "注册成功");
	}

	@Test
	public void logoutClearsTheUser() throws Exception {
		logIn(MOB);
		// The token is kept so the test can show after logout that the server no longer accepts
		// it.
		String token = MyApplication.user.getString("token", "");
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The exit row is an AnimationRelativeLayout, so it is tapped; confirming the sheet that
		// opens logs out and starts home.
		tap(setting.findViewById(R.id.rl_setting_exit));
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.tv_confirm).performClick();
		Activity home = open(next(setting));
		assertTrue(setting.isFinishing() && !sheet.isShowing());
		assertFalse(MyApplication.instance.isLogin() || MyApplication.user.contains("token"));
		// Signs the old token exactly as HttpPrarmsUtils.Build.getParms would with time 1, that is
		// SHA-1 of token, "token=", token, "1" and token; the answer must contain 160.
		assertTrue(post("userinfo", "token", token, "time", "1", "sign",
				EncryptUtils.encryptToSHA(token + "token=" + token + "1" + token)).contains("160"));
		home.findViewById(R.id.ll_tab_income).performClick();
		// Once logged out, the income tab sends the user to LoginActivity.
		assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void logoutOffline() throws Exception {
		logIn(MOB);
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(setting.findViewById(R.id.rl_setting_exit));
		// The network is removed only after the sheet is open, so the confirm button must check
		// connectivity itself; tapping the row again gives the same toast.
		shadowOf((ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		toast(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm), R.string.no_network_prompt);
		toast(setting.findViewById(R.id.rl_setting_exit), R.string.no_network_prompt);
		// Neither attempt logs out or closes the screen.
		assertTrue(MyApplication.instance.isLogin() && !setting.isFinishing());
	}

	@Test
	public void expiredSessionLogsOut() throws Exception {
		logIn(MOB);
		// A second login for the same number with another ua, made outside the app; the app keeps
		// its first token, which the test expects the server to refuse from now on.
		post("login", "mob", MOB, "ua", "other", "password", encoded("123456"));
		// Opening home on tab 2 sends a request with that token, and the error sheet shows the
		// session text.
		Activity home = open(HomeActivity.getIntent(RuntimeEnvironment.getApplication(), 2));
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals("登录已失效，请重新登录", ((TextView) error.findViewById(R.id.tv_service_error)).getText().toString());
		home.findViewById(R.id.ll_tab_an_apprentice).performClick(); // its request fails the same way
		waitFor(() -> ShadowDialog.getLatestDialog() != error);
		assertFalse(error.isShowing()); // the newer sheet replaces it
		// Confirming the sheet starts HomeActivity again, finishes this one and clears the login.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_service_error_sure).performClick();
		assertEquals(HomeActivity.class.getName(), next(home).getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertFalse(MyApplication.instance.isLogin());
	}
}
