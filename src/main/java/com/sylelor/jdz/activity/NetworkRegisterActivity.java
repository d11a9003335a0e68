/*
 * Shows a web page, whose address arrives in the "register_url" intent extra, inside a WebView
 * under a title bar with a back arrow. onCreate shows a loading dialog and wires the views. It
 * configures and loads the WebView only when NetManager reports a connection; otherwise it toggles
 * the dialog and shows a no-network toast. MyWebViewClient shares the mIsLoadResource flag with
 * the activity to decide when to reveal tv_network_register as fallback text. The lifecycle
 * methods pause and resume the WebView, then detach and destroy it.
 */
package com.sylelor.jdz.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.bean.BaseActivity;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.NetManager;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.UIManager;

import java.lang.reflect.InvocationTargetException;

public class NetworkRegisterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private WebView wb_network_register;
	private WebSettings settings;
	private String url;
	private Dialog loadingDialog;
	private TextView tv_network_register;
	// WebView 判断加载网页资源是否成功标志
	private boolean mIsLoadResource = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_register);
		// The dialog is shown before the network check so it covers the whole load; it is toggled
		// again either in the no-network branch or in onPageFinished.
		loadingDialog = UIManager.getLoadingDialog(NetworkRegisterActivity.this);
		loadingDialog.show();
		findView();
		initView();
		// getStringExtra gives null when the extra is missing; only initData reads this value.
		url = getIntent().getStringExtra("register_url");
		if (NetManager.isNetworkConnected(getApplicationContext())) {
			initData();
		} else {
			// With no connection the WebView never loads, so onPageFinished would never toggle the
			// dialog; that has to happen here instead.
			UIManager.toggleDialog(loadingDialog);
			ToastUtils.cancelToast();
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.no_network_prompt));
		}
	}

	/**
	 * 查找控件
	 */
	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_network_register = (TextView) findViewById(R.id.tv_network_register);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		wb_network_register = (WebView) findViewById(R.id.wb_network_register);

		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.network_register);
	}

	/**
	 * 点击事件
	 */
	private void initView() {
		iv_top_common_return.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		settings = wb_network_register.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(true);
		wb_network_register.setWebChromeClient(new WebChromeClient());
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it is stale and goes to the network
		// only when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wb_network_register.loadUrl(url);
		DebugUtility.showLog("接收的url" + url);
		wb_network_register.setWebViewClient(new MyWebViewClient());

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
	protected void onPause() {
		super.onPause();
		// 防止webview继续播放视频
		try {
			// WebView.onPause is called through reflection, and the caught exceptions are only
			// printed, so the activity still pauses. findView has already run, so the view exists
			// even when initData was skipped.
			wb_network_register.getClass().getMethod("onPause").invoke(wb_network_register, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			wb_network_register.getClass().getMethod("onResume").invoke(wb_network_register, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wb_network_register != null) {
			// The WebView is removed from its parent before destroy so the view tree no longer
			// holds it.
			ViewGroup vp = (ViewGroup) wb_network_register.getParent();
			if (vp != null) {
				vp.removeView(wb_network_register);
			}
			wb_network_register.removeAllViews();
			wb_network_register.destroy();
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each new page starts as "nothing loaded yet" and hides the fallback text until the
			// outcome is known.
			mIsLoadResource = false;
			wb_network_register.setVisibility(View.VISIBLE);
			tv_network_register.setVisibility(View.GONE);
			DebugUtility.showLog("onPageStarted" + mIsLoadResource);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// This runs for every finished page, including pages opened from links, so the dialog
			// is toggled each time.
			UIManager.toggleDialog(loadingDialog);
			wb_network_register.setVisibility(View.VISIBLE);
			// Example: a page that finishes without a single onLoadResource call leaves the flag
			// false, so the fallback text is shown.
			if (!mIsLoadResource) {
				tv_network_register.setVisibility(View.VISIBLE);
			}
			DebugUtility.showLog("onPageFinished" + mIsLoadResource);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means this method handles every URL. Links containing "tel:" are
			// neither loaded nor passed on, so tapping them does nothing; all other links load in
			// this same WebView.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;

		}

		@Override
		public void onLoadResource(WebView view, String url) {
			mIsLoadResource = true;
			super.onLoadResource(view, url);
			DebugUtility.showLog("onLoadResource" + mIsLoadResource);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// An error that arrives after some resources have loaded keeps the partial page and
			// does not show the fallback text.
			if (!mIsLoadResource) {
				tv_network_register.setVisibility(View.VISIBLE);
			}
			DebugUtility.showLog("onReceivedError" + mIsLoadResource);
		}
	}
}
