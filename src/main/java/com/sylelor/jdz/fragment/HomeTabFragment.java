/*
 * Shows one category's content list in a paged PullToRefreshListView. A pull from the top reloads
 * page 1 and a pull from the bottom asks for the next page, each through a "getcontent" POST
 * carrying the category id and page number. The view is inflated once and cached. On first
 * inflation the arguments supply the id, and if the network is up, lazyLoad starts an automatic
 * refresh after one second. Successful pages replace or extend the adapter's list. Errors roll
 * back the page counter, show a toast, or show an error view with a retry.
 */
package com.sylelor.jdz.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylelor.jdz.R;
import com.sylelor.jdz.adapter.HomeContentAdapter;
import com.sylelor.jdz.bean.result.HomeContentResult;
import com.sylelor.jdz.fragment.bean.BaseFragment;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.NetManager;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;

/**
 * Fragments the system recreates are built with the empty constructor, so an id given through
 * HomeTabFragment(String) is not kept across recreation; one given through create is, in the
 * arguments.
 */
@SuppressLint("ValidFragment")
public class HomeTabFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>{
    private static final String FRAGMENT_INDEX = "fragment_index";
    private static final String POSITION = "position";
    private ListView lv;
    private HomeContentAdapter homeContentAdapter;
    private PullToRefreshListView ptlv_home;
    /**
     * Read from the FRAGMENT_INDEX argument; -1 until then. create never stores that key, so
     * getInt yields 0 when arguments exist without it.
     */
    private int mCurIndex = -1;
    /**
     * One-based number of the last page requested; onRefresh resets or advances it before each
     * request.
     */
    private int page=1;
    private String id;
    private View view;
    /**
     * isPrepared becomes true once the views exist, and lazyLoad requires it. mHasLoadedOnce
     * becomes true on the first successful response, after which lazyLoad no longer
     * auto-refreshes.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    
    public HomeTabFragment(){
        
    }
    /**
     * This id lives only in the field and is not put into the arguments.
     */
    public HomeTabFragment(String id){
        this.id = id;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.activity_home_content, container, false);
            findView(view);
            
            Bundle bundle = getArguments();  
            if (bundle != null) {  
                // Arguments exist only when the fragment came from create or had them set
                // elsewhere.
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);  
                // the category id create put under POSITION
                id = bundle.getString(POSITION, id);
            }
            isPrepared = true;
            // Without a network, any refresh indicator is stopped and a toast is shown.
            // mHasLoadedOnce stays false, so a later lazyLoad can still trigger the first load.
            if(NetManager.isNetworkConnected(fa.getApplicationContext())){
                lazyLoad();
            }else {
                ptlv_home.onRefreshComplete();
                ToastUtils.showToast(fa.getApplicationContext(), getResources().getString(R.string.no_network_prompt));
            }
        } else{  
            ViewGroup parent = (ViewGroup) view.getParent(); 
            if(parent != null){ 
                parent.removeView(view);
            }
        }  
        return view;
    }
    /**
     * With isShow the loading layout appears at once. The list is put into its refreshing state
     * 1000 ms later through a Handler on the current thread's looper.
     */
    private void autoRefresh(boolean isShow) {
        if(isShow){
            ptlv_home.showLoading();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ptlv_home.setRefreshing();
            }
        }, 1000);
       
    }
    /**
     * 控件
     * @param v   view
     */
    private void findView(View v) {
         ptlv_home = (PullToRefreshListView) v.findViewById(R.id.ptlv_home);
         
         ptlv_home.setOnRefreshListener(this);
         // BOTH enables pulling from the top and from the bottom, which onRefresh tells apart with
         // isHeaderShown.
         ptlv_home.setMode(PullToRefreshBase.Mode.BOTH);
         lv = ptlv_home.getRefreshableView();
    }
    @Override
    protected void lazyLoad() {
        // Loads only when the views are ready and the fragment is visible, and only until the
        // first success.
        if (isPrepared && isVisible) {
            if (!mHasLoadedOnce) {
                autoRefresh(true);
            }
        }
    }
    public void setTitle(String title) {
     
    }
    /**
     * The id is stored under the POSITION key, which onCreateView reads back. Because it sits in
     * the arguments, it survives recreation by the system.
     */
    public static Fragment create(String id) {  
        // 实例化  
        Fragment fragment = new HomeTabFragment();  
        // 实例化后通过bundle传递参数  
        Bundle bundle = new Bundle();  
        bundle.putString(POSITION, id);  
        // 为fragment添加参数  
        fragment.setArguments(bundle);  
        return fragment;  
    } 
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ptlv_home.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));  //拉动时的提示文字
        ptlv_home.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));  //正在加载更多。。样式
        // A header pull resets to page 1 and shows the loading layout. A footer pull increments
        // first without it; for example, with page 3 loaded, a bottom pull requests p=4.
        if (refreshView.isHeaderShown()) {
            page = 1;
            getData(true);
        } else {
            page++;
            getData(false);
        }

    }
    /**
     * 请求分类内容列表
     */
    private void getData(boolean isShow) {
        DebugUtility.showLog("当前页面:" + page);
        if(isShow){
            ptlv_home.showLoading();
        }
        HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
        // The server receives the category as cid and the page number as the string p.
        build.addParam("cid", id);
        build.addParam("p",page + "");
        VolleyRequest.RequestPost(fa, Tools.getDomain() + "getcontent", "getcontent",
                build.getParms(),
                new VolleyInterFace<HomeContentResult>(HomeContentResult.class) {

                    @Override
                    public void onMySuccess(HomeContentResult result) {
                        // Set on any success, even an empty one, so lazyLoad will not auto-refresh
                        // again.
                        mHasLoadedOnce = true;
                        if(ptlv_home != null){
                            ptlv_home.onRefreshComplete();
                        }
                       // An empty result is routed through onMyError with status -200. Past page 1
                       // the message says there is no more data; on page 1 it says there is no
                       // data yet.
                       if(result.isEmpty()){
                           if(page > 1){
                               onMyError(-200, "没有更多数据");
                           } else {
                               onMyError(-200, "暂无数据");
                         }
                       } else if(result.getData() != null && result.getData().size() > 0){
                          // The first non-empty result creates the adapter with its list and share
                          // type. Later page-1 results clear and refill that list and later pages
                          // append to it; the share type of later results is not passed on.
                          if(homeContentAdapter == null){
                              homeContentAdapter = new HomeContentAdapter(fa, result.getData(),result.getShare_type());
                              lv.setAdapter(homeContentAdapter);
                          } else{
                              if(page >1){
                                  homeContentAdapter.getData().addAll(result.getData());
                              } else {
                                  homeContentAdapter.getData().clear();
                                  homeContentAdapter.getData().addAll(result.getData());
                              }
                             
                              homeContentAdapter.notifyDataSetChanged();
                            
                          }
                      }
                    }
                    @Override
                    public void onMyError(int status, String info) {
                        ptlv_home.onRefreshComplete();
                        // A failed later page is decremented so the next bottom pull retries it;
                        // for example, page 2 loaded, page 3 fails, and page goes back to 2. On
                        // page 1 with a list already shown only a toast appears; with no adapter
                        // yet, the error view offers a retry through getData(true) with the
                        // current page.
                        if(page >1){  
                            page -- ;
                            ToastUtils.showToast(info);
                        } else if(lv.getAdapter() != null){
                            ToastUtils.showToast(info);
                        } else if(ptlv_home != null){
                            ptlv_home.showError(info, null, new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    getData(true);
                                }
                            });
                        }
                        
                    }
                });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending request tagged "getcontent".
        closeRequest("getcontent");
    }
}
