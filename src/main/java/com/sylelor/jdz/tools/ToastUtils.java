/*
 * Keeps one static Toast, so repeated calls change its text instead of queuing new toasts.
 * cancelToast drops it so the next call builds a fresh one.
 */
package com.sylelor.jdz.tools;

import android.content.Context;
import android.widget.Toast;

import com.sylelor.jdz.config.MyApplication;

/**
 * 提示：共用一个 Toast，新的提示替换正在显示的文字
 */
public class ToastUtils {
	private static Toast toast;

	public static void showToast(String msg) {
		showToast(MyApplication.instance, msg);
	}

	public static void showToast(Context context, String msg) {
		if (toast == null) {
			// Building on the application context keeps the cached Toast from holding on to the
			// calling activity.
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
