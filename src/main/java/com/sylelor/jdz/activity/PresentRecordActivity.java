/*
 * Lists the user's withdrawal records in a pull-to-refresh list that loads one page at a time from
 * the "getcashlog" endpoint. onRefresh and the request callbacks share the page field. Pulling
 * down resets it to 1 and replaces the list; pulling up increments it and appends. An empty or
 * failed response rolls that increment back. When the first page yields nothing and no adapter
 * exists yet, the list is swapped for the empty view. Both the back arrow and
 * tv_immediately_withdrawals simply finish the activity.
 */
package com.sylelor.jdz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.bean.BaseActivity;
import com.sylelor.jdz.adapter.PresentRecordAdapter;
import com.sylelor.jdz.bean.result.PresentRecordResult;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;

public class PresentRecordActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title, tv_immediately_withdrawals;
	private PullToRefreshListView ptlv_present_record;
	private ListView lv;
	private LinearLayout ll_empty;
	private PresentRecordAdapter presentRecordAdapter;
	/**
	 * Page number counted from 1 and sent as "p"; only onRefresh and onMyError change it.
	 */
	private int page=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_present_record);
		findView();
		initView();
		getData(true);
		
	}
	private void findView(){
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		ptlv_present_record = (PullToRefreshListView) findViewById(R.id.ptlv_present_record);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		tv_immediately_withdrawals = (TextView) findViewById(R.id.tv_immediately_withdrawals);

		tv_top_common_title.setText(R.string.present_record);
		iv_top_common_return.setVisibility(View.VISIBLE);
		
		ptlv_present_record.setOnRefreshListener(this);
		// BOTH enables the pull-down header and the pull-up footer, which onRefresh tells apart
		// with isHeaderShown.
		ptlv_present_record.setMode(PullToRefreshBase.Mode.BOTH);
		lv = ptlv_present_record.getRefreshableView();
		
	
	}
	private void initView(){
		iv_top_common_return.setOnClickListener(this);
		tv_immediately_withdrawals.setOnClickListener(this);
	}
	/**
	 * 获得提现记录数据
	 *
	 * @param isShow 是否显示加载状态
	 */
	private void getData(boolean isShow) {
		DebugUtility.showLog("当前page:"+page);
		// Only header refreshes and the first load show the list's loading state; load-more relies
		// on the footer.
		if (isShow){
			ptlv_present_record.showLoading();
		}
		HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
		build.addParam("p", page + "");
		VolleyRequest.RequestPost(PresentRecordActivity.this, Tools.getDomain() + "getcashlog", "getcash",
				build.getParms(), new VolleyInterFace<PresentRecordResult>(PresentRecordResult.class) {
					@Override
					public void onMySuccess(PresentRecordResult result) {
						ptlv_present_record.onRefreshComplete();
						// This outer if has no braces: the inner if/else on page is its whole
						// body, and the later else belongs to this isEmpty check.
						if (result.isEmpty())
							if (page > 1) {
								// Routed through onMyError so an empty page gets the same page
								// rollback and messaging as a failed request.
								onMyError(-200, "没有更多数据");
							} else {
								onMyError(-200, "暂无数据");
							}
						else {
							if (result.getData() != null && result.getData().size()>0) {
								// The first non-empty page builds the adapter around the returned
								// list. Later pages add to adapter.getData(), and a page-1 refresh
								// clears it first so old rows are not duplicated.
								if (presentRecordAdapter == null) {
									presentRecordAdapter = new PresentRecordAdapter(PresentRecordActivity.this, result.getData());
									lv.setAdapter(presentRecordAdapter);
								} else {
									if (page > 1) {
										presentRecordAdapter.getData().addAll(result.getData());
									} else {
										presentRecordAdapter.getData().clear();
										presentRecordAdapter.getData().addAll(result.getData());
									}
									presentRecordAdapter.notifyDataSetChanged();
								}
							}
						}
					}

					@Override
					public void onMyError(int status, String info) {
						// Status 160 shows its info here and may show it again below.
						if (status == 160) {
							ToastUtils.showToast(info);
						}
						ptlv_present_record.onRefreshComplete();
						if (page > 1) {
							// Undoes the increment from onRefresh. For example, if page 3 comes
							// back empty, page returns to 2, and the next pull-up asks for page 3
							// again.
							page--;
							ToastUtils.showToast(info);
						} else {
							// On page 1 an existing list stays on screen and only the message is
							// shown; with no adapter yet, the empty view replaces the list.
							if (presentRecordAdapter != null) {
								ToastUtils.showToast(info);
							} else {
								ptlv_present_record.setVisibility(View.GONE);
								ll_empty.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_top_common_return:
				finish();
				break;
			case R.id.tv_immediately_withdrawals:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same "getcash" tag that the request was posted with.
		closeRequest("getcash");
	}
	/**
	 * 刷新分页
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The footer labels are set again each time any refresh starts.
		ptlv_present_record.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));
		ptlv_present_record.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
		if (refreshView.isHeaderShown()) {
			// 头部刷新
			page = 1;
			getData(true);
		} else {
			//加载更多
			page++;
			getData(false);
		}
	}

}
