/*
 * Shows a web page in a WebView. The page address is looked up in the user map by a link name, and
 * subclasses can swap that name and the title by overriding two hooks. onCreate shows a loading
 * dialog and wires the views, then loads the page only when a network is present; otherwise it
 * dismisses the dialog and shows a toast. A WebViewClient tracks whether any resource loaded,
 * dismisses the dialog when the page finishes, and shows a fallback text view when nothing loaded.
 * The lifecycle callbacks pause, resume and tear down the WebView.
 */
package com.sylelor.jdz.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.bean.BaseActivity;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.NetManager;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.UIManager;

import java.lang.reflect.InvocationTargetException;

public class BeginnersActivity extends BaseActivity implements OnClickListener {
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title,tv_beginners;
	private Dialog loadingDialog;
	private WebView wb_beginners;
	private WebSettings settings;
	private String url;
	/**
	 * Reset to false when a page starts and set to true by any resource load; read at page finish
	 * or error to decide whether tv_beginners is shown.
	 */
	private boolean mIsLoadResource = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beginners);
		// The dialog stays up until either the offline branch below or onPageFinished dismisses it
		// through toggleDialog.
		loadingDialog = UIManager.getLoadingDialog(this);
		loadingDialog.show();
		// findView must run before initView, because initView attaches the click listener to the
		// return button that findView looks up.
		findView();
		initView();
		// The page address comes from the user map under getLinkName() and is cast to String.
		url =(String) MyApplication.user.getAll().get(getLinkName());
		// Without a network initData never runs, so the WebView gets no settings and loads
		// nothing; the user sees only the toast.
		if(NetManager.isNetworkConnected(getApplicationContext())){
			initData();
		}else{
			UIManager.toggleDialog(loadingDialog);
			ToastUtils.cancelToast();
			ToastUtils.showToast(getApplicationContext(),
					getResources().getString(R.string.no_network_prompt));
		}
	}
	private void findView(){
		iv_top_common_return =(ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_beginners = (TextView) findViewById(R.id.tv_beginners);
		wb_beginners=(WebView) findViewById(R.id.wb_beginners);
		iv_top_common_return.setVisibility(View.VISIBLE);
		// getTitleId is a hook, so a subclass's title is applied here during onCreate.
		tv_top_common_title.setText(getTitleId());
	}
	/** 页面链接在 user 中的名字，同样布局的页面换成自己的 */
	protected String getLinkName(){
		return "faq";
	}
	/**
	 * Subclasses override this to give the page its title string resource; it is read once in
	 * findView.
	 */
	protected int getTitleId(){
		return R.string.beginners;
	}
	private void initView(){
		iv_top_common_return.setOnClickListener(this);	
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initData(){
		settings = wb_beginners.getSettings();    
        settings.setLoadWithOverviewMode(true);       
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(PluginState.ON);
        settings.setUseWideViewPort(true);
        wb_beginners.setWebChromeClient(new WebChromeClient());
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy when one exists, even if it has expired, and
        // goes to the network only when there is none.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
        wb_beginners.loadUrl(url);
        DebugUtility.showLog("接收的url" + url);
        // MyWebViewClient's callbacks dismiss the loading dialog and decide whether tv_beginners
        // is shown.
        wb_beginners.setWebViewClient(new MyWebViewClient());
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
        // pause the WebView through reflection
        try {  
            // Looks up the WebView's public no-argument onPause by name and invokes it; any
            // reflection failure is printed and otherwise ignored, so the activity still pauses.
            wb_beginners.getClass()  
                    .getMethod("onPause", (Class[]) null)  
                    .invoke(wb_beginners, (Object[]) null);  
        } catch (IllegalArgumentException iae2) {  
            iae2.printStackTrace();  
        } catch (NoSuchMethodException nsme) {  
            nsme.printStackTrace();  
        } catch (InvocationTargetException ite) {  
            ite.printStackTrace();  
        } catch (IllegalAccessException iae) {  
            iae.printStackTrace();  
        }  
    }  
    @Override  
    protected void onResume() {  
        super.onResume();  
    // resume the WebView through reflection
    try {  
        // Same reflective lookup as onPause, for onResume; failures are printed and the activity
        // resumes regardless.
        wb_beginners.getClass()  
                .getMethod("onResume", (Class[]) null)  
                .invoke(wb_beginners, (Object[]) null);  
    } catch (IllegalArgumentException iae2) {  
        iae2.printStackTrace();  
    } catch (NoSuchMethodException nsme) {  
        nsme.printStackTrace();  
    } catch (InvocationTargetException ite) {  
        ite.printStackTrace();  
    } catch (IllegalAccessException iae) {  
        iae.printStackTrace();  
    }  
    }  
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // The WebView is detached from its parent first and its child views are removed, then
        // destroy releases it.
        if (wb_beginners != null) {  
            ViewParent vp = wb_beginners.getParent();  
            if (vp != null) {  
                ViewGroup parent = (ViewGroup) vp;  
                parent.removeView(wb_beginners);  
            }  
            wb_beginners.removeAllViews();  
            wb_beginners.destroy();  
        }
	}
	/**
	 * Each callback runs for the WebView set up in initData, and they share mIsLoadResource with
	 * the activity to tell a page that loaded resources from one that did not.
	 */
	private class MyWebViewClient extends WebViewClient {
		
        @Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
            super.onPageStarted(view, url, favicon);  
            // A new page clears the flag, so the fallback decision at finish reflects only this
            // load.
            mIsLoadResource = false;  
            wb_beginners.setVisibility(View.VISIBLE);
            tv_beginners.setVisibility(View.GONE);
            DebugUtility.showLog("onPageStarted"+mIsLoadResource);
        }  
  
        @Override  
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);  
            UIManager.toggleDialog(loadingDialog);
            wb_beginners.setVisibility(View.VISIBLE);
            // Example: a page that loads an image fires onLoadResource, the flag becomes true, and
            // tv_beginners stays hidden as onPageStarted left it; a page that fires no resource
            // load leaves the flag false and the text appears.
            if(!mIsLoadResource){  
            	tv_beginners.setVisibility(View.VISIBLE);
            }  
            DebugUtility.showLog("onPageFinished"+mIsLoadResource);
        }
  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            // tel: links are not loaded in the WebView
            if (url.indexOf("tel:") < 0) {  
                view.loadUrl(url);  
            }  
            // Returning true for every URL, tel: included, stops the WebView's default handling,
            // so only the loadUrl above navigates.
            return true;  
        }  
  
        @Override  
        public void onLoadResource(WebView view, String url) {  
            mIsLoadResource = true;  
            super.onLoadResource(view, url); 
            DebugUtility.showLog("onLoadResource"+mIsLoadResource);
        }  
  
        @SuppressWarnings("deprecation")
		@Override  
        public void onReceivedError(WebView view, int errorCode,  
                String description, String failingUrl) {  
            super.onReceivedError(view, errorCode, description, failingUrl); 
            // An error that arrives before any resource has loaded shows the fallback text.
            if(!mIsLoadResource){  
            	tv_beginners.setVisibility(View.VISIBLE);
            }
            DebugUtility.showLog("onReceivedError"+mIsLoadResource);
        }  
    }
}
