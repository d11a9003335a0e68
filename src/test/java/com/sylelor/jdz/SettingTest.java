/*
 * Checks the settings screen (cache size shown and cleared, the about-us and feedback rows) and
 * the web page screens, which load their links from the start config or show a toast when no
 * network is active. Rows are pressed with tap, which sends real touch events, while plain buttons
 * use performClick.
 */
package com.sylelor.jdz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelor.jdz.activity.AboutUsActivity;
import com.sylelor.jdz.activity.BeginnersActivity;
import com.sylelor.jdz.activity.FeedBackActivity;
import com.sylelor.jdz.activity.InvitedDoubtActivity;
import com.sylelor.jdz.activity.MoneyStrategyActivity;
import com.sylelor.jdz.activity.NetworkRegisterActivity;
import com.sylelor.jdz.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/** Settings and the web pages (about us and the others like it). */
public class SettingTest extends AppTestSupport {

	/** A finger down and up on v; the row clicks when its release animation ends. */
	private static void tap(View v) {
		// Touch at (2, 2) inside the view with event time 0, sent as down then up, like a finger.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, 2, 0));
		}
		// Advancing the looper 300 ms must cover the release animation; if the animation ran
		// longer, the click would not yet have fired when tap returns.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Opens web page class p (with the start config's registration link as register_url) and returns its WebView. */
	@SuppressWarnings("unchecked")
	private static WebView page(Object p, int webId) {
		// The unchecked cast lets the table hold mixed Objects; a class in it that is not an
		// Activity fails once buildActivity starts it.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), (Class<Activity>) p)
				.putExtra("register_url", server.base() + "page/reg");
		return (WebView) Robolectric.buildActivity((Class<Activity>) p, i).setup().get().findViewById(webId);
	}

	@Test
	public void cacheSizeShownAndClearedAndAboutUsOpened() throws Exception {
		// Exactly 1024 × 1024 bytes, which the screen shows as 1.00M, so the size is divided by
		// 1024 twice and shown with two decimals.
		try (FileOutputStream out = new FileOutputStream(RuntimeEnvironment.getApplication().getCacheDir() + "/page")) {
			out.write(new byte[1024 * 1024]);
		}
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) setting.findViewById(R.id.tv_setting_cache_size);
		assertEquals("1.00M", size.getText().toString());
		tap(setting.findViewById(R.id.rl_setting_clear_cache));
		assertEquals("0.00M", size.getText().toString());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		tap(setting.findViewById(R.id.rl_setting_about_us));
		assertEquals(AboutUsActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackCheckedPostedAndClosed() {
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(setting.findViewById(R.id.rl_setting_feedback));
		Activity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		// Each row is QQ, content and expected toast: empty QQ, 4 and 13 digits (outside 5 to 12),
		// content of only a space, then a valid pair that posts.
		String[][] cases = { { "", "", "请输入您的QQ号" }, { "1234", "", "请输入5-12位的QQ号" }, { "1234567890123", "", "请输入5-12位的QQ号" },
				{ "12345", " ", "请输入反馈内容" }, { "12345", "分享后没有到账", "提交成功" } };
		for (String[] c : cases) {
			((EditText) feedback.findViewById(R.id.et_feedback_qq)).setText(c[0]);
			((EditText) feedback.findViewById(R.id.et_feedback_content)).setText(c[1]);
			feedback.findViewById(R.id.tv_feedback_commit).performClick();
			// Polling lets an asynchronous answer arrive; the success text appears only after the
			// feedback request returns.
			waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// Only the last, successful case may close the screen; the failed cases keep it open for
		// the next try.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void webPagesLoadTheirLinksOrPromptOffline() {
		// Each row is the activity class, its link key and its WebView id; three pages share the
		// wb_beginners layout id.
		Object[][] pages = { { AboutUsActivity.class, "about", R.id.wb_beginners }, { MoneyStrategyActivity.class, "moneyway", R.id.wb_beginners },
				{ BeginnersActivity.class, "faq", R.id.wb_beginners }, { InvitedDoubtActivity.class, "inviterules", R.id.wb_anapprentice_doubt },
				{ NetworkRegisterActivity.class, "reg", R.id.wb_network_register } };
		for (Object[] p : pages) {
			assertEquals(server.base() + "page/" + p[1], shadowOf(page(p[0], (Integer) p[2])).getLastLoadedUrl());
		}
		// A null active network is how the test makes the device offline; the pages must check
		// this before loading.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		for (Object[] p : pages) {
			// Clearing the toasts first stops a toast from an earlier page from satisfying this
			// page's check.
			ShadowToast.reset();
			assertNull(shadowOf(page(p[0], (Integer) p[2])).getLastLoadedUrl());
			assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		}
	}
}
