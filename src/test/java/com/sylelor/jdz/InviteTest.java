package com.sylelor.jdz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.sylelor.jdz.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends AppTestSupport {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void install(String pkg) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	/** Opens the invite tab with the server's share_type and picks row from the invitation sheet. */
	private Activity share(String shareType, int row) {
		server.data.getAsJsonObject("config").addProperty("share_type", shareType);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ll_tab_an_apprentice).performClick();
		shadowOf(getMainLooper()).idle();
		waitFor(() -> text(home, R.id.tv_total_invite_person).length() > 0);
		home.findViewById(R.id.tv_invite_friends).performClick();
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
		shadowOf(getMainLooper()).idle();
		return home;
	}

	@Test
	public void inviteTabShowsFiguresAndSharesTheLink() throws Exception {
		logIn("13800000001");
		post("sendsms", "mobile", "13800000002", "type", "1");
		post("reg", "mob", "13800000002", "yzm", server.lastSms("13800000002", "1"), "password", "x", "inviter", "1");
		install("com.tencent.mm");

		Activity home = share("0", R.id.ll_moments);
		assertEquals("2.00", text(home, R.id.tv_an_apprentice_money));
		assertEquals("10%", text(home, R.id.tv_an_apprentice_commission));
		assertEquals("2.00", text(home, R.id.tv_total_invite_money));
		assertEquals("1", text(home, R.id.tv_total_invite_person));
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sheetTakesTheChannelOfShareType() throws Exception {
		logIn("13800000001");
		share("0", R.id.ll_qq);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qq_warn), ShadowToast.getTextOfLatestToast());

		share("1", R.id.ll_moments);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_down_uc).isShown());

		install("com.UCMobile");
		Intent uc = shadowOf(share("3", R.id.ll_qzone)).getNextStartedActivity();
		assertEquals("com.UCMobile", uc.getComponent().getPackageName());
		assertTrue(uc.getDataString().endsWith("?uid=1&p=android&st=3"));

		Intent wechat = shadowOf(share("2", R.id.ll_wechat)).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wechat.getComponent().getClassName());
		assertTrue(wechat.getStringExtra(Intent.EXTRA_TEXT).startsWith("分享文章就能赚钱http"));
	}
}
