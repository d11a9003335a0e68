/*
 * Checks the image dialog the home screen opens on start. The dialog shows the image the stub
 * server serves and closes from its hook. When the server's alertimg datas report status 1,
 * closing it opens the maintenance exit sheet instead.
 */
package com.sylelor.jdz;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelor.jdz.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomePopupTest extends AppTestSupport {

	@Test
	public void alertImageShowsTheServersImage() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		ImageView img = d.findViewById(R.id.riv_alert_img);
		waitFor(() -> img.getDrawable() != null);
		assertTrue(d.isShowing());
		assertEquals(64, img.getDrawable().getIntrinsicWidth()); // the stub server's 64 px picture
		d.findViewById(R.id.iv_alert_hook).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void maintenanceLeadsToTheExitSheet() {
		// The status is set before the activity is built, so the startup request already sees it.
		server.data.getAsJsonObject("alertimg").getAsJsonObject("datas").addProperty("status", 1);
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog img = ShadowDialog.getLatestDialog();
		img.findViewById(R.id.iv_alert_hook).performClick();
		// After the click, the latest dialog is the exit sheet that replaced the image dialog.
		Dialog exit = ShadowDialog.getLatestDialog();
		assertFalse(img.isShowing());
		assertTrue(exit.isShowing());
		assertEquals("系统正在维护,请等待维护完成", ((TextView) exit.findViewById(R.id.tv_service_error)).getText().toString());
	}
}
