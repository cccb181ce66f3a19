/*
 * Lists the current user's managers page by page and lets entries be removed. loadData sends a GET
 * with a page number. A refresh clears the rows and resets the page counter to 1 when the request
 * starts, and each non-empty answer advances the counter so that load-more asks for the next page.
 * Removal starts from the list adapter through onManagerRemove; after confirmation, deleteManager
 * posts the uid and, on code 200, refreshes the list. The view is built once and reused, with a
 * loading layout shown until the first answer arrives.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ManagerListAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MyManagerInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerListFragment extends BroadcastFragment implements ManagerListAdapter.OnManagerActionListener {
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Raw List. On a refresh it is repointed at the list from the response, the same list handed
     * to the new adapter, and load-more then appends into it.
     */
    private List managerList = new ArrayList<>();
    private ListView listView;
    private ManagerListAdapter managerAdapter;
    private LinearLayout emptyLayout;
    /**
     * Next page for load-more. It starts at 0, the first refresh sets it to 1 in onStart, and each
     * non-empty answer adds 1, so it is 2 after the first page.
     */
    private int pageIndex = 0;
    private Dialog loadingDialog;
    private View loadingLayout;
    private TextView emptyText;
    private ImageView emptyIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guard_me_layout, container, false);
            loadingLayout = rootView.findViewById(R.id.loading_layout);
            loadingLayout.setVisibility(View.VISIBLE);
            listView = ((ListView) rootView.findViewById(R.id.guard_me_list));
            listView.setDivider(getResources().getDrawable(R.color.grey_3));
            // The divider height is in pixels.
            listView.setDividerHeight(2);
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
            emptyText = (TextView) rootView.findViewById(R.id.no_data_text_noble);
            emptyIcon = ((ImageView) rootView.findViewById(R.id.iv_empty_icon));
            emptyIcon.setImageResource(R.drawable.manager_empty);
            // Anchors (getIs_anchor() == 1) are told to go and set managers; everyone else is told
            // that only anchors can set them.
            if (ZalvoTiaApplication.currentUser.getIs_anchor() == 1){
                emptyText.setText("还没有管理员,快去设置管理,帮您管理直播间吧!");
            }else {
                emptyText.setText("您还不是主播,主播才能设置管理员!");
            }
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            // Load-more requests the page held in pageIndex, while pull-to-refresh always restarts
            // at page 1.
            refreshLayout.setLoadMoreEnable(true);

            refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    loadData(false, pageIndex);
                }
            });

            refreshLayout.setPtrHandler(new PtrRefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadData(true, 1);
                }
            });
            loadData(true, 1);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * isRefresh decides whether an answer replaces or extends the list. The pageIndex parameter is
     * the page sent; it shadows the field, which is reached through ManagerListFragment.this.
     */
    private void loadData(final boolean isRefresh, int pageIndex) {
        // A new dialog is created for each request; any earlier one still showing is dismissed
        // before it is replaced.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中..", true);
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("page", pageIndex);
        client.getRequest("https://api.liveshow.example/ucenter/usermanager/myManager", params, new BaseJsonHttpResponseHandler<MyManagerInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // The reset happens when the request starts, not when loadData is called. The old
                // rows disappear while the request is in flight, and the counter is 1 before the
                // answer is counted.
                if (isRefresh && managerList != null) {
                    managerList.clear();
                    if (managerAdapter != null)
                        managerAdapter.notifyDataSetChanged();
                    ManagerListFragment.this.pageIndex = 1;
                }
            }

            @Override
            protected MyManagerInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Returns null on unparseable JSON; onSuccess handles that in its last branch by
                // showing the empty panel.
                MyManagerInfo itemInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    itemInfo = gson.fromJson(rawJsonData, MyManagerInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据解析异常，请重试");
                }
                return itemInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyManagerInfo response) {
                // Every outcome hides the first-load layout and ends both the refresh and
                // load-more indicators.
                loadingLayout.setVisibility(View.GONE);
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (response != null && 200 == response.getCode()) {
                    // An empty page does not advance the counter, so the next load-more asks for
                    // the same page again. On a refresh the rows are already cleared, so the empty
                    // panel shows. On load-more the loaded rows stay and the panel is hidden.
                    if ((response.getData() == null || response.getData().getList().size() == 0)) {
                        ToastUtil.showToast(getActivity(), "暂没有更多数据");
                        if (isRefresh){
                            showEmptyView();
                        }else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        return;
                    }
                    // Trace: a refresh sets the counter to 1 in onStart and a non-empty page 1
                    // moves it to 2. A load-more then requests page 2 and, if that page is
                    // non-empty, moves the counter to 3.
                    if (isRefresh) {
                        ManagerListFragment.this.pageIndex++;
                        managerList.clear();
                        managerList = response.getData().getList();
                        managerAdapter = new ManagerListAdapter(getContext(), managerList, ManagerListFragment.this);
                        listView.setAdapter(managerAdapter);
                    } else {
                        // With no adapter there is nothing to append to, so the page is dropped
                        // and the counter stays where it is.
                        if (managerAdapter == null)
                            return;
                        ManagerListFragment.this.pageIndex++;
                        managerList.addAll(response.getData().getList());
                        managerAdapter.notifyDataSetChanged();

                    }
                    emptyLayout.setVisibility(View.GONE);
                } else if (response != null) {
                    // A non-200 code is shown with its message, and the empty panel appears only
                    // when no rows are loaded.
                    ToastUtil.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                    if (managerList == null || managerList.size() == 0)
                        showEmptyView();
                } else {
                    // A null response, such as one that failed to parse, shows the empty panel
                    // even when rows are already listed.
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MyManagerInfo errorResponse) {
                // Same cleanup as onSuccess. Earlier rows are kept, and the empty panel appears
                // only when there are none.
                loadingLayout.setVisibility(View.GONE);
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                ToastUtil.showToast(getActivity(), "获取管理员列表失败,请重试!");
                if (managerList == null || managerList.size() == 0)
                    showEmptyView();
            }
        });
    }

    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when uid or nickname is empty or the fragment has no activity; otherwise asks
     * for confirmation, naming the user.
     */
    @Override
    public void onManagerRemove(String uid, String nickname) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(nickname)) {
            if (getActivity() != null)
                CommonUtils.showConfirmDialog(getActivity(), "您确定取消 " + nickname + " 的管理吗?", AppConstants.modeSecond, new CommonUtils.DialogCallback() {
                    @Override
                    public void confirm(String pwd) {
                        // The pwd argument is not used; only the uid is passed on.
                        deleteManager(uid);
                    }

                    @Override
                    public void cancle() {

                    }
                });
        }
    }

    /**
     * Posts the uid as dstuid. An HTTP failure shows a short failure toast, and a successful body
     * is read for its code.
     */
    private void deleteManager(String uid) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", uid);
        client.postRequest("https://api.liveshow.example/ucenter/usermanager/delManager", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "操作失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    // A response without a code shows no message. A missing message is read as
                    // empty.
                    if (object.has("code")) {
                        int code = object.optInt("code");
                        String message = object.optString("message");
                        if (code == 200) {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "操作成功!");
                            // This reload sends page 0. onStart still resets the counter to 1, and
                            // a non-empty answer moves it to 2.
                            loadData(true, 0);
                        } else if (TextUtils.isEmpty(message)) {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "操作失败");
                        } else {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "操作失败" + message);
                        }
                    }


                } catch (JSONException e) {
                    // A body that is not JSON is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }

        });
    }


}
