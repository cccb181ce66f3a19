/*
 * Loads the fans list of the user whose uid comes from the hosting activity's intent, page by
 * page, into an adapter backed by fansList. The first load and every pull-to-refresh request page
 * 0 and replace the list; load-more requests currentPage and appends to it. Each request creates a
 * new loading dialog, which is shown only for refreshes and dismissed when the reply is handled.
 * Replies are parsed with Gson in parseResponse and then passed to the success or failure handler,
 * which update the list, the page counter and the no-data view. removeManager posts a delete
 * request and, when the server returns code 200, reloads page 0.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AttentionAnchorAdapter2;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FansListFragment extends BaseFragment {
    private View rootView;
    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private AttentionAnchorAdapter2 adapter;
    /**
     * Raw list shared with the adapter; changing it and then calling notifyDataSetChanged updates
     * the list view.
     */
    private List fansList = new ArrayList();
    /**
     * Next page to request: set to 1 after a non-empty refresh and raised after each non-empty
     * appended page.
     */
    private int currentPage = 0;
    private LinearLayout noDataLayout;
    /**
     * Replaced on every request, so only the dialog of the latest request is tracked for
     * dismissal.
     */
    private Dialog loadingDialog;
    private String uid;
    private RippleImageButton backButton;
    private TextView titleView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fans_list_layout, container, false);
            // The uid comes from the activity's intent, not from fragment arguments. It defaults
            // to "0" when the key is absent and stays null when the intent has no extras.
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null)
                uid = bundle.getString("uid", "0");
            listView = (ListView) rootView.findViewById(R.id.attention_list);
            noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
            refreshLayout = (PtrClassicFrameLayout) rootView
                    .findViewById(R.id.ptrpFrameLayout);
            refreshLayout.setLoadMoreEnable(true);
            refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    // currentPage starts at 0, so a load-more before any successful load asks for
                    // page 0 again, this time as an append.
                    loadFansList(false, currentPage);
                }
            });

            refreshLayout.setPtrHandler(new PtrRefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    loadFansList(true, 0);
                }
            });
            backButton = (RippleImageButton) rootView.findViewById(R.id.left_btn);
            titleView = (TextView) rootView.findViewById(R.id.title);
            titleView.setText("粉丝列表");
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
            // The adapter exists before the first request, so the success handler can notify it.
            adapter=new AttentionAnchorAdapter2(getActivity(),fansList,true,false);
            listView.setAdapter(adapter);
            // The first load counts as a refresh, so the dialog is shown and page 0 replaces the
            // list.
            loadFansList(true, 0);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not outlive the fragment.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }


    private void loadFansList(final boolean isRefresh, final int page) {
        // Only created here; onStart shows it for refreshes, and each handler dismisses it if it
        // is showing.
        loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中..", true);
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        // The type is fixed at 1 for this list.
        params.put("type", 1);
        params.put("uid", uid);

        client.getRequest("https://api.liveshow.example/dynamic/videoshort/getFansList", params,
                new BaseJsonHttpResponseHandler<AttentionAnchorBean>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          AttentionAnchorBean response) {
                        handleFansListFailure(statusCode, headers, throwable, rawJsonData, response);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse,
                                          AttentionAnchorBean response) {
                        handleFansListSuccess(statusCode, headers, rawJsonResponse, response);
                    }

                    @Override
                    protected AttentionAnchorBean parseResponse(
                            String rawJsonData, boolean isFailure) throws Throwable {
                        // The loopj base handler calls this for both success and failure bodies,
                        // and its result arrives as the response argument of onSuccess or
                        // onFailure.
                        return parseFansList(rawJsonData, isFailure);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (isRefresh) {
                            loadingDialog.show();
                        }
                    }


                    public void handleFansListSuccess(int statusCode,
                                                      Header[] headers, String rawJsonResponse,
                                                      AttentionAnchorBean response) {
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                            // The flag is false only for a code 200 reply whose data is null or
                            // empty. Example: 200 with an empty list gives false; code 500, or a
                            // null response from a parse error, gives true.
                            refreshLayout.loadMoreComplete(response == null || 200 != response.getCode()
                                    || (response.getData() != null && response.getData().size() > 0));
                        }
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        if (response != null && 200 == response.getCode()) {

                            if (response.getData() == null
                                    || response.getData().size() == 0) {
                                ToastUtil.showToast(getActivity(),
                                        "暂没有更多数据");
                                // An empty first page shows the no-data view; an empty later page
                                // hides it, because rows are already shown.
                                if (isRefresh) {
                                    showNoData();
                                } else {
                                    noDataLayout.setVisibility(View.GONE);

                                }
                            } else {
                                // The data list here is non-null and holds at least one row.
                                if (isRefresh) {
                                    // a refresh loads page 0, so the next page to load is 1
                                    currentPage = 1;
                                    noDataLayout.setVisibility(View.GONE);
                                    fansList.clear();
                                    fansList.addAll(response.getData());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Normally set in onCreateView before any request is sent; the
                                    // check keeps a late reply from touching a missing adapter.
                                    if (adapter == null)
                                        return;
                                    // Advanced only when a non-empty page arrives; for example,
                                    // after a refresh currentPage is 1, and a successful load-more
                                    // of page 1 sets it to 2.
                                    ++currentPage;
                                    fansList.addAll((response.getData())
                                    );
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else if (response != null && fansList != null && fansList.size() > 0) {
                            ToastUtil.showToast(getActivity(),
                                    "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                            showNoData();
                        } else {
                            showNoData();
                        }

                    }

                    public void handleFansListFailure(int statusCode,
                                                      Header[] headers, Throwable throwable,
                                                      String rawJsonData,
                                                      AttentionAnchorBean response) {

                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                            // Page state is left unchanged, so the next load-more retries the same
                            // page.
                            refreshLayout.loadMoreComplete(true);
                        }
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        ToastUtil.showToast(getActivity(),
                                "获取管理员列表失败,请重试!");
                        // Any transport failure also shows the no-data view, whatever rows are
                        // listed.
                        showNoData();
                    }

                    // Malformed JSON yields null plus a toast through the application context,
                    // which works even without an attached activity. The success handler then
                    // reaches its last branch and shows the no-data view.
                    protected AttentionAnchorBean parseFansList(String response,
                                                                boolean isFailure) throws Throwable {

                        AttentionAnchorBean anchorBean = null;
                        // A new Gson instance is built for each parse.
                        Gson gson = new GsonBuilder().create();
                        try {
                            anchorBean = gson.fromJson(response,
                                    AttentionAnchorBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            anchorBean = null;
                            ToastUtil.showToast(
                                    ZalvoTiaApplication.appContext,
                                    "数据解析异常，请重试");
                        }

                        return anchorBean;
                    }

                });
    }

    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the given uid as dstuid to the delManager endpoint. On code 200 it shows a toast and
     * reloads page 0; for other codes it shows a failure toast, adding the server message when
     * there is one.
     */
    private void removeManager(String uid) {
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", uid);//管理员id
        httpClient.postRequest("https://api.liveshow.example/ucenter/usermanager/delManager", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "操作失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A reply without a "code" key shows no toast. A reply that has "code" but no
                    // "message" makes getString throw; the exception is caught and printed, so
                    // that reply gives no toast and no reload, even with code 200.
                    if (jsonObject.has("code")) {
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            ToastUtil.showToast(ZalvoTiaApplication.appContext, "操作成功!");
                            loadFansList(true, 0);
                        } else if (TextUtils.isEmpty(message)) {
                            ToastUtil.showToast(ZalvoTiaApplication.appContext, "操作失败");
                        } else {
                            ToastUtil.showToast(ZalvoTiaApplication.appContext, "操作失败" + message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
