/*
 * Lazily created singleton that keeps the live screens in insertion order. A screen of a given
 * class can then be closed from anywhere in the app.
 */
package com.sylelor.jdz.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 界面管理：BaseActivity 创建时登记，销毁时移除
 */
public class ActivityPageManager {
	private static ActivityPageManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private ActivityPageManager() {
	}

	/**
	 * synchronized, so two first calls cannot create two managers. The list itself has no locking.
	 */
	public static synchronized ActivityPageManager getInstance() {
		if (instance == null) {
			instance = new ActivityPageManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭指定类的所有界面
	 */
	public void finishActivity(Class<?> cls) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// Matches the exact class only. Closing BeginnersActivity, for example, leaves any
			// AboutUsActivity open.
			if (activity.getClass().equals(cls)) {
				// The entry is removed through the iterator before finish, which avoids
				// ConcurrentModificationException. The later removeActivity from onDestroy then
				// finds nothing to remove.
				it.remove();
				activity.finish();
			}
		}
	}
}
