/*
 * Shows a paged list of the anchors that a user follows, with pull-to-refresh, load-more, a
 * loading dialog and a no-data layout. The uid comes from the host activity's intent extras. The
 * view, the list and the adapter are built once. loadAttention sends a GET with page, type 1 and
 * uid, parses the body with Gson, and either replaces or extends the shared anchors list. It does
 * this depending on isFirst and on the reply code, and it advances the page field after each
 * non-empty reply. removeManager posts a delete for a given user and reloads the first page on
 * success.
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
import com.ixvavel.sixninexiu.adapter.AttentionAnchorAdapter;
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

public class AttentionAnchorFragment extends BroadcastFragment {
    private View contentView;
    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Raw list shared with the adapter; it is changed in place and then notified, never replaced.
     */
    private List anchors = new ArrayList<>();
    private AttentionAnchorAdapter adapter;
    /**
     * Index of the next page for load-more; the page parameter of loadAttention shadows it, so
     * handleSuccess updates the field through AttentionAnchorFragment.this.
     */
    private int page = 0;
    private LinearLayout noDataLayout;
    private Dialog progressDialog;
    /**
     * Defaults to "0" when the extras lack a uid, and stays null when the activity has no extras
     * at all.
     */
    private String uid;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built only once; later calls return the cached view with its list and adapter intact.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.user_attention_anchor, container, false);
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null){
                uid = bundle.getString("uid","0");
            }

            listView = (ListView) contentView.findViewById(R.id.attention_list);
            noDataLayout = (LinearLayout) contentView.findViewById(R.id.no_data);
            refreshLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.ptrpFrameLayout);
            refreshLayout.setLoadMoreEnable(true);
            refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    // Load-more passes the current page with isFirst false, so a non-empty reply
                    // is appended.
                    loadAttention(false,page);
                }
            });
            refreshLayout.setPtrHandler(new PtrRefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Resetting the field before the reload lets the page++ on success bring it
                    // back to 1.
                    page = 0;
                    loadAttention(true,0);
                }


            });

            // The adapter is created before the first request, so handleSuccess can notify it
            // without rebuilding it.
            adapter = new AttentionAnchorAdapter(getActivity(), anchors,false,false);
            listView.setAdapter(adapter);
            loadAttention(true,0);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing, so it does not outlive the fragment.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * 加载关注列表
     * @param isFirst 为 true 时显示加载框并替换已有列表，否则追加
     */
    private void loadAttention(final boolean isFirst, int page) {
        // A new dialog is created on every call and replaces the field, but onStart shows it only
        // for first loads.
        progressDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中..", true);
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        params.put("type",1);
        params.put("uid",uid);

        httpClient.getRequest("https://api.liveshow.example/dynamic/videoshort/followList", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (isFirst) {
                    progressDialog.show();
                }
            }


            // On a JsonSyntaxException it shows a parse-error toast and returns null;
            // handleSuccess then takes the non-200 branch.
            protected AttentionAnchorBean parseBean(String rawJsonData, boolean isFailure) {

                Gson gson = new GsonBuilder().create();
                AttentionAnchorBean anchorBeans ;
                try {
                    anchorBeans = gson.fromJson(rawJsonData, AttentionAnchorBean.class);
                } catch (JsonSyntaxException e) {
                    anchorBeans = null;
                   ToastUtil.showToast(ZalvoTiaApplication.appContext,"数据解析异常，请重试");
                    e.printStackTrace();
                }
                return anchorBeans;
            }

            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return this.parseBean(rawJsonData, isFailure);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                AttentionAnchorBean anchorBeans = (AttentionAnchorBean) response;
                handleSuccess(statusCode,headers,rawJsonResponse,anchorBeans);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, AttentionAnchorBean response) {
                // Both indicators are stopped and the dialog is dismissed before the reply is
                // inspected, so every outcome ends the loading state.
                if (refreshLayout != null){
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // Only code 200 changes the list, and only a non-empty data list the page counter.
                // An empty page leaves page unchanged, so load-more retries the same index; an
                // empty first page empties the list.
                if (response != null && 200 == response.getCode()){
                    if (response.getData() == null || response.getData().size() == 0){
                        if (isFirst) {
                            anchors.clear();
                            adapter.notifyDataSetChanged();
                        }
                        ToastUtil.showToast(getActivity(), "暂没有更多数据");
                    } else {
                        // Any non-empty reply hides the no-data layout that an earlier failure may
                        // have shown.
                        noDataLayout.setVisibility(View.GONE);
                        if(isFirst) {
                            // Example: a refresh sets page to 0, this reply raises it to 1, and
                            // the next load-more asks for page 1.
                            AttentionAnchorFragment.this.page++;
                            anchors.clear();
                            anchors.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            // Returns without advancing page or appending when there is no
                            // adapter; the dialog and indicators are already closed at this point.
                            if (adapter == null){
                                return;
                            }
                            AttentionAnchorFragment.this.page++;
                            anchors.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                     }
                } else {
                    // With a null reply or a code other than 200, the no-data layout is always
                    // shown. The code and message toast appears only when items are already listed
                    // and a reply object exists.
                    if (anchors != null && anchors.size() > 0 && response != null) {
                        ToastUtil.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                        showNoData();
                    } else {
                        showNoData();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
                AttentionAnchorBean anchorBeans = (AttentionAnchorBean) response;
                handleFailure(statusCode,headers,throwable,rawJsonData,anchorBeans);
            }

            // Any transport failure shows the no-data layout, even when earlier pages are still
            // listed.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AttentionAnchorBean response) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                ToastUtil.showToast(getActivity(), "获取关注列表失败,请重试!");
                showNoData();
            }
        });
    }

    private void showNoData(){
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the given user as dstuid. On code 200 it reloads the first page with isFirst true, so
     * the list is replaced. Any other code shows a failure toast with the server message appended
     * when one is present. A reply without "code" shows nothing. A missing "message" makes
     * getString throw JSONException, which is caught, so no toast appears either.
     */
    private void removeManager(String uid){
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", uid);
        client.postRequest("https://api.liveshow.example/ucenter/usermanager/delManager", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"操作失败");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    if (object.has("code")){
                        int code = object.optInt("code");
                        String msg = object.getString("message");
                        if (code == 200){
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "操作成功!");
                            loadAttention(true,0);
                            return;
                        }

                        if (TextUtils.isEmpty(msg)){
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"操作失败");
                        } else {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"操作失败"+msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
