/*
 * Shows a paged list of anchors followed by a uid taken from the host activity's intent, with
 * pull-to-refresh and load-more on a ListView. onCreateView builds the views once, wires both
 * gestures to loadFollowList and starts the first load. loadFollowList parses each JSON reply into
 * AttentionAnchorBean, then either replaces the rows or appends to them. It moves the shared page
 * counter forward only after a successful, non-empty page. deleteManager posts a removal request
 * and reloads the list from page 0 when the server answers code 200.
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

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAnchorFragment2 extends BaseFragment {

    /**
     * Read from the intent extra "uid", defaulting to "0"; stays null when the intent carries no
     * extras.
     */
    private String uid;
    /**
     * The same list instance is handed to the adapter, so rows are cleared and appended in place
     * and the adapter is then notified.
     */
    private List dataList = new ArrayList();
    private LinearLayout noDataLayout;
    private Dialog loadingDialog;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Next page to request. It rises by one after each successful page that is not empty, so the
     * first load of page 0 leaves it at 1 and the next load-more asks for page 1.
     */
    private int page = 0;
    private ListView listView;
    private AttentionAnchorAdapter2 adapter;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept, so when the view is recreated the same rows are shown and no
        // new request is sent.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.user_attention_anchor, container, false);
            // Arguments come from the activity's intent, not from fragment arguments.
            final Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                uid = bundle.getString("uid", "0");
            }
            listView = (ListView) rootView.findViewById(R.id.attention_list);
            noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);

            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            refreshLayout.setLoadMoreEnable(true);
            refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    // Passes the current counter value; it has already moved past the last page
                    // that loaded.
                    loadFollowList(false, page);
                }
            });

            refreshLayout.setPtrHandler(new PtrRefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Resets the counter before the reload, so the refresh fetches page 0 and
                    // success moves the counter to 1.
                    page = 0;
                    loadFollowList(true, page);
                }
            });

            adapter = new AttentionAnchorAdapter2(getActivity(), dataList, false, true);
            listView.setAdapter(adapter);
            // The first load uses page 0, which matches the field's starting value.
            loadFollowList(true, 0);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing so it does not outlive the fragment.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 访问网络，加载关注的主播列表
     *
     * @param isLoadingDialog ：是否显示等待提示（同时表示刷新，否则追加下一页）
     */
    private void loadFollowList(final boolean isLoadingDialog, final int page) {
        // A new dialog replaces the field on every call, but only refresh loads show it; load-more
        // calls create it without showing it.
        loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中..", true);
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        params.put("type", 2);
        params.put("uid", uid);
        httpClient.getRequest("https://api.service.example/dynamic/videoshort/followList", params, new BaseJsonHttpResponseHandler<AttentionAnchorBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Only refreshes show the dialog; load-more relies on the pull layout's own
                // indicator.
                if (isLoadingDialog) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AttentionAnchorBean response) {

                // Both the refresh and the load-more indicators are ended, whichever gesture
                // started the request.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Only code 200 counts as success; a null bean from a parse error falls to the
                // else branch.
                if (response != null && 200 == response.getCode()) {
                    // An empty page returns before the page counter moves, so another load-more
                    // asks for the same page again. On a refresh the old rows are cleared.
                    if (response.getData() != null && response.getData().size() == 0) {
                        if (isLoadingDialog) {
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        ToastUtil.showToast(getActivity(), "暂没有更多数据");
                        return;
                    }

                    // Refresh path: the old rows are replaced with this page. The no-data view is
                    // hidden only when data is present.
                    if (isLoadingDialog) {
                        AttentionAnchorFragment2.this.page++;
                        dataList.clear();
                        if (response.getData() != null) {
                            dataList.addAll(response.getData());
                            noDataLayout.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Load-more path: rows are appended to those already shown.
                        if (adapter == null) {
                            return;
                        }
                        AttentionAnchorFragment2.this.page++;
                        // A success with null data still moves the counter forward but changes no
                        // rows.
                        if (response.getData() != null) {
                            dataList.addAll(response.getData());
                            noDataLayout.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {

                    // Any non-200 reply or unparsed body ends here. The server code is shown in a
                    // toast only when rows already exist and a bean was parsed. In both cases the
                    // no-data view becomes visible, even over rows already on screen.
                    if (dataList != null && dataList.size() > 0) {
                        if (response != null) {
                            ToastUtil.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                        }
                        showNoData();
                    } else {
                        showNoData();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, AttentionAnchorBean errorResponse) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);

                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                ToastUtil.showToast(getActivity(), "获取管理员列表失败,请重试!");

                showNoData();
            }

            @Override
            protected AttentionAnchorBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();

                AttentionAnchorBean bean = null;
                try {
                    bean = gson.fromJson(rawJsonData, AttentionAnchorBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据解析异常，请重试");
                }

                return bean;
            }
        });
    }


    /**
     * Only makes the empty view visible; it is hidden again only when a later page arrives with
     * data.
     */
    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 删除管理员
     */
    private void deleteManager(String uid) {

        // The parameter uid hides the field of the same name, so the request targets the given
        // user, not the viewed one.
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", uid);
        httpClient.postRequest("https://api.service.example/ucenter/usermanager/delManager", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "操作失败");
            }

            @Override
            public void onSuccess( int statusCode, Header[] headers,  String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A reply without a "code" key produces no toast and no reload.
                    if (jsonObject.has("code")) {
                        int code = jsonObject.optInt("code");
                        // getString throws when "message" is missing. The catch below then
                        // swallows it, so even a code 200 reply without a message shows nothing
                        // and does not reload.
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "操作成功!");
                            // Reloads from page 0 with the dialog shown, replacing the current
                            // rows.
                            loadFollowList(true, 0);
                        } else {
                            if (TextUtils.isEmpty(message)) {
                                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "操作失败");
                            } else {
                                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "操作失败" + message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
