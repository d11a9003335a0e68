/*
 * Drives single screens and widgets directly rather than through navigation: the password
 * follow-up screen, the red-packet and head-portrait dialogs, the sign-in calendar adapter, the
 * two notice list fragments, and the home screen's service start and back-press warning. Each test
 * builds only the activity or view it needs, and compares strings read with InviteTest.text from a
 * view and an id.
 */
package com.sylelor.jdz;

import static android.os.Looper.getMainLooper;
import static com.sylelor.jdz.InviteTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelor.jdz.activity.HomeActivity;
import com.sylelor.jdz.activity.ModifyPasswordNextActivity;
import com.sylelor.jdz.adapter.SignLogAdapter;
import com.sylelor.jdz.bean.result.NoticeResult;
import com.sylelor.jdz.bean.result.SignLogResult;
import com.sylelor.jdz.dialog.HeadPortraitDialog;
import com.sylelor.jdz.dialog.RedDialog;
import com.sylelor.jdz.fragment.InformedFragment;
import com.sylelor.jdz.fragment.NoticeFragment;
import com.sylelor.jdz.receiver.KeeplineService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppTestSupport {

	@Test
	public void modifyPasswordNextClosesOnBackAndConfirm() {
		// A fresh activity for each id, because the first click finishes the activity it is on.
		for (int id : new int[] { R.id.iv_top_common_return, R.id.tv_verification_code_sure }) {
			Activity a = Robolectric.buildActivity(ModifyPasswordNextActivity.class).setup().get();
			a.findViewById(id).performClick();
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void redAndHeadPortraitDialogsReportTheirButtons() {
		Activity a = Robolectric.buildActivity(ModifyPasswordNextActivity.class).setup().get();
		List<Integer> got = new ArrayList<Integer>();
		// Both red sheets and the head sheet report their taps into the same list, so the single
		// order check at the end covers all three dialogs.
		Dialog older = RedDialog.showSheet(a, got::add, null, "红包", "?");
		Dialog red = RedDialog.showSheet(a, got::add, null, "红包", "?");
		older.findViewById(R.id.iv_red_dialog_delete).performClick(); // closes the dialog tapped, not the newest
		assertFalse(older.isShowing());
		assertTrue(red.isShowing());
		red.findViewById(R.id.tv_red_dialog_bt).performClick();
		// changeRed is given only the amount and no dialog, yet the check reads the open sheet;
		// the expected string is its title and money texts joined.
		RedDialog.changeRed("0.88");
		View v = red.getWindow().getDecorView();
		assertEquals("恭喜你获得0.88", text(v, R.id.tv_red_dialog_title) + text(v, R.id.tv_red_dialog_money));
		assertFalse(red.findViewById(R.id.tv_red_dialog_bt).isShown());
		red.findViewById(R.id.iv_red_dialog_delete).performClick();
		assertFalse(red.isShowing());

		Dialog head = HeadPortraitDialog.showSheet(a, got::add, null);
		// Idling the main looper lets the sheet lay out, so the positions and heights measured
		// below are real.
		shadowOf(getMainLooper()).idle();
		View window = head.getWindow().getDecorView();
		for (int id : new int[] { R.id.tv_head_photograph, R.id.tv_head_album, R.id.tv_head_cancel }) {
			// each button lies whole within the sheet's window, at least as high as its text
			TextView b = (TextView) head.findViewById(id);
			int[] at = new int[2];
			b.getLocationInWindow(at);
			assertTrue(id + ": " + at[1] + "+" + b.getHeight() + " of " + window.getHeight(),
					at[1] >= 0 && b.getHeight() >= b.getTextSize() && at[1] + b.getHeight() <= window.getHeight());
			assertTrue(head.isShowing());
			b.performClick();
		}
		assertFalse(head.isShowing());
		// Traced: the red sheets add 0 for each close and 1 for the button, in tap order 0, 1, 0;
		// the head sheet then adds 0, 1 and 2 for photograph, album and cancel.
		assertEquals("[0, 1, 0, 0, 1, 2]", got.toString());
	}

	@Test
	public void signLogMarksTheSignedDays() {
		ArrayList<Integer> days = new ArrayList<Integer>();
		ArrayList<SignLogResult.Data> signed = new ArrayList<SignLogResult.Data>();
		// Days 1 to 31 are the grid's cells; the adapter gets both lists and must match them
		// itself.
		for (int d = 1; d <= 31; d++) {
			days.add(d);
		}
		// Sign records carry only a yyyyMMdd creation date, so the adapter matches the day of
		// month from it; days 5 and 12 are expected marked.
		for (String s : new String[] { "20190105", "20190112" }) {
			signed.add(new SignLogResult().new Data());
			signed.get(signed.size() - 1).setCreate_time_f(s);
		}
		SignLogAdapter adapter = new SignLogAdapter(RuntimeEnvironment.getApplication(), days, signed);
		List<Integer> marked = new ArrayList<Integer>();
		View cell = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			// one cell bound to each day in turn, as the grid recycles its cells: only marked days get the circle
			cell = adapter.getView(i, cell, null).findViewById(R.id.tv_sign_log_item);
			if (cell.isSelected()) {
				marked.add(days.get(i));
			}
			// Selection and background must agree on every cell, which catches a reused cell that
			// keeps the circle from an earlier marked day.
			assertEquals(cell.isSelected(), cell.getBackground() != null);
		}
		assertEquals("[5, 12]", marked.toString());
	}

	@Test
	public void noticeListsShowTheNoticesGiven() {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		ArrayList<NoticeResult.Data> notices = new ArrayList<NoticeResult.Data>();
		notices.add(new NoticeResult().new Data());
		notices.get(0).setTitle("提现到账");
		notices.get(0).setContent("你的提现已到账");
		// Epoch seconds for 2019-01-05 08:00 UTC; the pattern allows the 4th to the 6th, so the
		// local time zone cannot fail the check.
		notices.get(0).setCreate_time("1546675200");
		// Both fragments get the host and the list through their constructors; the recreate at the
		// end of each turn also runs with one fragment attached.
		for (Fragment f : new Fragment[] { new NoticeFragment(host.get(), notices), new InformedFragment(host.get(), notices) }) {
			FragmentManager fm = host.get().getSupportFragmentManager();
			fm.beginTransaction().replace(android.R.id.content, f).commitNow();
			// its view built again (detached and attached back) lists them too
			fm.beginTransaction().detach(f).commitNow();
			fm.beginTransaction().attach(f).commitNow();
			ListView lv = (ListView) f.getView().findViewById(R.id.lv_notice);
			// The row is built straight from the adapter, so it does not depend on the list having
			// laid out its children.
			View row = lv.getAdapter().getView(0, null, lv);
			assertEquals(1, lv.getCount());
			assertTrue((text(row, R.id.tv_title) + text(row, R.id.tv_content) + text(row, R.id.tv_time))
					.matches("提现到账你的提现已到账2019-01-0[456] \\d\\d:\\d\\d"));
			host.recreate(); // as on rotation: the system builds the fragment anew
		}
	}

	@Test
	public void homeBindsKeepAliveAndOneBackPressWarns() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Opening the home screen starts KeeplineService; getNextStartedService removes that start
		// from the shadow's queue.
		assertEquals(KeeplineService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
		// A single press only warns with a toast; the second press is not exercised here.
		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}
}
