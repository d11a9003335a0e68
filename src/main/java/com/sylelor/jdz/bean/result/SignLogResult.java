/*
 * Describes one sign-in record as a compact date string, one entry per day signed in.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;

/**
 * 签到记录
 */
public class SignLogResult extends Result {

	public class Data {
		private String create_time_f;  // 签到日期，如 "20190105"，第 7 位起为日
		public String getCreate_time_f() {
			return create_time_f;
		}
		public void setCreate_time_f(String create_time_f) {
			this.create_time_f = create_time_f;
		}
	}
}
