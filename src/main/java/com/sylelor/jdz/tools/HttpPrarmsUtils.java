/*
 * Collects request form fields in a Build. getParms then adds the stored token, the current time
 * in seconds and a SHA-1 sign over both. It writes these into the same map it returns, so call it
 * after every addParam.
 */
package com.sylelor.jdz.tools;

import com.sylelor.jdz.config.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数：每个请求都带 token（已登录时）、time 和 sign
 */
public class HttpPrarmsUtils {

	public static Build create() {
		return new Build();
	}

	public static class Build {
		private Map<String, String> params = new HashMap<String, String>();

		public void addParam(String key, String value) {
			params.put(key, value);
		}

		/**
		 * 加上公共参数，sign = SHA1(token + "token=" + token + time + token)
		 */
		public Map<String, String> getParms() {
			String token = MyApplication.user.getString("token", "");
			String time = Tools.getRealTime();
			// When logged out the token is empty: no token field is sent, and the sign hashes only
			// "token=" followed by the time.
			if (!Tools.isEmpty(token)) {
				params.put("token", token);
			}
			params.put("time", time);
			params.put("sign", EncryptUtils.encryptToSHA(token + "token=" + token + time + token));
			return params;
		}
	}
}
