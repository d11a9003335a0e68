/*
 * Starts the app the way the launcher does and checks the home screen it lands on: the three
 * bottom tabs, the home tab highlighted and shown, and a category strip built from the categories
 * the server sent. The same start must also leave the about link and the prompt status in
 * MyApplication.user. A second test rebuilds the home activity, as on a configuration change, and
 * checks that fragments do not pile up.
 */
package com.sylelor.jdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sylelor.jdz.activity.HomeActivity;
import com.sylelor.jdz.config.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTestSupport {

	/** Starts the launcher activity the manifest names, as the launcher would. */
	static FragmentActivity launch() throws Exception {
		// Asking the package manager, rather than naming HomeActivity, makes the test follow
		// whichever activity the manifest marks as launcher; with none declared this gives null
		// and launch fails on the next line.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sylelor.jdz");
		// setup() runs create, start, post-create, resume and visible, so the activity returned is
		// on screen; asSubclass throws at once if the launcher is not a FragmentActivity.
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(FragmentActivity.class), launch).setup().get();
	}

	@Test
	public void startStoresTheConfigAndShowsTheCategoriesOnTheHomeTab() throws Exception {
		final FragmentActivity home = launch();

		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals("HomeActivity", home.getClass().getSimpleName());
		for (int id : new int[] { R.id.ll_tab_home, R.id.ll_tab_income, R.id.ll_tab_an_apprentice }) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		int red = home.getResources().getColor(R.color.tab_title_red);
		assertEquals(red, ((TextView) home.findViewById(R.id.tv_home)).getCurrentTextColor());
		assertNotEquals(red, ((TextView) home.findViewById(R.id.tv_income)).getCurrentTextColor());
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("homeFragment").isVisible());

		final ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tp_home_indicator)).getChildAt(0);
		// The strip and the stored config come from asynchronous requests, so the test polls until
		// both have arrived, since either one alone could still be missing.
		waitFor(() -> tabs.getChildCount() > 0 && MyApplication.user.contains("about"));
		JsonArray cates = server.data.getAsJsonArray("cates");
		assertEquals(cates.size(), tabs.getChildCount());
		for (int i = 0; i < cates.size(); i++) {
			assertEquals(cates.get(i).getAsJsonObject().get("name").getAsString(),
					((TextView) tabs.getChildAt(i)).getText().toString());
		}
		// The stored link is the relative link from the seed data prefixed with the server base;
		// the -1 default below makes a missing status fail.
		assertEquals(server.base() + server.data.getAsJsonObject("links").get("about").getAsString(),
				MyApplication.user.getString("about", null));
		assertEquals(server.data.getAsJsonObject("prompt").get("status").getAsInt(),
				MyApplication.user.getInt("status", -1));
	}

	@Test
	public void recreatedHomeKeepsOneFragmentPerTab() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// recreate destroys and rebuilds the activity; if a restored fragment were kept and a new
		// one also added, the count would be 2.
		home.recreate();
		assertEquals(1, home.get().getSupportFragmentManager().getFragments().size());
		assertTrue(home.get().getSupportFragmentManager().findFragmentByTag("homeFragment").isVisible());
	}
}
