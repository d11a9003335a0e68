/*
 * Writes debug messages under one fixed log tag. A null message is logged as "null" through
 * String.valueOf.
 */
package com.sylelor.jdz.tools;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugUtility {
	private static final String TAG = "jdz";

	public static void showLog(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
