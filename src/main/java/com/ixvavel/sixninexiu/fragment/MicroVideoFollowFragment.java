/*
 * Shows the videos posted by followed users as a paged two-column grid and opens a clicked video
 * in VideoShowActivity. The first view creation fetches page 0. Pull-to-refresh resets the page
 * counter and fetches page 0 again. Load-more increments currentPage before it fetches. Each
 * successful response is appended to videoList, the list the adapter was built on, so one
 * notifyDataSetChanged shows the new rows. A failed load-more steps currentPage back.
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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.VideoListAdapter;
import com.ixvavel.sixninexiu.bean.MicroVideoAttentionBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ViewUtil;
import com.ixvavel.sixninexiu.lib.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
    微视频-关注fragment
 */
public class MicroVideoFollowFragment extends BroadcastFragment implements VideoListAdapter.VideoListListener {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so when the view is recreated the same view is returned and
        // no second request is sent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_microvideo_hall, null);
            ViewUtil.setBottomPaddingForNavBar(getActivity(), rootView);
            initViews();
            loadFollowList(false);
        }
        return rootView;
    }

    /*
        请求关注视频列表
     */
    private void loadFollowList(final boolean loadMore) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("page", currentPage);

        // Callbacks run after the request completes, and each one updates the shared list and
        // views. The loadMore flag only matters in onFailure.
        client.getRequest("https://api.videoapp.example/dynamic/videoshort/videoFollow", params, new BaseJsonHttpResponseHandler<MicroVideoAttentionBean>() {
            @Override
            protected MicroVideoAttentionBean parseResponse(String response, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MicroVideoAttentionBean attentionBean = null;
                try {
                    attentionBean = gson.fromJson(response, MicroVideoAttentionBean.class);
                } catch (JsonSyntaxException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return attentionBean;
            }


            @Override
            public void onStart() {
                loadingView.setVisibility(View.GONE);
                super.onStart();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s, MicroVideoAttentionBean attentionBean) {
                loadingView.setVisibility(View.GONE);
                recyclerView.setPullLoadMoreCompleted();
                if (attentionBean != null && attentionBean.getCode() == 200) {
                    // Rows are appended and the list is never cleared here; a refresh relies on
                    // onRefresh calling resetList first.
                    videoList.addAll(attentionBean.getData());
                    adapter.notifyDataSetChanged();
                }
                // The empty-state view follows the list size, not the request result, so a success
                // with no rows still shows it.
                if (videoList != null && videoList.size() > 0)
                    noDataView.setVisibility(View.GONE);
                else
                    noDataView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, MicroVideoAttentionBean attentionBean) {
                // Undoes the increment from onLoadMore so the same page is asked for again. For
                // example, a load-more from page 1 moves to 2, fails, and returns to 1. A failed
                // first load or refresh is already at 0 and stays there.
                if (loadMore && currentPage > 0)
                    currentPage--;
                loadingView.setVisibility(View.GONE);
                recyclerView.setPullLoadMoreCompleted();
                if (videoList != null && videoList.size() > 0)
                    noDataView.setVisibility(View.GONE);
                else
                    noDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    private PullLoadMoreRecyclerView recyclerView;
    private LinearLayout noDataView;
    private View loadingView;
    private TextView noDataText;
    private VideoListAdapter adapter;
    /**
     * Page index sent as "page". It starts at 0 and only onLoadMore advances it.
     */
    private int currentPage = 0;
    /**
     * The same list instance is handed to the adapter and to VideoShowActivity, so it must not be
     * replaced by a new list.
     */
    private List<VideoRoomBean.VideoInfo> videoList = new ArrayList<>();

    /*
       初始化数据
   */
    private void initViews() {
        recyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        // Two columns per row.
        recyclerView.setGridLayout(2);
        recyclerView.setOnPullLoadMoreListener(new PullRefreshLoadListener());
        noDataView = (LinearLayout)rootView.findViewById(R.id.no_data);
        loadingView = rootView.findViewById(R.id.loading_layout);
        noDataText = (TextView) rootView.findViewById(R.id.tv_nodata_content);
        noDataText.setText("你关注的人竟然没有发布视频!");
        adapter = new VideoListAdapter(videoList, this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        //重新加载
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting queues the refresh indicator on the view's message queue, and the reload
                // itself is delayed 1000 ms, so the spinner appears before the request starts.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setRefreshing(true);
                    }
                });
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFollowList(false);
                    }
                },1000);
            }
        });
    }

    // refresh and load more
    class PullRefreshLoadListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            resetList();
            loadFollowList(false);
        }

        @Override
        public void onLoadMore() {
            // Increment happens before the request so the next page is fetched; onFailure reverts
            // it when loadMore is true.
            currentPage++;
            loadFollowList(true);
        }
    }

    /*
        点击视频
    */
    @Override
    public void onVideoClick(int position, VideoRoomBean.VideoInfo info) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            // The position is sent as a string under "id", and "from" is fixed at 1.
            intent.putExtra("id", position + "");
            intent.putExtra("from", 1);
            // The cast holds because videoList is an ArrayList. The whole list is passed so the
            // receiving screen gets every loaded video, not only the clicked one.
            intent.putExtra("live_show_data", (Serializable) videoList);
            intent.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /*
       重置数据
    */
    private void resetList() {
        adapter.clearVideos();
        // Page 0 is the first page, so the next loadFollowList(false) starts over.
        currentPage = 0;
    }

    /*
      参与话题
    */
    @Override
    public void onTopicClick(int id) {

    }
}
