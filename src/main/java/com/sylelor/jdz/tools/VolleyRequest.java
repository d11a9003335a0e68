/*
 * Builds Volley string requests for GET and POST, optionally with caller-supplied headers or form
 * parameters, and queues them on the shared request queue from MyApplication. Each method checks
 * connectivity first and stops early when offline. It then cancels any queued request with the
 * same tag, sets a 10-second timeout with no retries, and enqueues. Responses and errors go to the
 * success and error listeners held by the given VolleyInterFace. The static stringRequest field is
 * overwritten by every call.
 */
package com.sylelor.jdz.tools;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.sylelor.jdz.R;
import com.sylelor.jdz.config.MyApplication;

import java.util.Map;

public class VolleyRequest {
	/**
	 * Shared by all four methods, so it holds only the most recently built request and cannot be
	 * used to reach an earlier one.
	 */
	public static StringRequest stringRequest;

	public static void RequestGet(Context mContext, String url, String tag,
			VolleyInterFace<?> volleyInterface) {

		// When offline, this method only shows a toast and neither listener of volleyInterface is
		// called. The other three methods instead report through onMyError with code -100.
		if (!NetManager.isNetworkConnected(mContext)) {
			ToastUtils.showToast(mContext.getResources().getString(
					R.string.no_network_prompt));
			return;
		}
		// Cancelling by tag first means a repeated call with the same tag, such as a screen
		// refreshed twice quickly, drops the earlier pending request before this one is added.
		MyApplication.getHttpQueues().cancelAll(tag);
		stringRequest = new StringRequest(Method.GET, url,
				volleyInterface.mSuccessListener, volleyInterface.mErrorListener);
        // The timeout is 10000 ms and the retry count is 0, so a slow response fails once after 10
        // seconds instead of being retried.
        stringRequest.setRetryPolicy( 
                new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); 	
		stringRequest.setTag(tag);
		stringRequest.setShouldCache(true);
		MyApplication.getHttpQueues().add(stringRequest);

	}

	public static void RequestAddHeadGet(Context mContext, String url,
			String tag, final Map<String, String> headParams,
			VolleyInterFace<?> volleyInterface) {
		if (!NetManager.isNetworkConnected(mContext)) {
			volleyInterface.onMyError(-100, mContext
					.getResources().getString(R.string.no_network_prompt));
			return;
		}
		MyApplication.getHttpQueues().cancelAll(tag);

		// These puts modify the caller's own map, which getHeaders then returns as the whole
		// header set for the request.
		headParams.put("If-Modified-Since", "0");
		headParams.put("Cache-Control", "no-cache");
		stringRequest = new StringRequest(Method.GET, url,
				volleyInterface.mSuccessListener, volleyInterface.mErrorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return headParams;
			}
		};
        stringRequest.setRetryPolicy( 
                new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); 	
		stringRequest.setTag(tag);
		stringRequest.setShouldCache(true);
		MyApplication.getHttpQueues().add(stringRequest);

	}

	public static void RequestPost(Context mContext, String url, String tag,
			final Map<String, String> params, VolleyInterFace<?> volleyInterface) {

		if (!NetManager.isNetworkConnected(mContext)) {
			volleyInterface.onMyError(-100, mContext
					.getResources().getString(R.string.no_network_prompt));
			return;
		}
		DebugUtility.showLog(url);
		MyApplication.getHttpQueues().cancelAll(tag); 

		stringRequest = new StringRequest(Method.POST, url,
				volleyInterface.mSuccessListener, volleyInterface.mErrorListener) {
			// Volley form-encodes the returned map as the POST body.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
        stringRequest.setRetryPolicy( //to 10s
                new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); 
		stringRequest.setTag(tag);
		stringRequest.setShouldCache(true);
		MyApplication.getHttpQueues().add(stringRequest);
	}

	public static void RequestAddHeadPost(Context mContext, String url,
			String tag, final Map<String, String> headParams,
			VolleyInterFace<?> volleyInterface) {

		if (!NetManager.isNetworkConnected(mContext)) {
			volleyInterface.onMyError(-100, mContext
					.getResources().getString(R.string.no_network_prompt));
			return;
		}

		MyApplication.getHttpQueues().cancelAll(tag); 
		headParams.put("If-Modified-Since", "0");
		headParams.put("Cache-Control", "no-cache");

		stringRequest = new StringRequest(Method.POST, url,
				volleyInterface.mSuccessListener, volleyInterface.mErrorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return headParams;
			}
		};
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); 
		stringRequest.setTag(tag);
		stringRequest.setShouldCache(true);
		MyApplication.getHttpQueues().add(stringRequest);
	}
}
