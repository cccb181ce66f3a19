/*
 * Pages through the praise notifications the server returns for the current user, in a list with
 * pull-to-refresh and automatic load-more. pageIndex is the next page to request; a successful
 * response for that page adds its items and advances the index. A refresh resets the index to 0,
 * and the page 0 response replaces the list. Responses whose page no longer equals pageIndex are
 * dropped, so stale or duplicate loads change nothing.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.PraiseMeAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.PraiesMeBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class PraiseMeFragment extends BroadcastFragment {
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    /**
     * Next page to request; it starts at 0 and moves forward only after a successful response for
     * that page.
     */
    private int pageIndex = 0;

    private View rootView;
    private List<PraiesMeBean.PraiesMe> praiseList = new ArrayList<>();
    private PraiseMeAdapter praiseAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once, but loadPage runs on every onCreateView, so a returning view
        // asks for the next page; e.g. after page 0 loaded, page 1 is requested and appended.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_praise_me_layout, null);
            initView();
        }
        loadPage(pageIndex);
        return rootView;
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listview);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setAutoLoadMoreEnable(true);
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                loadPage(pageIndex);
            }
        });
        // The adapter is given praiseList itself, so later addAll calls plus notifyDataSetChanged
        // update what it shows.
        praiseAdapter = new PraiseMeAdapter(getActivity(), praiseList);
        listView.setAdapter(praiseAdapter);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 0 makes the page 0 response clear the list, and it also drops any
                // load-more response still in flight.
                pageIndex = 0;
                loadPage(pageIndex);
            }
        });
    }

    private void loadPage(final int page) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        client.getRequest("https://api.liveshow.example/ucenter/my/praiseMe", params, new BaseJsonHttpResponseHandler<PraiesMeBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PraiesMeBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PraiesMeBean errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected PraiesMeBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parsePraiseMe(rawJsonData, isFailure);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, PraiesMeBean response) {
                // Drops stale replies; e.g. two load-more requests for page 1: the first
                // increments pageIndex to 2, so the second sees 1 != 2 and returns, leaving the
                // spinners to the matching reply.
                if (page != pageIndex) {
                    return;
                }
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (response != null && response.getCode() == 200) {
                    // getData() must be non-null here; an empty page shows a toast but pageIndex
                    // still advances, so page 3 empty moves the index to 4.
                    if (response.getData().size() <= 0) {
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "暂无更多点赞");
                    }
                    if (praiseAdapter == null) {
                        praiseAdapter = new PraiseMeAdapter(getActivity(), response.getData());
                        listView.setAdapter(praiseAdapter);
                    } else {
                        // The page captured in the request decides whether to replace the list;
                        // responses for a page other than pageIndex are dropped above.
                        if (page == 0) {
                            praiseList.clear();
                            praiseAdapter.clearItems();
                        }
                        praiseList.addAll(response.getData());
                        praiseAdapter.notifyDataSetChanged();
                    }
                    // Only a 200 response advances the page; other codes and parse failures leave
                    // pageIndex unchanged, so the next load retries the same page.
                    pageIndex++;
                }
            }

            // Failures are not checked against pageIndex; they stop both spinners and leave the
            // page index as it was.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PraiesMeBean errorResponse) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接失败!");
            }

            // Returns null after a toast when the JSON does not parse; handleSuccess then only
            // stops the spinners.
            protected PraiesMeBean parsePraiseMe(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder()
                        .create();
                PraiesMeBean result = null;
                try {
                    result = gson.fromJson(rawJsonData,
                            PraiesMeBean.class);
                } catch (JsonSyntaxException e) {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "数据解析异常!");
                    e.printStackTrace();
                }
                return result;
            }
        });
    }
}
