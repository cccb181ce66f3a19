/*
 * Shows a paged list of dynamic posts for the uid passed in the arguments, or for the signed-in
 * user when that uid is empty. BaseFragment supplies the layout through inflate and delivers
 * broadcasts through setBroadcastFilter, registerReceiver and onReceive. The first page loads in
 * onActivityCreated and later pages load through NSListView's load-more callback. A share
 * broadcast triggers a delayed reload from page 0, and a delete broadcast removes the adapter's
 * clicked item locally. pageIndex and dynamicList are shared by all of these paths.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.DynamicAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.view.NSListView;
import com.ixvavel.sixninexiu.view.NSListView.OnLoadMoreListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class DynamicListFragment extends BaseFragment implements OnLoadMoreListener {
    private View rootView;
    private NSHttpClient httpClient;
    /**
     * Next page to request; it stays 0 until a first page is accepted, then becomes 1 and rises by
     * one per appended page.
     */
    private int pageIndex = 0;
    private String artistUid;
    private NSListView dynamicListView;
    private EmojiHelper displayOptions;
    private List<Dynamic> dynamicList = new ArrayList<>();
    /**
     * Replaced by a new adapter each time a page-0 result is accepted.
     */
    public DynamicAdapter dynamicAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused; onDestroyView detaches it so it can be returned
        // again.
        if (rootView == null) {
            // Arguments must be present; a missing "uid" leaves artistUid null, which selects the
            // signed-in user.
            artistUid = getArguments().getString("uid");
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            displayOptions=EmojiHelper.getInstance();
            initViews(rootView);
       }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so the cached root is removed from its old container
        // before it is attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    private void initViews(View view) {
        httpClient = NSHttpClient.create();
        dynamicListView = (NSListView) rootView.findViewById(R.id.subscribe_list);
        // Registers this fragment as the list's load-more listener.
        dynamicListView.setInterface(this);
    }

    @SuppressLint({"HandlerLeak", "HandlerLeak"}) @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageIndex = 0;
        dynamicListView.showFooter();
        loadDynamics(false,false);
    }

    /**
     * isForRefresh restarts at page 0; isReload also lets page 0 accept an empty data list, which
     * clears the shown list, for example after the last post is deleted.
     */
    public void loadDynamics(boolean isForRefresh,final boolean isReload) {
        if (isForRefresh) {
            pageIndex = 0;
        }
        NSRequestParams params = new NSRequestParams();
        // With no artist uid and no signed-in user, the request carries no uid.
        if(TextUtils.isEmpty(artistUid)){
            if(null!=ZalvoTiaApplication.currentUser)
                params.put("uid", ZalvoTiaApplication.currentUser.getUid());
        }else{
            params.put("uid", artistUid);
        }
        params.put("page", pageIndex);
        if (null != ZalvoTiaApplication.currentUser) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        httpClient.getRequest("https://api.liveshow.example/dynamic/dynamic/getArtistDynamicList", params, new BaseJsonHttpResponseHandler<DynamicResultInfo>() {
            @Override
            protected DynamicResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseDynamicResult(rawJsonData, isFailure);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, DynamicResultInfo response) {
                handleFailure(statusCode, headers, throwable, rawJsonResponse, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamicResultInfo response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            protected DynamicResultInfo parseDynamicResult(String rawJsonData, boolean isFailure) {
                Gson mGson = new GsonBuilder().create();
                DynamicResultInfo resultInfo = null;
                try {
                    resultInfo = mGson.fromJson(rawJsonData, DynamicResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Rethrowing makes the library treat a malformed body as a failure, so it
                    // reaches handleFailure instead of onSuccess.
                    throw e;
                }

                return resultInfo;
            }

            public void handleSuccess(int statusCode, Header[] headers,
                                      String rawJsonResponse, DynamicResultInfo response) {
                DebugLog.error("打印图片长宽个人资料页"+rawJsonResponse);
                dynamicListView.showFooter();

                if (pageIndex == 0) {
                    // The normal path needs code 200, non-empty data and an attached activity; the
                    // reload path accepts any non-null data, even an empty one, whatever the code.
                    // Otherwise page 0 leaves the list untouched.
                    if ((response != null && response.getData()!=null && response.getCode() == 200 &&
                        response.getData() != null && response.getData().size() != 0 &&
                        getActivity() != null) || (isReload && response!=null && response.getData() != null)
                        ) {
                        pageIndex = 1;
                        dynamicList.clear();
                        DebugLog.error("打印图片长宽"+isReload);
                        dynamicList.addAll(response.getData());
                        dynamicAdapter = new DynamicAdapter(getActivity(),dynamicList,displayOptions,false,false);
                        dynamicListView.setAdapter(dynamicAdapter);
                    }
                } else {
                    // Later pages are appended only once a page-0 adapter exists; a successful
                    // append moves pageIndex on, for example from 1 to 2.
                    if (response!=null && response.getData()!=null && response.getData()!=null && response.getData().size()!=0) {
                        if (dynamicAdapter != null) {
                            dynamicList.addAll(response.getData());
                            dynamicAdapter.notifyDataSetChanged();
                            pageIndex++;
                        }
                    } else {
                        // An empty or missing later page ends paging by hiding the footer and
                        // marking the list as having no more data.
                        ToastUtil.showToast(getActivity(), "没有更多的动态啦！");
                        dynamicListView.hideFooter();
                        dynamicListView.setNoData(true);
                    }

                }
            }

            public void handleFailure(int statusCode, Header[] headers,
                                      Throwable throwable, String rawJsonData, DynamicResultInfo response) {
                throwable.printStackTrace();
                // pageIndex is not changed, so the next load-more retries the same page.
                dynamicListView.hideFooter();
                CommonUtils.showCustomToast("网络连接超时，请重试");
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Requests the page at the current pageIndex.
        dynamicListView.showFooter();
        loadDynamics(false,false);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // Both actions are delivered to onReceive under their action names.
        intentFilter.addAction("PhotoShareActivity");
        // 删除动态广播
        intentFilter.addAction("android.dynamic.square.refersh");
    }

    @Override
    public String getFragmentTag() {
        return "主播动态";
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String tag, int flag, Bundle bundle) {
        if ("PhotoShareActivity".equals(tag)) {
            // The reload is posted as message 1 and runs about 500 ms later through the handler.
            handler.sendEmptyMessageDelayed(1, 500);
        } else if("android.dynamic.square.refersh".equals(tag)){
            if(dynamicAdapter != null) {
                // Deletion needs no request: the adapter's last clicked dynamic is removed from
                // the shared list and redrawn.
                dynamicList.remove(dynamicAdapter.getClickedDynamic());
                dynamicAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        // Inflated without a parent; BaseFragment places the view.
        return inflater.inflate(R.layout.ns_live_anchor_dynamic_layout2, null, false);
    }

    /**
     * Message 1 restarts from page 0 without the reload flag, so an empty first page keeps the
     * current list.
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                pageIndex = 0;
                dynamicListView.showFooter();
                loadDynamics(false,false);
            }
        }
    };

    @Override public void onResume() {
        super.onResume();
        // Analytics page start and end are paired under the same fragment tag.
        StatisticsUtil.onPageStart(getFragmentTag());
    }

    @Override public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(getFragmentTag());
    }

    /**
     * Reloads from page 0. The reload flag lets an empty page 0 clear the list.
     */
    public void reloadDynamics() {
        dynamicListView.showFooter();
        loadDynamics(true,true);
    }
        //监听手机虚拟返回按键
    public void onBackPressed() {

        DebugLog.error("监听返回按键");
        // Once a page has loaded, the adapter handles back; before that, back closes the activity.
        if (dynamicAdapter != null) {
            dynamicAdapter.handleBack();
        } else {
            getActivity().finish();
        }
    }
}
