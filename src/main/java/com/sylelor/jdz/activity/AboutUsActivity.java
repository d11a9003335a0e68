/*
 * Overrides the two BeginnersActivity hooks with the "about" key, which MyApplication stores the
 * about link under, and the about-us title.
 */
package com.sylelor.jdz.activity;

import com.sylelor.jdz.R;

/**
 * 关于我们：布局和加载同新手指南，链接为启动配置中的 "about"
 */
public class AboutUsActivity extends BeginnersActivity {
	@Override
	protected String getLinkName() {
		return "about";
	}

	@Override
	protected int getTitleId() {
		return R.string.about_us;
	}
}
