/*
 * Shows short videos in a two-column pull-to-refresh grid, loaded page by page from a JSON
 * endpoint. Pulling down clears the list, sets the page back to 0 and requests it; pulling up
 * advances the page and appends the result; a network failure rolls the page back. Tapping a video
 * opens the player with only the entries whose isAct is 0 and the tapped one's index among them,
 * and tapping a topic opens a topic fragment. A "action_short_video_double_click" broadcast
 * scrolls to the top and triggers a refresh.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseAppCompatActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.VideoRoomAdapter2;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoHallBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.ViewUtil;
import com.ixvavel.sixninexiu.lib.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频大厅页面
 */
public class MicroVideoHallFragment2 extends BaseFragment implements VideoRoomAdapter2.OnVideoItemClickListener {
    private View rootView;
    private PullLoadMoreRecyclerView recyclerView;
    private TextView noDataText;
    private LinearLayout noDataLayout;
    private View loadingLayout;

    private VideoRoomAdapter2 adapter;

    /**
     * Zero-based page number sent as the "page" parameter; only onLoadMore raises it, and
     * resetAndReload or a failed load lowers it.
     */
    private int page = 0;

    /**
     * Passed to the adapter's constructor; the fragment appends to it and then calls
     * notifyDataSetChanged.
     */
    private List<VideoRoomBean.VideoInfo> videoList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused, so initViews and the first request run only on the
        // first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_microvideo_hall, null);
            ViewUtil.setBottomPaddingForNavBar(getActivity(), rootView);
            initViews();
        }
        return rootView;
    }

    private void initViews() {

        recyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        recyclerView.setGridLayout(2);
        recyclerView.setOnPullLoadMoreListener(new RefreshLoadListener());
        adapter = new VideoRoomAdapter2(videoList, this, getActivity());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        noDataText = (TextView) rootView.findViewById(R.id.tv_nodata_content);
        noDataText.setText("暂时还没有视频");
        noDataText.setVisibility(View.GONE);

        // The first page is requested as soon as the views exist.
        requestVideoList();
    }

    private void requestVideoList() {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        // Captured so the failure handler can tell whether page has moved since this request was
        // sent.
        final int requestedPage = page;
        client.getRequest("https://api.videoapp.example/dynamic/videoshort/newList", params, new BaseJsonHttpResponseHandler<MicroVideoHallBean>() {
            @Override
            protected MicroVideoHallBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The same Gson parse is used for success and failure bodies; the isFailure flag
                // is ignored.
                return parseBody(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoHallBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoHallBean errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoHallBean response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.setPullLoadMoreCompleted();//停止下拉加载更多
                // A null body (for example, after a parse error) or a code other than 200 leaves
                // the list and the empty-state view unchanged; a toast shows only when a body was
                // parsed.
                if (response == null || response.getCode() != 200) {
                    if (response != null) {
                        ToastUtil.showToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                    }
                    return;
                }
                // An empty page appends nothing and keeps the items already shown.
                if (response.getData() != null && response.getData().size() > 0) {
                    videoList.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getActivity(), "暂无更多数据");
                }
                // The empty-state layout shows only when the list is still empty after the append.
                if (videoList != null && videoList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoHallBean errorResponse) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.setPullLoadMoreCompleted();
                // Rollback only for pages above 0 and only if page is unchanged. Example: load
                // more moves page 0 to 1 and fails, so page goes back to 0; if a refresh had
                // already reset page to 0, requestedPage 1 no longer matches and nothing changes.
                if (requestedPage > 0 && page == requestedPage) {
                    page--;
                }
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接失败");
            }

            protected MicroVideoHallBean parseBody(String rawData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MicroVideoHallBean data = null;
                try {
                    data = gson.fromJson(rawData, MicroVideoHallBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                }
                return data;
            }
        });
    }

    @Override
    public void onVideoClick(int position, VideoRoomBean.VideoInfo videosData) {
        StatisticsUtil.onEventAndTrack("930002");
        if (getActivity() != null) {
            // Entries whose isAct is not 0 are left out of what the player receives.
            List<VideoRoomBean.VideoInfo> lastData = new ArrayList<>();
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getIsAct() == 0) {
                    lastData.add(videoList.get(i));
                }
            }
            // Index of the tapped video within the filtered list, matched by videoid; it stays 0
            // if the video was filtered out. Example: [A(isAct 0), B(isAct 1), C(isAct 0)] with C
            // tapped gives [A, C] and position 1.
            int lastPosition = 0;
            for (int j = 0; j < lastData.size(); j++) {
                if (videosData.getVideoid() == lastData.get(j).getVideoid()) {
                    lastPosition = lastData.indexOf(lastData.get(j));
                    break;
                }
            }
            Intent intent = new Intent();
            // The position is sent as a string under "id", with "from" set to 1.
            intent.putExtra("id", "" + lastPosition);
            intent.putExtra("from", 1);
            intent.putExtra("live_show_data", (Serializable) lastData);
            intent.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onTopicClick(int actId) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), BaseAppCompatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("actid", actId);
            intent.putExtras(bundle);
            // The host activity receives the fragment class to show and the topic id in its
            // extras.
            intent.putExtra("CLASSFRAMENT", MicroVideoTopicFragment.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onReceive(String key, int type, Bundle data) {
        super.onReceive(key, type, data);
        if ("action_short_video_double_click".equals(key)) {
            scrollToTopAndRefresh();
        }
    }

    private void scrollToTopAndRefresh() {
        // Returns early while a refresh is already running, so repeated double taps don't stack
        // refreshes.
        if (recyclerView == null || recyclerView == null || recyclerView.isRefresh()) {
            return;
        }
        recyclerView.scrollToTop();
        // The refresh is delayed 400 ms, after scrollToTop has been called.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.refresh();
            }
        }, 400);
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // The action is added before delegating so it is part of the filter the base class gets.
        filter.addAction("action_short_video_double_click");
        super.setBroadcastFilter(filter);
    }

    class RefreshLoadListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {//下拉刷新
            // The list is cleared and page set to 0 before the request, so the reloaded page
            // replaces the old data instead of being appended to it.
            resetAndReload();
            requestVideoList();
        }

        @Override
        public void onLoadMore() {//上拉刷新，加载更多
            // The page is advanced before the request and rolled back on a network failure, so a
            // failed load retries that page on the next try.
            page++;
            requestVideoList();

        }

    }

    private void resetAndReload() {
        //清空数据，重置页码
        adapter.clearVideos();
        videoList.clear();
        page = 0;
    }


    @Override
    public boolean registerReceiver() {
        return true;
    }
}
