/*
 * Base for fragments that load their data only when shown. It keeps the host activity from
 * onAttach and calls lazyLoad each time the fragment becomes visible to the user. It can also
 * cancel Volley requests by tag on the shared application queue.
 */
package com.sylelor.jdz.fragment.bean;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.sylelor.jdz.config.MyApplication;

/**
 * Fragment 基类：页面可见时懒加载
 */
public abstract class BaseFragment extends Fragment {
	/** 宿主界面 */
	protected Activity fa;
	/** 是否对用户可见 */
	protected boolean isVisible;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fa = activity;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			// Runs on every switch to visible, not just the first, so subclasses must guard
			// against repeated loads themselves.
			lazyLoad();
		}
	}

	/**
	 * 页面可见时加载数据
	 */
	protected abstract void lazyLoad();

	/**
	 * 按标签取消请求
	 */
	protected void closeRequest(String... tags) {
		for (String tag : tags) {
			MyApplication.getHttpQueues().cancelAll(tag);
		}
	}
}
