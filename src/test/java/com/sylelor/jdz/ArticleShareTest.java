/*
 * Tests the article details screen. It covers opening an article from the home list, loading it
 * into the WebView online and offline, choosing a share channel from installed packages and the
 * server's share_type, and crediting share money. It also covers opening articles from a
 * share-result link or a push message. Articles come from the first row of the home list, so each
 * test reads the article the stub server lists first. Installed apps are faked through the shadow
 * PackageManager, and balances are read back from the server with the same signed parameters the
 * app sends.
 */
package com.sylelor.jdz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylelor.jdz.activity.ArticleDetailsActivity;
import com.sylelor.jdz.activity.HomeActivity;
import com.sylelor.jdz.tools.HttpPrarmsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

public class ArticleShareTest extends AppTestSupport {

	/** Opens home, waits for the first tab's articles and taps the first row: the intent it starts. */
	private static Intent tapFirstArticle() {
		// The list view appears only once the tab's fragment is added, and its adapter only after
		// the article request is answered, hence the two waits.
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> home.findViewById(R.id.ptlv_home) != null);
		ListView lv = ((PullToRefreshListView) home.findViewById(R.id.ptlv_home)).getRefreshableView();
		waitFor(() -> lv.getAdapter() != null);
		// The adapter builds the row view and it is clicked directly, so no layout pass is needed;
		// the click must start an activity at once, or null is returned.
		lv.getAdapter().getView(0, null, lv).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	private static Activity openFirstArticle() {
		return Robolectric.buildActivity(ArticleDetailsActivity.class, tapFirstArticle()).setup().get();
	}

	private static String loaded(Activity a) {
		// Null when the WebView has loaded nothing.
		return shadowOf((WebView) a.findViewById(R.id.wb_aiticle_details)).getLastLoadedUrl();
	}

	private static void install(String pkg) {
		// Packages added here are what Tools.isClientAvailable sees when a share row checks for a
		// client.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Taps a share row and waits for the toast. */
	private static String share(Activity a, int row, String toast) {
		ShadowToast.reset();
		a.findViewById(row).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// After a timeout this is whatever toast came last, so callers compare it.
		return ShadowToast.getTextOfLatestToast();
	}

	private static Intent started(Activity a, View clicked) {
		clicked.performClick();
		Intent[] i = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the intent is kept in the array
		// as soon as it appears.
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	private static Dialog dialogWith(int id) {
		// Requiring the view id inside the latest dialog skips a loading dialog, or an earlier
		// sheet, that is still the latest.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** The logged-in user's balance as the server keeps it. */
	private double balance() throws Exception {
		List<String> kv = new ArrayList<String>();
		// getParms adds the stored token, the time and the sign; they are flattened here into the
		// key and value pairs that post expects, and money is read from the data object.
		for (Map.Entry<String, String> e : HttpPrarmsUtils.create().getParms().entrySet()) {
			kv.add(e.getKey());
			kv.add(e.getValue());
		}
		return JsonParser.parseString(post("userinfo", kv.toArray(new String[0]))).getAsJsonObject()
				.getAsJsonObject("data").get("money").getAsDouble();
	}

	@Test
	public void tappingARowLoadsTheArticle() {
		// The first article's link is resolved against the server base, while a link that already
		// has https is loaded as given.
		assertEquals(server.base() + "page/a1", loaded(openFirstArticle()));
		Intent https = tapFirstArticle().putExtra("view_link", "https://localhost/page/a1");
		assertEquals("https://localhost/page/a1", loaded(Robolectric.buildActivity(ArticleDetailsActivity.class, https).setup().get()));
	}

	@Test
	public void offlineShowsTheFailureTextAndTapRetries() {
		Intent article = tapFirstArticle();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The network is taken away only after the article intent is captured, so the home list
		// still loaded.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity a = Robolectric.buildActivity(ArticleDetailsActivity.class, article).setup().get();
		View failed = a.findViewById(R.id.tv_aiticle_details);
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertNull(loaded(a));
		failed.performClick();
		// A retry while offline must not leave a dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(cm).setActiveNetworkInfo(online);
		failed.performClick();
		// Once online, the same tap hides the failure text and loads the page.
		assertEquals(View.GONE, failed.getVisibility());
		assertEquals(server.base() + "page/a1", loaded(a));
	}

	@Test
	public void aCompletedShareCreditsTheShareMoney() throws Exception {
		logIn("13800000001");
		install("com.tencent.mm");
		assertEquals("分享成功", share(openFirstArticle(), R.id.ll_article_details_wechat, "分享成功"));
		// The test expects one credited share to move the balance from 1 to 1.5.
		assertEquals(1 + 0.5, balance(), 0.001);
	}

	@Test
	public void shareTypeChoosesTheChannel() throws Exception {
		logIn("13800000002");
		Activity a0 = openFirstArticle();
		// With no client installed, the circle row reports that WeChat is missing and the zone row
		// that QQ is missing.
		assertEquals("您还未安装微信客户端", share(a0, R.id.ll_article_details_circle, "您还未安装微信客户端"));
		assertEquals("您还未安装QQ客户端", share(a0, R.id.ll_article_details_zone, "您还未安装QQ客户端"));

		JsonObject config = server.data.getAsJsonObject("config");
		// Each entry pairs a share_type with a browser package and the apk its download sheet
		// fetches; the config change applies to screens opened afterwards.
		for (String[] b : new String[][] { { "1", "com.tencent.mtt", "browser.apk" }, { "3", "com.UCMobile", "browser_uc.apk" } }) {
			config.addProperty("share_type", b[0]);
			Activity a = openFirstArticle();
			a.findViewById(R.id.ll_article_details_qq).performClick();
			// The qq row opens a download sheet; confirming it and then the AlertDialog starts an
			// install intent for the downloaded file, whose size must match the expected body
			// built from the apk name.
			dialogWith(R.id.tv_down_uc).findViewById(R.id.tv_down_uc).performClick();
			Intent install = started(a, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
			assertEquals(b[2], install.getData().getLastPathSegment());
			assertEquals(("stand-in download " + b[2]).length(), new File(install.getData().getPath()).length());
			// Once that browser is installed, the zone row opens the article's share link in it.
			install(b[1]);
			Intent browser = started(a, a.findViewById(R.id.ll_article_details_zone));
			assertEquals(b[1], browser.getComponent().getPackageName());
			assertTrue(browser.getDataString().startsWith(server.base() + "page/a1"));
		}

		config.addProperty("share_type", "2");
		Activity a = openFirstArticle();
		// share_type 2 starts the WeChat share components directly, and this credits nothing: the
		// balance is still 1 afterwards.
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI",
				started(a, a.findViewById(R.id.ll_article_details_wechat)).getComponent().getClassName());
		Intent moments = started(a, a.findViewById(R.id.ll_article_details_circle));
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
		// an article without an image shares no image, not the last one saved
		Activity noImage = Robolectric.buildActivity(ArticleDetailsActivity.class, tapFirstArticle().putExtra("imageUrl", "")).setup().get();
		assertNull(started(noImage, noImage.findViewById(R.id.ll_article_details_circle)).getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(1.0, balance(), 0.001);

		// a0 was opened before share_type changed; with WeChat installed, its circle row completes
		// a share and is credited.
		install("com.tencent.mm");
		assertEquals("分享成功", share(a0, R.id.ll_article_details_circle, "分享成功"));
		assertEquals(1 + 0.5, balance(), 0.001);
	}

	@Test
	public void isOverAsksFirst() throws Exception {
		logIn("13800000003");
		install("com.tencent.mobileqq");
		Activity a = openFirstArticle();
		// The first QQ share is credited, so sharing the same article again through zone asks
		// first.
		share(a, R.id.ll_article_details_qq, "分享成功");
		a.findViewById(R.id.ll_article_details_zone).performClick();
		Dialog ask = dialogWith(R.id.tv_alipay_dialog_sure);
		assertEquals("这篇文章你已分享过，本次分享将没有收益!",
				((TextView) ask.findViewById(R.id.tv_message_info)).getText().toString());
		ShadowToast.reset();
		ask.findViewById(R.id.tv_alipay_dialog_cancel).performClick();
		shadowOf(getMainLooper()).idle();
		// Cancelling shares nothing, so no toast appears.
		assertNull(ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.ll_article_details_zone).performClick();
		dialogWith(R.id.tv_alipay_dialog_sure).findViewById(R.id.tv_alipay_dialog_sure).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// Confirming shares again with a success toast, but the balance shows only the first
		// credit.
		assertEquals(1 + 0.5, balance(), 0.001);
	}

	@Test
	public void shareResultLinkPostsAddshare() throws Exception {
		logIn("13800000004");
		// A share-result link with state success and aid 1, opened in HomeActivity, reports the
		// share and credits it like an in-app share.
		Robolectric.buildActivity(HomeActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("jdz://share?type=0&state=success&aid=1"))).setup();
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1 + 0.5, balance(), 0.001);
	}

	@Test
	public void pushedArticleOfType1LoadsThePushedLink() {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsActivity.class)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\",\"article_id\":\"2\",\"share_type\":\"0\","
						+ "\"share_link_android\":\"" + server.base() + "page/a2\",\"view_link_android\":\""
						+ server.base().substring("http://".length()) + "page/a2\"}");
		assertEquals(server.base() + "page/a2", loaded(Robolectric.buildActivity(ArticleDetailsActivity.class, push).setup().get()));
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\",\"view_link_android\":\"" + server.base() + "page/a2\"}");
		assertEquals(server.base() + "page/a2", loaded(Robolectric.buildActivity(ArticleDetailsActivity.class, push).setup().get()));
	}

	@Test
	public void pushOfAnotherTypeGoesHome() {
		// A push of type 2 and one with no type are both sent home and finish the details screen.
		for (String extra : new String[] { "{\"type\":\"2\"}", "{}" }) {
			Intent push = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsActivity.class)
					.putExtra(JPushInterface.EXTRA_EXTRA, extra);
			// finish() in onCreate: a device goes on to onDestroy, without onResume
			Activity a = Robolectric.buildActivity(ArticleDetailsActivity.class, push).create().destroy().get();
			assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		}
	}
}
