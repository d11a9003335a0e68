/*
 * Covers the invite tab, its share sheet and the invitee list against the stub server. Invitees
 * are registered under the logged-in user's id, read from a signed userinfo call, so the tab's
 * totals reflect them. inviteTab installs the WeChat and UC browser packages and sets the server's
 * share_type before building HomeActivity, since the sheet's behaviour depends on both. pollers
 * counts the fragment's sleeping threads. With it, pollsOnceWhileTheScreenLives, also used by
 * IncomeTest, checks that polling starts once and stops on destroy.
 */
package com.sylelor.jdz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylelor.jdz.activity.HomeActivity;
import com.sylelor.jdz.activity.MyApprenticeActivity;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.fragment.AnApprenticeFragment;
import com.sylelor.jdz.tools.EncryptUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class InviteTest extends AppTestSupport {

	static String text(Object v, int id) {
		// Takes an Activity, searched from its decor view, or a View; anything else fails the
		// cast.
		View root = v instanceof Activity ? ((Activity) v).getWindow().getDecorView() : (View) v;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Posts as the user of token t. */
	private String signed(String t, String endpoint, String k, String v) throws Exception {
		// The time parameter is fixed at "1", and the same "1" goes into the signed string, so the
		// signature matches the sent values. The string is the token, "token=", the token, the
		// time and the token again, hashed by EncryptUtils.encryptToSHA.
		return post(endpoint, k, v, "token", t, "time", "1", "sign", EncryptUtils.encryptToSHA(t + "token=" + t + "1" + t));
	}

	/** Registers mobile as an invitee of the user logged in to the app and returns its token. */
	private String invitee(String mobile) throws Exception {
		// The id is cut from the raw JSON reply by regex. If no id field matches, replaceAll
		// leaves the whole reply as the id.
		String id = signed(MyApplication.user.getString("token", ""), "userinfo", "p", "").replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		post("sendsms", "mobile", mobile, "type", "1");
		// The token is cut from the registration reply the same way and lets a test post as that
		// invitee.
		return post("reg", "mob", mobile, "yzm", server.lastSms(mobile, "1"), "password", "x", "inviter", id)
				.replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
	}

	/** The invite tab of a new home screen (WeChat and the UC browser installed), once the user info has come; picks row of the sheet. */
	private Activity inviteTab(String shareType, int row) {
		// Registering the two packages with the shadow package manager makes them appear
		// installed, so the sheet takes its installed-app paths.
		for (String pkg : new String[] { "com.tencent.mm", "com.UCMobile" }) {
			PackageInfo p = new PackageInfo();
			p.packageName = pkg;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
		}
		// This is set before the activity is built, so the config the home screen fetches carries
		// the share type.
		server.data.getAsJsonObject("config").addProperty("share_type", shareType);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ll_tab_an_apprentice).performClick();
		shadowOf(getMainLooper()).idle();
		// The invitee count text fills once the user info arrives; the share link depends on it.
		waitFor(() -> text(home, R.id.tv_total_invite_person).length() > 0);
		// A row of 0 leaves the sheet closed.
		if (row != 0) {
			home.findViewById(R.id.tv_invite_friends).performClick();
			ShadowDialog.getLatestDialog().findViewById(row).performClick();
			shadowOf(getMainLooper()).idle();
		}
		return home;
	}

	/** The sleeping polling threads of a fragment class. */
	private static long pollers(Class<?> fragment) {
		// A thread counts if its stack holds a sleep frame and any frame of a nested or anonymous
		// class of the fragment (the '$' in the name). The order of the frames is not checked.
		return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s).anyMatch(e -> e.getMethodName().equals("sleep"))
				&& Arrays.stream(s).anyMatch(e -> e.getClassName().startsWith(fragment.getName() + "$"))).count();
	}

	/** Opens tab on a new home screen and brings the screen back three times, as returns from other screens do:
	 * the tab's fragment polls on one thread while the screen lives, and on none once it is destroyed. */
	static void pollsOnceWhileTheScreenLives(int tab, Class<?> fragment) throws Exception {
		// Counts are compared with this baseline, so pollers already running before this screen do
		// not affect the result.
		long before = pollers(fragment);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().findViewById(tab).performClick();
		for (int i = 0; i < 3; i++) {
			// Each cycle stands for a return from another screen; restarting must not start a
			// second poller.
			home.pause().stop().restart().start().resume();
		}
		// Gives the poller time to start and reach its sleep.
		Thread.sleep(500);
		assertEquals(before + 1, pollers(fragment));
		home.pause().stop().destroy();
		// The thread ends asynchronously after destroy, so the count is awaited.
		waitFor(() -> pollers(fragment) == before);
		assertEquals(before, pollers(fragment));
	}

	@Test
	public void inviteTabShowsFiguresAndSharesTheLink() throws Exception {
		logIn("13800000001");
		invitee("13800000002");
		Activity tab = inviteTab("0", R.id.ll_moments);
		// One invitee credits 2.00, at a 10% commission.
		assertEquals("2.00 10% 2.00 1", text(tab, R.id.tv_an_apprentice_money) + " " + text(tab, R.id.tv_an_apprentice_commission)
				+ " " + text(tab, R.id.tv_total_invite_money) + " " + text(tab, R.id.tv_total_invite_person));
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sheetTakesTheChannelOfShareType() throws Exception {
		logIn("13800000003");
		// Share type "0" with QQ not installed gives the not-installed toast; only WeChat and UC
		// were installed.
		inviteTab("0", R.id.ll_qq);
		assertEquals("您还未安装QQ客户端", ShadowToast.getTextOfLatestToast());
		inviteTab("1", R.id.ll_moments);
		// With share type "1", the moments choice shows the UC download hint.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_down_uc).isShown());
		Activity ucTab = inviteTab("3", R.id.ll_qzone);
		Intent uc = shadowOf(ucTab).getNextStartedActivity();
		assertEquals("com.UCMobile", uc.getComponent().getPackageName());
		// Share type "3" sends the qzone choice to the UC browser with st=3 in the invite URL. A
		// moments choice on the same tab carries st=1.
		assertTrue(uc.getDataString().matches(".*/page/invite\\?uid=\\d+&p=android&st=3"));
		ucTab.findViewById(R.id.tv_invite_friends).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_moments).performClick();
		assertTrue(shadowOf(ucTab).getNextStartedActivity().getDataString().matches(".*/page/invite\\?uid=\\d+&p=android&st=1"));
		// Share type "2" shares through WeChat's own screens: text for a chat, and the timeline
		// screen with the link in Kdescription for moments.
		Intent wechat = shadowOf(inviteTab("2", R.id.ll_wechat)).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wechat.getComponent().getClassName());
		assertTrue(wechat.getStringExtra(Intent.EXTRA_TEXT).startsWith("分享文章就能赚钱http"));
		Intent moments = shadowOf(inviteTab("2", R.id.ll_moments)).getNextStartedActivity();
		assertTrue(moments.getStringExtra("Kdescription").endsWith("&st=1") && moments.getComponent().getClassName().endsWith("ShareToTimeLineUI"));
	}

	@Test
	public void inviteTabPollsOnceAndSharesNothingBeforeTheUserInfo() throws Exception {
		logIn("13800000005");
		pollsOnceWhileTheScreenLives(R.id.ll_tab_an_apprentice, AnApprenticeFragment.class);
		// The server is stopped after the polling check, so the next home screen gets no user info
		// and the share link is invalid; finally restarts it.
		server.stop(); // no user info comes
		try {
			Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			home.findViewById(R.id.ll_tab_an_apprentice).performClick();
			shadowOf(getMainLooper()).idle();
			home.findViewById(R.id.tv_invite_friends).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.ll_moments).performClick();
			assertTrue(ShadowToast.showedToast("分享链接无效"));
		} finally {
			startServer();
		}
	}

	@Test
	public void myApprenticesListsTheInviteesByPage() throws Exception {
		logIn("13800000004");
		// Ten invitees, then an eleventh that shares once, so the list has two pages and its
		// newest row shows a contribution.
		for (int i = 10; i < 20; i++) {
			invitee("138000000" + i);
		}
		signed(invitee("13800000020"), "addshare", "aid", "1");
		Activity home = inviteTab("0", 0);
		home.findViewById(R.id.tv_top_common_right).performClick();
		Activity list = Robolectric.buildActivity(MyApprenticeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		PullToRefreshListView ptlv = (PullToRefreshListView) list.findViewById(R.id.ptlv_my_apprentice);
		ListView lv = ptlv.getRefreshableView();
		waitFor(() -> lv.getCount() == 10);
		View row = lv.getAdapter().getView(0, null, lv);
		// The newest invitee comes first, with a masked number. Its share earned 0.50, of which
		// 10% is 0.05.
		assertEquals("138****0020累计贡献：0.05元", text(row, R.id.tv_my_apprentice_phone) + text(row, R.id.tv_my_apprentice_time));
		lv.setSelection(9);
		shadowOf(getMainLooper()).idle();
		// Fixed coordinates from 400 up to 100, with the last row selected, pull for page 2.
		BrowseTest.drag(ptlv, 400, 100);
		waitFor(() -> lv.getCount() == 11);
		assertEquals(11, lv.getCount());
		BrowseTest.drag(ptlv, 400, 100);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
	}
}
