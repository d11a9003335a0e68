/*
 * Withdrawal-record response. Each request has a numeric status, an amount, a note, and request
 * and handling times. isEmpty is true for a null or empty list.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;

import java.util.ArrayList;

/**
 * 提现记录
 */
public class PresentRecordResult extends Result {

	private ArrayList<Data> data;

	public ArrayList<Data> getData() {
		return data;
	}

	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	/**
	 * 没有记录即为空
	 */
	public boolean isEmpty() {
		// A list with no elements counts as empty, the same as null: [] gives true.
		return data == null || data.size() == 0;
	}

	public class Data {
		private int status;  // 0 申请提现 1 已审核未打款 2 提现成功 3 拒绝提现 4 冻结提现
		/**
		 * The amount stays as the string sent, not a number.
		 */
		private String money;
		private String content;
		private String create_time;  // 申请时间
		private String update_time;  // 处理时间
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getMoney() {
			return money;
		}
		public void setMoney(String money) {
			this.money = money;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getCreate_time() {
			return create_time;
		}
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
		public String getUpdate_time() {
			return update_time;
		}
		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}
	}
}
