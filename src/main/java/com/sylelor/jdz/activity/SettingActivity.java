/*
 * Runs the settings screen. It shows the stored mobile number and the current cache size, clears
 * caches, opens the about and feedback pages, and logs the user out. Logout goes through
 * LoginoutDialog; choosing button 1 calls loginOut, which posts a "loginout" request. On success
 * it clears the stored user info, opens HomeActivity and closes this screen. onDestroy cancels
 * that request if it is still pending.
 */
package com.sylelor.jdz.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.bean.BaseActivity;
import com.sylelor.jdz.bean.model.Result;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.dialog.LoginoutDialog;
import com.sylelor.jdz.tools.DataCleanManager;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.EncryptUtils;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.NetManager;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.UIManager;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;
import com.sylelor.jdz.view.AnimationRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private AnimationRelativeLayout rl_setting_clear_cache,
			rl_setting_feedback, rl_setting_about_us, rl_setting_exit;
	private TextView tv_setting_cache_size, tv_exit_account_content;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		loadingDialog = UIManager.getLoadingDialog(this);
		findView();
		initView();
	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		rl_setting_clear_cache = (AnimationRelativeLayout) findViewById(R.id.rl_setting_clear_cache);
		rl_setting_feedback = (AnimationRelativeLayout) findViewById(R.id.rl_setting_feedback);
		rl_setting_about_us = (AnimationRelativeLayout) findViewById(R.id.rl_setting_about_us);
		rl_setting_exit = (AnimationRelativeLayout) findViewById(R.id.rl_setting_exit);
		tv_setting_cache_size = (TextView) findViewById(R.id.tv_setting_cache_size);
		tv_exit_account_content = (TextView) findViewById(R.id.tv_exit_account_content);

		tv_top_common_title.setText(R.string.setting);
		iv_top_common_return.setVisibility(View.VISIBLE);

		// Appends the stored mobile number to the label, or nothing if no "mobile" value is saved.
		tv_exit_account_content.setText(getResources().getString(
				R.string.exit_account_content)
				+ MyApplication.userInfoSp.getString("mobile", ""));
		// If reading the cache size throws, the stack trace is printed and the label keeps its
		// layout text.
		try {
			tv_setting_cache_size.setText(DataCleanManager
					.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		rl_setting_clear_cache.setOnClickListener(this);
		rl_setting_feedback.setOnClickListener(this);
		rl_setting_about_us.setOnClickListener(this);
		rl_setting_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_top_common_return:
				finish();
				break;

			case R.id.rl_setting_clear_cache:
				// Clearing is skipped when the label already reads exactly "0.00M". Otherwise the
				// image memory and disk caches and the app caches are cleared, and the size is
				// read again for the label.
				if (!tv_setting_cache_size.getText().toString().trim()
						.equals("0.00M")) {
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiscCache();

					DataCleanManager.clearAllCache(this);
					try {
						tv_setting_cache_size.setText(DataCleanManager.getTotalCacheSize(this));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Any toast already showing is cancelled first, so the new message replaces it
					// instead of queuing behind it.
					ToastUtils.cancelToast();
					ToastUtils.showToast(
							getApplicationContext(),
							getResources().getString(
									R.string.clear_success));
				}
				break;

			case R.id.rl_setting_about_us:
				startActivity(AboutUsActivity.class);
				break;
			case R.id.rl_setting_feedback:
				startActivity(FeedBackActivity.class);
				break;
			case R.id.rl_setting_exit:
				MyApplication.instance.addActivity(this);
				// The network is checked once before the sheet opens and again when button 1 is
				// chosen, because the connection can drop while the sheet is open.
				if (NetManager.isNetworkConnected(getApplicationContext())) {
					LoginoutDialog.showSheet(this,
							new LoginoutDialog.OnActionSheetSelected() {
								@Override
								public void onClick(int whichButton) {
									switch (whichButton) {
										// Only button 1 acts; any other button value does nothing.
										case 1:
											loadingDialog.show();
											if (NetManager
													.isNetworkConnected(getApplicationContext())) {
												try {
													loginOut();
												} catch (Exception e) {
												}
											} else {
												// Without a network, the loading dialog shown just
												// above is dismissed before the message appears.
												UIManager.toggleDialog(loadingDialog);
												ToastUtils.cancelToast();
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
							}, null);
				} else {
					ToastUtils.cancelToast();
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

	private void loginOut() {
		String param = "token=" + MyApplication.user.getAll().get("token");
		// The sign is the SHA hash of the token, then "token=" plus the token, then the current
		// real time, then the token again. For example, token "t" and time T hash the text
		// "ttoken=tTt".
		String sign = EncryptUtils.encryptToSHA(MyApplication.user.getAll().get("token") + param + Tools.getRealTime() + MyApplication.user.getAll().get("token"));
		DebugUtility.showLog("格式化时间(S):" + Tools.getRealTime());
		DebugUtility.showLog("sha1加密后:" + sign);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", (String) MyApplication.user.getAll().get("token"));
		params.put("sign", sign);
		// The request is tagged "loginout" so that onDestroy can cancel it.
		VolleyRequest.RequestPost(this, Tools.getDomain() + "loginout", "loginout", HttpPrarmsUtils.create().getParms(), new VolleyInterFace<Result>(Result.class) {
			@Override
			public void onMySuccess(Result result) {
				UIManager.toggleDialog(loadingDialog);
				// Stored user info is cleared only after the server confirms logout; on error the
				// user stays logged in and sees a generic error message.
				MyApplication.instance.clearUserInfo(SettingActivity.this);
				startActivity(HomeActivity.class);
				finish();
			}

			@Override
			public void onMyError(int status, String info) {
				UIManager.toggleDialog(loadingDialog);
				ToastUtils.showToast(getResources().getString(
						R.string.error));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The HTTP queue is checked for null before cancelling, so destroying the screen without a
		// queue does not throw.
		if (MyApplication.getHttpQueues() != null) {
			MyApplication.getHttpQueues().cancelAll("loginout");
		}
	}
}
