/*
 * Withdrawal-amount choices: the amounts as strings, plus a type flag telling whether the first
 * amount may still be offered.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;

import java.util.ArrayList;

/**
 * 可提现金额列表
 */
public class WithdrawalsListResult extends Result {

	private int type;  // 0 未提现过，可选第一个金额；非 0 时不再提供第一个金额
	private ArrayList<String> data;  // 金额，如 "1"

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<String> getData() {
		return data;
	}

	public void setData(ArrayList<String> data) {
		this.data = data;
	}
}
