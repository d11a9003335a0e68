/*
 * Application object that runs before any screen. It publishes itself, two preference files and
 * one Volley queue through static fields, and starts the image loader. It then asks the server for
 * the startup configuration and saves the links and flags into the user preferences. The login
 * helpers write the token to user and the login flag and phone to user_info, and clearUserInfo
 * undoes both. Its own screen list is separate from the one in ActivityPageManager.
 */
package com.sylelor.jdz.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylelor.jdz.bean.result.LoginResult;
import com.sylelor.jdz.bean.result.ServiceTimeResult;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	public static MyApplication instance;
	/** token 及启动配置 */
	public static SharedPreferences user;
	/** 登录用户信息：islogin、mobile... */
	public static SharedPreferences userInfoSp;
	/**
	 * Created once in onCreate and null before that. Every tag cancelled by BaseActivity and
	 * BaseFragment targets this queue.
	 */
	private static RequestQueue queues;
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		user = getSharedPreferences("user", Context.MODE_PRIVATE);
		userInfoSp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		queues = Volley.newRequestQueue(getApplicationContext());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Called last, after user is set, because the success handler writes into user.
		getServiceTime();
	}

	public static RequestQueue getHttpQueues() {
		return queues;
	}

	/**
	 * 获取启动配置（链接、下载地址、分享方式、登录提示），存入 user
	 */
	private void getServiceTime() {
		VolleyRequest.RequestPost(this, Tools.getDomain() + "gettime", "gettime",
				HttpPrarmsUtils.create().getParms(),
				new VolleyInterFace<ServiceTimeResult>(ServiceTimeResult.class) {
					@Override
					public void onMySuccess(ServiceTimeResult result) {
						// A single editor collects every key, so one commit writes them together.
						// A section missing from the reply leaves its previously stored values
						// untouched.
						SharedPreferences.Editor editor = user.edit();
						ServiceTimeResult.Links links = result.getLinks();
						if (links != null) {
							editor.putString("faq", links.getFaq());
							editor.putString("inviterules", links.getInviterules());
							editor.putString("about", links.getAbout());
							editor.putString("moneyway", links.getMoneyway());
						}
						ServiceTimeResult.Config config = result.getConfig();
						if (config != null) {
							editor.putString("down_link", config.getDown_link());
							editor.putString("down_link_uc", config.getDown_link_uc());
							editor.putString("share_type", config.getShare_type());
							editor.putString("reg_type", config.getReg_type());
							editor.putString("reg_link", config.getReg_link());
							editor.putString("center_notice", config.getCenter_notice());
						}
						ServiceTimeResult.Prompt prompt = result.getPrompt();
						if (prompt != null) {
							editor.putInt("status", prompt.getStatus());
							editor.putString("describe", prompt.getDescribe());
						}
						editor.commit();
					}

					@Override
					public void onMyError(int status, String info) {
						// On failure nothing is written, so screens keep reading whatever the last
						// successful launch stored.
						DebugUtility.showLog("获取配置失败：" + status + info);
					}
				});
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭并移除所有已添加的界面
	 */
	public void removeActivity() {
		// Every added screen is finished first, then the list is emptied so a later call does not
		// finish them again.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * 保存登录用户信息
	 */
	public void saveLoginUserInfo(LoginResult.Data data) {
		// The token goes to user, and the islogin flag and phone go to user_info. isLogin reads
		// only the flag set here.
		user.edit().putString("token", data.getToken()).commit();
		userInfoSp.edit().putBoolean("islogin", true)
				.putString("mobile", data.getMobile()).commit();
	}

	/**
	 * 保存登录时间
	 */
	public void saveCurrTime(String time) {
		userInfoSp.edit().putString("curr_time", time).commit();
	}

	/**
	 * 清除登录状态及 token
	 */
	public void clearUserInfo(Context context) {
		// Clears all of user_info, including curr_time and islogin, but removes only the token
		// from user. The startup links and configuration therefore survive a logout.
		context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().commit();
		user.edit().remove("token").commit();
	}

	public boolean isLogin() {
		return userInfoSp.getBoolean("islogin", false);
	}
}
