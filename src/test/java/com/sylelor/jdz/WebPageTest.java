package com.sylelor.jdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.sylelor.jdz.activity.AboutUsActivity;
import com.sylelor.jdz.activity.BeginnersActivity;
import com.sylelor.jdz.activity.InvitedDoubtActivity;
import com.sylelor.jdz.activity.MoneyStrategyActivity;
import com.sylelor.jdz.activity.NetworkRegisterActivity;
import com.sylelor.jdz.config.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WebPageTest extends AppTestSupport {

	/** Opens page with the start config's registration link as its register_url. */
	@SuppressWarnings("unchecked")
	private Activity open(Object page) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), (Class<Activity>) page)
				.putExtra("register_url", server.base() + "page/reg");
		return Robolectric.buildActivity((Class<Activity>) page, i).setup().get();
	}

	@Test
	public void pagesLoadTheirLinks() {
		waitFor(() -> MyApplication.user.contains("about"));
		Object[][] pages = { { AboutUsActivity.class, "about", R.id.wb_beginners },
				{ MoneyStrategyActivity.class, "moneyway", R.id.wb_beginners },
				{ BeginnersActivity.class, "faq", R.id.wb_beginners },
				{ InvitedDoubtActivity.class, "inviterules", R.id.wb_anapprentice_doubt },
				{ NetworkRegisterActivity.class, "reg", R.id.wb_network_register } };
		for (Object[] p : pages) {
			WebView web = (WebView) open(p[0]).findViewById((Integer) p[2]);
			assertEquals(server.base() + "page/" + p[1], shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void pagesOfflineShowThePrompt() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Object[][] pages = { { BeginnersActivity.class, R.id.wb_beginners },
				{ InvitedDoubtActivity.class, R.id.wb_anapprentice_doubt },
				{ NetworkRegisterActivity.class, R.id.wb_network_register } };
		for (Object[] p : pages) {
			ShadowToast.reset();
			WebView web = (WebView) open(p[0]).findViewById((Integer) p[1]);
			assertNull(shadowOf(web).getLastLoadedUrl());
			assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		}
	}
}
