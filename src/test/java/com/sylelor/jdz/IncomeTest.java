/*
 * Exercises the income tab of HomeActivity and the withdrawal, withdrawal-record and income-detail
 * screens against the stub server. The helpers shape the server's state first: signed posts as the
 * logged-in user for share and pay, and invite registers invitees. Screens are then opened through
 * click and open, which idle the main looper so posted work runs. The expected amounts follow from
 * that state: registration credits 1.00, each share 0.50 and each invitee 2.00, and each
 * withdrawal comes off the balance. pullUp and pagesTo walk a paged list to its end.
 */
package com.sylelor.jdz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylelor.jdz.activity.HomeActivity;
import com.sylelor.jdz.activity.ImmediatelyWithdrawalsActivity;
import com.sylelor.jdz.activity.IncomeDetailedActivity;
import com.sylelor.jdz.activity.MoneyStrategyActivity;
import com.sylelor.jdz.activity.PresentRecordActivity;
import com.sylelor.jdz.activity.SettingActivity;
import com.sylelor.jdz.adapter.WithdrawalsListAdapter;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.fragment.AnApprenticeFragment;
import com.sylelor.jdz.fragment.HomeFragment;
import com.sylelor.jdz.fragment.IncomeFragment;
import com.sylelor.jdz.tools.HttpPrarmsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

public class IncomeTest extends AppTestSupport {

	/** Posts to the server as the logged-in user. */
	private void signed(String endpoint, String... keysAndValues) throws Exception {
		// keysAndValues is read in pairs, so an odd count throws on the missing value. The
		// builder's whole parameter map, not only the pairs given, is flattened back into
		// alternating keys and values for post, and the reply is dropped.
		HttpPrarmsUtils.Build b = HttpPrarmsUtils.create();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			b.addParam(keysAndValues[i], keysAndValues[i + 1]);
		}
		List<String> kv = new ArrayList<String>();
		b.getParms().forEach((k, v) -> Collections.addAll(kv, k, v));
		post(endpoint, kv.toArray(new String[0]));
	}

	private void pay(String money) throws Exception {
		// A withdrawal request made outside the app; the stub takes money off the balance, which
		// later screens must show.
		signed("pay", "money", money, "account", "a@b.cn", "name", "张三");
	}

	private void share(String aid) throws Exception {
		// One share of article aid, which credits 0.50.
		signed("addshare", "aid", aid);
	}

	/** Registers n invitees of user 1 (the logged-in one): invite money for each. */
	private void invite(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Adding i to 1000 gives each invitee its own number. Each registers with the code the
			// stub recorded for that number's type-1 SMS.
			String mob = "1390000" + (1000 + i);
			post("sendsms", "mobile", mob, "type", "1");
			post("reg", "mob", mob, "yzm", server.lastSms(mob, "1"), "password", "x", "inviter", "1");
		}
	}

	/** Drags the list up at its end, as a user asking for the next page. */
	private static void pullUp(PullToRefreshListView p) {
		ListView lv = p.getRefreshableView();
		// The last row is selected and the looper idled, so the list has scrolled to its end
		// before the gesture starts.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(getMainLooper()).idle();
		// The gesture starts at mid-height and rises 60 px per event (y, y-60, y-120, y-180), all
		// with the same event time.
		int y = lv.getTop() + lv.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, y - 60 * i, 0));
		}
	}

	/** Pulls the list up page by page: 10 rows a page up to total, then "没有更多数据". */
	private static void pagesTo(PullToRefreshListView p, int total) {
		ListView lv = p.getRefreshableView();
		// One pass per page, rounding up. Total 11 gives 2 pages expecting 10 then 11 rows; total
		// 62 gives 7 pages ending at 62. pullUp runs after each check, so the pull after the last
		// page is the one answered by the end toast.
		for (int page = 1; page <= (total + 9) / 10; page++, pullUp(p)) {
			int rows = Math.min(page * 10, total);
			await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		}
		await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(total, lv.getAdapter().getCount());
	}

	/** Opens the income tab of a new HomeActivity and waits for the balance. */
	private static HomeActivity incomeTab() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.ll_tab_income);
		// The balance text stays empty until the income data arrive, so a non-empty value marks
		// the tab as loaded.
		waitFor(() -> text(home, R.id.tv_income_balance).length() > 0);
		return home;
	}

	/** Clicks an entry of a and builds the activity it starts. */
	private static <T extends Activity> T open(Activity a, int id, Class<T> cls) {
		click(a, id);
		Intent next = shadowOf(a).getNextStartedActivity();
		// Checks that the started intent names cls before building the activity from it, so the
		// new screen gets the extras the app sent.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs the work the click posted, such as fragment switches and activity starts.
		shadowOf(getMainLooper()).idle();
	}

	/** Waits for done, failing if it never holds. */
	private static void await(BooleanSupplier done) {
		waitFor(done);
		// The assertion after waitFor makes a condition that never holds fail here, rather than at
		// a later step.
		assertTrue(done.getAsBoolean());
	}

	/** The list of a PullToRefreshListView, once its first page is shown. */
	private static ListView list(Activity a, int id) {
		ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		await(() -> lv.getAdapter() != null);
		return lv;
	}

	private static void fill(Activity w, String account, String name) {
		((EditText) w.findViewById(R.id.et_withdrawals_account)).setText(account);
		((EditText) w.findViewById(R.id.et_withdrawals_name)).setText(name);
		click(w, R.id.tv_withdrawals_sure);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean shown(HomeActivity home, Class<?> cls) {
		// Only a visible instance counts, so a hidden fragment of that class gives false.
		return home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> cls.isInstance(f) && f.isVisible());
	}

	@Test
	public void incomeTabShowsFiguresNoticesAndOpensItsEntries() throws Exception {
		logIn("13800000001");
		// Registration's 1.00 plus one share's 0.50 gives the 1.50 balance and the today figure
		// checked below.
		share("1");
		HomeActivity home = incomeTab();
		assertEquals("1.50", text(home, R.id.tv_income_balance));
		assertEquals("今日收益：1.50", text(home, R.id.tv_today_income));
		assertEquals("昨日收益：0.00", text(home, R.id.tv_yesteday_income));

		View notice = home.findViewById(R.id.tv_income_important_announcement);
		assertEquals(View.VISIBLE, notice.getVisibility());
		notice.performClick();
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_announcement_list) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(2, ((ListView) d.findViewById(R.id.lv_announcement_list)).getAdapter().getCount());
		d.findViewById(R.id.tv_announcement_copy_qq).performClick();
		assertEquals("123456789", ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		// Closing the dialog must leave the notice in place so it can be opened again.
		d.findViewById(R.id.iv_announcement_fork).performClick();
		assertFalse(d.isShowing());
		assertEquals(View.VISIBLE, notice.getVisibility());

		// The two earning rows switch tabs inside HomeActivity instead of starting a screen, so
		// each is followed by a return to the income tab.
		click(home, R.id.rl_income_forward_make_money);
		assertTrue(shown(home, HomeFragment.class));
		click(home, R.id.ll_tab_income);
		click(home, R.id.rl_income_an_apprentice_make_money);
		assertTrue(shown(home, AnApprenticeFragment.class));
		click(home, R.id.ll_tab_income);
		int[] rows = { R.id.rl_income_make_money_raiders, R.id.rl_income_immediately_withdrawals,
				R.id.rl_income_profit_detailed, R.id.rl_income_setting };
		Class<?>[] screens = { MoneyStrategyActivity.class, ImmediatelyWithdrawalsActivity.class,
				IncomeDetailedActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// Each row must start its screen; the built screen is finished at once, since only the
			// navigation is checked.
			open(home, rows[i], screens[i].asSubclass(Activity.class)).finish();
		}
		share("2");
		// A result for the screen started for result, even a cancel, makes the tab reload, so the
		// second share shows as 1.50 + 0.50 = 2.00.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		await(() -> text(home, R.id.tv_income_balance).equals("2.00"));

		signed("loginout"); // the session ends elsewhere: 160 offers the logout sheet
		// Reopening the tab reloads with the ended session. The sheet's confirm must finish home,
		// log the app out and start HomeActivity afresh.
		click(home, R.id.ll_tab_income);
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_service_error_sure) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_service_error_sure).performClick();
		await(home::isFinishing);
		assertFalse(MyApplication.instance.isLogin());
		assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void incomeTabPollsOnceWhileTheScreenLives() throws Exception {
		logIn("13800000003");
		// The polling check is shared with the invite tab; only the tab button and the fragment
		// class differ.
		InviteTest.pollsOnceWhileTheScreenLives(R.id.ll_tab_income, IncomeFragment.class);
	}

	@Test
	public void withdrawLowersTheBalanceAndShowsTheRecord() throws Exception {
		logIn("13800000002");
		share("1");
		HomeActivity home = incomeTab();
		ImmediatelyWithdrawalsActivity w = open(home, R.id.rl_income_immediately_withdrawals, ImmediatelyWithdrawalsActivity.class);
		GridView amounts = w.findViewById(R.id.mgv_withdrawals_list);
		await(() -> amounts.getAdapter() != null);
		assertEquals("1.50", text(w, R.id.tv_withdrawals_balance));
		// Five amounts are offered, and position 0 is selected by default, as the refusal test
		// shows.
		assertEquals(5, amounts.getAdapter().getCount());
		fill(w, "13800000002", "张三");
		// Only a successful request closes the screen.
		await(w::isFinishing);
		assertEquals("申请提现成功", ShadowToast.getTextOfLatestToast());
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// The OK result makes home reload. 1.50 less the withdrawal leaves 0.50, so the default
		// amount taken was 1.00.
		await(() -> text(home, R.id.tv_income_balance).equals("0.50"));

		w = open(home, R.id.rl_income_immediately_withdrawals, ImmediatelyWithdrawalsActivity.class);
		// A second withdrawal screen opens the record list from its top-right text; the list holds
		// the one withdrawal just made.
		assertEquals(1, list(open(w, R.id.tv_top_common_right, PresentRecordActivity.class), R.id.ptlv_present_record)
				.getAdapter().getCount());
	}

	@Test
	public void withdrawRefusesAmountsAboveTheBalanceAndBadFields() throws Exception {
		logIn("13800000004");
		// Registration's 1.00 plus five invitees at 2.00 each gives 11.00.
		invite(5);
		ImmediatelyWithdrawalsActivity w = Robolectric.buildActivity(ImmediatelyWithdrawalsActivity.class).setup().get();
		GridView amounts = w.findViewById(R.id.mgv_withdrawals_list);
		await(() -> amounts.getChildCount() == 5);
		assertEquals("11.00", text(w, R.id.tv_withdrawals_balance));
		WithdrawalsListAdapter a = (WithdrawalsListAdapter) amounts.getAdapter();
		// An amount above the balance is refused with a toast and the selection stays at 0; the
		// amount at position 1 fits and is selected.
		amounts.getChildAt(2).performClick();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals(0, a.getCurrPosition());
		amounts.getChildAt(1).performClick();
		assertEquals(1, a.getCurrPosition());

		// Each row holds an account, a name and the string resource the toast must show. The rows
		// cover an empty account, accounts that fail the format check, an empty name, a
		// one-character name and a name with Latin letters.
		Object[][] refused = { { "", "张三", R.string.input_alipay_account }, { "1380", "张三", R.string.account_error },
				{ "abcdefg", "张三", R.string.account_error }, { "a@b.cn", "", R.string.full_name_prompt },
				{ "a@b.cn", "张", R.string.name_error26 }, { "a@b.cn", "张三abc", R.string.name_chinese_error } };
		for (Object[] f : refused) {
			fill(w, (String) f[0], (String) f[1]);
			assertEquals(w.getString((Integer) f[2]), ShadowToast.getTextOfLatestToast());
		}
		// paid elsewhere meanwhile: the server answers 201 and the screen reloads
		pay("10");
		fill(w, "a@b.cn", "张三");
		await(() -> amounts.getAdapter().getCount() == 4);
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals("1.00", text(w, R.id.tv_withdrawals_balance));
		assertFalse(w.isFinishing());
	}

	@Test
	public void withdrawalRecordsListWithSignAndStatus() throws Exception {
		logIn("13800000005");
		share("1");
		// This 1.00 withdrawal is the only record, shown with a minus sign in red.
		pay("1");
		PresentRecordActivity r = Robolectric.buildActivity(PresentRecordActivity.class).setup().get();
		ListView lv = list(r, R.id.ptlv_present_record);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("-1.00", text(row, R.id.tv_record_money));
		assertEquals(r.getResources().getColor(R.color.tab_title_red),
				((TextView) row.findViewById(R.id.tv_record_money)).getCurrentTextColor());
		assertEquals("申请提现", text(row, R.id.tv_record_type));
		assertEquals("提现到支付宝：a@b.cn", text(row, R.id.tv_record_content));
	}

	@Test
	public void incomeDetailsListTypesWithSigns() throws Exception {
		logIn("13800000006");
		share("1");
		pay("1");
		IncomeDetailedActivity d = Robolectric.buildActivity(IncomeDetailedActivity.class).setup().get();
		ListView lv = list(d, R.id.ptlv_income_detailed);
		// Newest first: the withdrawal, then the share, then the registration credit. Credits
		// carry a plus sign and their own colour.
		assertEquals(3, lv.getAdapter().getCount());
		String[][] rows = { { "-1.00", "申请提现" }, { "+0.50", "分享" }, { "+1.00", "注册" } };
		int[] colours = { R.color.tab_title_red, R.color.present_record_plus_color, R.color.present_record_plus_color };
		for (int i = 0; i < 3; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(rows[i][0], text(row, R.id.tv_income_detail_money));
			assertEquals(d.getResources().getColor(colours[i]),
					((TextView) row.findViewById(R.id.tv_income_detail_money)).getCurrentTextColor());
			assertEquals(rows[i][1], text(row, R.id.tv_income_detail_type));
		}
	}

	@Test
	public void recordListsPageOnPullUpToTheirEndOrShowEmpty() throws Exception {
		logIn("13800000007");
		PresentRecordActivity none = Robolectric.buildActivity(PresentRecordActivity.class).setup().get();
		// A user with no withdrawals gets the empty view instead of the list.
		await(() -> none.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.ptlv_present_record).getVisibility());

		// Fifty invitees bring the balance to 1.00 + 100.00 = 101.00. One withdrawal of 1 and ten
		// of 10 spend exactly that, so all eleven are accepted.
		invite(50);
		pay("1");
		for (int i = 0; i < 10; i++) {
			pay("10");
		}
		pagesTo(Robolectric.buildActivity(PresentRecordActivity.class).setup().get()
				.findViewById(R.id.ptlv_present_record), 11);
		// The income details hold 1 registration credit, 50 invite credits and 11 withdrawals: 62
		// rows over 7 pages.
		pagesTo(Robolectric.buildActivity(IncomeDetailedActivity.class).setup().get()
				.findViewById(R.id.ptlv_income_detailed), 62);
	}
}
