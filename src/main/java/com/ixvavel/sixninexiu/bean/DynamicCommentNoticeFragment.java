/*
 * Shows comment notices loaded page by page from a commentMe endpoint into a CommentNoticeAdapter
 * inside a pull-to-refresh layout. Pull-to-refresh and each onCreateView reset pageNum to 0 and
 * reload, and load-more calls getData with the current pageNum. Each body is parsed with Gson in
 * parseResponse. onSuccess then ends the refresh and load-more states, fills or replaces the
 * shared list, advances pageNum and toggles the empty view. A failure only ends those states and
 * may show the empty view.
 */
package com.ixvavel.sixninexiu.bean;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.CommentNoticeAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.BroadcastFragment;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class DynamicCommentNoticeFragment extends BroadcastFragment {
    private View rootView;
    private ListView listView;
    private CommentNoticeAdapter adapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * The next page to request, counted from 0; onSuccess raises it by one after each 200 response
     * that brought items.
     */
    private int pageNum = 0;
    /**
     * Owned here and handed to the adapter; it is cleared and refilled in place, never replaced.
     */
    private List<DynamicNoticeComment.CommentInfo> list = new ArrayList<>();
    private LinearLayout no_data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_praise_me_layout, null);
            initView();
        }
        // Runs on every onCreateView and reloads from the first page, so a recreated view
        // shows the list from the start.
        pageNum = 0;
        getData(pageNum, true);
        return rootView;
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listview);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setAutoLoadMoreEnable(true);
        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                // Asks for pageNum, which is the page after the last one that brought items; after
                // pages 0 and 1 both return data, pageNum is 2.
                getData(pageNum, false);
            }
        });
        no_data = (LinearLayout) rootView.findViewById(R.id.no_data);
        no_data.setVisibility(View.GONE);
        ptrClassicFrameLayout.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh starts again from page 0 with isRefresh true, so the old items
                // are cleared when the response arrives.
                pageNum = 0;
                getData(pageNum, true);
            }
        });
    }

    private void getData(final int page, final boolean isRefresh) {
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        httpClient.getRequest("https://api.liveshow.example/ucenter/my/commentMe", params, new BaseJsonHttpResponseHandler<DynamicNoticeComment>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamicNoticeComment response) {
                // noMore is true only for a 200 response whose data list is null or empty; a null
                // or non-200 response leaves it false, so load-more stays enabled. For example, if
                // page 3 returns [], noMore is true, loadMoreComplete gets false, and pageNum
                // stays 3.
                boolean noMore = response != null && response.getCode() == 200
                        && (response.getData() == null || response.getData().isEmpty());
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(!noMore);
                }
                // Anything other than a parsed 200 response leaves the list, pageNum and the
                // empty-state view untouched.
                if (response != null && response.getCode() == 200) {
                    if (adapter == null) {
                        // On the first load, a null list from getData() is skipped.
                        if (response.getData() != null) {
                            list.addAll(response.getData());
                        }
                        adapter = new CommentNoticeAdapter(getActivity(), list);
                        listView.setAdapter(adapter);
                    } else {
                        // A page-0 request and a refresh both replace the contents instead of
                        // appending, because both start the list over.
                        if (page == 0 || isRefresh) {
                            list.clear();
                            adapter.clear();
                        }
                        if (response.getData() != null && response.getData().size() > 0) {
                            list.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }

                    }
                    // Advances only when the page brought items, so load-more stops at the end.
                    if (!noMore) {
                        pageNum++;
                    }
                    // Runs after every 200 response, so a refresh that returns nothing shows the
                    // empty view.
                    no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicNoticeComment errorResponse) {
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                    // pageNum is unchanged on failure, so the next load-more asks for the same
                    // page again.
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }

                // The empty view is shown on failure when nothing is loaded; a successful
                // response updates it as well.
                if (list == null || list.size() <= 0) {
                    no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected DynamicNoticeComment parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Parses the raw body; malformed JSON shows a toast and returns null, which
                // onSuccess then ignores.
                Gson gson = new GsonBuilder().create();
                DynamicNoticeComment response = null;
                try {
                    response = gson.fromJson(rawJsonData, DynamicNoticeComment.class);
                } catch (JsonSyntaxException e) {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "数据解析异常!");
                    e.printStackTrace();
                }
                return response;
            }
        });
    }

}
