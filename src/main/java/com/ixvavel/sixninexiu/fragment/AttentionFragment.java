/*
 * Shows the signed-in user's followed anchors and a list of recommended anchors together in one
 * grouped, always-expanded list, fetched page by page from a follow endpoint. Each request goes
 * through loadPage: the body is parsed with Gson into AttentionRecommendedResultInfo and handed to
 * showResult or showFailure. A refresh (initial load, pull-down, or a pending needsRefresh at
 * onResume) asks for page 0 and replaces both lists. Load-more asks for currentPage and appends.
 * currentPage only advances when a page brings data, so the follow list, the recommend list, the
 * adapter and currentPage change together inside showResult.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorFollowAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AttentionRecommendedResultInfo;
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
 * Implements View.OnClickListener, but onClick is empty, so no view click reaches any behaviour
 * here.
 */
public class AttentionFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = "AttentionFragment";
    private View rootView;
    private ExpandableListView expandListView;
    private PtrClassicFrameLayout refreshLayout;
    private View loadingView;

    /**
     * Static, so it is shared by every instance and any code can set it; the next onResume of an
     * instance that sees it true clears it and reloads from page 0.
     */
    public static boolean needsRefresh = false;

    /**
     * 数据
     */
    private List<AnchorInfo> followList = new ArrayList<>();
    private List<AnchorInfo> recommendList = new ArrayList<>();
    private AnchorFollowAdapter adapter;
    /**
     * Page number sent by the next load-more. For example, a refresh brings page 0 and sets it to
     * 1, the next load-more requests 1, and success moves it to 2.
     */
    private int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once per fragment instance; later calls return the
        // cached rootView, which onDestroyView has detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_livehall_mainpage_list, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView
                    .findViewById(R.id.ptrpFrameLayout);
            expandListView = (ExpandableListView) rootView.findViewById(R.id.expand_listview);
            refreshLayout.setLoadMoreEnable(true);
            loadingView = rootView.findViewById(R.id.loading_layout);
            refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    // Load-more always appends (refresh false) and requests whatever page
                    // currentPage holds at that moment.
                    loadPage(false, currentPage);
                }
            });
            refreshLayout.setPtrHandler(new PtrRefreshHandler() {

                @Override
                public void onRefreshBegin(final PtrFrameLayout puller) {
                    // Pull-down always restarts from page 0 as a refresh; currentPage is reset to
                    // 1 only if that page brings data.
                    loadPage(true, 0);
                }
            });
            // currentPage is still 0 here because this block runs only on first creation, so the
            // first load is a refresh of page 0.
            loadPage(true, currentPage);
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            loadPage(true, 0);
            // Reset right after issuing the request; a successful refresh with data later
            // overwrites it with 1.
            currentPage = 0;
        }
    }

    private void loadPage(final boolean refresh, final int page) {
        NSHttpClient client = NSHttpClient.create();
        // The timeout is in milliseconds: 8 * 1000 gives 8 seconds.
        client.setTimeout(8 * 1000);
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        // The token is sent only when a user is signed in; without one the request carries just
        // the page number.
        if (ZalvoTiaApplication.currentUser != null) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        client.getRequest("https://api.live.example/channel/follow", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode,
                                  Header[] headers, Throwable throwable, String rawJsonData,
                                  Object errorResponse) {
                showFailure(
                        statusCode, headers, throwable, rawJsonData, (AttentionRecommendedResultInfo) errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, Object response) {
                showResult(statusCode, headers, rawJsonResponse, (AttentionRecommendedResultInfo) response);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                // Whatever parseResult returns becomes the response or errorResponse argument
                // below, which is why both callbacks cast it to AttentionRecommendedResultInfo.
                return parseResult(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The full-screen loading view appears only for a non-refresh request of page 0,
                // such as load-more before any data arrived; refreshes rely on the pull header
                // instead.
                if (page == 0 && !refresh) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
            }

            /**
             * 解析json
             *
             * */
            protected AttentionRecommendedResultInfo parseResult(String rawJsonData, boolean paramBoolean) {
                // Malformed JSON is caught here: a toast is shown and null is returned, so
                // showResult receives null and leaves the lists untouched.
                Gson gson = new GsonBuilder().create();
                AttentionRecommendedResultInfo result = null;
                try {
                    result = gson.fromJson(rawJsonData, AttentionRecommendedResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                }
                return result;
            }

            /**
             * 访问成功
             * */
            public void showResult(int paramInt, Header[] paramArrayOfHeader, String paramString, AttentionRecommendedResultInfo result) {
                // Both the pull-down and the load-more indicators are finished before the result
                // is inspected, so they stop even when the body is null or rejected.
                loadingView.setVisibility(View.GONE);

                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (result != null) {
                    if (result.getCode() == 200) {
                        // Both lists must be present; if either is missing, nothing changes and no
                        // message is shown.
                        if (result.getData() != null && result.getData().getFollow() != null
                                && result.getData().getRecommend() != null) {
                            // An all-empty page never advances currentPage. On a refresh it also
                            // empties the displayed lists; in either case the user is told there
                            // is no more data.
                            if (result.getData().getFollow().size() == 0 && result.getData().getRecommend().size() == 0) {
                                if (refresh) {
                                    followList.clear();
                                    recommendList.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                ToastUtil.showToast(getActivity(), "暂没有更多数据");
                            } else {
                                if (refresh) {
                                    // Page 0 has just been loaded, so the next load-more should
                                    // ask for page 1.
                                    currentPage = 1;
                                    followList.clear();
                                    recommendList.clear();
                                    AttentionFragment.this.followList.addAll(result.getData().getFollow());
                                    AttentionFragment.this.recommendList.addAll(result.getData().getRecommend());
                                    // A refresh builds a fresh adapter over the two fields and
                                    // attaches it, replacing any earlier adapter.
                                    adapter = new AnchorFollowAdapter(getActivity(), followList, recommendList);
                                    expandListView.setAdapter(adapter);
                                    // Removing the indicator together with the expand loop and the
                                    // consuming click listener below keeps every group open with
                                    // no arrow.
                                    expandListView.setGroupIndicator(null);
                                    /**
                                     * 设置默认展开（第几组）
                                     * */
                                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                                        expandListView.expandGroup(i);
                                    }
                                    /**
                                     * 设置点击事件，去掉点击箭头展开效果
                                     * */
                                    expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                                        @Override
                                        public boolean onGroupClick(ExpandableListView arg0, View arg1,
                                                                    int arg2, long arg3) {
                                            // Returning true consumes the group click, so tapping
                                            // a header never collapses its group.
                                            return true;
                                        }
                                    });
                                } else {
                                    /**
                                     * adapter 尚未创建时直接返回，防止空指针
                                     * */
                                    if (adapter == null) {
                                        // In this case currentPage is not advanced, so the same
                                        // page is requested again on the next load-more.
                                        return;
                                    }
                                    // The counter moves past the page that just arrived before its
                                    // items are appended to the existing lists.
                                    currentPage++;
                                    followList.addAll(result.getData().getFollow());
                                    recommendList.addAll(result.getData().getRecommend());
                                    adapter.notifyDataSetChanged();
                                    /**
                                     * 设置默认展开（第几组）
                                     * */
                                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                                        // Expanding again after the change keeps any newly
                                        // reported group open as well.
                                        expandListView.expandGroup(i);
                                    }
                                    /**
                                     * 设置点击事件，去掉点击箭头展开效果
                                     * */
                                    expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                                        @Override
                                        public boolean onGroupClick(ExpandableListView arg0, View arg1,
                                                                    int arg2, long arg3) {
                                            return true;
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        // Any code other than 200 leaves the lists and currentPage as they are and
                        // only reports the server code and message.
                        ToastUtil.showToast(getActivity(), "服务器异常   code = " +
                                result.getCode() + "  " + result.getMessage());
                    }
                }
            }

            /**
             * 访问失败
             * */
            public void showFailure(int paramInt, Header[] paramArrayOfHeader, Throwable paramThrowable, String paramString, AttentionRecommendedResultInfo paramT) {
                // A failed request changes neither the lists nor currentPage; it only stops the
                // indicators and hides the loading view, so a retry requests the same page.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                loadingView.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public String getFragmentTag() {
        return "个人中心关注";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view lets the next onCreateView hand the same rootView to a new
        // container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }


}
