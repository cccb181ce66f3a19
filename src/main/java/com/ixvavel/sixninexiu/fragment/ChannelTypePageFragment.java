/*
 * Shows a paged list of anchors for one channel type, fetched from the channelTag endpoint, with
 * pull-to-refresh and load-more. Every load goes through loadPage, whose callback decides whether
 * to replace the list, append to it or drop the reply. currentPage holds the next page to ask for,
 * and refreshGeneration lets replies for later pages that were requested before a refresh be
 * discarded. The root view is built once and reused, and onDestroyView detaches it so it can be
 * attached again. For channel type "16" the fragment listens for the "pk_go_pk" broadcast, which
 * scrolls the list to the top and starts a refresh.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorGridAdapter2;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ChannelTypePageFragment extends BaseFragment {
    private static final String LOG_TAG = "TypePageFragment";
    private View rootView;
    /**
     * Index of the next page to request: set to 1 after page 0 arrives, raised by one after each
     * appended page, and reset to 0 when a pull-to-refresh starts.
     */
    private int currentPage = 0;
    private PtrClassicFrameLayout refreshLayout;
    private static final int INITIAL_PAGE_FLAG = 2;
    private static final long REFRESH_TIMEOUT_SECONDS = 30L;
    private static final int PAGE_SIZE = 20;
    private ListView listView;
    private View loadingView;
    private String channelType;
    private List<AnchorInfo> anchorList = new ArrayList<AnchorInfo>();
    private AnchorGridAdapter2 adapter;
    private NSHttpClient httpClient;
    /**
     * Raised at the start of each pull-to-refresh; each request saves its value so that a reply
     * from before the refresh can be recognised.
     */
    private int refreshGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the fragment must be created with an arguments bundle; a
        // null getArguments() would throw here.
        channelType = getArguments().getString("channelType");
        super.onCreate(savedInstanceState);
        // One client, with its timeout, serves every request this fragment makes.
        httpClient = NSHttpClient.create();
        httpClient.setTimeout(8000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view and its handlers are built, and the first page requested, only once per
        // fragment instance; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.ns_livehall_typepage_list_new, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView
                    .findViewById(R.id.ptrpFrameLayout);
            refreshLayout.setLoadMoreEnable(true);

            listView = (ListView) rootView.findViewById(R.id.listview);
            // The header is added before any adapter is set, which older ListView versions require
            // for header views.
            View header = inflater.inflate(R.layout.ns_livehall_mainpage_list_type_white_header, null);
            listView.addHeaderView(header);
            loadingView = rootView.findViewById(R.id.loading_layout);

            // The first load passes isRefresh false with page 0, so onStart shows the full loading
            // view.
            loadPage(false, channelType, currentPage);

            refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    loadPage(false, channelType, currentPage);
                }
            });

            refreshLayout.setPtrHandler(new PtrRefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    // Resets to page 0 and bumps the generation before reloading, so load-more
                    // replies still in flight are dropped when they arrive.
                    currentPage = 0;
                    ++refreshGeneration;
                    loadPage(true, channelType, currentPage);
                }
            });
        }

        return rootView;
    }


    /**
     * isRefresh only changes which loading indicator is shown; tag is the channel type and page is
     * the page index sent to the server.
     */
    private void loadPage(final boolean isRefresh, String tag, final int page) {


        // This setting stays on the shared client, so it applies to every later request as well.
        httpClient.setURLEncodingEnabled(false);
        // Saved for the stale-reply check in handleTypeResult.
        final int generation = refreshGeneration;
        NSRequestParams params = new NSRequestParams();
        params.put("tag", tag);
        params.put("page", page);
        DebugLog.infoWithTag(LOG_TAG, "2获取分类接口 https://api.liveshow.example/channel/main/channelTag   tag  == " + tag);
        httpClient.getRequest("https://api.liveshow.example/channel/main/channelTag", params, new NSJsonResponseHandler<SingleTypeResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                // Pull-to-refresh has its own indicator, so the full loading view is shown only
                // for a non-refresh load of page 0, which is the first load.
                if (isRefresh) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    if (page == 0)
                        loadingView.setVisibility(View.VISIBLE);
                    else
                        loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseString,
                                  SingleTypeResultInfo response) {
                handleTypeResult(statusCode, responseString, response);
            }

            public void handleTypeResult(int statusCode, String responseString,
                                         SingleTypeResultInfo data) {
                // A later page requested before the latest refresh belongs to the old list.
                if (page != 0 && generation != refreshGeneration) {
                    return;
                }
                // Every reply that passes the check stops both indicators, even when its data is
                // empty. Page 0 replies are never dropped. Example: load-more asks for page 2 at
                // generation 0, then a refresh raises the generation to 1; page 2 arrives with 2
                // != 0 and 0 != 1, so it is ignored.
                loadingView.setVisibility(View.GONE);
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }

                // A null body only stops the indicators; the list and currentPage stay unchanged.
                if (data != null) {
                    if (data.getData() != null && data.getData().size() > 0) {
                        if (page == 0) {
                            // A detached fragment cannot build the adapter, so it returns before
                            // touching the list or the page counter.
                            if (getActivity() == null) {
                                return;
                            }
                            currentPage = 1;
                            anchorList.clear();
                            anchorList.addAll(data.getData());
                            // The adapter is built only while this fragment is still attached to
                            // its activity.
                            adapter = new AnchorGridAdapter2(getActivity(), anchorList, false);
                            // Each page 0 load sets a new adapter on the list, replacing the old
                            // one.
                            listView.setAdapter(adapter);

                        } else {
                            DebugLog.infoWithTag("initTypePageData", "数量" + data.getData().size());
                            if (adapter != null && getActivity() != null) {
                                // The rows are appended on the UI thread, but currentPage is
                                // raised right away. If the adapter is missing or the fragment is
                                // detached, the page is skipped and the counter still moves on.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        anchorList.addAll(data.getData());
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                            ++currentPage;
                        }
                    } else {
                        // An empty page, including page 0, marks the list as having no more data
                        // and leaves the current rows as they are.
                        refreshLayout.setNoMoreData();
                        ToastUtil.showToast(getActivity(), "暂无更多数据");
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failure leaves currentPage unchanged, so the next load-more asks for the same
                // page again.
                ToastUtil.showToast(getActivity(), error_msg);
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (!isRefresh)
                    loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cached view that still has a parent cannot be added to a new container, so it is
        // removed from its old one here.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public String getFragmentTag() {
        // Known channel codes map to fixed tab labels; an empty or unknown code falls back to the
        // same default label.
        if (!TextUtils.isEmpty(channelType)) {
            if ("1".equals(channelType))
                return "畅聊";
            else if ("2".equals(channelType))
                return "舞蹈";
            else if ("3".equals(channelType))
                return "歌唱";
            else if ("4".equals(channelType))
                return "游戏";
            else if ("5".equals(channelType))
                return "天籁";
            else if ("15".equals(channelType))
                return "乐器";
            else if ("16".equals(channelType))
                return "pk";
            else if ("17".equals(channelType))
                return "新人";
            else
                return "首页更多";
        }
        return "首页更多";
    }

    @Override
    public boolean registerReceiver() {
        // Only channel type "16" reports that it wants broadcasts.
        if ("16".equals(channelType)) {
            DebugLog.error("channelType" + channelType);
            return true;
        }

        return false;
    }

    @Override
    public void setBroadcastFilter(IntentFilter broadcastFilter) {
        super.setBroadcastFilter(broadcastFilter);
        // The extra action is added only for type "16", which matches registerReceiver.
        if ("16".equals(channelType)) {
            broadcastFilter.addAction("pk_go_pk");
        }
    }

    @Override
    public void onReceive(String type, int arg, Bundle bundle) {
        super.onReceive(type, arg, bundle);
        if ("pk_go_pk".equals(type)) {
            scrollToTopAndRefresh();
        }
    }

    public void scrollToTopAndRefresh() {
        // Does nothing while a refresh is already running, or before the views exist.
        if (refreshLayout != null && listView != null && !refreshLayout.isRefreshing()) {

            // When the list is far down, it first jumps to row 6 so the smooth scroll covers at
            // most six rows; for example, with row 40 first visible it jumps to 6 and then glides
            // to 0.
            if (listView.getFirstVisiblePosition() >= 6) {
                listView.setSelection(6);
                listView.smoothScrollToPosition(0);
            }
            // The refresh starts after 550 ms, which gives the smooth scroll time to run first.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 550);


        }
    }
}
