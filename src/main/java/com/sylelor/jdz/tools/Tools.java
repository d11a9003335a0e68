/*
 * Static helpers shared by the screens. They read the API domain resource, validate phone, email
 * and name input, mask phone numbers and pick a device id. They also give the time in seconds used
 * by request params and check which packages are installed.
 */
package com.sylelor.jdz.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sylelor.jdz.R;
import com.sylelor.jdz.config.MyApplication;

import java.io.File;

/**
 * 常用工具
 */
public class Tools {

	/**
	 * 接口地址（资源 domain）
	 */
	public static String getDomain() {
		return MyApplication.instance.getString(R.string.domain);
	}

	/**
	 * 手机号：1 开头 11 位
	 */
	public static boolean isMobile(String mobile) {
		// The second digit must be 3 to 9 and nine digits follow, 11 in all: 13800000001 passes,
		// while 12345678901 and 1380000 fail.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isMobileOrEmail(String account) {
		return isMobile(account) || account.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * 姓名：2 到 6 个汉字
	 */
	public static boolean checkAllChinesename(String name) {
		// Only characters from U+4E00 to U+9FA5 count, so a name with a middle dot or Latin
		// letters fails.
		return name.matches("^[\\u4e00-\\u9fa5]{2,6}$");
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 隐藏手机号中间四位，如 138****1234
	 */
	public static String formatPhone(String phone) {
		// Every run of 11 digits is masked, for example 13812341234 becomes 138****1234; a string
		// with no 11-digit run comes back unchanged.
		return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
	}

	/**
	 * 设备号：读不到 IMEI（无权限等）时用 ANDROID_ID，再不行用全 0 的 15 位
	 */
	public static String getPhoneImei(Context context) {
		String imei = null;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			DebugUtility.showLog(e.toString());
		}
		// Only SecurityException is caught; an empty id returned by the call also falls through to
		// ANDROID_ID.
		if (isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return isEmpty(imei) ? "000000000000000" : imei;
	}

	/**
	 * 当前时间，秒
	 */
	public static String getRealTime() {
		// Integer division drops the milliseconds, so 1999 ms gives "1".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * 是否安装了包名为 packageName 的应用
	 */
	public static boolean isClientAvailable(Context context, String packageName) {
		// Scans every installed package in turn; packages that the tests add through the shadow
		// PackageManager show up here.
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if (info.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否 x86 设备：x86 机器带有 ARM 转译库 libhoudini.so
	 */
	public static boolean isExisX86File() {
		return new File("/system/lib/libhoudini.so").exists();
	}
}
