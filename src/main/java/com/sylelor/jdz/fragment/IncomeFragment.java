/*
 * Shows the user's balance and today's and yesterday's income, fetched by a POST to the userinfo
 * endpoint, and sends taps on its rows to other screens or to the host activity's fragment
 * switches. The figures load on every onStart and on every result from a launched screen. A
 * background thread also asks the handler for a refresh every 60 seconds while the user is logged
 * in. The volatile isUpdate flag is shared by the poller, the handler and onDestroy, which clears
 * it, interrupts the thread and cancels requests by their tags. A status of 160 on the user-info
 * call offers a logout that finishes the host and opens HomeActivity.
 */
package com.sylelor.jdz.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.HomeActivity;
import com.sylelor.jdz.activity.ImmediatelyWithdrawalsActivity;
import com.sylelor.jdz.activity.IncomeDetailedActivity;
import com.sylelor.jdz.activity.MoneyStrategyActivity;
import com.sylelor.jdz.activity.SettingActivity;
import com.sylelor.jdz.bean.model.Result;
import com.sylelor.jdz.bean.result.ImportantAnnouncementResult;
import com.sylelor.jdz.bean.result.UserInfoResult;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.dialog.ImportantAnnouncementDialog;
import com.sylelor.jdz.dialog.ServiceErrorDialog;
import com.sylelor.jdz.fragment.bean.BaseFragment;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.NetManager;
import com.sylelor.jdz.tools.StringUtil;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;

import java.util.Date;

/**
 * 收入管家
 */
public class IncomeFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * These rows are filled by findView and given this fragment as click listener by initView, so
	 * findView must run first or initView dereferences nulls.
	 */
	private RelativeLayout rl_income_forward_make_money,rl_income_an_apprentice_make_money,rl_income_make_money_raiders,rl_income_immediately_withdrawals,rl_income_profit_detailed,rl_income_setting;
	private TextView tv_income_balance,tv_today_income,tv_yesteday_income,tv_income_important_announcement;
	/**
	 * One request code serves all four screens launched from onClick, and onActivityResult
	 * refreshes the figures for it whatever the result code.
	 */
	private static final int WITHDRAWALS_REQUEST=0;
	/**
	 * Volatile so the poller thread sees the false written by onDestroy on the main thread without
	 * locking; the loop and mHandler both read it.
	 */
	private volatile boolean isUpdate=true;
	/** The one polling thread, started by the first onStart. */
	private Thread poller;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view=inflater.inflate(R.layout.activity_income_fragment_main, container, false);
		// The lookups must come before initView, which sets listeners on the views found here.
		findView(view);
		initView();
		return view;
	}
	
	@Override
	public void onStart() {
    	super.onStart();
    	getUserInfo();
    	// The poller sleeps 60 seconds before its first refresh, so the immediate figures come
    	// from getUserInfo above. Later starts, e.g. returning from a screen, find it running.
    	if (poller == null) {
    		poller = new Thread(mRunnable);
    		poller.start();
    	}
	}
	
	private void findView(View v){
		tv_income_balance=(TextView) v.findViewById(R.id.tv_income_balance);
		tv_today_income=(TextView) v.findViewById(R.id.tv_today_income);
		tv_yesteday_income=(TextView) v.findViewById(R.id.tv_yesteday_income);
		tv_income_important_announcement=(TextView) v.findViewById(R.id.tv_income_important_announcement);
		rl_income_forward_make_money=(RelativeLayout) v.findViewById(R.id.rl_income_forward_make_money);
		rl_income_an_apprentice_make_money=(RelativeLayout) v.findViewById(R.id.rl_income_an_apprentice_make_money);
		rl_income_make_money_raiders=(RelativeLayout) v.findViewById(R.id.rl_income_make_money_raiders);
		rl_income_immediately_withdrawals=(RelativeLayout) v.findViewById(R.id.rl_income_immediately_withdrawals);
		rl_income_profit_detailed=(RelativeLayout) v.findViewById(R.id.rl_income_profit_detailed);
		rl_income_setting=(RelativeLayout) v.findViewById(R.id.rl_income_setting);
	}
	
	/**
     * 获取用户资金信息
     */
    public void getUserInfo() {
        // The request is tagged "user_info" so onDestroy can cancel it. The t parameter is the
        // current time in milliseconds, so calls made at different moments use different URLs.
        VolleyRequest.RequestPost(fa,
                Tools.getDomain() + "userinfo"+"?t="+new Date().getTime(), "user_info", HttpPrarmsUtils.create().getParms(),
                new VolleyInterFace<UserInfoResult>(UserInfoResult.class) {

                    @Override
                    public void onMySuccess(UserInfoResult result) {

                        // The balance comes from getData(), while the two day figures come from
                        // getDatas(); each number goes through StringUtil.formatNumberDigits
                        // before display.
                        tv_income_balance.setText(StringUtil
                                .formatNumberDigits(result.getData()
                                        .getMoney()));
                        // Each day figure is appended to its label string from resources, so the
                        // label and the number share one TextView.
                        tv_today_income.setText(getResources().getString(R.string.today_income)+StringUtil
                                .formatNumberDigits(result.getDatas().getToday()));
                        tv_yesteday_income.setText(getResources().getString(R.string.yesteday_income)+StringUtil
                                .formatNumberDigits(result.getDatas().getYesterday()));
                        // The announcement link shows only when is_show is exactly 1; any other
                        // value hides it.
                        if(result.getDatas().getIs_show()==1){
                        	tv_income_important_announcement.setVisibility(View.VISIBLE);
                        }else{
                        	tv_income_important_announcement.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onMyError(int status, String info) {
                        // Only status 160 brings up the service-error dialog with the server's
                        // info text; every other status just toasts that text.
                        if (status == 160) {
                            ServiceErrorDialog.showSheet(fa,
                                    new ServiceErrorDialog.OnActionSheetSelected() {

                                        @Override
                                        public void onClick(int whichButton) {
                                            // Button 0 logs out only while a network is connected
                                            // and otherwise shows the no-network prompt; other
                                            // buttons close without action.
                                            switch (whichButton) {
                                                case 0:
                                                    if (NetManager
                                                            .isNetworkConnected(fa.getApplicationContext())) {
                                                        loginOut();
                                                    } else {
                                                        ToastUtils
                                                                .showToast(
                                                                        fa.getApplicationContext(),
                                                                        getResources()
                                                                                .getString(
                                                                                        R.string.no_network_prompt));
                                                    }
                                                    break;

                                                default:
                                                    break;
                                            }

                                        }

                                    }, null, info);
                        } else {
                            ToastUtils.showToast(info);
                        }
                    }
                });
    }
    
    /**
     * 退出登录
     */
	
	protected void loginOut() {
        // Tagged "loginout" so onDestroy can cancel a logout still in flight.
        VolleyRequest.RequestPost(fa, Tools.getDomain() + "loginout",
                "loginout", HttpPrarmsUtils.create().getParms(),
                new VolleyInterFace<Result>(Result.class) {

                    @Override
                    public void onMySuccess(Result result) {
                        // On success the host is finished, the app's activities and stored user
                        // info are cleared, and HomeActivity is then opened through the
                        // startActivity(Class) helper below.
                        fa.finish();
                        MyApplication.instance.removeActivity();
                        MyApplication.instance.clearUserInfo(fa);
                        startActivity(HomeActivity.class);
                    }

                    @Override
                    public void onMyError(int status, String info) {
                        ToastUtils.showToast(info);
                    }
                });
    }
	
	private void initView(){
		rl_income_forward_make_money.setOnClickListener(this);
		rl_income_an_apprentice_make_money.setOnClickListener(this);
		rl_income_make_money_raiders.setOnClickListener(this);
		rl_income_immediately_withdrawals.setOnClickListener(this);
		rl_income_profit_detailed.setOnClickListener(this);
		rl_income_setting.setOnClickListener(this);
		tv_income_important_announcement.setOnClickListener(this);
	}
	/**
	 * Nothing loads lazily here; the data comes from onStart, onActivityResult and the poller.
	 */
	@Override
	protected void lazyLoad() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_income_forward_make_money://转发赚钱
			((HomeActivity)fa).changeHomeFragemnt();
			break;
		case R.id.rl_income_an_apprentice_make_money://收一火徒弟赚钱
			((HomeActivity)fa).changeInvitationFragment();
			break;
		case R.id.rl_income_make_money_raiders://总裁赚钱攻略
			// Launched for a result so that returning from the screen triggers a refresh of the
			// balance in onActivityResult.
			Intent raidersIntent = new Intent(fa, MoneyStrategyActivity.class);
			startActivityForResult(raidersIntent,WITHDRAWALS_REQUEST);
			fa.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.rl_income_immediately_withdrawals://立即提现
			Intent withdrawalsIntent = new Intent(fa, ImmediatelyWithdrawalsActivity.class);
			startActivityForResult(withdrawalsIntent,WITHDRAWALS_REQUEST);
			fa.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.rl_income_profit_detailed://收益明细
			Intent incomeDetailedIntent = new Intent(fa, IncomeDetailedActivity.class);
			startActivityForResult(incomeDetailedIntent,WITHDRAWALS_REQUEST);
			fa.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.rl_income_setting://设置
			Intent settingIntent = new Intent(fa, SettingActivity.class);
			startActivityForResult(settingIntent,WITHDRAWALS_REQUEST);
			fa.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.tv_income_important_announcement://重要公告
			// The link is hidden before the request is sent and comes back only if button 0 of the
			// dialog is pressed; after an error or button 1 it stays hidden until the next
			// getUserInfo shows it again.
			tv_income_important_announcement.setVisibility(View.GONE);
			 VolleyRequest.RequestPost(fa, Tools.getDomain() + "imp_notice","imp_notice", 
					 HttpPrarmsUtils.create().getParms(),
		                new VolleyInterFace<ImportantAnnouncementResult>(ImportantAnnouncementResult.class) {

		                    @Override
		                    public void onMySuccess(final ImportantAnnouncementResult result) {
		                    	// result is final so the nested listener can read its qq value
		                    	// when button 1 copies it.
		                    	ImportantAnnouncementDialog.showSheet(fa,
		                                new ImportantAnnouncementDialog.OnActionSheetSelected() {

		                                    @SuppressLint("NewApi")
											@Override
		                                    public void onClick(int whichButton) {
		                                        switch (whichButton) {
		                                            case 0:
		                                            	tv_income_important_announcement.setVisibility(View.VISIBLE);
		                                                break;
		                                            case 1:
		                                            	//获取剪贴板管理器：
		        	                                	ClipboardManager cm = (ClipboardManager)fa.getSystemService(Context.CLIPBOARD_SERVICE); 
		        	                                	// A null qq is copied as an empty string, so the
		        	                                	// clipboard is always given a non-null value.
		        	                                	cm.setText(result.getData().getQq()==null ? "":result.getData().getQq());
		        	                                	// Any toast from ToastUtils is cancelled first so
		        	                                	// the copy confirmation is shown in its place.
		        	                                	ToastUtils.cancelToast();
		        	    								ToastUtils.showToast(
		        	    										fa.getApplicationContext(),
		        	    										getResources().getString(R.string.copy_success));
		                                                break;

		                                            default:
		                                                break;
		                                        }

		                                    }

		                                }, result,null);
		                        }

		                    @Override
		                    public void onMyError(int status, String info) {
		                    	// The error toast appears only when the server sent a non-empty
		                    	// message.
		                    	if(info.length()>0){
		                    		ToastUtils.showToast(fa.getApplicationContext(),info);
		                    	}
		                    }
		                });
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are ignored; only WITHDRAWALS_REQUEST refreshes the figures.
		switch (requestCode) {
		case WITHDRAWALS_REQUEST:
			getUserInfo();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void showMyToast(String error) {
			LayoutInflater inflater = (LayoutInflater) fa
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View toastView = inflater.inflate(R.layout.activity_balance_low,
					null);
			TextView tv_balance_low_error = (TextView) toastView.findViewById(R.id.tv_balance_low_error);
			tv_balance_low_error.setText(error);
			Toast toast = new Toast(fa);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(toastView);
			toast.show();
	}
	
	private void startActivity(Context context, Class clazz) {
		Intent newIntent = new Intent(context, clazz);
		context.startActivity(newIntent);
		((Activity) context).overridePendingTransition(R.anim.fade_in,
				R.anim.fade_out);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The interrupt ends the poller's sleep, so it reads this flag and exits now; mHandler
		// drops the refresh it may send on the way.
		isUpdate=false;
		// poller stays null if onStart never ran, hence the check before interrupting.
		if (poller != null) {
			poller.interrupt();
		}
		// Cancelling by the three tags stops Volley from delivering a pending response to
		// callbacks that would touch this fragment's views after it is destroyed.
		if (MyApplication.getHttpQueues() != null) {
			MyApplication.getHttpQueues().cancelAll("user_info");
			MyApplication.getHttpQueues().cancelAll("loginout");
			MyApplication.getHttpQueues().cancelAll("imp_notice");
		}
	}
	
	/**
	 * Starts the screen through the fragment, then applies the fade transition on the host
	 * activity.
	 */
	private void startActivity(Class clazz) {
		Intent newIntent = new Intent(fa, clazz);
		startActivity(newIntent);
		fa.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	/**
	    * 每隔x分钟查询一次余额，用户可用资产变化
	    */
	    Runnable mRunnable = new Runnable() {
	      @Override
	      public void run() {
	    	  // The flag is checked only at the top of each cycle, so one pass may finish after
	    	  // onDestroy. That pass is covered by the check in mHandler.
	    	  while (isUpdate){
	    		  try{
	    			  // 60000 ms is one minute between refreshes. An interrupt only cuts the
	    			  // current wait short, because the exception is swallowed and the loop goes
	    			  // on to the login check.
	    			  Thread.sleep(60000);
	    		  }catch (InterruptedException ex){
	    			  
	    		  }
	    		  // While logged out no message is sent, but the thread keeps looping and resumes
	    		  // refreshing once a login is detected.
	    		  if(MyApplication.instance.isLogin()){//检测用户有登录则查询余额信息
	    			  mHandler.sendMessage(mHandler.obtainMessage());
	    		  }
	          }
	      }
	    };
	    /**
	     * Created with no looper argument, the handler binds to the thread that constructs the
	     * fragment, and handleMessage runs there rather than on the poller thread. getUserInfo's
	     * view updates rely on that.
	     */
	    Handler mHandler = new Handler() {
	      @Override
	      public void handleMessage(Message msg) {
	    	  // After onDestroy the fragment is detached, so no refresh is sent.
	    	  if (isUpdate) {
	    		  getUserInfo();
	    	  }
	      }
	    };
}
