/*
 * Overrides the BeginnersActivity hooks with the "moneyway" key, which MyApplication writes the
 * money-strategy link under, and the money-strategy title string.
 */
package com.sylelor.jdz.activity;

import com.sylelor.jdz.R;

/**
 * 赚钱攻略：布局和加载同新手指南，链接为启动配置中的 "moneyway"
 */
public class MoneyStrategyActivity extends BeginnersActivity {
	@Override
	protected String getLinkName() {
		return "moneyway";
	}

	@Override
	protected int getTitleId() {
		return R.string.money_strategy;
	}
}
