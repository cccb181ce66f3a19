/*
 * Loads the list of users who guard the current user from the my-guard-user endpoint and shows it
 * in a pull-to-refresh list with an empty-state panel. onCreateView builds the view once, keeps it
 * in rootView and starts the first load, and each pull-to-refresh repeats the same request. The
 * response handler parses the JSON into MyGuardInfo. On success it swaps in the returned rows
 * under a new adapter; if the list is empty, the request fails or parsing fails, it reveals the
 * empty panel instead. The empty-state wording is picked once, from whether the current user is an
 * anchor.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MyGuardAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MyGuardInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护我的列表
 */

public class GuardMeFragment extends BaseFragment {

    private View rootView;
    private ListView guardListView;
    private PtrClassicFrameLayout refreshLayout;
    private MyGuardAdapter adapter;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private ImageView emptyIcon;
    /**
     * Rows shown by the adapter; a successful non-empty load replaces this reference with the
     * response's data list, and a refresh clears it before its request starts.
     */
    private List guardList = new ArrayList();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built only on the first call; later calls return the cached rootView
        // without issuing another initial load.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_guard_me_layout, container, false);
            guardListView = (ListView) rootView.findViewById(R.id.guard_me_list);
            guardListView.setDivider(null);
            noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
            noDataText = (TextView) rootView.findViewById(R.id.no_data_text_noble);
            emptyIcon = (ImageView) rootView.findViewById(R.id.iv_empty_icon);
            emptyIcon.setImageResource(R.drawable.guard_empty);
            // Requires currentUser to be set when the view is first built; the empty-state wording
            // is fixed here and is not revisited anywhere else in this class.
            if (ZalvoTiaApplication.currentUser.getIs_anchor() == 1) {
                noDataText.setText("努力直播，收获属于你的守护！");
            } else {
                noDataText.setText("您还不是主播,做主播才有机会被守护哦~");
            }
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A pull-to-refresh passes true so that onStart empties the current list
                    // before the request goes out.
                    loadGuardList(true);
                }

            });
            loadGuardList(false);
        }
        return rootView;
    }

    private void loadGuardList(final boolean isRefresh) {
        NSHttpClient client = NSHttpClient.create();
        client.getRequest("https://api.showroom.example/ucenter/my/myGuardUser", null, new BaseJsonHttpResponseHandler<MyGuardInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, MyGuardInfo response) {
                if (null != refreshLayout) {
                    // Ends the refresh indicator before reporting the failure; the adapter is left
                    // as it was and only the empty panel is revealed.
                    refreshLayout.refreshComplete();
                }
                ToastUtil.showToast(getActivity(), "获取守护我的列表失败,请重试!");
                showNoData();
            }

            @Override
            protected MyGuardInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MyGuardInfo myGuardInfo = null;
                // A JSON syntax error becomes a null result, so onSuccess then takes its null
                // branch and shows its own failure toast after this parse toast.
                try {
                    myGuardInfo = gson.fromJson(rawJsonData, MyGuardInfo.class);
                } catch (JsonSyntaxException e) {
                    ThrowableExtension.printStackTrace(e);
                    myGuardInfo = null;
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据解析异常，请重试");

                }
                return myGuardInfo;
            }

            @Override
            public void onStart() {
                super.onStart();
                // Only refreshes clear the list; the initial load starts from the empty list
                // created with the field.
                if (isRefresh && null != guardList) {
                    guardList.clear();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyGuardInfo myGuardInfo) {
                if (null != refreshLayout) {
                    refreshLayout.refreshComplete();
                }
                // Outcomes: code 200 with rows installs a new adapter; code 200 with no rows shows
                // the empty panel; any other code only toasts the code and message, leaving the
                // panel as it was; a null body toasts and shows the empty panel.
                if (null != myGuardInfo) {
                    if (200 == myGuardInfo.getCode()) {
                        if (null != myGuardInfo.getData() && myGuardInfo.getData().size() > 0) {
                            // A fresh adapter is built over the response list on every successful
                            // load instead of updating the previous one.
                            guardList = myGuardInfo.getData();
                            adapter = new MyGuardAdapter(getActivity(), guardList);
                            guardListView.setAdapter(adapter);
                            // This is the only place the empty panel is hidden again after
                            // showNoData has revealed it.
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            showNoData();
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), "服务器异常   code = " + myGuardInfo.getCode() + "  " + myGuardInfo.getMessage());
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "获取守护我的列表失败,请重试!");
                    showNoData();
                }
            }
        });
    }

    /**
     * Only reveals the panel; hiding it is left to the non-empty success path in onSuccess.
     */
    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
    }

}
