/*
 * Shows the invite rules page in a WebView, using the URL stored under "inviterules" in
 * MyApplication.user, with a loading dialog up until the first page finishes or the device turns
 * out to be offline. The WebViewClient callbacks share mIsLoadResource: it is cleared when a page
 * starts, set when any resource loads, and read on finish or error to decide whether the fallback
 * text view tv_anapprentice_doubt is shown. onPause and onResume forward to the WebView by
 * reflection, and onDestroy detaches and destroys it.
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
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.NetManager;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.UIManager;

import java.lang.reflect.InvocationTargetException;

public class InvitedDoubtActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private TextView tv_anapprentice_doubt;
	private WebView wb_anapprentice_doubt;
    private Dialog loadingDialog;
    private WebSettings settings;
    private String url;
    /**
     * Reset in onPageStarted and set in onLoadResource, so on finish or error it tells whether the
     * current page fetched any resource at all.
     */
    private boolean mIsLoadResource = false;// 是否已加载过资源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_doubt);
		// The dialog is shown before anything else so it covers the whole load; it is hidden again
		// either in onPageFinished or in the offline branch below.
		loadingDialog=UIManager.getLoadingDialog(this);
		loadingDialog.show();
		findView();
		initView();
		url=(String) MyApplication.user.getAll().get("inviterules");

		if (NetManager.isNetworkConnected(getApplicationContext())) {
			initData();
		}else{
			// Offline, no page load starts, so onPageFinished never runs and the dialog has to be
			// toggled off here or it would stay on screen.
			UIManager.toggleDialog(loadingDialog);
			// Cancelling first lets the no-network prompt replace any toast still showing instead
			// of queueing behind it.
			ToastUtils.cancelToast();
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.no_network_prompt));
		}
	}
	private void findView() {
		tv_top_common_title=(TextView) findViewById(R.id.tv_top_common_title);
		iv_top_common_return=(ImageView) findViewById(R.id.iv_top_common_return);
		tv_anapprentice_doubt=(TextView) findViewById(R.id.tv_anapprentice_doubt);
		wb_anapprentice_doubt=(WebView) findViewById(R.id.wb_anapprentice_doubt);
		tv_top_common_title.setText(R.string.anapprentice_doubt);
		iv_top_common_return.setVisibility(View.VISIBLE);
	}
	private void initView() {
		iv_top_common_return.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		settings=wb_anapprentice_doubt.getSettings();
		// 设置自适应大小  
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);//允许js代码允许Javascript
		settings.setPluginState(WebSettings.PluginState.ON);//设置插件状态  
		settings.setUseWideViewPort(true);//设置是否将页面分辨率缩放到适应webview屏幕  
		wb_anapprentice_doubt.setWebChromeClient(new WebChromeClient()); 
		settings.setJavaScriptCanOpenWindowsAutomatically(true);  
		// A cached copy is used whenever one exists, even if stale, and the network is only used
		// when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存模式
		
		wb_anapprentice_doubt.loadUrl(url);
		DebugUtility.showLog("接收的url"+url);
		wb_anapprentice_doubt.setWebViewClient(new MyWebViewClient());  
        
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_top_common_return:
			InvitedDoubtActivity.this.finish();
			break;
		
		}
	}
    @Override  
    protected void onPause() {  
        super.onPause();  
        try {  
        	// Looks up the public no-argument onPause by name and invokes it; any of the four
        	// reflection failures is only printed, so pausing the activity never throws from here.
        	wb_anapprentice_doubt.getClass().getMethod("onPause").invoke(wb_anapprentice_doubt,(Object[]) null);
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
        	wb_anapprentice_doubt.getClass().getMethod("onResume").invoke(wb_anapprentice_doubt, (Object[]) null);  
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
        // Removing the WebView from its parent before destroy() detaches it from the view
        // hierarchy first, so destroy() is called on a view that is no longer attached.
        if(wb_anapprentice_doubt!=null){  
            ViewGroup vp=(ViewGroup) wb_anapprentice_doubt.getParent();  
            if(vp!=null){  
                vp.removeView(wb_anapprentice_doubt);  
            }  
            wb_anapprentice_doubt.removeAllViews();  
            wb_anapprentice_doubt.destroy();  
        }  
    } 
    
    private class MyWebViewClient extends WebViewClient{  
        @Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
            super.onPageStarted(view, url, favicon);  
            // Cleared for every new page, including pages reached through
            // shouldOverrideUrlLoading, so a resource loaded by an earlier page does not count.
            mIsLoadResource = false;
            wb_anapprentice_doubt.setVisibility(View.VISIBLE);
            // The fallback text is hidden at each start; only onPageFinished or onReceivedError
            // can bring it back, and only when no resource was loaded.
            tv_anapprentice_doubt.setVisibility(View.GONE);
            DebugUtility.showLog("onPageStarted"+mIsLoadResource);
        }  
        @Override  
        public void onPageFinished(WebView view, String url) {  
            super.onPageFinished(view, url); 
            UIManager.toggleDialog(loadingDialog);
            wb_anapprentice_doubt.setVisibility(View.VISIBLE);
            // Example: the server is unreachable, so no onLoadResource arrives; the flag stays
            // false and the fallback text is shown next to the WebView.
            if (!mIsLoadResource) {
            	tv_anapprentice_doubt.setVisibility(View.VISIBLE);
			}
            DebugUtility.showLog("onPageFinished"+mIsLoadResource);
        }  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            //tel:链接不做任何处理
            if(url.indexOf("tel:") < 0){  
                view.loadUrl(url);  
            }  
            return true;  
        }
        @Override
        public void onLoadResource(WebView view, String url) {
        	mIsLoadResource = true;
        	super.onLoadResource(view, url);
        	DebugUtility.showLog("onLoadResource"+mIsLoadResource);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	super.onReceivedError(view, errorCode, description, failingUrl);
        	// Same rule as onPageFinished: the text appears only if the failing page had not
        	// loaded any resource yet.
        	if (!mIsLoadResource) {
        		tv_anapprentice_doubt.setVisibility(View.VISIBLE);
        	}
        	DebugUtility.showLog("onReceivedError"+mIsLoadResource);
        }
    }  
}
