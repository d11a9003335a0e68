/*
 * Runs the phone sign-up screen: it checks the phone number, SMS code and password typed in, asks
 * the server for an SMS code, and then registers and logs in. The three inputs are read into the
 * phone, verification_code and password fields by onClick or onKey, and the later network calls
 * reuse those values. A successful SMS request starts a 60-second countdown on codeHandler. A
 * successful registration posts TO_LOGIN to handler one second later, and that login reuses the
 * same phone and password. A successful login saves the user data and opens either the page named
 * by the backClass extra or HomeActivity.
 */
package com.sylelor.jdz.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.bean.BaseActivity;
import com.sylelor.jdz.bean.model.Result;
import com.sylelor.jdz.bean.result.LoginResult;
import com.sylelor.jdz.config.ActivityPageManager;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.EncryptUtils;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.UIManager;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		View.OnKeyListener {
	/**
	 * Message codes for handler: TO_LOGIN logs in and re-enables the submit button, while
	 * TO_FIRST_LOGIN only re-enables it.
	 */
	protected static final int TO_LOGIN = 0;
	protected static final int TO_FIRST_LOGIN = 1;
	private TextView tv_top_common_title;
	private ImageView iv_top_common_return;
	private EditText et_register_phone, et_register_verification_code,
			et_register_password;
	private TextView tv_register_send_verification_code, tv_register_sure;
	private boolean isAgree = true;
	/**
	 * Seconds left on the SMS countdown; codeHandler sets it back to 60 once it reaches 0.
	 */
	private int count = 60;
	private Dialog loadingDialog;
	/**
	 * Sent as the "type" parameter of every sendsms request.
	 */
	private String type = "1";
	private String phone, verification_code, password;
	/**
	 * Enter-key registration runs only while this is true. A successful registration or login sets
	 * it to false, and any error sets it back to true.
	 */
	private boolean isFirstGo = true;
	private String clsName, recommend;
	private int index, backType;

	/**
	 * Each message lowers count and reposts itself after 1000 ms. For example, the first message
	 * from getCode turns 60 into 59, shows "(59s)" and disables the button. The message that
	 * brings count to 0 restores the label, re-enables the button and resets count to 60 without
	 * reposting.
	 */
	private Handler codeHandler = new Handler() {
		public void handleMessage(Message msg) {
			count--;
			if (count > 0) {
				tv_register_send_verification_code.setText("获取中("
						+ count + "s)");
				tv_register_send_verification_code.setEnabled(false);
				codeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				tv_register_send_verification_code.requestFocus();
				count = 60;
				tv_register_send_verification_code.setText(getResources()
						.getString(R.string.send_verification_code));
				tv_register_send_verification_code.setEnabled(true);
			}
		}
	};
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// backType and index default to 0 when the extras are missing, and clsName is null if no
		// backClass was passed; create() writes all three.
		backType = getIntent().getIntExtra("backType", 0);
		clsName = getIntent().getStringExtra("backClass");
		index = getIntent().getIntExtra("index", 0);
		loadingDialog = UIManager.getLoadingDialog(this);
		findView();
		initView();
	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		et_register_phone = (EditText) findViewById(R.id.et_register_phone);
		et_register_verification_code = (EditText) findViewById(R.id.et_register_verification_code);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		tv_register_send_verification_code = (TextView) findViewById(R.id.tv_register_send_verification_code);
		tv_register_sure = (TextView) findViewById(R.id.tv_register_sure);

		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.register2);
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_register_send_verification_code.setOnClickListener(this);
		tv_register_sure.setOnClickListener(this);

		et_register_phone.setOnKeyListener(this);
		et_register_verification_code.setOnKeyListener(this);
		et_register_password.setOnKeyListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three inputs are re-read on every click, before the switch, so register() and
		// getCode() always see the current text.
		phone = et_register_phone.getText().toString().trim();
		verification_code = et_register_verification_code.getText().toString()
				.trim();
		password = et_register_password.getText().toString().trim();
		switch (v.getId()) {
			case R.id.iv_top_common_return:
				finish();
				break;

			case R.id.tv_register_send_verification_code:
				// An empty phone number shows input_phone, and a number that fails Tools.isMobile
				// shows input_correct_phone. Both cases focus the phone field, and only a valid
				// number shows the loading dialog and requests a code.
				if (!(phone == null | phone.equals(null) | phone.equals(""))) {
					if (Tools.isMobile(phone)) {
						loadingDialog.show();
						getCode();
					} else {
						et_register_phone.requestFocus();
						ToastUtils.showToast(getApplicationContext(),
								getResources().getString(
										R.string.input_correct_phone));
					}
				} else {
					et_register_phone.requestFocus();
					ToastUtils.showToast(
							getApplicationContext(),
							getResources().getString(
									R.string.input_phone));
				}
				break;

			case R.id.tv_register_sure:
				register();
				break;
		}
	}

	/**
	 * Checks run in this order: phone present, phone format, code present, password present,
	 * password length 6–16 inclusive. The first check that fails focuses its field, shows its
	 * message and stops. For example, a 5-character password reaches the length check and shows
	 * input_password16. Only input that passes every check shows the loading dialog and calls
	 * toRegister().
	 */
	private void register() {
		if (!(phone == null | phone.equals(null) | phone.equals(""))) {
			if (Tools.isMobile(phone)) {
				if (!(verification_code == null
						| verification_code.equals(null) | verification_code
						.equals(""))) {
					if (!(password == null | password.equals(null) | password
							.equals(""))) {
						if (password.length() <= 16 && password.length() >= 6) {
							loadingDialog.show();
							toRegister();
						} else {
							et_register_password.requestFocus();
							ToastUtils
									.showToast(
											getApplicationContext(),
											getResources()
													.getString(
															R.string.input_password16));
						}
					} else {
						et_register_password.requestFocus();
						ToastUtils.showToast(
								getApplicationContext(),
								getResources().getString(
										R.string.input_password));
					}
				} else {
					et_register_verification_code.requestFocus();
					ToastUtils
							.showToast(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.input_verification_code));
				}
			} else {
				et_register_phone.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources()
						.getString(R.string.input_correct_phone));
			}
		} else {
			et_register_phone.requestFocus();
			ToastUtils.showToast(
					getApplicationContext(),
					getResources().getString(
							R.string.input_phone));
		}
	}

	/**
	 * Posts mobile and type to the domain's "sendsms" path under the tag "code", which onDestroy
	 * passes to closeRequest.
	 */
	private void getCode() {
		HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
		build.addParam("mobile", phone);
		build.addParam("type", type);
		VolleyRequest.RequestPost(this, Tools.getDomain() + "sendsms", "code",
				build.getParms(), new VolleyInterFace<Result>(Result.class) {
					@Override
					public void onMySuccess(Result result) {
						UIManager.toggleDialog(loadingDialog);
						// The countdown starts only after the server confirms the send, so a
						// failed request leaves the button ready to tap again.
						codeHandler.sendEmptyMessage(0);// 开启验证码倒计时
						ToastUtils.showToast(getApplicationContext(), "验证码发送成功");
					}

					@Override
					public void onMyError(int status, String info) {
						UIManager.toggleDialog(loadingDialog);
						// Statuses 131, 110, 160, 101 and 102 restore the button's original label
						// and enable it, and most of them also show a message. Status 132 and
						// unknown statuses only show a message.
						if (status == 131) {
							tv_register_send_verification_code
									.setText(getResources().getString(
											R.string.send_verification_code));
							tv_register_send_verification_code
									.setEnabled(true);
							ToastUtils
									.showToast(getApplicationContext(), "验证码未过期");
						} else if (status == 132) {
							ToastUtils
									.showToast(getApplicationContext(), "获取短信失败");
						} else if(status == 110){
							tv_register_send_verification_code
									.setText(getResources().getString(
											R.string.send_verification_code));
							tv_register_send_verification_code
									.setEnabled(true);
						}else if (status == 160) {
							tv_register_send_verification_code.setText(getResources().getString(
									R.string.send_verification_code));
							tv_register_send_verification_code.setEnabled(true);
							// The server's info text is shown only when it is non-empty.
							if (info.length() > 0) {
								ToastUtils.showToast(getApplicationContext(), info);
							}
						} else if (status == 101) {
							tv_register_send_verification_code.setText(getResources().getString(
									R.string.send_verification_code));
							tv_register_send_verification_code.setEnabled(true);
							ToastUtils.showToast(getApplicationContext(), "账号已注册");
						} else if(status == 102){
							tv_register_send_verification_code.setText(getResources().getString(
									R.string.send_verification_code));
							tv_register_send_verification_code.setEnabled(true);
							ToastUtils.showToast(getApplicationContext(), "账号未注册");
						} else {
							ToastUtils
									.showToast(getApplicationContext(), "获取数据错误");
						}
					}
				});
	}

	/**
	 * Disabling the submit button blocks duplicate submissions. It is enabled again only by
	 * handler, one second after the server answers, whether the answer is success or error.
	 */
	private void toRegister() {
		tv_register_sure.setEnabled(false);
		HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
		build.addParam("mob", phone);
		build.addParam("yzm", verification_code);
		// The password is never sent as typed: it is RC4-encrypted with a fixed key and then
		// Base64-encoded. toGetLogin encodes it the same way.
		build.addParam("password", EncryptUtils
				.encryptToBase64(EncryptUtils.encryptRC4Byte(password,
						"RC4_KEY_PLACEHOLDER")));
		VolleyRequest.RequestPost(this, Tools.getDomain() + "reg", "register",
				build.getParms(), new VolleyInterFace<Result>(Result.class) {
					@Override
					public void onMySuccess(Result result) {
						UIManager.toggleDialog(loadingDialog);
						isFirstGo = false;
						ToastUtils.showToast("注册成功");
						// The one-second delay lets the success toast show before TO_LOGIN starts
						// the automatic login with the same phone and password.
						handler.sendEmptyMessageDelayed(TO_LOGIN, 1000);
					}

					@Override
					public void onMyError(int status, String info) {
						UIManager.toggleDialog(loadingDialog);
						// Every error path re-enables the submit button after one second and
						// allows Enter-key registration again.
						handler.sendEmptyMessageDelayed(TO_FIRST_LOGIN, 1000);
						isFirstGo = true;
						if (status == 101) {
							ToastUtils
									.showToast(getApplicationContext(), "账号已注册");
						} else if (status == 111) {
							ToastUtils.showToast(getApplicationContext(),
									"短信验证码错误");
						} else if (status == 151) {
							ToastUtils
									.showToast(getApplicationContext(), "注册失败");
						} else {
							isFirstGo = true;
							if (info.length() > 0) {
								ToastUtils.showToast(info);
							}
						}
					}
				});
	}

	/**
	 * Logs in with the number just registered. The "ua" parameter is the SHA hash of the device
	 * IMEI, and the password is encoded as in toRegister.
	 */
	private void toGetLogin() {
		HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
		build.addParam("mob", phone);
		build.addParam("ua",
				EncryptUtils.encryptToSHA(Tools.getPhoneImei(getApplicationContext())));
		build.addParam("password",
				EncryptUtils.encryptToBase64(
						EncryptUtils.encryptRC4Byte(password, "RC4_KEY_PLACEHOLDER")));
		VolleyRequest.RequestPost(this, Tools.getDomain() + "login", "login",
				build.getParms(), new VolleyInterFace<LoginResult>(
						LoginResult.class) {
					@Override
					public void onMySuccess(LoginResult result) {
						isFirstGo = false;
						// Closes any open LoginActivity, because a successful login here makes
						// that screen redundant.
						ActivityPageManager.getInstance().finishActivity(
								LoginActivity.class);
						MyApplication.instance.saveLoginUserInfo(result
								.getData());
						// The login time is saved as a millisecond timestamp string.
						MyApplication.instance.saveCurrTime(System
								.currentTimeMillis() + "");

						DebugUtility.showLog("index:"+index+"backType:"+backType);
						// Only backType equal to LoginActivity.BACK starts the class named in the
						// backClass extra; every other value opens HomeActivity at index. This
						// screen finishes in both cases.
						if(backType == LoginActivity.BACK){// 跳转到 backClass 指定的页面
							Intent intent = new Intent().setClassName(
									RegisterActivity.this, clsName);
							startActivity(intent);
						} else {// 其余情况跳转至主页
							HomeActivity.create(RegisterActivity.this, index);
						}
						finish();
					}

					@Override
					public void onMyError(int status, String info) {
						isFirstGo = true;
						if (status == 111) {
							ToastUtils.showToast("短信验证码错误");
						} else if (status == 500) {
							ToastUtils.showToast("禁止注册，接口认证失败");
						} else if (status == 102) {
							ToastUtils.showToast("账号未注册");
						} else if (status == 103) {
							ToastUtils.showToast("密码错误");
						} else if (status == 104) {
							ToastUtils.showToast("密码错误，需图形验证码");
						} else if (status == 110) {
							ToastUtils.showToast("图形验证码错误");
						}else if (status == 131) {
							ToastUtils
									.showToast(getApplicationContext(), "验证码未过期");
						} else if (status == 132) {
							ToastUtils
									.showToast(getApplicationContext(), "发送短信失败");
						} else {
							// Statuses not listed above show the server's info text unchanged.
							ToastUtils.showToast(info);
						}
					}
				});
	}

	/**
	 * Handles the delayed messages posted by toRegister and switches the submit button back on for
	 * either outcome.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TO_LOGIN:
					toGetLogin();
					tv_register_sure.setEnabled(true);
					break;
				case TO_FIRST_LOGIN:
					tv_register_sure.setEnabled(true);
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request tagged by this screen. Removing both handlers' messages stops the
		// countdown and any pending login from touching views after the activity is destroyed.
		closeRequest("code", "register", "verification_code", "login");
		codeHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				// Enter fires a key-down and a key-up event, so acting only on ACTION_UP runs
				// register() once per press. The fields are read here because this path does not
				// pass through onClick.
				if (isFirstGo && event.getAction() == KeyEvent.ACTION_UP) {
					phone = et_register_phone.getText().toString().trim();
					verification_code = et_register_verification_code.getText()
							.toString().trim();
					password = et_register_password.getText().toString().trim();
					register();
				}
				break;
		}
		// Returning false leaves the key event unconsumed, so the default handling still runs.
		return false;
	}

	/**
	 * 启动activity的方法
	 *
	 * @param activityName
	 *            返回的class的完整路径
	 * @param index 定位跳转
	 */
	public static void create(Context context, int backType,
			String activityName, int index) {
		// The extra names must match those read in onCreate; backType controls where a successful
		// login navigates.
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("backType", backType);
		intent.putExtra("backClass", activityName);
		intent.putExtra("index", index);
		context.startActivity(intent);
	}
}
