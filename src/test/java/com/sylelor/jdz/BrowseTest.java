/*
 * Drives the home screen's article lists and category tabs in Robolectric against the stub server
 * from AppTestSupport. drag builds a vertical swipe that the pull-to-refresh lists read as a
 * pull-up or a pull-down. The tests compare what the lists show with what post fetches from the
 * same server. One test stops the server, so it must restart it in finally for later tests to
 * reach it.
 */
package com.sylelor.jdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylelor.jdz.fragment.HomeTabFragment;

import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTestSupport {

	/** A finger drag over v from one height to another. */
	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// All events share the down time t, with event times 20 ms apart ending at t+100 and x at
		// the view's horizontal centre. The four moves split the distance evenly: from 790 to 10
		// they land at 595, 400, 205 and 10.
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void aCategoryListsItsArticlesPageByPageAndTheMoreTabsWindowJumps() throws Exception {
		FragmentActivity home = LaunchTest.launch();
		final PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.ptlv_home);
		final ListView lv = list.getRefreshableView();
		// The first page loads asynchronously, so the count is read only once the adapter exists
		// and has rows; a page holds 10.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		assertEquals(10, lv.getAdapter().getCount());
		// The expected title comes straight from the server's first page for category 1, so the
		// assertion holds whatever articles the stub carries.
		String first = JsonParser.parseString(post("getcontent", "cid", "1", "p", "1")).getAsJsonObject()
				.getAsJsonArray("data").get(0).getAsJsonObject().get("title").getAsString();
		assertEquals(first, ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_home_item_title))
				.getText().toString());

		// pulling up at the end appends page 2, and the next pull finds the end
		lv.setSelection(9);
		waitFor(() -> lv.getLastVisiblePosition() == 9);
		// Dragging from near the bottom to near the top, with the last row visible, asks for the
		// next page. Category 1 has two more articles, giving 12 rows.
		drag(list, list.getHeight() - 10, 10);
		waitFor(() -> lv.getAdapter().getCount() == 12);
		assertEquals(12, lv.getAdapter().getCount());
		lv.setSelection(11);
		waitFor(() -> lv.getLastVisiblePosition() == 11);
		// With all 12 rows shown, another pull-up finds no further page and is answered only by
		// the toast.
		drag(list, list.getHeight() - 10, 10);
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// pulling down reloads page 1
		lv.setSelection(0);
		waitFor(() -> lv.getFirstVisiblePosition() == 0);
		// The pull-down must replace the list with page 1 rather than append it, so the count
		// falls from 12 back to 10.
		drag(list, 10, list.getHeight() - 10);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals(10, lv.getAdapter().getCount());

		// the more-tabs window jumps to the tab picked
		home.findViewById(R.id.iv_home_img).performClick();
		// The window's background is a ColorDrawable of colour 0, which is fully transparent.
		assertEquals(0, ((ColorDrawable) shadowOf(home.getApplication()).getLatestPopupWindow().getBackground()).getColor());
		GridView grid = (GridView) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gv_home_dialog);
		// Clicking grid position 2 (id 2) must move the pager to page 2 and dismiss the window.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		final ViewPager pager = (ViewPager) home.findViewById(R.id.vp_home_viewpager);
		waitFor(() -> pager.getCurrentItem() == 2);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(!shadowOf(home.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void whenTheCategoriesFailTheReloadTextFetchesThemAgain() throws Exception {
		// With the server down the category request fails, so the reload text shows and the pager
		// stays hidden.
		server.stop();
		try {
			FragmentActivity home = LaunchTest.launch();
			final View reload = home.findViewById(R.id.tv_home_fragment_reload);
			waitFor(() -> reload.getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, reload.getVisibility());
			assertEquals(View.GONE, home.findViewById(R.id.vp_home_viewpager).getVisibility());
			startServer();
			reload.performClick();
			waitFor(() -> reload.getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, home.findViewById(R.id.vp_home_viewpager).getVisibility());
		} finally {
			// Stopping before starting again leaves a running server for the next test, whether
			// this one passed or failed midway.
			server.stop();
			startServer();
		}
	}

	@Test
	public void aTabMadeByCreateListsTheCategoryItIsGiven() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The tab is flagged user-visible before it is attached, as a pager does for its current
		// page, and is expected to load the category it was created with. commitNow attaches it at
		// once, so getView is not null on the next line.
		Fragment tab = HomeTabFragment.create("2");
		tab.setUserVisibleHint(true);
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commitNow();
		ListView lv = ((PullToRefreshListView) tab.getView().findViewById(R.id.ptlv_home)).getRefreshableView();
		waitFor(() -> lv.getAdapter() != null);
		String first = JsonParser.parseString(post("getcontent", "cid", "2", "p", "1")).getAsJsonObject()
				.getAsJsonArray("data").get(0).getAsJsonObject().get("title").getAsString();
		assertEquals(first, ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_home_item_title))
				.getText().toString());
	}
}
