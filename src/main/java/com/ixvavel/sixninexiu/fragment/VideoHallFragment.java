/*
 * Shows a paged two-column grid of short videos for a uid taken from the host activity's intent
 * extras. The view is built once, initRecycler binds the adapter to the shared videoList, and
 * loadVideos fetches page 0. Load-more increments page and appends; refresh and onRefresh clear
 * the adapter and reset page before reloading. A response with code 200 replaces or extends
 * videoList, and the no-data layout is shown whenever the list is empty after a response. Tapping
 * a video opens VideoShowActivity with the whole list and the item's index for type "1", or the
 * detail screen for type "0".
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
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
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.VideoHallAdapter;
import com.ixvavel.sixninexiu.bean.MicroVideoAttentionBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.lib.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//短视频-视频大厅

public class VideoHallFragment extends BaseFragment implements VideoHallAdapter.VideoHallListener {
    private View rootView;
    /**
     * A zero-based page number sent with each request; load-more advances it and resetPage returns
     * it to 0.
     */
    private int page = 0;
    private VideoHallAdapter adapter;
    private PullLoadMoreRecyclerView recyclerView;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged; it is never reassigned.
     */
    private List<VideoRoomBean.VideoInfo> videoList = new ArrayList<>();
    private LinearLayout noDataLayout;
    private String uid;
    private TextView noDataText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_microvideo_hall, null);
            // The uid comes from the activity intent, not fragment arguments. A missing key gives
            // "", and missing extras leave uid null.
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                uid = bundle.getString("uid", "");
            }
            initRecycler();
            // The first load uses replace mode for page 0.
            loadVideos(false, false);
        }
        return rootView;
    }

    private void loadVideos(boolean isLoadMore, boolean isRefresh) {
        final NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        params.put("page", page);
        params.put("type", 1);
        client.getRequest("https://api.liveshow.example/dynamic/videoshort/userIndex", params, new BaseJsonHttpResponseHandler<MicroVideoAttentionBean>() {
            @Override
            protected MicroVideoAttentionBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MicroVideoAttentionBean result = null;
                try {
                    result = gson.fromJson(rawJsonData, MicroVideoAttentionBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Rethrowing sends malformed JSON to onFailure instead of onSuccess with a
                    // null result.
                    throw e;
                }
                return result;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoAttentionBean response) {
                // Called on both paths so the loading indicator always ends.
                recyclerView.setLoadCompleted();
                // A response code other than 200 leaves the list and the no-data layout untouched.
                if (response != null && response.getCode() == 200) {
                    DebugLog.error("打印请求数据" + rawJsonResponse);
                    // Load-more appends and other loads replace. For example, 20 items plus a
                    // 10-item next page gives 30, while a reload of 10 leaves 10.
                    if (!isLoadMore) {
                        videoList.clear();
                    }
                    if (response.getData() != null && response.getData().size() > 0) {

                        videoList.addAll(response.getData());

                    }
                    adapter.notifyDataSetChanged();

                    if (videoList != null && videoList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoAttentionBean errorResponse) {
                recyclerView.setLoadCompleted();
                // A failed request keeps any items already shown and shows the no-data layout only
                // when nothing is loaded.
                if (videoList != null && videoList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 初始化recyclerView
     */
    private void initRecycler() {
        recyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        // Lays the items out as a grid of two columns.
        recyclerView.setGridWithSpace(2);
        recyclerView.setOnPullLoadMoreListener(new LoadMoreListener());
        // All refresh gestures are disabled, so new pages arrive through onLoadMore and reloads
        // through refresh().
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setPushRefreshEnable(false);
        recyclerView.setSwipeRefreshEnable(false);


        noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
        noDataLayout.setVisibility(View.GONE);
        noDataText = (TextView) rootView.findViewById(R.id.tv_nodata_content);
        noDataText.setText("暂时还没有视频");
        // Passes the shared list and this fragment as the click listener.
        adapter = new VideoHallAdapter(videoList, this);
        recyclerView.setAdapter(adapter);
    }


    class LoadMoreListener implements PullLoadMoreRecyclerView.OnPullLoadMoreListener {
        @Override
        public void onRefresh() {
            resetPage();
            loadVideos(false, false);
        }

        @Override
        public void onLoadMore() {
            page++;
            loadVideos(true, false);
        }
    }

    @Override
    public void onVideoClick(int position, VideoRoomBean.VideoInfo mVideoInfo) {
        if (getActivity() == null) {
            return;
        }
        if (mVideoInfo.getType().equals("1")) {

            Intent mIntent = new Intent();
            // The index is passed as a string along with the whole list. For example, the third
            // item sends "2" so the player can start there.
            int mPositions = videoList.indexOf(mVideoInfo);
            mIntent.putExtra("id", mPositions + "");
            mIntent.putExtra("live_show_data", (Serializable) videoList);

            mIntent.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(mIntent);
        } else if (mVideoInfo.getType().equals("0")) {
            Intent intent = new Intent(getActivity(), AnchorVideoInfoActivity.class);
            // The fragment class itself is put in the intent, since Class is Serializable;
            // AnchorVideoInfoActivity receives VideoDetailFragment together with the video in the
            // bundle.
            intent.putExtra("CLASSFRAMENT", VideoDetailFragment.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoInfo", mVideoInfo);
            intent.putExtra("bundle", bundle);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onTopicClick(int position) {

    }

    /**
     * Clearing the adapter's videos before page 0 is fetched avoids old items staying on screen
     * during the reload.
     */
    private void resetPage() {
        if (adapter != null) {
            adapter.clearVideos();
        }
        page = 0;
    }

    public void refresh() {
        resetPage();
        // Unlike onRefresh, this public entry point passes isRefresh as true.
        loadVideos(false,true);
    }

}
