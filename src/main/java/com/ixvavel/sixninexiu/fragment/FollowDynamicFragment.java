/*
 * Pages through the dynamics feed for the logged-in user, using pull-to-refresh for page 0 and
 * load-more for the pages after it. The view is built once and cached, and both gestures go
 * through loadData, which snapshots the page it asks for. A reply is applied only if pageIndex has
 * not moved since the request, and pageIndex grows only after a non-empty page has been added.
 * Login and logout broadcasts reset the page and the list, then load again.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.DynamicSquareAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注动态: the dynamics of the anchors I follow, in DynamicSquareAdapter rows. Page 0 replaces the
 * list, later pages are appended. Without a login there is nothing to show.
 */
public class FollowDynamicFragment extends BaseFragment {

    /**
     * Cached so that a second inflate reuses the built view and does not start another first load.
     */
    private View rootView;
    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private View loadingLayout;
    private DynamicSquareAdapter adapter;
    private final List<Dynamic> dynamics = new ArrayList<>();
    /**
     * The next page to request. It is reset to 0 by refresh and by login or logout, and
     * incremented only after a page with rows.
     */
    private int pageIndex = 0;
    /**
     * Handed to the adapter when it is built, so it must be set through setListener before the
     * first inflate; setting it later does not reach the adapter.
     */
    private DynamicTabFragment listener;

    @Override
    protected View inflate(LayoutInflater inflater) {
        // Built only on the first call; later calls return the same view with its list and scroll
        // state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dynamic_square_layout, null);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            listView = (ListView) rootView.findViewById(R.id.listview);
            loadingLayout = rootView.findViewById(R.id.loading_layout);
            adapter = new DynamicSquareAdapter(getActivity(), dynamics, EmojiHelper.getInstance(), listener);
            listView.setAdapter(adapter);
            refreshLayout.setLoadMoreEnable(true);
            refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    loadData();
                }
            });
            refreshLayout.setPtrHandler(new PtrRefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Refresh asks for the first page again, and its reply replaces the list
                    // instead of appending.
                    pageIndex = 0;
                    loadData();
                }
            });
            loadData();
        }
        return rootView;
    }

    private void loadData() {
        // Without a user no request is sent, and the refresh, load-more and loading indicators are
        // all stopped.
        if (ZalvoTiaApplication.currentUser == null) {
            loadingLayout.setVisibility(View.GONE);
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete(true);
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("page", String.valueOf(pageIndex));
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        // The page this request asks for; onSuccess compares it with pageIndex to tell whether the
        // reply is stale.
        final int requestPage = pageIndex;
        NSHttpClient.create().getRequest("https://api.liveshow.example/dynamic/dynamic/getFollowList", params,
                new BaseJsonHttpResponseHandler<DynamicResultInfo>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The full loading layer shows only on a first load into an empty list;
                        // refresh and load-more rely on their own indicators.
                        loadingLayout.setVisibility(pageIndex == 0 && dynamics.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamicResultInfo result) {
                        // A response for a page other than the current one is outdated and ignored.
                        if (requestPage != pageIndex) {
                            return;
                        }
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete(true);
                        loadingLayout.setVisibility(View.GONE);
                        // A null result comes from parseResponse on bad JSON; a code other than
                        // 200 is ignored in the same way.
                        if (result == null || result.getCode() != 200) {
                            return;
                        }
                        if (result.getData() == null || result.getData().isEmpty()) {
                            // An empty page after page 0 means the end of the feed; an empty page
                            // 0 keeps whatever the list already holds.
                            if (pageIndex > 0) {
                                ToastUtil.showToast(getActivity(), "暂没有更多数据");
                            }
                            return;
                        }
                        if (pageIndex == 0) {
                            // Page 0 replaces the list; later pages are appended to it.
                            dynamics.clear();
                        }
                        dynamics.addAll(result.getData());
                        adapter.notifyDataSetChanged();
                        // Moving to the next page only after a non-empty page means a failed or
                        // empty load-more asks for the same page again.
                        pageIndex++;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicResultInfo errorResponse) {
                        // A failure leaves pageIndex and the list unchanged, so the next gesture
                        // retries the same page.
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete(true);
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    protected DynamicResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        // Parses by hand so that malformed JSON yields null instead of an error,
                        // and onSuccess then checks for null.
                        try {
                            return new Gson().fromJson(rawJsonData, DynamicResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            return null;
                        }
                    }
                });
    }

    public void setListener(DynamicTabFragment listener) {
        this.listener = listener;
    }

    public void handleBackKey() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean registerReceiver() {
        // Returning true has the base class register a receiver for the actions added in
        // setBroadcastFilter.
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("com.zalvotia.login");
        filter.addAction("com.zalvotia.logout");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        if ("com.zalvotia.login".equals(action) || "com.zalvotia.logout".equals(action)) {
            // Either a login or a logout changes whose follow list applies, so the old rows are
            // dropped before reloading from page 0.
            pageIndex = 0;
            dynamics.clear();
            adapter.notifyDataSetChanged();
            loadData();
        }
    }

    @Override
    public String getFragmentTag() {
        return "关注动态";
    }
}
