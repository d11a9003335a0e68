/*
 * Paged income log with pull-to-refresh at both ends. The page field is shared state: a pull down
 * resets it to 1 and reloads, a pull up increments it and loads more, and getData sends it as "p".
 * A successful load replaces the list on page 1 and appends on later pages. An empty result or an
 * error moves page back, and a first-load failure with no list yet shows an error view with retry.
 */
package com.sylelor.jdz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.bean.BaseActivity;
import com.sylelor.jdz.adapter.IncomeDetailedAdapter;
import com.sylelor.jdz.bean.result.IncomeDetailedResult;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;

/***
 * 收益明细
 */
public class IncomeDetailedActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private PullToRefreshListView ptlv_income_detailed;
	private ListView lv;
	private IncomeDetailedAdapter incomeDetailedAdapter;
	/**
	 * 1-based number of the page last requested; a failed later page decrements it so the next
	 * pull-up asks for the same page again.
	 */
	private int page = 1; // 当前页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_detailed);
		findView();
		initView();
		getData(true);
	}

	/***
	 * 查找组件
	 */
	private void findView() {
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		ptlv_income_detailed = (PullToRefreshListView) findViewById(R.id.ptlv_income_detailed);
		tv_top_common_title.setText(R.string.profit_detailed);
		iv_top_common_return.setVisibility(View.VISIBLE);
		ptlv_income_detailed.setOnRefreshListener(this);
		// BOTH enables the header for a refresh and the footer for loading more.
		ptlv_income_detailed.setMode(PullToRefreshBase.Mode.BOTH);
		lv = ptlv_income_detailed.getRefreshableView();

	}

	/***
	 * 初始化view
	 */
	private void initView() {
		iv_top_common_return.setOnClickListener(this);
	}

	/***
	 * 获取数据
	 */
	private void getData(boolean isShow) {
		DebugUtility.showLog("当前page:" + page);
		if (isShow) {
			ptlv_income_detailed.showLoading();
		}
		HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
		build.addParam("p", page + "");
		VolleyRequest.RequestPost(this, Tools.getDomain() + "getacclog",
				"get_income_detail", build.getParms(),
				new VolleyInterFace<IncomeDetailedResult>(
						IncomeDetailedResult.class) {
					@Override
					public void onMySuccess(IncomeDetailedResult result) {
						ptlv_income_detailed.onRefreshComplete();
						// An empty result goes through onMyError with -200 to share its rollback;
						// for example an empty page 3 sets page to 2 and shows "no more data",
						// while an empty page 1 shows "no data yet".
						if (result.isEmpty()) {
							if (page > 1) {
								onMyError(-200, "没有更多数据");
							} else {
								onMyError(-200, "暂无数据");
							}
						} else {
							if (result.getData() != null
									&& result.getData().size() > 0) {
								if (incomeDetailedAdapter == null) {
									incomeDetailedAdapter = new IncomeDetailedAdapter(
											IncomeDetailedActivity.this,
											result.getData());
									lv.setAdapter(incomeDetailedAdapter);
								} else {
									// Later pages append; page 1 clears first, so a pull-down
									// refresh replaces the rows.
									if (page > 1) {
										incomeDetailedAdapter.getData().addAll(
												result.getData());
									} else {
										incomeDetailedAdapter.getData()
												.clear();
										incomeDetailedAdapter.getData().addAll(
												result.getData());
									}
									incomeDetailedAdapter
											.notifyDataSetChanged();
								}
							}
						}

					}

					@Override
					public void onMyError(int code, String msg) {
						ptlv_income_detailed.onRefreshComplete();
						// For example, a failed page 2 sets page back to 1 and shows a toast. On
						// page 1 a toast is shown if rows are already displayed; otherwise an
						// error view is shown whose retry reloads page 1.
						if (page > 1) {
							page--;
							ToastUtils.showToast(msg);
						} else {
							if (lv.getAdapter() != null) {
								ToastUtils.showToast(msg);
							} else {
								if (ptlv_income_detailed != null) {
									ptlv_income_detailed.showError(msg, null,
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													getData(true);
												}
											});
								}
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_common_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		ptlv_income_detailed.getLoadingLayoutProxy().setPullLabel(
				getString(R.string.pull_to_load));
		ptlv_income_detailed.getLoadingLayoutProxy().setRefreshingLabel(
				getString(R.string.loading));
		// A shown header means a pull down, so the list restarts at page 1; otherwise it is a pull
		// up for the next page.
		if (refreshView.isHeaderShown()) {
			page = 1;
			getData(true);
		} else {
			page++;
			getData(false);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeRequest("get_income_detail");
	}

}
