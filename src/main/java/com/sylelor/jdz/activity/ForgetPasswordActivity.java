/*
 * Runs the password-reset screen: the user enters a phone number, asks the server for an SMS code,
 * then submits the code with a new password. onClick and onKey copy the three fields into the
 * phone, verification_code and password fields, and then route to getCode() or forget(). forget()
 * checks the input, and toForget() posts it. codeHandler drives the 60-second resend countdown
 * after a code is sent. handler re-enables the submit button after a failed reset. The isFirstGo
 * flag decides whether the Enter key may submit again.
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
import com.sylelor.jdz.tools.EncryptUtils;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.UIManager;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener, View.OnKeyListener {

	/**
	 * backType, clsName and index are read from the launching intent, which create() fills under
	 * the keys "backType", "backClass" and "index".
	 */
	private int backType;
	private String clsName;
	private int index;

	protected static final int TO_LOGIN = 0;
	private boolean isAgree = true;

	protected static final int TO_FIRST_LOGIN = 1;
	/**
	 * Seconds left in the resend countdown; codeHandler lowers it on each tick and puts it back to
	 * 60 when it reaches zero.
	 */
	private int count = 60;
	private String phone;
	private String verification_code;
	private String password;
	private String recommend;
	/**
	 * Sent as the "type" parameter of every sendsms request made here.
	 */
	private String type = "3";
	private Thread thread;
	private Dialog loadingDialog;

	/**
	 * Lets the Enter key submit the form. It is cleared just before finish() after a successful
	 * reset and set again after a failed one.
	 */
	private boolean isFirstGo = true;

	// View
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;

	private EditText et_forget_phone;
	private EditText et_forget_verification_code;
	private EditText et_forget_password;
	private TextView tv_forget_send_verification_code;
	private TextView tv_forget_sure;

	/**
	 * Each message counts down one second and sends itself again 1000 ms later until count hits
	 * zero. For example, the first message after a successful send turns 60 into 59 and shows 59s.
	 * After 60 messages count reaches 0, so the button is re-enabled and count goes back to 60.
	 * The what value of the messages is not read.
	 */
	private Handler codeHandler = new Handler() {
		public void handleMessage(Message msg) {
			count--;
			if (count > 0) {
				tv_forget_send_verification_code.setText("获取中(" + count + "s)");
				tv_forget_send_verification_code.setEnabled(false);
				// This self-reschedule keeps the countdown going; onDestroy removes the pending
				// message so no tick reaches a destroyed activity.
				codeHandler.sendEmptyMessageDelayed(TO_LOGIN, 1000);
			} else {
				// Focus moves to the button when the countdown ends and the button becomes
				// clickable again.
				tv_forget_send_verification_code.requestFocus();
				count = 60;
				tv_forget_send_verification_code
						.setText(getResources().getString(R.string.send_verification_code));
				tv_forget_send_verification_code.setEnabled(true);
			}
		}
	};

	/**
	 * TO_FIRST_LOGIN is posted by toForget's error path 1000 ms after a failure, so the submit
	 * button stays disabled for about a second before the user can retry.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_LOGIN:
				startActivity(LoginActivity.class);
				tv_forget_sure.setEnabled(true);
				break;
			case TO_FIRST_LOGIN:
				tv_forget_sure.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		// If the intent has no extras, backType and index default to 0 and clsName is null.
		backType = getIntent().getIntExtra("backType", 0);
		clsName = getIntent().getStringExtra("backClass");
		index = getIntent().getIntExtra("index", 0);
		// The dialog is created once and shared by both requests; each callback dismisses it
		// through UIManager.toggleDialog.
		loadingDialog = UIManager.getLoadingDialog(this);
		findView();
		initView();
	}

	@SuppressWarnings("deprecation")
	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);

		et_forget_phone = (EditText) findViewById(R.id.et_forget_phone);
		et_forget_verification_code = (EditText) findViewById(R.id.et_forget_verification_code);
		et_forget_password = (EditText) findViewById(R.id.et_forget_password);
		tv_forget_send_verification_code = (TextView) findViewById(R.id.tv_forget_send_verification_code);
		tv_forget_sure = (TextView) findViewById(R.id.tv_forget_sure);

		iv_top_common_return.setVisibility(View.VISIBLE);

		tv_top_common_title.setText(R.string.forget_pwd);
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_forget_send_verification_code.setOnClickListener(this);
		tv_forget_sure.setOnClickListener(this);
		et_forget_phone.setOnKeyListener(this);
		et_forget_verification_code.setOnKeyListener(this);
		et_forget_password.setOnKeyListener(this);
	}

	@Override
	public void onClick(View v) {
		phone = et_forget_phone.getText().toString().trim();
		verification_code = et_forget_verification_code.getText().toString()
				.trim();
		password = et_forget_password.getText().toString().trim();
		switch (v.getId()) {
		case R.id.iv_top_common_return:
			finish();
			break;
		case R.id.tv_forget_send_verification_code:
			// The fields come from trim(), so a phone made only of spaces counts as empty here.
			if ((phone == null | phone.equals(null) | phone.equals(""))) {
				et_forget_phone.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources()
						.getString(R.string.input_phone));
			} else if (!Tools.isMobile(phone)) {
				et_forget_phone.requestFocus();
				ToastUtils.showToast(getApplicationContext(), getResources()
						.getString(R.string.input_correct_phone));
			} else {
				// The dialog is shown before the request starts and is dismissed in both the
				// success and the error callback of getCode.
				loadingDialog.show();
				getCode();
			}
			break;
		case R.id.tv_forget_sure:
			forget();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks the input in this order and stops at the first failure, which gets a focus change and
	 * a toast: phone present, phone valid per Tools.isMobile, code present, password present, and
	 * password length from 6 to 16. For example, a 5-character password passes the first four
	 * checks and fails the length check. The request is sent only when every check passes.
	 */
	private void forget() {

		if ((phone == null | phone.equals(null) | phone.equals(""))) {
			et_forget_phone.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources()
					.getString(R.string.input_phone));
		} else if (!Tools.isMobile(phone)) {
			et_forget_phone.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources()
					.getString(R.string.input_correct_phone));
		} else if ((verification_code == null | verification_code
				.equals(null) | verification_code.equals(""))) {
			et_forget_verification_code.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources()
					.getString(R.string.input_verification_code));
		} else if ((password == null | password.equals(null) | password
				.equals(""))) {
			et_forget_password.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources()
					.getString(R.string.input_password));
		} else if (password.length() > 16 | password.length() < 6) {
			et_forget_password.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources()
					.getString(R.string.input_password16));
		}

		else {
			 loadingDialog.show();
			 toForget();
			

		}
	}

	/**
	 * Posts the phone number and type to the sendsms endpoint under the request tag "code", which
	 * onDestroy passes to closeRequest.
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
						// The first message starts the countdown right away, not after one second.
						codeHandler.sendEmptyMessage(TO_LOGIN);
						ToastUtils.showToast(getApplicationContext(),
								"验证码发送成功");
					}
					@Override
					public void onMyError(int error_code, String result) {
						UIManager.toggleDialog(loadingDialog);
						// For codes 131, 110, 160, 101 and 102 the button gets its default text
						// back and is enabled; 132 and unknown codes only show a toast. Code 160
						// shows the server's text only when it is not empty.
						if (error_code == 131) {
							tv_forget_send_verification_code
									.setText(getResources().getString(
											R.string.send_verification_code));
							tv_forget_send_verification_code.setEnabled(true);
							ToastUtils.showToast(getApplicationContext(),
									"验证码未过期");
						} else if (error_code == 132) {
							ToastUtils.showToast(getApplicationContext(),
									"获取短信失败");
						} else if (error_code == 110) {
							tv_forget_send_verification_code
									.setText(getResources().getString(
											R.string.send_verification_code));

							tv_forget_send_verification_code.setEnabled(true);
						} else if (error_code == 160) {
							tv_forget_send_verification_code
									.setText(getResources().getString(
											R.string.send_verification_code));

							tv_forget_send_verification_code.setEnabled(true);
							if (result.length() > 0) {
								ToastUtils.showToast(getApplicationContext(),
										result);
							}
						} else if (error_code == 101) {
							tv_forget_send_verification_code
									.setText(getResources().getString(
											R.string.send_verification_code));
							tv_forget_send_verification_code.setEnabled(true);
							ToastUtils.showToast(getApplicationContext(),
									"账号已注册");
						} else if (error_code == 102) {
							tv_forget_send_verification_code
									.setText(getResources().getString(
											R.string.send_verification_code));

							tv_forget_send_verification_code.setEnabled(true);
							ToastUtils.showToast(getApplicationContext(),
									"账号未注册");
						} else {
							ToastUtils.showToast(getApplicationContext(),
									"获取数据错误");
						}
					}

				});
	}

	/**
	 * Sends the reset under the request tag "forget". The button is disabled first so that it
	 * cannot be submitted twice while the request runs.
	 */
	private void toForget() {

		tv_forget_sure.setEnabled(false);
		HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
		build.addParam("mobile", phone);
		// The password is RC4-encrypted with a fixed key from the code, and the resulting bytes
		// are sent Base64-encoded as "newpwd".
		build.addParam("newpwd", EncryptUtils.encryptToBase64(EncryptUtils
				.encryptRC4Byte(password, "RC4_KEY_PLACEHOLDER")));
		// renewpwd is always sent empty; only newpwd carries the password.
		build.addParam("renewpwd", "");
		build.addParam("yzm", verification_code);
	
		VolleyRequest.RequestPost(this, Tools.getDomain() + "forgetPwd",
				"forget", build.getParms(), new VolleyInterFace<Result>(
						Result.class) {
					@Override
					public void onMySuccess(Result result) {
						UIManager.toggleDialog(loadingDialog);
						// Clearing the flag before finish() stops an Enter key event that arrives
						// late from submitting again.
						isFirstGo = false;
						ToastUtils.showToast("修改成功");
						finish();
					}

					@Override
					public void onMyError(int error_code, String result) {
						UIManager.toggleDialog(loadingDialog);
						// Every error path re-enables the submit button after one second through
						// handler, whatever the error code is.
						handler.sendEmptyMessageDelayed(TO_FIRST_LOGIN, 1000);
						isFirstGo = true;
						if (error_code == 101) {
							ToastUtils.showToast(getApplicationContext(),
									"账号已注册");
						} else if (error_code == 111) {
							ToastUtils.showToast(getApplicationContext(),
									"短信验证码错误");
						} else if (error_code == 151) {
							ToastUtils.showToast(getApplicationContext(),
									"注册失败");
						} else {
							isFirstGo = true;
							if (result.length() > 0) {
								ToastUtils.showToast(result);
							}
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests by their tags; "code" and "forget" match the tags used by
		// getCode and toForget.
		closeRequest("code", "forget", "verification_code");
		codeHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Reacts only to Enter on key-up, so one press submits once and not twice for down and up.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			if (isFirstGo) {
				phone = et_forget_phone.getText().toString().trim();
				verification_code = et_forget_verification_code.getText()
						.toString().trim();
				password = et_forget_password.getText().toString().trim();
				forget();
			}
		}
		// Returning false lets the EditText handle the Enter key normally as well.
		return false;
	}

	/**
	 * Starts this screen from any Context, putting the extras under the keys that onCreate reads.
	 */
	public static void create(Context context, int backType,
			String clsName, int index) {

		Intent intent = new Intent(context, ForgetPasswordActivity.class);
		intent.putExtra("backType", backType);
		intent.putExtra("backClass", clsName);
		intent.putExtra("index", index);
		context.startActivity(intent);
	}
}
