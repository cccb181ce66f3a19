/*
 * Shows a paged list of rooms the user manages. The list is fetched from a user-center endpoint
 * and driven by a pull-to-refresh layout. Pull-down and the first view creation call loadRooms
 * with refresh true and page 1, while load-more passes the page field; the response handler
 * advances that field only after a non-empty page arrives. Rows live in roomList: a refresh
 * replaces it with the response list and a new adapter, and a load-more appends to it through the
 * existing adapter. The no-data layout appears on failure, on a server error with nothing listed,
 * or on an empty refresh.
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ManagerRoomAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MyManagerRoomInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理房间
 */

public class ManagerRoomFragment extends BroadcastFragment {

    /**
     * Cached root view; onCreateView inflates and wires the widgets only while this is null, so a
     * recreated view hierarchy reuses the same widgets and does not start another initial load.
     */
    private View rootView;
    private ListView listView;
    private LinearLayout noDataLayout;
    private TextView emptyText;
    private ImageView emptyIcon;

    /**
     * List handed to the adapter; a successful refresh replaces this reference with the response
     * list, so later appends are seen by the adapter created at that refresh.
     */
    private List roomList = new ArrayList();
    private ManagerRoomAdapter adapter;
    /**
     * Next page to request on load-more; it starts at 1 and only a successful non-empty response
     * increments it, e.g. a refresh loads page 1 and sets it to 2, then each load-more requests 2,
     * 3 and so on.
     */
    private int page = 1;
    private PtrClassicFrameLayout refreshLayout;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guard_me_layout, container, false);
            listView = (ListView) rootView.findViewById(R.id.guard_me_list);
            noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
            emptyText = (TextView) rootView.findViewById(R.id.no_data_text_noble);
            emptyIcon = (ImageView) rootView.findViewById(R.id.iv_empty_icon);
            emptyIcon.setImageResource(R.drawable.manager_empty);
            noDataLayout.setVisibility(View.GONE);
            emptyText.setText("您还没有管理身份~");
            listView.setDivider(null);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            refreshLayout.setLoadMoreEnable(true);
            refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    loadRooms(false, page);
                }
            });

            refreshLayout.setPtrHandler(new PtrRefreshHandler() {

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadRooms(true, 1);
                }
            });

            // The initial load happens once, when the view is first built.
            loadRooms(true, 1);
        }
        return rootView;
    }


    /**
     * 加载房间列表
     *
     * @param refresh true:刷新
     * @param page    要加载的页码
     */
    private void loadRooms(boolean refresh, int page) {
        // A refresh always restarts from page 1, for this request and for the stored counter,
        // whatever page was passed in.
        if (refresh) {
            this.page = 1;
            page = 1;
        }
        final NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);

        client.getRequest("https://api.liveshow.example/ucenter/usermanager/getManagerRoom", params, new BaseJsonHttpResponseHandler<MyManagerRoomInfo>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, MyManagerRoomInfo response) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                ToastUtil.showToast(getActivity(), "获取列表失败,请重试!");
                showEmptyView();
            }

            // Parses the body with Gson; malformed JSON gives a toast and a null result, which
            // onSuccess treats as nothing to show.
            @Override
            protected MyManagerRoomInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MyManagerRoomInfo myManagerRoomInfo = null;
                try {
                    myManagerRoomInfo = gson.fromJson(rawJsonData, MyManagerRoomInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据解析异常，请重试");
                }
                return myManagerRoomInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyManagerRoomInfo response) {
                // Both indicators are stopped before any early return below, and load-more is
                // re-enabled; only an empty page turns it off again.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (response == null) {
                    return;
                }
                if (response != null && 200 == response.getCode()) {
                    // Missing data or list leaves the current rows and views untouched.
                    if (response.getData() == null || response.getData().getList() == null) {
                        return;
                    }
                    // An empty page disables further load-more; on refresh it also clears the rows
                    // and shows the empty view, while on load-more the existing rows stay visible.
                    if (response.getData() != null && response.getData().getList().size() == 0) {
                        ToastUtil.showToast(getActivity(), "暂没有更多数据");
                        if (refreshLayout != null) {
                            refreshLayout.loadMoreComplete(false);
                        }
                        if (refresh) {
                            roomList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            showEmptyView();
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                        return;
                    } else {
                        // A refresh swaps in the response list and a new adapter, moving page from
                        // 1 to 2.
                        if (refresh) {
                            ManagerRoomFragment.this.page++;
                            roomList.clear();
                            roomList = response.getData().getList();
                            adapter = new ManagerRoomAdapter(getContext(), roomList);
                            listView.setAdapter(adapter);
                        } else {
                            // A load-more that arrives before any refresh has built the adapter is
                            // dropped without advancing the page.
                            if (adapter == null) {
                                return;
                            }
                            ManagerRoomFragment.this.page++;
                            roomList.addAll(response.getData().getList());
                            adapter.notifyDataSetChanged();
                        }
                        noDataLayout.setVisibility(View.GONE);
                    }
                } else if (roomList != null && roomList.size() > 0) {
                    // For a non-200 code, rows already shown are kept and the code and message are
                    // reported; with no rows the empty view appears instead.
                    noDataLayout.setVisibility(View.GONE);
                    ToastUtil.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                } else {

                    showEmptyView();
                }
            }
        });
    }

    private void showEmptyView() {
        noDataLayout.setVisibility(View.VISIBLE);
    }
}
