/*
 * Builds a tabbed home screen. On creation it posts a "getcate" request, and a non-empty category
 * list fills a ViewPager through HomeTabAdapter and binds the TabPageIndicator to it. Only then
 * does it request the "alertimg" popup data. An empty list or a failed request hides the tabs and
 * shows the reload text, whose click sends the category request again. The image button opens a
 * HomePopWindow listing the same categories, and its getPosition callback moves the pager to the
 * chosen page.
 */
package com.sylelor.jdz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.adapter.HomeTabAdapter;
import com.sylelor.jdz.bean.result.AlertImgResult;
import com.sylelor.jdz.bean.result.GetCateResult;
import com.sylelor.jdz.dialog.AlertimgDialog;
import com.sylelor.jdz.dialog.ServiceErrorDialog;
import com.sylelor.jdz.fragment.bean.BaseFragment;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;
import com.sylelor.jdz.view.HomePopWindow;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener, HomePopWindow.OnHomePopClickListener{
    private View view;
    /**
     * GET_DATA is the only message code that handler checks, and its case does nothing.
     */
    protected static final int GET_DATA = 0;
    private ViewPager vp_home_viewpager;
    private HomeTabAdapter mAdapter;
    private TextView tv_home_fragment_reload;
    
    private TabPageIndicator tp_home_indicator;
    
    private LinearLayout ll_home;
    private ImageView iv_home_img;
    private HomePopWindow homePopWindow;
    /**
     * Static, so every instance of this fragment shares it; -1 means no page has been picked from
     * the popup.
     */
    private static int currPosition=-1;
    
    private ArrayList<GetCateResult.Data> data;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and looked up once and cached in the field. On later calls the cached
        // view is first removed from its old parent, because a View can have only one parent and
        // returning it while still attached would fail when it is added again.
        if(view == null){
            view = inflater.inflate(R.layout.activity_home_fragment_main, container, false);
            findView(view);
        } else{  
            ViewGroup parent = (ViewGroup) view.getParent(); 
            if(parent != null){ 
                parent.removeView(view);
            }
            
        }  
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugUtility.showLog("homefragment_onCreate()");
        // The request is sent from onCreate, before onCreateView. Its callbacks use views assigned
        // in findView, so they depend on the view having been created by the time the response
        // arrives.
        getCate();
    }
    
    /**
     *  查找控件并设置点击监听
     * @param v   view
     */
    private void findView(View v) {
         vp_home_viewpager = (ViewPager) v.findViewById(R.id.vp_home_viewpager);
         
         tv_home_fragment_reload = (TextView) v.findViewById(R.id.tv_home_fragment_reload);
         tp_home_indicator = (TabPageIndicator) v.findViewById(R.id.tp_home_indicator);
         ll_home = (LinearLayout) v.findViewById(R.id.ll_home);
         iv_home_img = (ImageView) v.findViewById(R.id.iv_home_img);
         iv_home_img.setOnClickListener(this);
         tv_home_fragment_reload.setOnClickListener(this);
         
    }
    
    /**
     * 获取顶部标题目录
     */
    private void getCate(){
        // The request tag "getcate" is the key onDestroyView uses to cancel this request.
        VolleyRequest.RequestPost(fa, Tools.getDomain() + "getcate", "getcate",
                HttpPrarmsUtils.create().getParms(),
                new VolleyInterFace<GetCateResult>(GetCateResult.class) {

                    @Override
                    public void onMySuccess(GetCateResult result) {
                        // A null or empty list takes the same path as a failed request: tabs
                        // hidden, reload text shown.
                        if (result.getData() != null && result.getData().size() > 0){
                            ll_home.setVisibility(View.VISIBLE);
                            vp_home_viewpager.setVisibility(View.VISIBLE);
                            tv_home_fragment_reload.setVisibility(View.GONE);
                            data = result.getData();
                            //初始化viewpager
                            initFragments(data);
                            
                            // The popup request is made only after a non-empty category list has
                            // been shown.
                            getAlertData();
                            //判断是否有多个标题(多个有则显示更多标题按钮)
                            if(tp_home_indicator.mViewPager.getAdapter() != null
                                    && tp_home_indicator.mViewPager.getAdapter().getCount() > 1){
                                iv_home_img.setVisibility(View.VISIBLE);
                            } else {
                                iv_home_img.setVisibility(View.GONE);
                            }
                        }else{
                            ll_home.setVisibility(View.GONE);
                            vp_home_viewpager.setVisibility(View.GONE);
                            tv_home_fragment_reload.setVisibility(View.VISIBLE);
                        }
                        
                    }

                    @Override
                    public void onMyError(int status, String info) {
                        // On failure the tabs are hidden, the reload text is shown and the server
                        // message is toasted.
                        ll_home.setVisibility(View.GONE);
                        vp_home_viewpager.setVisibility(View.GONE);
                        tv_home_fragment_reload.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(info);

                    }
                });
    }
    /**
     * 广告界面请求数据
     */
    protected void getAlertData() {
        VolleyRequest.RequestPost(fa, Tools.getDomain() + "alertimg", "alertimg",
                HttpPrarmsUtils.create().getParms(),
                new VolleyInterFace<AlertImgResult>(AlertImgResult.class) {

                    @Override
                    public void onMySuccess(AlertImgResult result) {
                      // A datas entry with status 1 is checked first and wins over data. Its
                      // dialog is built so that button 0 opens a maintenance dialog.
                      if(result.getDatas() != null &&
                              result.getDatas().getStatus() == 1){
                            AlertimgDialog.showSheet(fa, 
                                    result.getDatas().getImg(),
                                    new AlertimgDialog.OnActionSheetSelected() {
                                @Override
                                public void onClick(int which) {
                                    switch (which) {

                                    case 0:
                                        // Choosing 0 in the maintenance dialog dismisses the image
                                        // dialog, sends the user to the launcher's home screen and
                                        // then ends the process, so the break after it is never
                                        // reached.
                                        ServiceErrorDialog.showSheet(fa, new ServiceErrorDialog.OnActionSheetSelected() {
                                            @Override
                                            public void onClick(int which) {
                                                switch (which) {
                                                case 0:
                                                    AlertimgDialog.disMissDialog();
                                                    Intent i = new Intent(Intent.ACTION_MAIN);
                                                    i.addCategory(Intent.CATEGORY_HOME);
                                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(i);
                                                    System.exit(0);
                                                    break;
                                                }
                                            }
                                        },
                                        null, "系统正在维护,请等待维护完成");
                                        break;
                                    }
                                }
                            }, null, false);
                        } else if(result.getData() != null &&
                                result.getData().getStatus() == 1){
                            // The data image is shown with a listener that ignores every click,
                            // and its final flag is true where the datas dialog passes false.
                            AlertimgDialog.showSheet(fa,
                                    result.getData().getImg(),
                                    new AlertimgDialog.OnActionSheetSelected() {

                                @Override
                                public void onClick(int which){
                                }
                            },
                            null, true);
                        
                        }
                    }
                    @Override
                    public void onMyError(int status, String info) {
                        ToastUtils.showToast(info);
                    }
                });
        
    }
    /**
     * 初始化viewpager
     */
    private void initFragments(ArrayList<GetCateResult.Data> data) {
        // The adapter is created once, with the first list. Later calls only call
        // notifyDataSetChanged and do not hand the new list to the adapter.
        if (mAdapter == null) {
            mAdapter = new HomeTabAdapter(getChildFragmentManager(),data);
            vp_home_viewpager.setAdapter(mAdapter);//给view添加适配器
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The indicator is rebound on every call so its tabs are rebuilt from the pager's current
        // adapter.
        tp_home_indicator.setViewPager(vp_home_viewpager);
        // Keeps one page on each side of the current page alive.
        vp_home_viewpager.setOffscreenPageLimit(1);
        // All three callbacks are empty; the listener is only registered on the indicator.
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
         
            @Override
            public void onPageSelected(int position) {
            }
         
            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }
         
            @Override
            public void onPageScrollStateChanged(int position) {
            }
        };
        tp_home_indicator.setOnPageChangeListener(pageChangeListener);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending request tagged "getcate".
        closeRequest("getcate");
    }
    @Override
    protected void lazyLoad() {
    }
    /**
     * 监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_home_img:
            // data stays null until the first successful non-empty category response, so a click
            // before then does nothing.
            if(data != null){
                initDialog(data); 
            }
            break;
        case R.id.tv_home_fragment_reload:
            getCate();
            break;
        }
    }
    /**
     * 更多标题
     * @param titles
     */
    protected void initDialog(ArrayList<GetCateResult.Data> titles) {
       // A new popup is built on each click. It is given the pager's current index to mark the
       // active title, and the listener is attached after it is shown.
       homePopWindow = new HomePopWindow(fa, titles, vp_home_viewpager.getCurrentItem());
       homePopWindow.showPopupWindow(tp_home_indicator);
       homePopWindow.setHomePopClickListener(this);
    }
    @Override
    public void getPosition(int position) {
        // The choice is stored in the shared static field; -1 is ignored and the pager is left
        // where it is.
        currPosition = position;
        if(currPosition != -1){
            DebugUtility.showLog("home位置:"+ currPosition);
            vp_home_viewpager.setCurrentItem(currPosition);
        }
    }
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_DATA:
                break;
            }
        };
        
    };
}
