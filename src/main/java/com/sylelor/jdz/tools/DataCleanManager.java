/*
 * Totals and clears the app's internal and external cache directories by walking them recursively.
 * Either directory may be null and then counts as empty.
 */
package com.sylelor.jdz.tools;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除（内部和外部缓存目录）
 */
public class DataCleanManager {

	/**
	 * 缓存大小，以 M 计，如 "0.00M"
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		// Divides bytes by 1024 twice and formats in Locale.US, so the decimal mark is a dot. For
		// example, 1572864 bytes gives "1.50M".
		return String.format(Locale.US, "%.2fM", size / 1024.0 / 1024.0);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	private static long getFolderSize(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	/**
	 * 删除目录下的全部内容，目录本身保留
	 */
	private static void deleteDir(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are emptied first because File.delete fails on a directory that is not
				// empty.
				deleteDir(f);
				f.delete();
			}
		}
	}
}
