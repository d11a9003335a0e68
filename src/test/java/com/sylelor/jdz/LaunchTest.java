package com.sylelor.jdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sylelor.jdz.config.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensHomeWithItsThreeTabs() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sylelor.jdz");
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();

		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals("HomeActivity", home.getClass().getSimpleName());
		for (int id : new int[] { R.id.ll_tab_home, R.id.ll_tab_income, R.id.ll_tab_an_apprentice }) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		int red = home.getResources().getColor(R.color.tab_title_red);
		assertEquals(red, ((TextView) home.findViewById(R.id.tv_home)).getCurrentTextColor());
		assertTrue(red != ((TextView) home.findViewById(R.id.tv_income)).getCurrentTextColor());
		assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("homeFragment").isVisible());
	}
}
