/*
 * Loads the user's invite figures by POST, keeps them fresh through a background thread that posts
 * a message to mHandler every 60 seconds, and turns a tap on the invite button into one of four
 * share targets. Each successful response refreshes the text views and stores the share title,
 * text, link, logo address and share_type. It also starts a thread that downloads the logo into
 * mBitmap. A share choice first builds url from invite_link plus p and st parameters, then
 * dispatches on share_type: the share library for "0", a browser intent for "1" or "3", and a
 * direct send intent otherwise. onDestroy stops the poller, and both teardown methods cancel
 * pending requests by tag.
 */
package com.sylelor.jdz.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.HomeActivity;
import com.sylelor.jdz.activity.MyApprenticeActivity;
import com.sylelor.jdz.bean.model.Result;
import com.sylelor.jdz.bean.result.UserInfoResult;
import com.sylelor.jdz.config.Config;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.dialog.DownQqDialog;
import com.sylelor.jdz.dialog.DownUcDialog;
import com.sylelor.jdz.dialog.InvitationDialog2;
import com.sylelor.jdz.dialog.ServiceErrorDialog;
import com.sylelor.jdz.fragment.bean.BaseFragment;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.DownLoadManager;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.NetManager;
import com.sylelor.jdz.tools.StringUtil;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

/**
 * Invite screen: shows invite earnings from the user info request and shares the invite link in
 * the way the server's share_type selects. title, content, invite_link, logoUrl and share_type stay unset
 * until the first successful user info response.
 */
public class AnApprenticeFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Bound once in findView; the success callback of getUserInfo writes the figures into them.
	 */
	private TextView tv_top_common_title, tv_top_common_right,
			tv_invite_friends, tv_total_invite_money, tv_total_invite_person,
			tv_an_apprentice_money, tv_an_apprentice_commission;

	/**
	 * picName is the file name the logo is saved under and read back from, in Config.SAVE_PIC_PATH
	 * + "/jdz/".
	 */
	private String alipay, picName = "share.png";
	/**
	 * Written on the main thread in onDestroy and read by the poller thread, hence volatile; the
	 * loop and mHandler both check it.
	 */
	private volatile boolean isUpdate = true;

	/** The one polling thread, started by the first onStart and ended in onDestroy. */
	private Thread poller;

	/**
	 * Share title from the last response, also the first part of the text built for the send
	 * intents.
	 */
	protected String title;

	protected String content;

	/**
	 * Rebuilt on every share choice from invite_link and the p and st parameters.
	 * shareTextAndUrlToWechatFriends and shareTextToWechat read it, so they only run after it is
	 * set.
	 */
	protected String url;

	private String invite_link;

	/**
	 * Compared as the strings "0", "1" and "3". Any other value takes the direct send path for
	 * choices 0 and 1 and does nothing for choices 2 and 3.
	 */
	private String share_type;

	/**
	 * Written by the connectNet thread and read by saveFileRunnable; null until a download
	 * decodes.
	 */
	private Bitmap mBitmap;

	private String logoUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(
				R.layout.activity_an_apprentice_fragment_main, container, false);
		// findView must run before initView, which sets listeners on the views findView looks up.
		findView(view);
		initView();
		return view;
	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so coming back to the screen refreshes at once rather than
		// waiting for the next poll.
		getUserInfo();
		// Only the first onStart starts the polling thread, which loops for as long as isUpdate
		// is true.
		if (poller == null) {
			poller = new Thread(mRunnable);
			poller.start();
		}
	}

	private void findView(View v) {
		tv_top_common_title = (TextView) v
				.findViewById(R.id.tv_top_common_title);
		tv_top_common_title.setText(R.string.an_apprentice);
		tv_top_common_right = (TextView) v
				.findViewById(R.id.tv_top_common_right);
		tv_invite_friends = (TextView) v.findViewById(R.id.tv_invite_friends);
		tv_total_invite_money = (TextView) v
				.findViewById(R.id.tv_total_invite_money);
		tv_total_invite_person = (TextView) v
				.findViewById(R.id.tv_total_invite_person);
		tv_an_apprentice_money = (TextView) v
				.findViewById(R.id.tv_an_apprentice_money);
		tv_an_apprentice_commission = (TextView) v
				.findViewById(R.id.tv_an_apprentice_commission);

		// The right-hand title slot is hidden by default in the shared title bar layout only if
		// the layout says so; here it is shown and opens MyApprenticeActivity through onClick.
		tv_top_common_right.setVisibility(View.VISIBLE);
		tv_top_common_right.setText(getResources().getString(
				R.string.my_apprentice));

	}

	private Runnable connectNet = new Runnable() {
		@Override
		public void run() {
			// Any failure, including a missing logoUrl, is caught here and leaves mBitmap as it
			// was. saveFileRunnable later saves mBitmap if it holds one.
			try {
				byte[] data = getImage(logoUrl);
				if (data != null) {
					// decodeByteArray returns null for bytes that are not a decodable image, which
					// sets mBitmap back to null.
					mBitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// Refreshes the user info every minute while logged in
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// The sleep comes first, so the first polled refresh arrives a minute after start;
			// onStart has already fetched once.
			while (isUpdate) {
				try {
					// 60000 ms is one minute; the interrupt from onDestroy wakes the sleep early
					// and the exception is ignored so the loop condition decides.
					Thread.sleep(60000);
				} catch (InterruptedException e) {
				}
				// While logged out no refresh is sent, but the loop keeps running and resumes
				// refreshing after a login.
				if (MyApplication.instance.isLogin()) {
					// The empty message only signals; mHandler does the request on its own thread,
					// where the views may be touched.
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}
		}
	};

	protected byte[] getImage(String path) throws Exception {
		// Only a 5-second connect timeout is set; the read itself has no timeout set here.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// Returns the whole body; any other response code gives null, and connectNet then
			// leaves mBitmap unchanged.
			return readStream(inStream);
		}
		return null;
	}

	/**
	 * Copies the stream 1024 bytes at a time until read returns -1. A 2500-byte body is read as
	 * 1024, 1024 and 452 bytes. Both streams are closed, so the caller must not read inStream
	 * afterwards.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * A Handler built with no Looper binds to the thread that creates the fragment, so the
	 * poller's messages are handled there rather than on the poller thread.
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

	public void getUserInfo() {
		// The t= millisecond timestamp makes every request URL different. The "user_info" tag is
		// what onDestroyView cancels it by.
		VolleyRequest.RequestPost(fa, Tools.getDomain() + "userinfo" + "?t="
				+ (new Date().getTime()), "user_info", HttpPrarmsUtils
				.create().getParms(),
				new VolleyInterFace<UserInfoResult>(UserInfoResult.class) {

					@Override
					public void onMySuccess(UserInfoResult result) {
						// Invite money is shown with two decimals, the parent rate with none plus
						// a percent sign; the share fields below come from getData() while these
						// figures come from getDatas().
						tv_an_apprentice_money.setText(StringUtil.formatNumber(
								result.getDatas().getInvite_money(), 2));
						tv_an_apprentice_commission.setText(StringUtil
								.formatNumber(result.getDatas()
										.getParent_money(), 0)
								+ "%");

						tv_total_invite_money.setText(StringUtil.formatNumber(
								result.getDatas().getAccrued_money(), 2));
						tv_total_invite_person.setText(result.getData()
								.getNext_user_count());
						title = result.getData().getInvite_title();
						content = result.getData().getInvite_content();
						invite_link = result.getData().getInvite_link_android();
						logoUrl = result.getData().getLogo_url();
						// A new download thread starts on every success, so each minute's refresh
						// fetches the logo again and the last thread to finish sets mBitmap.
						new Thread(connectNet).start();
						DebugUtility.showLog("图片地址:" + logoUrl);
						// onClick checks invite_link and share_type for null, so both are set
						// before any share can run.
						share_type = result.getData().getShare_type();
					}

					@Override
					public void onMyError(int status, String info) {
						// Only status 160 is handled, with a dialog showing the server's info.
						// Choice 0 logs out when the network is up and otherwise shows the
						// no-network toast; other statuses show nothing.
						if (status == 160) {
							ServiceErrorDialog
									.showSheet(
											fa,
											new ServiceErrorDialog.OnActionSheetSelected() {
												@Override
												public void onClick(int which) {
													switch (which) {
													case 0: {
														if (NetManager
																.isNetworkConnected(fa
																		.getApplicationContext())) {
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
													}
													default:
														break;
													}
												}
											}, null, info);
						}
					}
				});
	}

	protected void loginOut() {
		// Posted with the tag "loginout", which both onDestroyView and onDestroy cancel.
		VolleyRequest
				.RequestPost(fa,
						Tools.getDomain() + "loginout", "loginout",
						HttpPrarmsUtils.create().getParms(),
						new VolleyInterFace<Result>(Result.class) {

							@Override
							public void onMySuccess(Result result) {
								// On success the host activity is finished, the application's
								// activity record and stored user info are cleared, and then
								// HomeActivity is opened through the private startActivity helper.
								fa.finish();
								MyApplication.instance.removeActivity();
								MyApplication.instance
										.clearUserInfo(fa);
								startActivity(HomeActivity.class);
							}
							@Override
							public void onMyError(int status, String info) {
								ToastUtils.showToast(info);
							}
						});
	}

	private void initView() {
		tv_top_common_right.setOnClickListener(this);
		tv_invite_friends.setOnClickListener(this);
	}

	/**
	 * Appends "?" if the link has no query yet and "&" otherwise. "x" then becomes
	 * "x?p=android&st=1", and "x?a=1" becomes "x?a=1&p=android&st=1". A null link would throw, so
	 * the caller checks it first.
	 */
	protected String formatShareUrl(String shareUrl) {
		if (!shareUrl.contains("?")) {
			return shareUrl + "?";
		} else {
			return shareUrl + "&";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_invite_friends:

			// The network is checked before the dialog opens; its four choices arrive as which
			// values 0 to 3.
			if (NetManager.isNetworkConnected(fa.getApplicationContext())) {
				InvitationDialog2.showSheet(fa,
						new InvitationDialog2.OnActionSheetSelected() {
							@Override
							public void onClick(int which) {
								// Until the first user info response there is no link to share.
								if (invite_link == null || share_type == null) {
									ToastUtils.showToast(getResources().getString(
											R.string.invalid_share_link));
									return;
								}
								// With share_type "0", choices 0 to 3 go to the share library's
								// WechatMoments, Wechat, QQ and QZone platforms.
								switch (which) {
								case 0:
									// Choice 0 sends st=1 and choice 1 sends st=0, while choices 2
									// and 3 send st=2 and st=3.
									url = formatShareUrl(invite_link) + "p=android&st=1";
									if (share_type.equals("0")) {
										// The messaging client's package is checked before the
										// share library is used; when it is missing only a warning
										// toast is shown.
										if (Tools
												.isClientAvailable(
														fa.getApplicationContext(),
														"com.tencent.mm")) {
											OnekeyShare oks = new OnekeyShare();
											oks.disableSSOWhenAuthorize();
											oks.setPlatform(WechatMoments.NAME);
											oks.setTitle(title);
											oks.setTitleUrl(url);
											oks.setText(content);
											oks.setImageUrl(logoUrl);
											oks.setUrl(url);
											oks.setCallback(myPlatformActionListener);
											oks.show(fa);
										} else {
											ToastUtils
													.showToast(
															fa.getApplicationContext(),
															getResources()
																	.getString(
																			R.string.wechat_warn));
										}
									} else if (share_type.equals("1")) {
										// Browser path: the main package is used when installed.
										// Otherwise, when Tools.isExisX86File() is true, the x86
										// package is tried and nothing happens if it is missing
										// too. When it is false, the download dialog is offered.
										if (Tools
												.isClientAvailable(
														fa.getApplicationContext(),
														"com.tencent.mtt")) {
											showQQBrowser(url);
										} else {
											if (Tools.isExisX86File()) {
												if (Tools
														.isClientAvailable(
																fa.getApplicationContext(),
																"com.tencent.mtt.x86")) {
													showQQBrowserX86(url);
												}
											} else {
												showDownQq();
											}
										}
									} else if (share_type.equals("3")) {
										if (Tools
												.isClientAvailable(
														fa.getApplicationContext(),
														"com.UCMobile")) {
											showUCBrowser(url);
										} else {
											if (Tools.isExisX86File()) {
												if (Tools
														.isClientAvailable(
																fa.getApplicationContext(),
																"com.uc.browser.hd9")) {
													showUcBrowserX86(url);
												}
											} else {
												showDownUc();
											}
										}
									} else {
										// Any other share_type for choice 0 saves the logo and
										// sends the text through the timeline send intent.
										shareTextAndUrlToWechatFriends();
									}
									break;
								case 1:
									url = formatShareUrl(invite_link) + "p=android&st=0";
									if (share_type.equals("0")) {
										if (Tools
												.isClientAvailable(
														fa.getApplicationContext(),
														"com.tencent.mm")) {
											OnekeyShare oks = new OnekeyShare();
											oks.disableSSOWhenAuthorize();
											oks.setPlatform(Wechat.NAME);
											oks.setTitle(title);
											oks.setTitleUrl(url);
											oks.setText(content);
											oks.setImageUrl(logoUrl);
											oks.setUrl(url);
											oks.setCallback(myPlatformActionListener);
											oks.show(fa);
										} else {
											ToastUtils
													.showToast(
															fa.getApplicationContext(),
															getResources()
																	.getString(
																			R.string.wechat_warn));
										}
									} else if (share_type.equals("1")) {
										if (Tools
												.isClientAvailable(
														fa.getApplicationContext(),
														"com.tencent.mtt")) {
											showQQBrowser(url);
										} else {
											if (Tools.isExisX86File()) {
												if (Tools
														.isClientAvailable(
																fa.getApplicationContext(),
																"com.tencent.mtt.x86")) {
													showQQBrowserX86(url);
												}
											} else {
												showDownQq();
											}
										}
									} else if (share_type.equals("3")) {
										if (Tools
												.isClientAvailable(
														fa.getApplicationContext(),
														"com.UCMobile")) {
											showUCBrowser(url);
										} else {
											if (Tools.isExisX86File()) {
												if (Tools
														.isClientAvailable(
																fa.getApplicationContext(),
																"com.uc.browser.hd9")) {
													showUcBrowserX86(url);
												}
											} else {
												showDownUc();
											}
										}
									} else {
										// Any other share_type for choice 1 sends text only
										// through shareTextToWechat.
										shareTextToWechat();
									}
									break;
								case 2:
									url = formatShareUrl(invite_link) + "p=android&st=2";
									if (share_type.equals("0")) {
										if (Tools
												.isClientAvailable(
														fa.getApplicationContext(),
														"com.tencent.mobileqq")) {
											// Choices 2 and 3 build Platform.ShareParams and share
											// through ShareSDK.getPlatform directly, with no
											// OnekeyShare screen.
											Platform.ShareParams qq = new Platform.ShareParams();

											qq.setTitle(title);

											qq.setTitleUrl(url);

											qq.setImageUrl(logoUrl);

											qq.setUrl(url);

											qq.setText(content);

											Platform qqPlat = ShareSDK
													.getPlatform(QQ.NAME);

											qqPlat.setPlatformActionListener(myPlatformActionListener);
											qqPlat.share(qq);

										} else {
											ToastUtils
													.showToast(
															fa.getApplicationContext(),
															getResources()
																	.getString(
																			R.string.qq_warn));
										}
									} else if (share_type.equals("1")) {
										if (Tools
												.isClientAvailable(
														fa.getApplicationContext(),
														"com.tencent.mtt")) {
											showQQBrowser(url);
										} else {
											if (Tools.isExisX86File()) {
												if (Tools
														.isClientAvailable(
																fa.getApplicationContext(),
																"com.tencent.mtt.x86")) {
													showQQBrowserX86(url);
												}
											} else {
												showDownQq();
											}
										}
									} else if (share_type.equals("3")) {
										if (Tools
												.isClientAvailable(
														fa.getApplicationContext(),
														"com.UCMobile")) {
											showUCBrowser(url);
										} else {
											if (Tools.isExisX86File()) {
												if (Tools
														.isClientAvailable(
																fa.getApplicationContext(),
																"com.uc.browser.hd9")) {
													showUcBrowserX86(url);
												}
											} else {
												showDownUc();
											}
										}
									}
									break;
								case 3:
									url = formatShareUrl(invite_link) + "p=android&st=3";
									if (share_type.equals("0")) {
										if (Tools
												.isClientAvailable(
														fa.getApplicationContext(),
														"com.tencent.mobileqq")) {
											Platform.ShareParams qzone = new Platform.ShareParams();
											qzone.setTitle(title);
											qzone.setTitleUrl(url);
											qzone.setImageUrl(logoUrl);
											qzone.setUrl(url);
											qzone.setText(content);
											Platform qzonePlat = ShareSDK.getPlatform(QZone.NAME);
											qzonePlat.setPlatformActionListener(myPlatformActionListener);
											qzonePlat.share(qzone);
										} else {
											ToastUtils
													.showToast(
															fa.getApplicationContext(),
															getResources()
																	.getString(
																			R.string.qq_warn));
										}
									} else if (share_type.equals("1")) {
										if (Tools
												.isClientAvailable(
														fa.getApplicationContext(),
														"com.tencent.mtt")) {
											showQQBrowser(url);
										} else {
											if (Tools.isExisX86File()) {
												if (Tools
														.isClientAvailable(
																fa.getApplicationContext(),
																"com.tencent.mtt.x86")) {
													showQQBrowserX86(url);
												}
											} else {
												showDownQq();
											}
										}
									} else if (share_type.equals("3")) {
										if (Tools
												.isClientAvailable(
														fa.getApplicationContext(),
														"com.UCMobile")) {
											showUCBrowser(url);
										} else {
											if (Tools.isExisX86File()) {
												if (Tools
														.isClientAvailable(
																fa.getApplicationContext(),
																"com.uc.browser.hd9")) {
													showUcBrowserX86(url);
												}
											} else {
												showDownUc();
											}
										}
									}
									break;
								}
							}
						}, null);
			} else {
				// Shown through the application's resources rather than the fragment's.
				ToastUtils
						.showToast(fa.getApplicationContext().getResources()
								.getString(R.string.no_network_prompt));
			}
			break;
		case R.id.tv_top_common_right:
			startActivity(MyApprenticeActivity.class);
			break;
		}
	}

	/**
	 * Shared by every share-library share in this class; it only reports the outcome with a toast.
	 */
	private PlatformActionListener myPlatformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			ToastUtils.showToast(fa.getApplicationContext(), "分享出错");
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			ToastUtils.showToast(fa.getApplicationContext(), "分享成功");
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			ToastUtils.showToast(fa.getApplicationContext(), "分享取消");
		}
	};

	/**
	 * API 11 and up uses ClipData; older devices use the text setter. The lint suppression covers
	 * the branch that calls the newer API.
	 */
	@SuppressLint("NewApi")
	protected void copyLink(String text) {
		ClipboardManager cm = (ClipboardManager) fa
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
		} else {
			cm.setText(text);
		}
		ToastUtils.showToast(getResources().getString(R.string.copy_success));
	}

	/**
	 * An explicit component plus ACTION_VIEW opens the URL in that one browser. startActivity
	 * throws ActivityNotFoundException when it cannot be resolved, which is why callers check the
	 * package first.
	 */
	private void showQQBrowser(String url) {
		DebugUtility.showLog("分享出去的链接:" + url);
		Intent intent = new Intent();
		intent.setClassName("com.tencent.mtt", "com.tencent.mtt.SplashActivity");
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	private void showUCBrowser(String url) {
		DebugUtility.showLog("分享出去的链接:" + url);
		Intent intent = new Intent();
		intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * Same intent as showUCBrowser, aimed at the x86 package and its main activity.
	 */
	public void showUcBrowserX86(String url) {
		DebugUtility.showLog("分享出去的链接:" + url);
		Intent intent = new Intent();
		intent.setClassName("com.uc.browser.hd9", "com.ucweb.activity.MainActivity");
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * Same intent as showQQBrowser, aimed at the x86 package and its splash activity.
	 */
	public void showQQBrowserX86(String url) {
		DebugUtility.showLog("分享出去的链接:" + url);
		Intent intent = new Intent();
		intent.setClassName("com.tencent.mtt.x86", "com.tencent.mtt.x86.SplashActivity");
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * No component is set, so the system picks any app that handles the URL.
	 */
	private void showBrowser(String url) {
		DebugUtility.showLog("分享出去的链接:" + url);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	protected void showDownQq() {
		// Choice 0 reads "down_link" from MyApplication.user.getAll() and starts a download with
		// it. The value is cast to String, so any other type there would throw ClassCastException.
		DownQqDialog.showSheet(fa, new DownQqDialog.OnActionSheetSelected() {
			@Override
			public void onClick(int which) {
				switch (which) {
				case 0:
					DownLoadManager loadManager = new DownLoadManager(
							fa, (String) MyApplication.user
									.getAll().get("down_link"));
					loadManager.showDownloadDialog();
					break;
				default:
					break;
				}
			}
		}, null);
	}

	protected void showDownUc() {
		// Same as showDownQq, with the "down_link_uc" entry.
		DownUcDialog.showSheet(fa, new DownUcDialog.OnActionSheetSelected() {
			@Override
			public void onClick(int which) {
				switch (which) {
				case 0:
					DownLoadManager loadManager = new DownLoadManager(
							fa, (String) MyApplication.user
									.getAll().get("down_link_uc"));
					loadManager.showDownloadDialog();
					break;
				default:
					break;
				}
			}
		}, null);
	}

	/**
	 * run() is called directly, so the save happens on the calling thread and ends before the
	 * intent is built.
	 */
	protected void shareTextAndUrlToWechatFriends() {
		// The image is saved before the share, and the file check in shareToWechatFriends decides
		// whether an image goes along.
		saveFileRunnable.run();
		// Title and url are joined with no separator.
		String sendStr = title + url;
		shareToWechatFriends(picName, sendStr);
	}

	private void shareToWechatFriends(String pic, String text) {
		// Must match the path saveFile writes to, or the image is never found.
		String imgPath = Config.SAVE_PIC_PATH + "/jdz/" + pic;
		Intent intent = new Intent(Intent.ACTION_SEND);
		File file = new File(imgPath);
		// When the file exists it is attached here. The lines below set the type again whatever
		// the check found, and the stream again only for a file that exists.
		if (file != null && file.exists() && file.isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		}
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		// The description is passed in the "Kdescription" extra that the timeline screen reads.
		intent.putExtra("Kdescription", text);
		if (file.exists()) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		}
		startActivity(intent);
	}

	private Runnable saveFileRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// With no logo loaded yet, or none to be had, there is nothing to save.
				if (mBitmap != null) {
					saveFile(mBitmap, picName);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// mkdir creates only the last folder. If its parent is missing, the FileOutputStream below
		// throws FileNotFoundException, which saveFileRunnable catches.
		File dirFile = new File(Config.SAVE_PIC_PATH + "/jdz/");
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(Config.SAVE_PIC_PATH + "/jdz/" + fileName);
		// An existing file of that name is overwritten.
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// This writes JPEG at quality 80 whatever the extension of fileName, and bm must not be
		// null. The stream is closed even when compress throws.
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}

	protected void shareTextToWechat() {
		String sendStr = title + url;
		shareToWechat(picName, sendStr);
	}

	/**
	 * Sends the text as EXTRA_TEXT to the ShareImgUI screen; no stream is attached.
	 */
	public void shareToWechat(String pic, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (MyApplication.getHttpQueues() != null) {
			MyApplication.getHttpQueues().cancelAll("inviteqr");
			MyApplication.getHttpQueues().cancelAll("loginout");
			MyApplication.getHttpQueues().cancelAll("user_info");
		}
	}

	/**
	 * Every activity started through the helper uses this one request code, so any of them
	 * returning triggers the refresh below.
	 */
	private static final int NEW_INTENT_REQUEST = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case NEW_INTENT_REQUEST:
			getUserInfo();
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showMyToast(String error) {
		LayoutInflater inflater = (LayoutInflater) fa
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toastView = inflater.inflate(R.layout.activity_balance_low, null);
		TextView tv_balance_low_error = (TextView) toastView
				.findViewById(R.id.tv_balance_low_error);
		tv_balance_low_error.setText(error);
		Toast toast = new Toast(fa);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);
		toast.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The interrupt ends the poller's sleep, so it reads isUpdate and exits now; mHandler
		// drops the refresh it may send on the way.
		isUpdate = false;
		if (poller != null) {
			poller.interrupt();
		}
		// A pending "loginout" request is cancelled here as well as in onDestroyView.
		if (MyApplication.getHttpQueues() != null) {
			MyApplication.getHttpQueues().cancelAll("selfpay");
			MyApplication.getHttpQueues().cancelAll("loginout");
		}
	}

	/**
	 * Starts for result with NEW_INTENT_REQUEST so that the return refreshes the data. The fade
	 * animation is set right after the start so it applies to that transition.
	 */
	private void startActivity(Class clazz) {
		Intent newIntent = new Intent(fa, clazz);
		startActivityForResult(newIntent, NEW_INTENT_REQUEST);
		fa.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
