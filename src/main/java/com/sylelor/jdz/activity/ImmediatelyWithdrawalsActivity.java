/*
 * Withdrawal screen: onCreate and onRestart load the user's balance and any stored Alipay account
 * and name, and only after that succeeds is the list of withdrawal amounts fetched into the grid.
 * Pressing confirm validates both text fields and posts the amount chosen in the grid, with the
 * account and name, to "pay". The fields wr, account and name carry state between these steps:
 * onClick fills account and name and uses wr to turn the adapter's selected position into an
 * amount, and withdrawals reads all three. The confirm button is disabled while a withdrawal is
 * pending; a successful request closes the screen, and a failed one re-enables the button after a
 * delay.
 */
package com.sylelor.jdz.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.bean.BaseActivity;
import com.sylelor.jdz.adapter.WithdrawalsListAdapter;
import com.sylelor.jdz.bean.model.Result;
import com.sylelor.jdz.bean.result.UserInfoResult;
import com.sylelor.jdz.bean.result.WithdrawalsListResult;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.dialog.ServiceErrorDialog;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.NetManager;
import com.sylelor.jdz.tools.StringUtil;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.UIManager;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;
import com.sylelor.jdz.view.MyGridView;

import java.util.Date;

/***
 * 立即提现
 */
public class ImmediatelyWithdrawalsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message id whose only handling in the handler is to re-enable the confirm button.
	 */
	protected static final int TO_UPDATE = 0;
	private ImageView iv_top_common_return; // 返回
	private TextView tv_top_common_title;// 标题
	private TextView tv_top_common_right; // 提现记录
	private TextView tv_withdrawals_balance;// 余额
	private TextView tv_withdrawals_sure;// 确定
	private EditText et_withdrawals_account; // 支付宝账号
	private EditText et_withdrawals_name;// 支付宝实名

	private MyGridView mgv_withdrawals_list;
	private String name;
	private String account;
	private WithdrawalsListAdapter withdrawalsListAdapter;
	/**
	 * It is the same object handed to the adapter, so after any first-entry removal the adapter's
	 * positions still index this list's data.
	 */
	private WithdrawalsListResult wr; // 提现数据集
	private Dialog loadingDialog;
	// 重新启用确定按钮
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPDATE:
				tv_withdrawals_sure.setEnabled(true);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_immediately_withdrawals);
		loadingDialog = UIManager.getLoadingDialog(this);
		findView();
		initView();
		getUserInfo();
	}

	/***
	 * 查找view
	 */
	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_top_common_right = (TextView) findViewById(R.id.tv_top_common_right);
		tv_withdrawals_balance = (TextView) findViewById(R.id.tv_withdrawals_balance);
		tv_withdrawals_sure = (TextView) findViewById(R.id.tv_withdrawals_sure);
		et_withdrawals_account = (EditText) findViewById(R.id.et_withdrawals_account);
		et_withdrawals_name = (EditText) findViewById(R.id.et_withdrawals_name);
		mgv_withdrawals_list = (MyGridView) findViewById(R.id.mgv_withdrawals_list);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_right.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.withdrawals);
		tv_top_common_right.setText(R.string.withdrawals_records);
		tv_top_common_right.setTextColor(getResources().getColor(
				R.color.login_bg));
		// Moves the cursor to the end of any prefilled text.
		et_withdrawals_account.setSelection(et_withdrawals_account.getText()
				.toString().length());
		et_withdrawals_name.setSelection(et_withdrawals_name.getText()
				.toString().length());
	}

	/***
	 * 初始化页面
	 */
	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_top_common_right.setOnClickListener(this);
		tv_withdrawals_sure.setOnClickListener(this);
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the balance, account fields and amount list each time the user returns to this
		// screen after it was stopped.
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_common_return:
			finish();
			break;
		case R.id.tv_top_common_right:
			startActivity(PresentRecordActivity.class);
			break;
		case R.id.tv_withdrawals_sure:// 确定提现
			// Stored in fields because withdrawals reads them when it builds the request.
			account = et_withdrawals_account.getText().toString().trim();
			name = et_withdrawals_name.getText().toString().trim();
			if (account.length() <= 0) {
				et_withdrawals_account.requestFocus();
				ToastUtils.showToast(getResources().getString(
						R.string.input_alipay_account));
				break;
			}
			// The account must be 5 to 32 characters inclusive, so 5 passes and 4 fails; the
			// non-short-circuit | gives the same result as || here.
			if (account.length() < 5 | account.length() > 32) {
				et_withdrawals_account.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources()
						.getString(R.string.account_error));
				break;
			}
			if (!Tools.isMobileOrEmail(account)) {
				et_withdrawals_account.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources()
						.getString(R.string.account_error));
				break;
			}
			if (name.length() <= 0) {
				et_withdrawals_name.requestFocus();
				ToastUtils.showToast(getResources().getString(
						R.string.full_name_prompt));
				break;
			}
			// The name must be 2 to 6 characters and then pass the all-Chinese check.
			if (name.length() < 2 | name.length() > 6) {
				et_withdrawals_name.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources()
						.getString(R.string.name_error26));
				break;
			}

			if (!Tools.checkAllChinesename(name)) {
				et_withdrawals_name.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources()
						.getString(R.string.name_chinese_error));
				break;
			}
			// If the amount list has not loaded yet (no adapter) or nothing is selected (position
			// -1), the click does nothing and shows no message.
			if (withdrawalsListAdapter != null) {
				if (withdrawalsListAdapter.getCurrPosition() != -1) {
					withdrawals(wr.getData().get(
							withdrawalsListAdapter.getCurrPosition()));
				}
			}
			break;
		default:
			break;
		}
	}

	/***
	 * 申请提现
	 * 
	 * @param money
	 */
	private void withdrawals(String money) {
		// Blocks repeated submission; on success the screen finishes, so only the error path
		// re-enables it.
		tv_withdrawals_sure.setEnabled(false);
		HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
		build.addParam("money", money);
		build.addParam("account", account);
		build.addParam("name", name);
		VolleyRequest.RequestPost(this, Tools.getDomain() + "pay", "pay",
				build.getParms(), new VolleyInterFace<WithdrawalsListResult>(
						WithdrawalsListResult.class) {
					@Override
					public void onMySuccess(WithdrawalsListResult result) {
						ToastUtils.showToast("申请提现成功");
						ImmediatelyWithdrawalsActivity.this.finish();
					}

					@Override
					public void onMyError(int code, String msg) {
						// Every error re-enables the button 3000 ms later, whatever the code.
						handler.sendEmptyMessageDelayed(TO_UPDATE, 3000);
						// Codes 160 and 202 show only a non-empty message, 201 also reloads user
						// info so the balance and list refresh, and any other code shows the
						// message as is.
						if (code == 160 | code == 202) {
							if (msg.length() > 0) {
								ToastUtils.showToast(msg);
							}
						} else if (code == 201) {
							ToastUtils.showToast(msg);
							getUserInfo();
						} else {
							ToastUtils.showToast(msg);
						}

					}
				});
	}

	/***
	 * 获取提现列表数据
	 */
	private void getData(final String currMoney) {
		VolleyRequest.RequestPost(this, Tools.getDomain() + "paymoneylist",
				"paymoneylist", HttpPrarmsUtils.create().getParms(),
				new VolleyInterFace<WithdrawalsListResult>(
						WithdrawalsListResult.class) {

					@Override
					public void onMySuccess(WithdrawalsListResult result) {
						wr = result;
						// When type is non-zero the first amount is dropped before the adapter
						// sees it.
						if (wr.getType() != 0) {
							result.getData().remove(0);
						}
						// The first load creates the adapter; later loads (from onRestart or error
						// 201) update the balance and data in place.
						if (withdrawalsListAdapter == null) {
							withdrawalsListAdapter = new WithdrawalsListAdapter(
									ImmediatelyWithdrawalsActivity.this,
									result, currMoney);
							mgv_withdrawals_list
									.setAdapter(withdrawalsListAdapter);
						} else {
							withdrawalsListAdapter.setCurrMoney(currMoney);
							withdrawalsListAdapter.setResult(result);
							withdrawalsListAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onMyError(int code, String msg) {
						// Only code 160 with a non-empty message is shown; other errors are
						// silent, and the grid keeps what it had.
						if (code == 160) {
							if (msg.length() > 0) {
								ToastUtils.showToast(msg);
							}

						}
					}
				});
	}

	private void getUserInfo() {
		// The dialog is dismissed in both callbacks below.
		loadingDialog.show();
		// The current time as a t parameter makes each request URL different.
		VolleyRequest.RequestPost(this, Tools.getDomain() + "userinfo"
				+ "?t=" + (new Date()).getTime(), "user_info",
				HttpPrarmsUtils.create().getParms(),
				new VolleyInterFace<UserInfoResult>(UserInfoResult.class) {

					@Override
					public void onMySuccess(UserInfoResult result) {
						UIManager.toggleDialog(loadingDialog);
						// This formatted balance is also what getData passes to the adapter as
						// currMoney.
						tv_withdrawals_balance.setText(StringUtil
								.formatNumberDigits(result.getData().getMoney()));
						// A stored non-empty Alipay account is filled in and locked; otherwise the
						// field stays editable.
						if (result != null && result.getData() != null
								&& result.getData().getAlipay() != null
								&& result.getData().getAlipay().length() > 0) {
							et_withdrawals_account
									.setText(result.getData().getAlipay() == null ? ""
											: result.getData().getAlipay());
							et_withdrawals_account.setEnabled(false);
						} else {
							et_withdrawals_account.setEnabled(true);
						}
						if (result != null && result.getData() != null
								&& result.getData().getUsername() != null
								&& result.getData().getUsername().length() > 0) {
							et_withdrawals_name
									.setText(result.getData().getUsername() == null ? ""
											: result.getData().getUsername());
							et_withdrawals_name.setEnabled(false);
						} else {
							et_withdrawals_name.setEnabled(true);
						}
						// The amount list is loaded only after user info succeeds, so the adapter
						// always gets the current balance.
						getData(StringUtil.formatNumberDigits(result.getData()
								.getMoney()));
					}

					@Override
					public void onMyError(int code, String msg) {
						UIManager.toggleDialog(loadingDialog);
						// For code 160 a sheet is shown whose option 0 logs out if the network is
						// connected and otherwise shows a no-network message; for other codes the
						// dialog is only dismissed.
						if (code == 160) {
							ServiceErrorDialog.showSheet(
									ImmediatelyWithdrawalsActivity.this,
									new ServiceErrorDialog.OnActionSheetSelected() {

										@Override
										public void onClick(int type) {
											switch (type) {
											case 0:
												if (NetManager.isNetworkConnected(getApplicationContext())) {
													ImmediatelyWithdrawalsActivity.this.loginOut();
												} else {
													ToastUtils
															.showToast(
																	getApplicationContext(),
																	getResources()
																			.getString(
																					R.string.no_network_prompt));
												}
												break;
											}
										}
									}, null, msg);

						}

					}
				});
	}

	/**
	 * On success this closes this screen, calls removeActivity on the application, clears the
	 * stored user info and opens HomeActivity; on failure it shows the server message.
	 */
	private void loginOut() {
		loadingDialog.show();
		VolleyRequest.RequestPost(this, Tools.getDomain() + "loginout",
				"loginout", HttpPrarmsUtils.create().getParms(),
				new VolleyInterFace<Result>(Result.class) {

					@Override
					public void onMySuccess(Result result) {
						UIManager.toggleDialog(loadingDialog);
						ImmediatelyWithdrawalsActivity.this.finish();
						MyApplication.instance.removeActivity();
						MyApplication.instance
								.clearUserInfo(ImmediatelyWithdrawalsActivity.this);
						ImmediatelyWithdrawalsActivity.this.startActivity(
								ImmediatelyWithdrawalsActivity.this,
								HomeActivity.class);
					}

					@Override
					public void onMyError(int code, String msg) {
						UIManager.toggleDialog(loadingDialog);
						ToastUtils.showToast(msg);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests by tag so their callbacks do not update a destroyed screen.
		closeRequest("user_info", "loginout", "pay");
	}

}
