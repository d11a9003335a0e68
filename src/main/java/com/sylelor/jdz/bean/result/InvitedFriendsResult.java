/*
 * Invited-friends response with one entry per invited user, giving the phone number and the
 * earnings that user brought. isEmpty is true for a null or empty list.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;

import java.util.ArrayList;

/**
 * 我的徒弟
 */
public class InvitedFriendsResult extends Result {

	private ArrayList<Data> data;

	public ArrayList<Data> getData() {
		return data;
	}

	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	/**
	 * 没有徒弟即为空
	 */
	public boolean isEmpty() {
		return data == null || data.size() == 0;
	}

	/**
	 * Both fields stay as strings as sent, so prev_money needs parsing before any sum.
	 */
	public class Data {
		private String mobile;  // 徒弟手机号码
		private String prev_money;  // 徒弟为师傅带来的收益
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getPrev_money() {
			return prev_money;
		}
		public void setPrev_money(String prev_money) {
			this.prev_money = prev_money;
		}
	}
}
