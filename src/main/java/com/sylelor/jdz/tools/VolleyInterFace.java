/*
 * Adapts Volley's string listeners to two typed callbacks. A subclass passes its result class and
 * hands mSuccessListener and mErrorListener to a request. It then receives either the parsed T or
 * a status and a message.
 */
package com.sylelor.jdz.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sylelor.jdz.bean.model.Result;

/**
 * 请求回调：返回的 JSON 解析成 T，status 为 1 走 onMySuccess，其余走 onMyError。
 * 解析失败、网络失败给负数 code，info 不为 null。
 */
public abstract class VolleyInterFace<T extends Result> {
	public Response.Listener<String> mSuccessListener;
	public Response.ErrorListener mErrorListener;

	/**
	 * mClass is needed because T is erased at run time, so Gson must be told which Result subclass
	 * to build.
	 */
	public VolleyInterFace(final Class<T> mClass) {
		mSuccessListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				DebugUtility.showLog(response);
				T result = null;
				try {
					result = new Gson().fromJson(response, mClass);
				} catch (JsonParseException e) {
					DebugUtility.showLog(e.toString());
				}
				// Gson returns null for an empty body, so an empty answer also lands here with -2.
				if (result == null) {
					onMyError(-2, "数据解析失败");
				} else if (result.getStatus() == 1) {
					onMySuccess(result);
				} else {
					onMyError(result.getStatus(), result.getInfo() == null ? "" : result.getInfo());
				}
			}
		};
		mErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DebugUtility.showLog(String.valueOf(error));
				// An HTTP error gives the negated status, so 500 becomes -500; a failure with no
				// networkResponse, such as no connection, gives -1.
				onMyError(error.networkResponse == null ? -1 : -error.networkResponse.statusCode,
						"网络请求失败");
			}
		};
	}

	public abstract void onMySuccess(T result);

	public abstract void onMyError(int status, String info);
}
