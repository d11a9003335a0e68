/*
 * Paged list of invitees loaded from Tools.getDomain()+"getInvitee" into a pull-to-refresh list
 * that can be pulled both ways. The shared page field drives paging: pulling down resets it to 1
 * and replaces the list, pulling up increments it and appends, and any error rolls the increment
 * back. Empty responses are routed into onMyError, so they follow the same rollback and message
 * rules. Requests use the tag "my_apprentice", which onDestroy closes.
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
import com.sylelor.jdz.adapter.MyApprenticeAdapter;
import com.sylelor.jdz.bean.result.InvitedFriendsResult;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;

public class MyApprenticeActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private PullToRefreshListView ptlv_my_apprentice;
	private ListView lv;
	private MyApprenticeAdapter myApprenticeAdapter;
	/**
	 * 1-based number of the page most recently requested; the "p" parameter sent to the server.
	 */
	private int page=1;
	private View emptyView;
	private LinearLayout ll_empty;//暂无数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_apprentice);
		findView();
		initView();
		getData(true);
	}
	private void findView() {
		iv_top_common_return=(ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title=(TextView) findViewById(R.id.tv_top_common_title);
		ptlv_my_apprentice=(PullToRefreshListView) findViewById(R.id.ptlv_my_apprentice);
		ll_empty=(LinearLayout) findViewById(R.id.ll_empty);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.my_apprentice);
		ptlv_my_apprentice.setOnRefreshListener(this);
		ptlv_my_apprentice.setMode(PullToRefreshBase.Mode.BOTH);
		lv=ptlv_my_apprentice.getRefreshableView();
	}
	private void initView() {
		iv_top_common_return.setOnClickListener(this);
	}
	private void getData(final boolean isShow) {
		DebugUtility.showLog("当前page:"+page);
		// isShow is true for the first load, pull-down refresh and the retry button, and false for
		// load-more, where the footer already shows progress.
		if (isShow) {
			ptlv_my_apprentice.showLoading();
		}
		HttpPrarmsUtils.Build builder=HttpPrarmsUtils.create();
		builder.addParam("p", page+"");
		VolleyRequest.RequestPost(MyApprenticeActivity.this, Tools.getDomain()+"getInvitee", "my_apprentice",
				builder.getParms(), 
				new VolleyInterFace<InvitedFriendsResult>(InvitedFriendsResult.class) {

					@Override
					public void onMySuccess(InvitedFriendsResult result) {
						ptlv_my_apprentice.onRefreshComplete();
						// An empty page is treated as an error with status -200, so paging
						// rollback and message display live in one place.
						if (result.isEmpty()) {
							if (page > 1) {
								onMyError(-200, "没有更多数据");
							} else {
								onMyError(-200, "暂无数据");
							}
						}else {
							// The first non-empty response creates the adapter; later ones reuse
							// its list, appending for pages above 1 and clearing it first for page
							// 1.
							if (myApprenticeAdapter == null) {
								myApprenticeAdapter=new MyApprenticeAdapter(MyApprenticeActivity.this,result.getData());
								lv.setAdapter(myApprenticeAdapter);
							} else {
								if (page > 1) {
									myApprenticeAdapter.getData().addAll(result.getData());
								} else {
									myApprenticeAdapter.getData().clear();
									myApprenticeAdapter.getData().addAll(result.getData());
								}
								myApprenticeAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onMyError(int status, String details) {
						ptlv_my_apprentice.onRefreshComplete();
						// Example: pages 1 and 2 are shown, pulling up requests page 3, which
						// comes back empty; page drops back to 2 and "没有更多数据" is toasted, so the
						// next pull up asks for page 3 again.
						if (page > 1) {
							page--;
							ToastUtils.showToast(details);
						} else {
							// On page 1 with data already shown, a failed refresh keeps the list
							// and only toasts; with no adapter yet, the error view replaces the
							// list and its button retries with getData(true).
							if (lv.getAdapter()!= null) {
								ToastUtils.showToast(details);
							} else {
								if (ptlv_my_apprentice != null) {
									ptlv_my_apprentice.showError(details, null, new View.OnClickListener() {
										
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
		switch(v.getId()){
		case R.id.iv_top_common_return:
			MyApprenticeActivity.this.finish();
			break;
		
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		ptlv_my_apprentice.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));  
		ptlv_my_apprentice.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading)); 

		// isHeaderShown is true for a pull-down, which restarts from page 1; otherwise it is a
		// pull-up that asks for the next page.
		if (refreshView.isHeaderShown()) {
			page = 1;
			getData(true);
		} else {
			page += 1;
			getData(false);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeRequest("my_apprentice");
	}
}
