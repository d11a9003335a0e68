/*
 * Started service that fetches the user's info once per start. It stores the returned phone number
 * in user_info and stops itself whether the request succeeds or fails.
 */
package com.sylelor.jdz.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sylelor.jdz.bean.result.UserInfoResult;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;

/**
 * 更新用户信息，完成后自行停止
 */
public class UpdateUserInfoService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		VolleyRequest.RequestPost(this, Tools.getDomain() + "userinfo", "update_user_info",
				HttpPrarmsUtils.create().getParms(),
				new VolleyInterFace<UserInfoResult>(UserInfoResult.class) {
					@Override
					public void onMySuccess(UserInfoResult result) {
						if (result.getData() != null) {
							MyApplication.userInfoSp.edit()
									.putString("mobile", result.getData().getMobile()).commit();
						}
						// Both branches call stopSelf once the reply arrives. A missing data
						// section leaves the stored phone unchanged.
						stopSelf();
					}

					@Override
					public void onMyError(int status, String info) {
						DebugUtility.showLog("更新用户信息失败：" + info);
						stopSelf();
					}
				});
		// START_NOT_STICKY means the service is not restarted if the process is killed
		// mid-request.
		return START_NOT_STICKY;
	}
}
