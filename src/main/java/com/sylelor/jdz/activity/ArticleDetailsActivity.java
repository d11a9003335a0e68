/*
 * Shows one article page in a WebView and lets the user share it through four buttons. onCreate
 * fills the link, title, share type, image URL and article id from a JPush extra JSON or from
 * plain intent extras (findView). It then starts a background download of the share image into
 * mBitmap, wires the click listeners (initView) and loads view_link when the network is up
 * (initWebview). A share tap first posts the article id to the "shares" endpoint; showShareList
 * then sends the returned link, tagged with a channel parameter, to ShareSDK, a browser activity
 * or a system send intent, chosen by share_type. A finished ShareSDK share posts the id to
 * "addshare". findView must run before everything else, because the later steps read the fields it
 * sets.
 */
package com.sylelor.jdz.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.bean.BaseActivity;
import com.sylelor.jdz.bean.model.Result;
import com.sylelor.jdz.bean.result.JpushMessageResult;
import com.sylelor.jdz.bean.result.ShareInfoResult;
import com.sylelor.jdz.config.Config;
import com.sylelor.jdz.config.MyApplication;
import com.sylelor.jdz.dialog.AlipayDialog;
import com.sylelor.jdz.dialog.DownQqDialog;
import com.sylelor.jdz.dialog.DownUcDialog;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.DownLoadManager;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.NetManager;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.UIManager;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 文章详情的activity
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class ArticleDetailsActivity extends BaseActivity implements
        View.OnClickListener {

    private WebView wb_aiticle_details;
    private TextView tv_aiticle_details;
    private TextView tv_top_common_title;
    private ImageView iv_top_common_return;
    private WebSettings settings;
    private String view_link;
    /**
     * Starts as the intent's share link, but showShareList overwrites it with the server link plus
     * channel parameters, so after the first share tap it no longer holds the intent value.
     */
    private String share_link;
    private String title;
    /**
     * Chooses the route in showShareList: "0" goes through ShareSDK, "1" and "3" open a browser
     * activity, and any other value uses a system send intent, but only for the two WeChat
     * buttons.
     */
    private String share_type;
    private ImageView iv_top_common_doubt;
    /**
     * Created in onCreate and shown there and by getShareInfoFromNet; onPageFinished, the offline
     * branch of initWebview and the share request callbacks close it again.
     */
    private Dialog loadingDialog;
    /**
     * Remote image URL, downloaded by connectNet and also passed as the image URL to the ShareSDK
     * shares.
     */
    private String imageUrl;
    /**
     * Written by the connectNet background thread and null until that download decodes;
     * saveFileRunnable treats null as "share without a picture".
     */
    private Bitmap mBitmap;
    /**
     * File name under Config.SAVE_PIC_PATH + "/jdz/", shared by saveFileRunnable, saveFile and
     * shareToWechatFriends.
     */
    private String picName = "share.png";
    private LinearLayout ll_article_details_wechat;// 微信好友分享
    private LinearLayout ll_article_details_circle;// 微信朋友圈分享
    private LinearLayout ll_article_details_qq;// QQ分享
    private LinearLayout ll_article_details_zone;//QQ空间分享
    /**
     * Article id sent as "aid" to both the "shares" and "addshare" endpoints; a null or empty
     * value stops sharing in getShareInfo.
     */
    private String aid;
    private String urlHead = "http://";//链接不含://时补上的头
    /**
     * onPageStarted clears it and onLoadResource sets it; if a page finishes or fails before any
     * resource has loaded, the tappable failure text is shown so the user can retry.
     */
    private boolean mIsLoadResource = false;//是否加载了资源
    // for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    /**
     * Broadcast action that MessageReceiver accepts; any other action is ignored in onReceive.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.sylelor.jdz.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * True between onResume and onPause. Because it is static, it reflects whichever instance of
     * this activity last resumed or paused.
     */
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras().getString(JPushInterface.EXTRA_EXTRA) != null) {

            Gson gson = new Gson();
            JpushMessageResult jmr = gson.fromJson(getIntent().getExtras()
                    .getString(JPushInterface.EXTRA_EXTRA),
                    JpushMessageResult.class);

            // Only a push with type "1" shows the article; any other type opens HomeActivity with
            // "0", and no layout or views are set up here.
            if ("1".equals(jmr.getType()))// 打开文章详情
            {
                setContentView(R.layout.activity_article_details);
                findView();
                // The download runs off the UI thread and writes mBitmap with no synchronization;
                // a share tapped before it finishes simply sees null.
                new Thread(connectNet).start();
                initView();
                loadingDialog = UIManager.getLoadingDialog(this);
                loadingDialog.show();
                // Exceptions from initWebview are caught and dropped, so onCreate always
                // completes.
                try {
                    initWebview();
                } catch (Exception e) {
                }


            } else {
                startActivity(HomeActivity.class, "0");// home页面type为0
            }

        } else {
            setContentView(R.layout.activity_article_details);
            findView();
            new Thread(connectNet).start();
            initView();
            loadingDialog = UIManager.getLoadingDialog(this);
            loadingDialog.show();
            try {
                initWebview();
            } catch (Exception e) {
            }

        }

    }

    /**
     * Loads view_link when NetManager reports a connection. Otherwise it toggles the loading
     * dialog, replaces the WebView with the failure text and shows a no-network toast. Tapping the
     * failure text calls this again as a retry.
     */
    private void initWebview() {
        if (NetManager.isNetworkConnected(getApplicationContext())) {
            initData(this.view_link);
        } else {
            UIManager.toggleDialog(loadingDialog);
            wb_aiticle_details.setVisibility(View.GONE);
            tv_aiticle_details.setVisibility(View.VISIBLE);
            ToastUtils.showToast(getApplicationContext(), getResources()
                    .getString(R.string.no_network_prompt));
        }
    }

    /**
     * Registers a new MessageReceiver for MESSAGE_RECEIVED_ACTION at SYSTEM_HIGH_PRIORITY; each
     * call creates and registers a separate receiver.
     */
    private void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Only logs the received message and extras through DebugUtility; it changes no UI or fields.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                // The extras line is appended only when extras is non-null, so a message without
                // extras logs a single line.
                if (null != extras) {
                    showMsg.append("extras : " + extras + "\n");
                }
                DebugUtility.showLog("showMsg:" + showMsg.toString());

            }
        }
    }


    // 查找view
    private void findView() {
        // Binds the views, sets up the title bar and then reads the page data from the intent;
        // every later step depends on the fields set here.
        iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);// 返回键
        tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);// 标题
        tv_aiticle_details = (TextView) findViewById(R.id.tv_aiticle_details);// 加载失败的提示
        wb_aiticle_details = (WebView) findViewById(R.id.wb_aiticle_details);// web
        iv_top_common_doubt = (ImageView) findViewById(R.id.iv_top_common_doubt);// 分享
        ll_article_details_circle = (LinearLayout) findViewById(R.id.ll_article_details_circle);// 微信朋友圈分享
        ll_article_details_wechat = (LinearLayout) findViewById(R.id.ll_article_details_wechat);// 微信分享
        ll_article_details_qq = (LinearLayout)findViewById(R.id.ll_article_details_qq);//QQ分享
        ll_article_details_zone = (LinearLayout) findViewById(R.id.ll_article_details_zone);//QQ空间分享
        iv_top_common_doubt.setImageResource(R.drawable.article_details_share);
        // The share icon is hidden even though initView still attaches a click listener to it.
        iv_top_common_doubt.setVisibility(View.GONE);
        iv_top_common_return.setVisibility(View.VISIBLE);
        tv_top_common_title.setText(R.string.article_details);
        // All extras parsing sits in one try block. If the plain intent lacks "share_link" or
        // "view_link", contains throws on null, and that field and every field after it stay null.
        try {
        if (getIntent().getExtras()
                .getString(JPushInterface.EXTRA_EXTRA) != null)// 如果是推送过来的数据的处理
        {

            DebugUtility
                    .showLog("推送额外数据:"
                            + getIntent().getExtras().getString(
                            JPushInterface.EXTRA_EXTRA));

            DebugUtility.showLog("推送额外数据toString():"
                    + getIntent().getExtras().toString());

            Gson gson = new Gson();
            JpushMessageResult jmr = gson.fromJson(getIntent().getExtras()
                            .getString(JPushInterface.EXTRA_EXTRA),
                    JpushMessageResult.class);

            if (jmr != null) {
                if(jmr.getShare_link_android() == null || jmr.getShare_link_android().contains("://"))
                {
                    this.share_link = jmr.getShare_link_android();
                }else
                {
                    this.share_link = urlHead + jmr.getShare_link_android();
                }

                if(jmr.getView_link_android() == null || jmr.getView_link_android().contains("://"))
                {
                    this.view_link = jmr.getView_link_android();
                }else
                {
                    this.view_link = urlHead + jmr.getView_link_android();
                }
                // The title comes from JPush's EXTRA_TITLE, not from the JSON payload.
                this.title = getIntent().getExtras().getString(
                        JPushInterface.EXTRA_TITLE);
                this.share_type = jmr.getShare_type();
                this.imageUrl = jmr.getImageUrl();
                this.aid = jmr.getArticle_id();
            }

            DebugUtility.showLog("推送share_link:" + this.share_link
                    + "推送view_link:" + this.view_link);

        } else {
            // Same normalization as the push branch but without a null check, so a missing extra
            // throws into the catch below.
            if(getIntent().getStringExtra(
                    "share_link").contains("://"))
            {
                this.share_link =

                        getIntent().getStringExtra(
                                "share_link");
            }else
            {
                this.share_link =

                        urlHead + getIntent().getStringExtra(
                                "share_link");
            }

            if(getIntent().getStringExtra(
                    "view_link").contains("://"))
            {
                this.view_link = getIntent().getStringExtra(
                        "view_link");
            }else
            {
                this.view_link =urlHead+ getIntent().getStringExtra(
                        "view_link");
            }
            this.title = getIntent().getStringExtra("title");
            this.share_type = getIntent().getStringExtra(
                    "share_type");
            this.imageUrl = getIntent().getStringExtra(
                    "imageUrl");
            this.aid = getIntent().getStringExtra("aid");
        }
    }catch(Exception e)
        {

        }

    }

    // 初始化点击事件
    private void initView() {
        // Clicks from all these views go to onClick, which dispatches on the view id; the failure
        // text is clickable so it can act as a retry button.
        this.iv_top_common_return.setOnClickListener(this);// 返回键
        this.tv_aiticle_details.setOnClickListener(this);// 加载失败的提示
        iv_top_common_doubt.setOnClickListener(this);// 分享
        ll_article_details_circle.setOnClickListener(this);// 微信朋友圈分享
        ll_article_details_wechat.setOnClickListener(this);// 微信分享
        ll_article_details_qq.setOnClickListener(this);//QQ分享
        ll_article_details_zone.setOnClickListener(this);//QQ空间分享
    }

    // 初始化web控件
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initData(String view_link) {
        // Every call, including retries, shows the WebView, applies the same settings, starts
        // loading view_link and installs a fresh MyWebViewClient.
        this.wb_aiticle_details.setVisibility(View.VISIBLE);
        this.tv_aiticle_details.setVisibility(View.GONE);
        settings = wb_aiticle_details.getSettings();
        settings.setLoadWithOverviewMode(true);// 适应屏幕
        // 启用支持javascript
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        wb_aiticle_details.setWebChromeClient(new WebChromeClient());

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 优先使用缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wb_aiticle_details.loadUrl(view_link);
        DebugUtility.showLog("接收的url:" + view_link);
        wb_aiticle_details.setWebViewClient(new MyWebViewClient());

    }


    /**
     * Decides between showing the page and showing the failure text, using mIsLoadResource to tell
     * whether anything actually loaded.
     */
    private class MyWebViewClient extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mIsLoadResource = false;
            wb_aiticle_details.setVisibility(View.VISIBLE);
            tv_aiticle_details.setVisibility(View.GONE);
            DebugUtility.showLog("onPageStarted" + mIsLoadResource);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs on every page finish, including pages reached through links, so the dialog is
            // closed even after later navigations.
            UIManager.toggleDialog(loadingDialog);
            wb_aiticle_details.setVisibility(View.VISIBLE);
            // When nothing loaded, the failure text is made visible while the WebView stays
            // visible as well.
            if(!mIsLoadResource)
            {
                tv_aiticle_details.setVisibility(View.VISIBLE);
            }
            DebugUtility.showLog("onPageFinished" + mIsLoadResource);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView never hands a link to another app. A URL containing
            // "tel:" anywhere is neither loaded nor dispatched, so tapping it does nothing; all
            // other URLs load in this same view.
            if (url.indexOf("tel:") < 0) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            mIsLoadResource = true;
            super.onLoadResource(view, url);
            DebugUtility.showLog("onLoadResource" + mIsLoadResource);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // An error shows the failure text only if no resource has loaded yet; errors later in
            // a page that already loaded resources leave the view as it is.
            if(!mIsLoadResource)
            {
                tv_aiticle_details.setVisibility(View.VISIBLE);
            }
            DebugUtility.showLog("onReceivedError" + mIsLoadResource);
        }
    }

    /**
     * 跳转QQ浏览器
     *
     * @param share_link
     */
    private void showQQBrowser(String share_link) {
        // Opens share_link in one explicit browser activity; callers check the package with
        // Tools.isClientAvailable first, since startActivity throws ActivityNotFoundException when
        // the component is missing.
        DebugUtility.showLog("分享出去的链接:" + share_link);
        Intent intent = new Intent();
        intent.setClassName("com.tencent.mtt",
                "com.tencent.mtt.SplashActivity");
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(share_link));
        startActivity(intent);

    }

    /**
     * 跳转X86QQ浏览器
     *
     * @param share_link
     */
    public void showQQBrowserX86(String share_link) {
        // Same as showQQBrowser but aimed at the x86 package; it is tried only when
        // Tools.isExisX86File returns true.
        DebugUtility.showLog("分享出去的链接:" + share_link);
        Intent intent = new Intent();
        intent.setClassName("com.tencent.mtt.x86",
                "com.tencent.mtt.x86.SplashActivity");
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(share_link));
        startActivity(intent);

    }

    /**
     * 跳转X86的UC浏览器
     *
     * @param share_link
     */
    public void showUcBrowserX86(String share_link) {
        // Explicit-component launch for the x86 package, used on the same isExisX86File branch as
        // showQQBrowserX86.
        DebugUtility.showLog("分享出去的链接:" + share_link);
        Intent intent = new Intent();
        intent.setClassName("com.uc.browser.hd9",
                "com.ucweb.activity.MainActivity");
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(share_link));
        startActivity(intent);
    }

    private void showUCBrowser(String share_link) {
        // Explicit-component launch used when share_type is "3" and the main package is reported
        // available.
        DebugUtility.showLog("分享出去的链接:" + share_link);
        Intent intent = new Intent();
        intent.setClassName("com.UCMobile",
                "com.UCMobile.main.UCMobile");
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(share_link));
        startActivity(intent);

    }

    private void showBrowser(String share_link) {
        // Plain ACTION_VIEW with no component set, so the system picks the handler for the URI.
        DebugUtility.showLog("分享出去的链接:" + share_link);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(share_link));
        startActivity(intent);
    }

    /**
     * 根据URL获取图片的数据
     *
     * @param path
     * @return
     * @throws Exception
     */
    public byte[] getImage(String path) throws Exception {
        // Connect timeout is 5000 ms, and no read timeout is set. getInputStream throws for HTTP
        // error statuses before the status check runs, so that case reaches the caller as an
        // exception; only a 200 response returns bytes.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        InputStream inStream = conn.getInputStream();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return readStream(inStream);
        }
        inStream.close();
        return null;
    }

    /**
     * 从流里面读取全部数据
     *
     * @param inStream
     * @return
     * @throws Exception
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies the stream in 1024-byte chunks until read returns -1, then closes both streams;
        // the whole body is held in memory.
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


    public void saveBitmap(Bitmap bm, String picName) {

        // Removes any existing file first, then writes a PNG, for which the quality value 90 has
        // no effect. The "/jdz/" directory must already exist; otherwise the FileNotFoundException
        // is only printed.
        File f = new File(Config.SAVE_PIC_PATH + "/jdz/", picName);

        if (f.exists()) {

            f.delete();

        }
        try {

            FileOutputStream out = new FileOutputStream(f);

            bm.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.flush();

            out.close();

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }

    }

    public void saveFile(Bitmap bm, String fileName) throws IOException {
        // mkdir creates only the last directory level, so Config.SAVE_PIC_PATH itself must exist.
        // The bitmap is written as JPEG at quality 80 under whatever name is passed in.
        File dirFile = new File(Config.SAVE_PIC_PATH + "/jdz/");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(Config.SAVE_PIC_PATH + "/jdz/" + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

    /**
     * Runs on the thread started in onCreate. A null or malformed imageUrl throws from new URL,
     * and any failure is printed and leaves mBitmap null.
     */
    private Runnable connectNet = new Runnable() {

        @Override
        public void run() {
            try {
                byte[] data = getImage(imageUrl);
                if (data != null) {
                    mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);// bitmap
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called with run() directly rather than on a thread, so the file write happens on the
     * caller's thread. With no bitmap, it deletes any earlier file so no stale picture is
     * attached.
     */
    private Runnable saveFileRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (mBitmap != null) {
                    saveFile(mBitmap, picName);
                } else {// 图片未下载好时不带图片分享
                    new File(Config.SAVE_PIC_PATH + "/jdz/" + picName).delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The four share buttons each pass their own view id to getShareInfo; showShareList later
        // compares that id to pick the channel.
        switch (v.getId()) {
            case R.id.tv_aiticle_details:
                initWebview();
                break;//加载失败

            case R.id.ll_article_details_circle:
                getShareInfo(R.id.ll_article_details_circle);
                break;// 微信朋友圈分享

            case R.id.ll_article_details_wechat:
                getShareInfo(R.id.ll_article_details_wechat);
                break;// 微信分享

            case R.id.ll_article_details_qq:
                getShareInfo(R.id.ll_article_details_qq);
                break;//QQ分享

            case R.id.ll_article_details_zone:
                getShareInfo(R.id.ll_article_details_zone);
                break;//QQ空间分享

            case R.id.iv_top_common_return:


                // A page opened from a push finishes and then starts HomeActivity; a page opened
                // normally only finishes. onBackPressed repeats the same rule.
                if(getIntent().getExtras()
                        .getString(JPushInterface.EXTRA_EXTRA) != null)// 如果是推送过来的界面
                {
                    finish();

                    startActivity(HomeActivity.class);
                    DebugUtility.showLog("Article");

                }else
                {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refuses to share when aid is null or empty, showing the invalid-link toast and making no
     * request.
     */
    private void getShareInfo(int viewId) {
        if (this.aid == null || this.aid.equals("")) {
            ToastUtils.showToast(getResources().getString(
                    R.string.invalid_share_link));
        } else {
            getShareInfoFromNet(viewId);
        }
    }

    private void getShareInfoFromNet(final int viewId) {
        // The dialog shown here is closed in both onMySuccess and onMyError, so every outcome of
        // the request dismisses it.
        this.loadingDialog.show();

        HttpPrarmsUtils.Build parms = HttpPrarmsUtils.create();
        parms.addParam("aid", this.aid);

        VolleyRequest.RequestPost(this, Tools.getDomain() + "shares", "share",
                parms.getParms(), new VolleyInterFace<ShareInfoResult>(
                        ShareInfoResult.class) {

                    @Override
                    public void onMySuccess(final ShareInfoResult result) {
                        loadingDialog.dismiss();

                        // An empty result is passed to onMyError with status -200, so it gets the
                        // same dismiss-and-toast handling as a network error.
                        if (result.isEmpty()) {
                            onMyError(-200, "分享失败");
                        } else {
                            // When getIs_over() is 1, a sheet shows the server's info text, or a
                            // fixed fallback when that text is empty. Only button 1 continues, and
                            // only if the returned link is non-empty.
                            if (result.getData().getIs_over() == 1) {
                                AlipayDialog.showSheet(
                                        ArticleDetailsActivity.this,
                                        Tools.isEmpty(result.getData()
                                                .getInfo()) ? "本次分享将没有收益!"
                                                : result.getData().getInfo(),
                                        new AlipayDialog.OnActionSheetSelected() {

                                            @Override
                                            public void onClick(int whichButton) {
                                                switch (whichButton) {
                                                    case 1:
                                                        if (result.getData()
                                                                .getShare_link_android() != null
                                                                && !result.getData()
                                                                .getShare_link_android()
                                                                .equals("")) {
                                                            showShareList(result,
                                                                    viewId);
                                                        } else {
                                                            ToastUtils
                                                                    .showToast(getResources()
                                                                            .getString(
                                                                                    R.string.invalid_share_link));
                                                        }
                                                        break;
                                                }
                                            }

                                        }, null);
                            } else {
                                DebugUtility.showLog("getShare_link_android():" + result.getData().getShare_link_android());
                                // Any other getIs_over() value goes straight to the share routing
                                // with no confirmation.
                                showShareList(result, viewId);
                            }
                        }
                    }

                    @Override
                    public void onMyError(int status, String info) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(info);
                    }

                });

    }

    private void showShareList(final ShareInfoResult result, final int viewId) {
        if (viewId == R.id.ll_article_details_circle)// 微信朋友圈分享
        {
            share_link = formatShareUrl(result.getData()
                    .getShare_link_android()) + "p=android&st=1";

            // OnekeyShare with the WechatMoments platform, callback myPlatformActionListener; the
            // title doubles as the share text.
            if (this.share_type.equals("0")) {// 微信分享链接
                if (Tools
                        .isClientAvailable(getApplicationContext(), "com.tencent.mm")) {
                    OnekeyShare oks = new OnekeyShare();
                    // 关闭sso授权
                    oks.disableSSOWhenAuthorize();

                    oks.setPlatform(WechatMoments.NAME);
                    // title标题，微信、QQ和QQ空间等平台使用
                    oks.setTitle(title);
                    // titleUrl QQ和QQ空间跳转链接
                    oks.setTitleUrl(share_link);
                    // text是分享文本，所有平台都需要这个字段
                    oks.setText(title);

                    oks.setImageUrl(imageUrl);

                    // url在微信、Facebook等平台中使用
                    oks.setUrl(share_link);
                    // 启动分享GUI
                    oks.setCallback(myPlatformActionListener);
                    oks.show(ArticleDetailsActivity.this);
                } else {
                    ToastUtils
                            .showToast(
                                    getApplicationContext(),
                                    getResources().getString(
                                            R.string.wechat_warn));
                }

            } else if (this.share_type.equals("1")) {// QQ浏览器
                // If the main browser package is missing and isExisX86File is true, the x86
                // package is tried; if that is also missing, nothing happens. The download prompt
                // appears only when isExisX86File is false.
                if (Tools
                        .isClientAvailable(getApplicationContext(), "com.tencent.mtt")) {
                    showQQBrowser(share_link);
                } else if (Tools.isExisX86File()) {
                    if (Tools.isClientAvailable(getApplicationContext(),
                            "com.tencent.mtt.x86")) {
                        showQQBrowserX86(share_link);
                    }
                } else {
                    showDownQq();
                }
            } else if (this.share_type.equals("3")) {// UC浏览器
                if (Tools.isClientAvailable(getApplicationContext(),
                        "com.UCMobile")) {
                    showUCBrowser(share_link);
                } else if (Tools.isExisX86File()) {
                    if (Tools.isClientAvailable(getApplicationContext(),
                            "com.uc.browser.hd9")) {
                        showUcBrowserX86(share_link);
                    }
                } else {
                    showDownUc();
                }
            } else {
                // Saves the image first and then sends title plus view_link, not share_link,
                // through the timeline send intent.
                shareTextAndUrlToWechatFriends();// 微信分享图片+文字
            }


        } else if (viewId == R.id.ll_article_details_wechat)// 微信分享
        {
            // Same routing as the circle button but with st=0 and the Wechat platform; the
            // fallback for other share types sends text only.
            share_link = formatShareUrl(result.getData()
                    .getShare_link_android()) + "p=android&st=0";

            if (this.share_type.equals("0")) {// 微信分享链接
                if (Tools
                        .isClientAvailable(getApplicationContext(), "com.tencent.mm")) {
                    OnekeyShare oks = new OnekeyShare();
                    // 关闭sso授权
                    oks.disableSSOWhenAuthorize();

                    oks.setPlatform(Wechat.NAME);
                    // title标题，微信、QQ和QQ空间等平台使用
                    oks.setTitle(title);
                    // titleUrl QQ和QQ空间跳转链接
                    oks.setTitleUrl(share_link);
                    // text是分享文本，所有平台都需要这个字段
                    oks.setText(title);

                    oks.setImageUrl(imageUrl);

                    // url在微信、Facebook等平台中使用
                    oks.setUrl(share_link);
                    // 启动分享GUI
                    oks.setCallback(myPlatformActionListener);
                    oks.show(ArticleDetailsActivity.this);
                } else {
                    ToastUtils
                            .showToast(
                                    getApplicationContext(),
                                    getResources().getString(
                                            R.string.wechat_warn));
                }

            } else if (this.share_type.equals("1")) {// QQ浏览器
                if (Tools
                        .isClientAvailable(getApplicationContext(), "com.tencent.mtt")) {
                    showQQBrowser(share_link);
                } else if (Tools.isExisX86File()) {
                    if (Tools.isClientAvailable(getApplicationContext(),
                            "com.tencent.mtt.x86")) {
                        showQQBrowserX86(share_link);
                    }
                } else {
                    showDownQq();
                }
            } else if (this.share_type.equals("3")) {// UC浏览器
                if (Tools.isClientAvailable(getApplicationContext(),
                        "com.UCMobile")) {
                    showUCBrowser(share_link);
                } else if (Tools.isExisX86File()) {
                    if (Tools.isClientAvailable(getApplicationContext(),
                            "com.uc.browser.hd9")) {
                        showUcBrowserX86(share_link);
                    }
                } else {
                    showDownUc();
                }
            } else {
                // Text-only send intent for any share_type other than "0", "1" or "3".
                shareTextToWechat();// 微信分享文字
            }
        } else if (viewId == R.id.ll_article_details_qq)//QQ分享
        {
            // st=2. For share_type "0", it shares directly through ShareSDK's QQ platform without
            // the OnekeyShare dialog; any other type apart from "1" and "3" does nothing.
            share_link = formatShareUrl(result.getData()
                    .getShare_link_android()) + "p=android&st=2";

            if (this.share_type.equals("0")) {// QQ分享链接
                if (Tools
                        .isClientAvailable(getApplicationContext(), "com.tencent.mobileqq")) {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(share_link);
                    sp.setImageUrl(imageUrl);

                    // The platform result reaches myPlatformActionListener, so a completed share
                    // also triggers the "addshare" request.
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(myPlatformActionListener);
                    qq.share(sp);

                } else {
                    ToastUtils
                            .showToast(
                                    getApplicationContext(),
                                    getResources().getString(
                                            R.string.qq_warn));
                }

            } else if (this.share_type.equals("1")) {// QQ浏览器
                if (Tools
                        .isClientAvailable(getApplicationContext(), "com.tencent.mtt")) {
                    showQQBrowser(share_link);
                } else if (Tools.isExisX86File()) {
                    if (Tools.isClientAvailable(getApplicationContext(),
                            "com.tencent.mtt.x86")) {
                        showQQBrowserX86(share_link);
                    }
                } else {
                    showDownQq();
                }
            } else if (this.share_type.equals("3")) {// UC浏览器
                if (Tools.isClientAvailable(getApplicationContext(),
                        "com.UCMobile")) {
                    showUCBrowser(share_link);
                } else if (Tools.isExisX86File()) {
                    if (Tools.isClientAvailable(getApplicationContext(),
                            "com.uc.browser.hd9")) {
                        showUcBrowserX86(share_link);
                    }
                } else {
                    showDownUc();
                }
            }
        } else if (viewId == R.id.ll_article_details_zone)//QQ空间分享
        {
            // st=3; same structure as the qq branch but using the QZone platform.
            share_link = formatShareUrl(result.getData()
                    .getShare_link_android()) + "p=android&st=3";

            if (this.share_type.equals("0")) {// QQ空间分享链接
                if (Tools
                        .isClientAvailable(getApplicationContext(), "com.tencent.mobileqq")) {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(share_link);
                    sp.setImageUrl(imageUrl);

                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(myPlatformActionListener);
                    qzone.share(sp);

                } else {
                    ToastUtils
                            .showToast(
                                    getApplicationContext(),
                                    getResources().getString(
                                            R.string.qq_warn));
                }

            } else if (this.share_type.equals("1")) {// QQ浏览器
                if (Tools
                        .isClientAvailable(getApplicationContext(), "com.tencent.mtt")) {
                    showQQBrowser(share_link);
                } else if (Tools.isExisX86File()) {
                    if (Tools.isClientAvailable(getApplicationContext(),
                            "com.tencent.mtt.x86")) {
                        showQQBrowserX86(share_link);
                    }
                } else {
                    showDownQq();
                }
            } else if (this.share_type.equals("3")) {// UC浏览器
                if (Tools.isClientAvailable(getApplicationContext(),
                        "com.UCMobile")) {
                    showUCBrowser(share_link);
                } else if (Tools.isExisX86File()) {
                    if (Tools.isClientAvailable(getApplicationContext(),
                            "com.uc.browser.hd9")) {
                        showUcBrowserX86(share_link);
                    }
                } else {
                    showDownUc();
                }
            }

        }

    }

    // 链接已带参数时用&拼接，否则用?
    protected String formatShareUrl(String shareUrl) {
        // Adds "?" when the URL has no query yet and "&" otherwise, so "a" becomes "a?" and
        // "a?x=1" becomes "a?x=1&", ready for the parameters appended by the caller. A null
        // shareUrl throws from contains.
        if (!shareUrl.contains("?")) {
            shareUrl = shareUrl + "?";
        } else {
            shareUrl = shareUrl + "&";
        }
        return shareUrl;
    }

    /**
     * Only button 0 starts a download, using "down_link" read from MyApplication.user.getAll() and
     * cast to String; other buttons do nothing.
     */
    private void showDownQq() {

        DownQqDialog.showSheet(ArticleDetailsActivity.this,
                new DownQqDialog.OnActionSheetSelected() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                new DownLoadManager(ArticleDetailsActivity.this,
                                        (String) MyApplication.user.getAll().get("down_link")).showDownloadDialog();
                                break;
                        }
                    }

                }, null);
    }

    /**
     * Same as showDownQq but reads "down_link_uc" through getString with "" as the default.
     */
    private void showDownUc() {

        DownUcDialog.showSheet(ArticleDetailsActivity.this,
                new DownUcDialog.OnActionSheetSelected() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                new DownLoadManager(ArticleDetailsActivity.this,
                                        MyApplication.user.getString("down_link_uc", "")).showDownloadDialog();
                                break;
                        }
                    }

                }, null);
    }

    private void shareTextAndUrlToWechatFriends() {
        saveFileRunnable.run();// 先存好图片再分享
        shareToWechatFriends(picName, title + view_link);
    }

    /**
     * Sends title joined to view_link as text only; no image file is saved or attached.
     */
    private void shareTextToWechat() {
        shareToWechat(picName, title + view_link);

    }

    /**
     * 微信分享 --好友
     *
     * @param picture
     * @param title
     */
    public void shareToWechat(String picture, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, title);
        startActivity(intent);

    }

    /**
     * 微信分享 --朋友圈
     *
     * @param picture
     * @param title
     */
    private void shareToWechatFriends(String picture, String title) {
        String imgPath = Config.SAVE_PIC_PATH + "/jdz/" + picture;
        Intent intent = new Intent(Intent.ACTION_SEND);

        File file = new File(imgPath);

        if (file != null && file.exists() && file.isFile()) {
            intent.setType("image/*");

            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        }

        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra("Kdescription", title);
        if (file.exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        // Same rule as the return button in onClick, so back and the title-bar button behave the
        // same.
        if(getIntent().getExtras()
                .getString(JPushInterface.EXTRA_EXTRA) != null)// 如果是推送过来的界面
        {
            finish();

            startActivity(HomeActivity.class);

        }else
        {
            finish();
        }

    }

    /**
     * Shared by the OnekeyShare and direct Platform shares. The "分享成功" toast depends on the
     * follow-up "addshare" request succeeding, not on the platform result itself.
     */
    private PlatformActionListener myPlatformActionListener = new PlatformActionListener() {

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            ToastUtils.showToast(getApplicationContext(), "分享出错");
            DebugUtility.showLog(arg2.toString());
        }

        @Override
        public void onComplete(Platform arg0, int arg1,
                               HashMap<String, Object> arg2) {
            // Posts the current aid to "addshare" with tag "addshare"; a failed request shows
            // "分享失败" even though the platform reported completion.
            HttpPrarmsUtils.Build parms = HttpPrarmsUtils.create();
            parms.addParam("aid", aid);
            VolleyRequest.RequestPost(ArticleDetailsActivity.this,
                    Tools.getDomain() + "addshare", "addshare",
                    parms.getParms(), new VolleyInterFace<Result>(
                            Result.class) {
                        @Override
                        public void onMySuccess(Result result) {
                            ToastUtils.showToast("分享成功");
                        }

                        @Override
                        public void onMyError(int status, String info) {
                            ToastUtils.showToast("分享失败");
                        }
                    });
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            ToastUtils.showToast(getApplicationContext(), "分享取消");
        }
    };

    @Override
    protected void onPause() {
        // The WebView's onPause is invoked through reflection, so a missing method only prints a
        // stack trace. isForeground is cleared before super.onPause runs.
        isForeground = false;
        super.onPause();
        try {
            wb_aiticle_details.getClass().getMethod("onPause")
                    .invoke(wb_aiticle_details, (Object[]) null);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Mirror of onPause: sets isForeground, then calls the WebView's onResume by reflection
        // with the same exception handling.
        isForeground = true;
        super.onResume();
        try {
            wb_aiticle_details.getClass().getMethod("onResume")
                    .invoke(wb_aiticle_details, (Object[]) null);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    /**
     * 销毁WebView
     */
    @Override
    protected void onDestroy() {
        // wb_aiticle_details is null when a push of another type skipped the layout, hence the
        // check. The view is detached from its parent before removeAllViews and destroy, so it is
        // no longer part of the hierarchy when destroyed.
        super.onDestroy();

        if (wb_aiticle_details != null) {

            ViewGroup vp = (ViewGroup) wb_aiticle_details.getParent();

            if (vp != null) {

                vp.removeView(wb_aiticle_details);

            }
            wb_aiticle_details.removeAllViews();
            wb_aiticle_details.destroy();

        }

    }

}
