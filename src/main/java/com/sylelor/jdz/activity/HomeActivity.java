/*
 * Runs the main screen with three tabs, each backed by a fragment placed in the same container.
 * Only one tab is visible at a time, and setSelect adds a fragment the first time and hides or
 * shows it later. The login flag is read from preferences once, in onCreate. While it is false,
 * the income and apprentice tabs open LoginActivity in place of their fragment. onCreate also
 * binds a keep-alive service, which onDestroy unbinds. It also handles a share-result VIEW intent
 * by reporting the shared item to the server.
 */
package com.sylelor.jdz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.bean.BaseFragmentActivity;
import com.sylelor.jdz.bean.model.Result;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.fragment.AnApprenticeFragment;
import com.sylelor.jdz.fragment.HomeFragment;
import com.sylelor.jdz.fragment.IncomeFragment;
import com.sylelor.jdz.receiver.KeeplineService;
import com.sylelor.jdz.service.UpdateUserInfoService;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;

public class HomeActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * The transaction is rebuilt on every setSelect call and committed at the end of that call.
	 */
	private FragmentTransaction transaction;
	private HomeFragment homeFragment;
	private IncomeFragment incomeFragment;
	private AnApprenticeFragment anApprenticeFragment;

	private LinearLayout ll_tab;
	private LinearLayout ll_tab_home;
	private LinearLayout ll_tab_income;
	private LinearLayout ll_tab_an_apprentice;

	private ImageButton ib_tab_home_img;
	private ImageButton ib_tab_income_img;
	private ImageButton ib_tab_an_apprentice_img;

	private TextView tv_home;
	private TextView tv_income;
	private TextView tv_an_apprentice;

	/**
	 * The tab index currently shown: 0 is home, 1 is apprentice, 2 is income. It is saved in
	 * onSaveInstanceState under "current".
	 */
	private int currentItem = 0;
	/**
	 * Time of the last back press that showed the quit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime;
	private boolean islogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		SharedPreferences pref = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// Read only here, so a login made while this activity stays alive is not seen until it is
		// created again.
		islogin = pref.getBoolean("islogin", false);
		findView();
		initView();
		// After recreation the fragment manager has already restored the fragments. Looking them
		// up by tag stops setSelect from adding a second copy of each one.
		if (savedInstanceState != null) {
			currentItem = savedInstanceState.getInt("current");
			FragmentManager fm = getSupportFragmentManager();// 重建时沿用恢复的fragment
			homeFragment = (HomeFragment) fm.findFragmentByTag("homeFragment");
			incomeFragment = (IncomeFragment) fm.findFragmentByTag("incomeFragment");
			anApprenticeFragment = (AnApprenticeFragment) fm.findFragmentByTag("anApprenticeFragment");
		}
		// An "index" extra from create/getIntent takes priority over the restored tab; -1 means no
		// extra was given.
		int index = getIntent().getIntExtra("index", -1);
		if (index != -1) {
			setSelect(index);
		} else {
			setSelect(currentItem);
		}
		
		keepService = new Intent(this, KeeplineService.class);
		keepService.setAction("android.sylelor.jdz.keepline");
		// BIND_AUTO_CREATE starts KeeplineService if needed. The connection callbacks are empty,
		// so the binding only keeps the service alive.
		bindService(keepService, conn, BIND_AUTO_CREATE);
		shareResult();
	}

	/**
	 * Handles a VIEW intent whose data URI carries type, state and aid query parameters. Only type
	 * "0" together with state "success" causes aid to be posted to the addshare endpoint under the
	 * tag "addshare". A toast then reports the result.
	 */
	private void shareResult() {
		super.onRestart();
		DebugUtility.showLog("homeFragment重启" + currentItem);
	
		Intent i_getvalue = getIntent();
        String action = i_getvalue.getAction();
     
        if(Intent.ACTION_VIEW.equals(action)){
            Uri uri = i_getvalue.getData();      
            DebugUtility.showLog("Uri" + uri);
            if(uri != null){
                 String type = uri.getQueryParameter("type");
                 String state = uri.getQueryParameter("state");
                 String aid = uri.getQueryParameter("aid");
     
                 // The literals come first in equals(), so a missing parameter (null) simply fails
                 // the test.
                 if("0".equals(type) && "success".equals(state)){
                      HttpPrarmsUtils.Build parms = HttpPrarmsUtils.create();
		parms.addParam("aid", aid);
		VolleyRequest.RequestPost(this, Tools.getDomain()
				+ "addshare", "addshare", parms
				.getParms(), new VolleyInterFace<Result>(Result.class) {
			@Override
			public void onMySuccess(Result result) {
                         ToastUtils.showToast("分享成功");
			}

			@Override
			public void onMyError(int error_code, String result) {
			     ToastUtils.showToast("分享失败");
			}

		});
                      
                 }
            }
        }     	
	}

	/**
	 * Uses the application context so the started service is not tied to this activity.
	 */
	private void startUpdataUserInfoService() {
		Intent i = new Intent(getApplicationContext(),
				UpdateUserInfoService.class);
		startService(i);
	}

	/**
	 * 设置子控件
	 */
	private void findView() {
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		ll_tab_home = (LinearLayout) findViewById(R.id.ll_tab_home);
		ll_tab_income = (LinearLayout) findViewById(R.id.ll_tab_income);
		ll_tab_an_apprentice = (LinearLayout) findViewById(R.id.ll_tab_an_apprentice);

		ib_tab_home_img = (ImageButton) findViewById(R.id.ib_tab_home_img);
		ib_tab_income_img = (ImageButton) findViewById(R.id.ib_tab_income_img);
		ib_tab_an_apprentice_img = (ImageButton) findViewById(R.id.ib_tab_an_apprentice_img);

		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_income = (TextView) findViewById(R.id.tv_income);
		tv_an_apprentice = (TextView) findViewById(R.id.tv_an_apprentice);
	}

	private void initView() {
		ll_tab_home.setOnClickListener(this);
		ll_tab_income.setOnClickListener(this);
		ll_tab_an_apprentice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Visuals are reset before the switch so that only the clicked tab ends up highlighted;
		// setSelect resets and highlights again as well.
		resetImgsAndColors();
		switch (v.getId()) {
		case R.id.ll_tab_home:
			ib_tab_home_img.setImageResource(R.drawable.home_selected);
			tv_home.setTextColor(getResources().getColor(R.color.tab_title_red));
			setSelect(0);
			break;
		case R.id.ll_tab_income:
			// A logged-in user switches tabs in place. Otherwise home is highlighted and
			// LoginActivity opens with the requested tab index, 2 here.
			if (islogin) {
				ib_tab_income_img.setImageResource(R.drawable.income_selected);
				tv_income.setTextColor(getResources().getColor(
						R.color.tab_title_red));
				setSelect(2);

			} else {

				MyApplication.instance.addActivity(this);
				ib_tab_home_img.setImageResource(R.drawable.home_selected);
				tv_home.setTextColor(getResources().getColor(
						R.color.tab_title_red));
				startActivity(LoginActivity.class, 2);
			}

			break;
		case R.id.ll_tab_an_apprentice:
			if (islogin) {
				ib_tab_an_apprentice_img
						.setImageResource(R.drawable.mine_selected);
				tv_an_apprentice.setTextColor(getResources().getColor(
						R.color.tab_title_red));
				setSelect(1);
			} else {

				MyApplication.instance.addActivity(this);
				ib_tab_home_img.setImageResource(R.drawable.home_selected);
				tv_home.setTextColor(getResources().getColor(
						R.color.tab_title_red));
				startActivity(LoginActivity.class, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the tab index to the started activity as the "index" extra and registers this
	 * activity with MyApplication before it starts.
	 */
	private void startActivity(Class clazz, int index) {
		MyApplication.instance.addActivity(this);
		Intent newIntent = new Intent(this, clazz);
		newIntent.putExtra("index", index);
		startActivity(newIntent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	private void resetImgsAndColors() {
		ib_tab_home_img.setImageResource(R.drawable.home_normal);
		ib_tab_income_img.setImageResource(R.drawable.income_normal);
		ib_tab_an_apprentice_img
				.setImageResource(R.drawable.an_apprentice_normal);
		tv_home.setTextColor(getResources().getColor(R.color.tab_white_color));
		tv_income
				.setTextColor(getResources().getColor(R.color.tab_white_color));
		tv_an_apprentice.setTextColor(getResources().getColor(
				R.color.tab_white_color));
	}

	public void changeHomeFragemnt() {
		setSelect(0);
	}

	public void changeInvitationFragment() {
		setSelect(1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("current", currentItem);
	}

	/**
	 * 设置选择
	 * 
	 * @param i
	 *            填充fragment的位置
	 */
	public void setSelect(int i) {
		// A tab with no case, for example 3, still hides every fragment and commits, which leaves
		// the container empty with no tab highlighted.
		this.currentItem = i;
		resetImgsAndColors();
		FragmentManager fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		hideFragment(transaction);
		switch (i) {
		case 0:
			if (homeFragment == null) {
				DebugUtility.showLog("homeFragment1");
				homeFragment = new HomeFragment();
				transaction.add(R.id.fl_home_content, homeFragment,
						"homeFragment");
			} else {
				DebugUtility.showLog("homeFragment2");
				transaction.show(homeFragment);
			}
			ib_tab_home_img.setImageResource(R.drawable.home_selected);
			tv_home.setTextColor(getResources().getColor(R.color.tab_title_red));
			break;
		case 2:
			if (incomeFragment == null) {
				incomeFragment = new IncomeFragment();
				transaction.add(R.id.fl_home_content, incomeFragment,
						"incomeFragment");
			} else {
				// A fragment that already exists gets its user info reloaded each time it is shown
				// again, so the data stays current after switching tabs.
				incomeFragment.getUserInfo();
				transaction.show(incomeFragment);
			}
			ib_tab_income_img.setImageResource(R.drawable.income_selected);
			tv_income
					.setTextColor(getResources().getColor(R.color.tab_title_red));
			break;
		case 1:
			if (anApprenticeFragment == null) {
				anApprenticeFragment = new AnApprenticeFragment();

				// The tags given here are the ones onCreate uses with findFragmentByTag after
				// recreation.
				transaction.add(R.id.fl_home_content, anApprenticeFragment,
						"anApprenticeFragment");
			} else {
				anApprenticeFragment.getUserInfo();
				transaction.show(anApprenticeFragment);
			}
			ib_tab_an_apprentice_img
					.setImageResource(R.drawable.an_apprentice_selected);
			tv_an_apprentice.setTextColor(getResources().getColor(
					R.color.tab_title_red));

			break;

		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Hides only the fragments that exist; any fragment not yet created is added by the switch
	 * that follows.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (incomeFragment != null) {
			transaction.hide(incomeFragment);
		}
		if (anApprenticeFragment != null) {
			transaction.hide(anApprenticeFragment);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit the app. For example, a press at t=10000 records
		// exitTime, and a second press at t=11500 gives a gap of 1500, which is not over 2000, so
		// the app sends the home intent and then calls System.exit(0).
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.cancelToast();
			ToastUtils.showToast(getApplicationContext(), getResources()
					.getString(R.string.quit_remind));
			exitTime = System.currentTimeMillis();
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			System.exit(0);
		}
	}

	/**
	 * The context must be an Activity, because it is cast in order to set the fade transition.
	 */
	public static void create(Context context, int index) {
		Intent intent = getIntent(context, index);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.fade_in,
				R.anim.fade_out);
	}

	public static Intent getIntent(Context context, int index) {
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra("index", index);
		return intent;
	}

	@Override
	protected void onDestroy() {
		// Unbinds the connection that onCreate bound; this must happen before super.onDestroy
		// finishes the teardown.
		unbindService(conn);
		super.onDestroy();
	}

	private Intent keepService;

	/**
	 * Both callbacks are empty on purpose: the binding exists only for its lifetime effect, and
	 * the binder is never used.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

}
