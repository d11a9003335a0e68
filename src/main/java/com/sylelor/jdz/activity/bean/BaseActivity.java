/*
 * Base for plain activities. Each instance is registered with the ActivityPageManager singleton
 * from onCreate to onDestroy. It also adds navigation helpers that use a fade transition, and
 * cancels Volley requests by tag on the one application-wide queue.
 */
package com.sylelor.jdz.activity.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylelor.jdz.R;
import com.sylelor.jdz.config.ActivityPageManager;
import com.sylelor.jdz.config.MyApplication;

/**
 * 界面基类：创建时登记到 ActivityPageManager，销毁时移除
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration follows super.onCreate, so finishActivity(Class) can reach this screen
		// until onDestroy removes it.
		ActivityPageManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityPageManager.getInstance().removeActivity(this);
	}

	public void startActivity(Class<?> clazz) {
		Intent newIntent = new Intent(this, clazz);
		startActivity(newIntent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * 带类型跳转，并关闭当前界面
	 */
	public void startActivity(Class<?> clazz, String type) {
		Intent newIntent = new Intent(this, clazz);
		newIntent.putExtra("type", type);
		startActivity(newIntent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		// finish runs after the new screen starts, so the current screen leaves the back stack,
		// and the target finds the value under the extra key "type".
		finish();
	}

	public void startActivity(Context context, Class<?> clazz) {
		Intent newIntent = new Intent(context, clazz);
		context.startActivity(newIntent);
		((Activity) context).overridePendingTransition(R.anim.fade_in,
				R.anim.fade_out);
	}

	/**
	 * 按标签取消请求
	 */
	protected void closeRequest(String... tags) {
		for (String tag : tags) {
			// Passing no tags runs no loop. Every tag is cancelled on the same shared queue, so
			// one tag can stop requests made from any screen.
			MyApplication.getHttpQueues().cancelAll(tag);
		}
	}
}
