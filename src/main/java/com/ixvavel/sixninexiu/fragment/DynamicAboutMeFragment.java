/*
 * Shows the interaction notices for one user id in a list that is loaded once from the server. On
 * the first onCreateView the fragment reads "uid" from the host activity's intent and finds its
 * views, then sets a pull-to-refresh handler that never allows a refresh and sends one GET
 * request. Gson parses the response, and on success its data list becomes both the adapter's list
 * and dataList. A refresh broadcast carrying a dynamic id removes the matching entries from
 * dataList and notifies the adapter. The inflated root view is kept across view re-creation and
 * detached from its old parent in onDestroyView.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.DynamicAboutMeAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.DynamicAboutMeInfo;
import com.ixvavel.sixninexiu.bean.DynamicAboutMeInfoResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class DynamicAboutMeFragment extends BaseFragment {
    /**
     * Starts empty and stays empty when the fragment has no activity; when the extras lack the
     * key, Bundle.getString gives null.
     */
    private String uid = "";
    private ListView subscribeList;
    private View rootView;
    /**
     * After a successful load this is the same list handed to the adapter, so removals made here
     * by onReceive change what the adapter was given.
     */
    private List<DynamicAboutMeInfo> dataList = new ArrayList<>();
    /**
     * Collects every entry that matches a broadcast id so they can all be removed in one removeAll
     * after the scan.
     */
    private List<DynamicAboutMeInfo> removedList = new ArrayList<>();
    private DynamicAboutMeAdapter dynamicAdapter;
    private EmojiHelper configManager;
    private PtrClassicFrameLayout refreshLayout;
    private TextView titleView;
    private View noDataView,loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view and sends the request; later calls reuse rootView,
        // so returning to the fragment does not fetch again.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            if (getActivity() != null) {
                Bundle bundle = getActivity().getIntent().getExtras();
                if (bundle != null) {
                    uid = bundle.getString("uid");
                } else {
                    uid = "";
                }
            }
            configManager = EmojiHelper.getInstance();
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            subscribeList = (ListView) rootView.findViewById(R.id.subscribe_list);
            noDataView = rootView.findViewById(R.id.no_data);
            loadingView = rootView.findViewById(R.id.loading_layout);
            // checkCanDoRefresh always returns false, so a pull gesture never starts a refresh and
            // onRefreshBegin is left empty.
            refreshLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return false;
                }
            });
            initTitleBar(rootView);
            // The request is sent only after the views are looked up, because its callbacks touch
            // loadingView, noDataView and subscribeList.
            loadData();
        }
        return rootView;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // Must be exactly the action string compared in onReceive, spelling included, or
        // broadcasts are filtered out.
        filter.addAction("android.dynamic.square.refersh");
    }

    @Override
    public void onReceive(String action, int intValue, Bundle bundle) {
        // dynamicAdapter is set only after a successful load, so a broadcast that arrives before
        // the data is ignored.
        if (bundle != null && dynamicAdapter !=null) {
            // A missing id reads as 0, and 0 is treated as no entry to remove.
            long dynamicid = bundle.getLong("dynamicid", 0);
            if (dynamicid != 0 && "android.dynamic.square.refersh".equals(action)) {
                // Matches are collected first and removed after the loop so indices don't shift
                // mid-scan; e.g. ids [5, 7, 5] with dynamicid 5 collect both 5s and leave [7].
                for (int i = 0; dataList.size() > 0 && i < dataList.size(); i++) {
                    if (dynamicid == dataList.get(i).getDynamicInfo().getDynamicid()) {
                        removedList.add(dataList.get(i));
                    }
                }
                dataList.removeAll(removedList);
                dynamicAdapter.notifyDataSetChanged();
                dynamicAdapter.notifyDataSetInvalidated();
            }
        }
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_subscribe_layout, null);
    }

    private void initTitleBar(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText("互动通知");
        rootView.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        rootView.findViewById(R.id.title_bottom_splite_view).setVisibility(View.VISIBLE);
    }

    private void loadData() {
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("uid", uid);
        // The token is added only for a logged-in user; the uid is sent either way, even when
        // empty.
        if (ZalvoTiaApplication.currentUser != null) {
            requestParams.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        httpClient.getRequest("https://api.liveshow.example/dynamic/dynamic/getWarnCommentList", requestParams, new BaseJsonHttpResponseHandler<DynamicAboutMeInfoResult>() {
            @Override
            protected DynamicAboutMeInfoResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseDynamicAboutMe(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The loading view shown here is hidden again in both handleSuccess and
                // handleFailure.
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamicAboutMeInfoResult response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicAboutMeInfoResult errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            // Returns null when Gson rejects the text, after a toast; handleSuccess treats a null
            // result as nothing to show.
            protected DynamicAboutMeInfoResult parseDynamicAboutMe(String rawJsonData, boolean isFailure) {
                DebugLog.infoWithTag("DynamicAboutMeFragment", "rawJsonData" + rawJsonData);
                Gson gson = new GsonBuilder()
                        .create();
                DynamicAboutMeInfoResult result = null;

                try {
                    result = gson.fromJson(rawJsonData,
                            DynamicAboutMeInfoResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                }
                return result;
            }

            public void handleSuccess(int statusCode, Header[] headers,
                                      String rawJsonResponse, DynamicAboutMeInfoResult response) {
                // Both views are hidden before the code is checked, so an error or empty result
                // leaves the list area blank rather than showing the no-data view.
                noDataView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                // 自定义的code解析
                if (response == null || response.getCode() != 200) {
                    // A non-200 code shows the server's code and message; a null result, as from a
                    // parse failure, shows nothing.
                    if (null != response) {
                        ToastUtil.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                    }
                } else {
                    if (response != null && response.getData() != null) {
                        // The old list is cleared before dataList is pointed at the new response
                        // list; each success also builds a fresh adapter.
                        dataList.clear();
                        dynamicAdapter = new DynamicAboutMeAdapter(getActivity(), configManager, response.getData());
                        subscribeList.setAdapter(dynamicAdapter);
                        dataList = response.getData();
                    }
                }
                // end 自定义的code解析
            }

            public void handleFailure(int statusCode, Header[] headers,
                                      Throwable throwable, String rawJsonData,
                                      DynamicAboutMeInfoResult errorResponse) {
                // A failed request only hides the loading view; no message is shown and the list
                // keeps whatever it had.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so rootView is removed from its old container here so
        // the next onCreateView can return it again.
        ViewGroup container = (ViewGroup) rootView.getParent();
        if (container != null) {
            container.removeView(rootView);
        }
    }
}
