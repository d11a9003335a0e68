/*
 * Income-detail response holding a list of records. isEmpty is true for a null or empty list, so
 * callers can show an empty state.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;

import java.util.ArrayList;

/**
 * 收益明细
 */
public class IncomeDetailedResult extends Result {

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
		return data == null || data.size() == 0;
	}

	/**
	 * One record with a signed amount, an income type, a description and a creation time string as
	 * sent.
	 */
	public class Data {
		private double money;  // 正数为收入，负数为支出
		private String type;  // 收益类型
		private String content;
		private String create_time;
		/**
		 * A number rather than a string as in the other results. For example, -5.0 is a spend of
		 * 5, and the sign alone gives the direction.
		 */
		public double getMoney() {
			return money;
		}
		public void setMoney(double money) {
			this.money = money;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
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
	}
}
