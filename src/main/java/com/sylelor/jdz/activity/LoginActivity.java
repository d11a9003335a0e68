/*
 * Phone and password login screen. login() checks the fields in order and only then calls
 * toLogin(), which posts to Tools.getDomain()+"login" with the phone number, a SHA hash of the
 * device IMEI and the password RC4-encrypted then Base64-encoded, under the tag "login" that
 * onDestroy closes. On success it stores the user info and login time, then opens either the
 * activity named by the backClass extra (when backType is BACK) or HomeActivity. Known error
 * statuses map to fixed toasts. create() builds the launching intent, and the register link
 * forwards backType, clsName and index to RegisterActivity.
 */
package com.sylelor.jdz.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.bean.BaseActivity;
import com.sylelor.jdz.bean.result.LoginResult;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.dialog.ServiceErrorDialog;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.EncryptUtils;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.UIManager;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;

public class LoginActivity extends BaseActivity implements View.OnClickListener,View.OnKeyListener {
    
    private TextView tv_register;
    private TextView tv_login;
    private ImageView iv_top_common_return;
    private EditText et_login_phone;
    private EditText et_login_password;
    private TextView tv_top_common_title;
    private TextView tv_login_forget;
	private TextView tv_login_top_propmt;
    private Dialog loadingDialog;
    private String password,mob;
    /**
     * Gates the Enter-key login in onKey; it is never reassigned in this class, so Enter on either
     * field always submits.
     */
    private boolean isFirstGo = true;
    private String type = "4";
	private int count=60;
	/**
	 * Read from the BACKTYPE extra with default 0; only BACK (-1) makes a successful login open
	 * clsName instead of HomeActivity.
	 */
	private int backType;//跳转类型：-1返回上一界面
	public static final String BACKTYPE="backType";
	private String clsName;//需要返回的界面
	public static final String BACKCLASS="backClass";
	public static final int BACK=-1;
	/**
	 * Read from the INDEX extra with default 1; create() never sets it, so screens started through
	 * create() get 1. It is only logged and forwarded to RegisterActivity.
	 */
	private int index;
	public static final String INDEX="index";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		backType=getIntent().getIntExtra(BACKTYPE, 0);
		clsName=getIntent().getStringExtra(BACKCLASS);
		index=getIntent().getIntExtra(INDEX, 1);
		loadingDialog=UIManager.getLoadingDialog(this);
		findView();
		initView();
	}

	private void findView() {
		tv_login=(TextView) findViewById(R.id.tv_login);
		tv_register=(TextView) findViewById(R.id.tv_register);
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		et_login_phone=(EditText) findViewById(R.id.et_login_phone);
		et_login_password=(EditText) findViewById(R.id.et_login_password);
		tv_top_common_title=(TextView) findViewById(R.id.tv_top_common_title);
		tv_login_forget=(TextView) findViewById(R.id.tv_login_forget);
		tv_login_top_propmt=(TextView) findViewById(R.id.tv_login_top_propmt);
		tv_top_common_title.setText(R.string.login);
		iv_top_common_return.setVisibility(View.VISIBLE);

		// When the stored status is 1, the stored "describe" text is shown as a notice above the
		// form; otherwise the notice is hidden.
		int status = MyApplication.user.getInt("status", 0);
        if (status == 1) {
        	tv_login_top_propmt.setVisibility(View.VISIBLE);
        	tv_login_top_propmt.setText(MyApplication.user.getString("describe", ""));
		} else {
			tv_login_top_propmt.setVisibility(View.GONE);
		}
	}
	private void initView() {
		tv_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_login_forget.setOnClickListener(this);
		iv_top_common_return.setOnClickListener(this);
		et_login_phone.setOnKeyListener(this);
		et_login_password.setOnKeyListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_top_common_return:
			LoginActivity.this.finish();
			break;
		case R.id.tv_login_forget:
			startActivity(ForgetPasswordActivity.class);
			break;
		case R.id.tv_login://登录
			login();
			break;
		case R.id.tv_register://注册
			RegisterActivity.create(LoginActivity.this,backType, clsName, index);
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		mob=et_login_phone.getText().toString().trim();
		password=et_login_password.getText().toString().trim();
		// Checks run in a fixed order and stop at the first failure, focusing the offending field:
		// empty phone, phone format via Tools.isMobile, empty password, then password length.
		if(mob==null|mob.equals(null)|mob.equals("")){
			et_login_phone.requestFocus();
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.input_phone));
		}else if(!Tools.isMobile(mob)){
			et_login_phone.requestFocus();
			ToastUtils.showToast(getApplicationContext(),  getResources().getString(R.string.input_correct_phone));
		}else if (password == null|password.equals(null)|password.equals("")) {
			et_login_password.requestFocus();
			ToastUtils.showToast(getApplicationContext(),  getResources().getString(R.string.input_password));
		}else if (password.length()>16||password.length()<6) {
			et_login_password.requestFocus();
			ToastUtils.showToast(getApplicationContext(),  getResources().getString(R.string.input_password16));
		}else{
			// The dialog is shown only when a request actually goes out; both callbacks of toLogin
			// toggle it off.
			loadingDialog.show();
			toLogin();
		}
	}

	private void toLogin() {
		HttpPrarmsUtils.Build builder=HttpPrarmsUtils.create();
		builder.addParam("mob", mob);
     	builder.addParam("ua",EncryptUtils.encryptToSHA(Tools.getPhoneImei(getApplicationContext())));
		// The password is RC4-encrypted to bytes first, then Base64-encoded so the result can
		// travel as a text parameter.
		builder.addParam("password", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(password, "RC4_KEY_PLACEHOLDER")));
		VolleyRequest.RequestPost(LoginActivity.this, Tools.getDomain()+"login", "login",
				builder.getParms(), 
				new VolleyInterFace<LoginResult>(LoginResult.class) {

					@Override
					public void onMySuccess(LoginResult result) {
						UIManager.toggleDialog(loadingDialog);
						MyApplication.instance.removeActivity();
						MyApplication.instance.saveLoginUserInfo(result.getData());
						// Stores the login moment as the decimal string of epoch milliseconds.
						MyApplication.instance.saveCurrTime(System.currentTimeMillis()+"");
                        ToastUtils.showToast(getApplicationContext(), "登录成功");
                        DebugUtility.showLog("index:"+index);
                        // clsName is used as a class name for setClassName, so callers passing
                        // BACK must also pass the class name of the activity to open.
                        if (backType==BACK) {
                        	Intent intent = new Intent().setClassName(LoginActivity.this, clsName);
    	    				startActivity(intent);
						}else {
							HomeActivity.create(LoginActivity.this, 0);
						}
	    				// Finishes in both branches, so the login screen does not stay in the back
	    				// stack after a successful login.
	    				LoginActivity.this.finish();
					}
					@Override
					public void onMyError(int status, String info) {
						UIManager.toggleDialog(loadingDialog);
						// Known statuses get fixed messages; 160 opens ServiceErrorDialog with the
						// server text and a listener that does nothing; any other status shows the
						// server's info text as is.
						if (status == 111) {
							ToastUtils.showToast(getApplicationContext(), "验证码错误");
						} else if (status == 102) {
							ToastUtils.showToast(getApplicationContext(), "账号未注册");
						} else if (status == 103) {
							ToastUtils.showToast(getApplicationContext(), "密码错误");
						} else if (status == 104) {
							ToastUtils.showToast(getApplicationContext(), "密码错误，需图形验证码");
						} else if (status == 110) {
							ToastUtils.showToast(getApplicationContext(), "图形验证码错误");
						} else if (status == 160) {
							ServiceErrorDialog.showSheet(LoginActivity.this, new ServiceErrorDialog.OnActionSheetSelected() {
								public void onClick(int whichButton) {
									switch (whichButton) {
									default:
										break;
									}
								}
							}, null, info);
						} else if (status == 131) {
							ToastUtils.showToast(getApplicationContext(), "验证码未过期");
						} else if (status == 132) {
							ToastUtils.showToast(getApplicationContext(), "发送短信失败");
						} else {
							ToastUtils.showToast(getApplicationContext(), info);
						}
					}
				});
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the tags of this screen's requests, "login" and "code", to closeRequest when the
		// activity is destroyed.
		closeRequest("login", "code");
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-up of Enter triggers login, so one press sends one request rather than one
		// for the down and one for the up event.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP && isFirstGo) {
			login();
		}
		// Returning false leaves the event unconsumed, so the EditText still handles every key
		// itself.
		return false;
	}
	/**
	 * 启动该Activity
	 * @param from
	 * 启动来源
	 * @param backType
	 * 跳转类型
	 * @param clsName
	 * 需要返回的界面
	 */
    public static void create(Context from,int backType,String clsName){
    	// INDEX is not put here, so the started screen falls back to its default index of 1.
    	Intent intent = new Intent(from,LoginActivity.class);
    	intent.putExtra(BACKTYPE, backType);
    	intent.putExtra(BACKCLASS, clsName);
    	DebugUtility.showLog(clsName);
    	from.startActivity(intent);
    }
}
