/*
 * Login response whose Data holds the token and phone number that MyApplication.saveLoginUserInfo
 * writes into the two preference files.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;

/**
 * 登录
 */
public class LoginResult extends Result {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data {
		/**
		 * Stored under "token" in the user preferences, apart from the login flag in user_info.
		 */
		private String token;
		private String mobile;  // 手机号码
		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
	}
}
