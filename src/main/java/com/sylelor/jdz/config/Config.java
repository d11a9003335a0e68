package com.sylelor.jdz.config;

import android.os.Environment;

/**
 * 常量配置
 */
public class Config {
	/** 图片保存根目录，调用处再拼接 "/jdz/" */
	public static final String SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getPath();
	/** 首页分类标题 */
	public static final String[] TITLES = { "推荐", "热点", "娱乐", "生活", "健康" };
}
