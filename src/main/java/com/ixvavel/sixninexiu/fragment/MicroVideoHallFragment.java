/*
 * Shows a square of short videos in a two-column staggered RecyclerView inside a pull-to-refresh
 * layout that also loads more at the bottom. initViews builds the views and fires the first
 * request. The load-more handler sends the current page field, and pull-to-refresh first resets
 * that field to 0. Each response handler keeps the page it was sent with and drops the result if
 * the field has moved since. A page-0 response replaces the shared videos list and a later one
 * appends to it, and both advance the field. Tapping a video opens VideoShowActivity over the
 * non-activity videos, tapping an activity opens a topic screen, and a double-tap broadcast
 * scrolls to the top and refreshes.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseAppCompatActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.VideoRoomAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoHallBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.view.SpaceItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MicroVideoHallFragment extends BroadcastFragment implements VideoRoomAdapter.OnVideoRoomClickListener {
    /**
     * Inflated once and returned again on later onCreateView calls.
     */
    private View rootView;
    /**
     * Next page to request. It is 1 after the first non-empty page and grows by one with each
     * non-empty later page.
     */
    private int page = 0;

    private RecyclerView recyclerView;
    /**
     * Handed to VideoRoomAdapter at construction. All changes are made in place on this list,
     * followed by notifyDataSetChanged.
     */
    private List<VideoRoomBean.VideoInfo> videos = new ArrayList<>();
    private VideoRoomAdapter adapter;
    private FrameLayout noDataLayout;
    private View loadingLayout;
    private TextView noDataText;
    private PtrClassicFrameLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_microvideo_hall_new, null);
            initViews();
        }
        return rootView;
    }

    /**
     * The page parameter is captured by the handler below and compared with the field when the
     * response arrives.
     */
    private void loadVideos(final boolean b, final int page) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        client.getRequest("https://api.liveshow.example/dynamic/videoshort/videoSquare", params, new BaseJsonHttpResponseHandler<MicroVideoHallBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoHallBean response) {
                handleFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoHallBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);

            }

            @Override
            protected MicroVideoHallBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBean(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                // The loading overlay appears for every request, including load-more and
                // pull-to-refresh.
                loadingLayout.setVisibility(View.VISIBLE);
                super.onStart();
            }

            public void handleSuccess(int statusCode, Header[] headers, String responseString, MicroVideoHallBean response) {
                // A dropped response returns before the refresh, load-more and loading indicators
                // are reset, so it leaves the screen's state untouched.
                if (page != MicroVideoHallFragment.this.page) {
                    return;
                }
                if (null != refreshLayout) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                loadingLayout.setVisibility(View.GONE);
                // A non-200 response leaves the list as it is and shows the server code and
                // message. A null response, from a parse failure, shows nothing here because
                // parseBean has already shown its own toast.
                if (null != response && response.getCode() == 200) {
                    if (null != response.getData() && response.getData().size() > 0) {
                        // This reads the page argument captured when the request was made, not the
                        // field. A response whose page no longer matches the field, such as an
                        // older load-more overtaken by a refresh, is ignored above.
                        if (page == 0) {
                            // A page-0 response always sets the field to 1 rather than
                            // incrementing it, so a refresh that returns data restarts paging from
                            // 1.
                            MicroVideoHallFragment.this.page = 1;
                            videos.clear();
                            videos.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            // The new items are added after the current ones and the field moves
                            // on by one. For example, after page 1 arrives the next load-more
                            // sends page=2.
                            int i = videos.size();
                            videos.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                            MicroVideoHallFragment.this.page++;
                        }
                    } else {
                        // An empty page stops load-more through setNoMoreData(), but page is not
                        // moved on. This branch dereferences refreshLayout without the null check
                        // used above.
                        refreshLayout.setNoMoreData();
                        ToastUtil.showToast(getActivity(), "暂无更多数据");
                    }
                    // The no-data view depends on the whole list after this response, not on the
                    // page just received, so an empty later page keeps the earlier videos visible.
                    if (null != videos && videos.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.setLoadMoreEnable(true);
                } else if (null != response) {
                    ToastUtil.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                }
            }

            // The page field is not changed, so pull-to-refresh or load-more afterwards requests
            // the same page again.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoHallBean response) {
                if (null != refreshLayout) {
                    refreshLayout.refreshComplete();
                    refreshLayout.setLoadMoreEnable(true);
                }
                loadingLayout.setVisibility(View.GONE);
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接失败");
            }

            // On malformed JSON this shows a toast and returns null, which handleSuccess then
            // ignores.
            protected MicroVideoHallBean parseBean(String responseBody, boolean failure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MicroVideoHallBean bean = null;
                try {
                    bean = gson.fromJson(responseBody, MicroVideoHallBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                }
                return bean;
            }
        });
    }

    private void initViews() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        // Two vertical columns with GAP_HANDLING_NONE, so the manager does not move items to close
        // gaps by itself. The scroll listener below recomputes the span assignments instead.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // The 2dp spacing between items is converted to pixels for the current screen.
        recyclerView.addItemDecoration(new SpaceItemDecoration(CommonUtils.dpToPxChecked(getActivity(), 2.0F)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //设置自由流式布局不重排
                layoutManager.invalidateSpanAssignments();
            }
        });
        adapter = new VideoRoomAdapter(videos, this, getActivity());
        // Every list change here is reported through notifyDataSetChanged, and stable IDs let
        // RecyclerView match rows across those calls.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.no_data);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        noDataText = (TextView) rootView.findViewById(R.id.tv_nodata_content);
        noDataText.setText("暂时还没有视频");
        refreshLayout.setLoadMoreEnable(true);
        // The first request is sent with page 0 as soon as the views exist, before the load-more
        // and refresh handlers are set.
        loadVideos(false, page);
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                // Sends the current field, which is the first page not yet shown.
                loadVideos(false, page);
            }
        });
        refreshLayout.setPtrHandler(new com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 0;
                // Load-more state is marked complete before the refresh request, and page is
                // already 0 so the response replaces the list.
                refreshLayout.loadMoreComplete(true);
                loadVideos(true, page);
            }
        });
        refreshLayout.setAutoLoadMoreEnable(true);
    }

    @Override
    public void onAnchorClick(int position, VideoRoomBean.VideoInfo videoInfo) {
//        点击视频直播封面
        StatisticsUtil.onEventAndTrack("930002");
        if (getActivity() != null) {
            List<VideoRoomBean.VideoInfo> videoList = new ArrayList<VideoRoomBean.VideoInfo>();
            //获取未经活动推荐的视频
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getIsAct() == 0) {
//                    未经活动推荐
                    videoList.add(videos.get(i));
                }
            }
            // If the tapped video is not in the filtered list, the position stays 0 and the player
            // opens at the first entry.
            int currentPosition = 0;
            for (int i = 0; i < videoList.size(); i++) {
                if (videoInfo.getVideoid() == videoList.get(i).getVideoid()) {
                    currentPosition = videoList.indexOf(videoList.get(i));
                    break;
                }
            }

            Intent intent = new Intent();
            // The index is sent as a string extra, alongside the filtered list.
            intent.putExtra("id", currentPosition + "");
//            1、视频直播大厅
            intent.putExtra("from", 1);
            // An ArrayList can be passed as a Serializable extra only if its elements are
            // serializable too.
            intent.putExtra("live_show_data", (Serializable) videoList);
            intent.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onActivityClick(int actId) {
        if (getActivity() != null) {
            // Opens the generic host activity, which is given the topic fragment class and the
            // activity id in the "actid" extra.
            Intent intent = new Intent(getActivity(), BaseAppCompatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("actid", actId);
            intent.putExtras(bundle);
            intent.putExtra("CLASSFRAMENT", MicroVideoTopicFragment.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onReceive(String action, int receivedInTag, Bundle args) {
        super.onReceive(action, receivedInTag, args);
        // Only the double-tap tab action gets handling beyond what the base class does.
        if ("action_short_video_double_click".equals(action)) {
            //双击tab刷新
            scrollToTopAndRefresh();
        }
    }

    /**
     * 滑动到顶部，并且刷新
     */
    private void scrollToTopAndRefresh() {
        if (refreshLayout != null && recyclerView != null) {
            //防止滚动到顶部头布局隐藏
            if (!refreshLayout.isRefreshing()) {
                recyclerView.smoothScrollToPosition(0);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                }, 400);
            }
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // The double-tap action is added before the filter is passed to the base class.
        intentFilter.addAction("action_short_video_double_click");
        super.setBroadcastFilter(intentFilter);
    }

    @Override
    public boolean registerReceiver() {
        // Returning true, together with the action added above, lets onReceive get the double-tap
        // broadcast.
        return true;
    }
}
