/*
 * Shows the short videos of one topic in a three-column grid, loaded page by page from a remote
 * topic list. The topic id and a type come from the fragment arguments. The first page is
 * requested when the view is first built, and each later page when the user pulls up to load more;
 * pull-down refresh is disabled. Each successful non-empty page is appended to videoList, which
 * the adapter displays and which is handed whole to the video player when a cell is clicked.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseAppCompatActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.VideoAnchorAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoAttentionBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.view.SpaceItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicVideoFragment extends BaseFragment implements VideoAnchorAdapter.OnVideoClickListener, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {

    private View rootView;
    private VideoAnchorAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request; it starts at 0 and rises by one for each non-empty page received.
     */
    private int page = 0;
    /**
     * Grows only by appends; nothing here ever clears it, and it is passed whole to
     * VideoShowActivity on a click.
     */
    private List<VideoRoomBean.VideoInfo> videoList = new ArrayList<>();
    private int actId = 0;
    private int type = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view, its arguments and the first request are set up only once, and later calls
        // return the cached rootView. The layout is inflated with no parent, so its root's layout
        // parameters are not resolved against container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mv_topic_video_list, null);
            actId = getArguments().getInt("actid", 0);
            type = getArguments().getInt("type", 1);
            initViews();
            requestTopicList();
        }

        return rootView;
    }

    private void requestTopicList() {
        // Each call uses a fresh client and reads actId, type and page at call time, so a
        // load-more asks for the page after the last non-empty one received.
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("actid", actId);
        params.put("type", type);
        params.put("page", page);

        client.getRequest("https://api.liveshow.example/dynamic/videoshort/getTopicList", params, new BaseJsonHttpResponseHandler<MicroVideoAttentionBean>() {
            @Override
            protected MicroVideoAttentionBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBean(rawJsonData, isFailure);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoAttentionBean errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoAttentionBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String s, MicroVideoAttentionBean microVideoAttentionBean) {
                // A null body or a code other than 200 changes nothing except ending the load-more
                // or refresh animation.
                if (microVideoAttentionBean != null && microVideoAttentionBean.getCode() == 200) {
                    if (adapter == null) {
                        adapter = new VideoAnchorAdapter(videoList, TopicVideoFragment.this, getActivity());
                        recyclerView.setAdapter(adapter);
                    }
                    List<VideoRoomBean.VideoInfo> video_list = microVideoAttentionBean.getData();
                    // Only a non-empty list advances the page.
                    if (video_list != null && video_list.size() > 0) {
                        videoList.addAll(video_list);
                        adapter.notifyDataSetChanged();
                        page += 1;
                    }
                }
                finishRefreshing();
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String s, MicroVideoAttentionBean microVideoAttentionBean) {
                // Any failure, including a body Gson cannot parse, gives the same toast and ends
                // the animations; page stays where it was.
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接失败!请退出重试!");
                finishRefreshing();
            }

            // Malformed JSON is rethrown, so the handler reports it through handleFailure.
            protected MicroVideoAttentionBean parseBean(String rawJsonData, boolean isFailure) throws Throwable {
                MicroVideoAttentionBean microVideoAttentionBean = null;
                Gson gson = new GsonBuilder().create();

                try {
                    microVideoAttentionBean = gson.fromJson(rawJsonData, MicroVideoAttentionBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    throw e;
                }
                return microVideoAttentionBean;
            }
        });
    }

    public void finishRefreshing() {
        // Loading and refreshing are checked separately, so only the animation that is running is
        // finished.
        if (refreshLayout.isLoading()) {
            DebugLog.error("load");
            refreshLayout.finishLoadmore();
        }
        if (refreshLayout.isRefreshing()) {
            DebugLog.error("refresh");
            refreshLayout.finishRefresh();
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.topic_video_list_content);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setHasFixedSize(true);
        adapter = new VideoAnchorAdapter(videoList, this, getActivity());
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swr_pull_root);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.l(false);
        refreshLayout.i(false);
        refreshLayout.q(true);
        // Only the first request fills the list; later ones come from load-more via onLoadmore.
        refreshLayout.setFooterHeight(50.0F);
        refreshLayout.h(false);
    }

    @Override
    public void onVideoClick(int index, VideoRoomBean.VideoInfo videoInfo) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            // The clicked position is sent as a string under "id" together with the whole
            // videoList; the cast to Serializable works because the field always holds the
            // ArrayList it was created with.
            intent.putExtra("id", "" + index);
            intent.putExtra("from", 4);
            intent.putExtra("live_show_data", (Serializable) videoList);
            intent.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(intent);
            IMAppContext.getInstance().popAllActivity();
        }
    }

    @Override
    public void onTopicClick(int id) {
        if (getActivity() != null) {
            // Passes MicroVideoTopicFragment under "CLASSFRAMENT" and the topic id as "actid", the
            // same key this fragment reads its own topic from.
            Intent intent = new Intent(getActivity(), BaseAppCompatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("actid", id);
            intent.putExtras(bundle);
            intent.putExtra("CLASSFRAMENT", MicroVideoTopicFragment.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // After an empty or failed response the page counter has not moved, so this asks for the
        // same page again.
        requestTopicList();
    }
}
