/*
 * Shows a pull-to-refresh, load-more list of topics fetched one page at a time. loadTopics
 * requests the page at pageIndex and appends any returned topics to the list it shares with
 * MvTopicAdapter. onRefresh empties that list and restarts at page 0, while onLoadmore asks for
 * the next page. Every response, successful or failed, ends in finishLoading, which stops
 * whichever indicator is running.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MvTopicAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MvTopicBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表
 */

public class TopicListFragment extends BroadcastFragment implements OnLoadmoreListener, OnRefreshListener {
    /**
     * Cached so that when the fragment's view is created again, the same view is returned and
     * neither setupViews nor the first request runs a second time.
     */
    private View rootView;
    private RecyclerView topicList;
    private MvTopicAdapter topicAdapter;
    private SmartRefreshLayout refreshLayout;
    private List<MvTopicBean.Topic> topics = new ArrayList<>();
    /**
     * Zero-based page to request next. It advances only after a non-empty page, so an empty or
     * failed response leaves it unchanged and the next load-more asks for the same page again.
     */
    private int pageIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mv_topic_layout, null);
            this.setupViews();
            this.loadTopics();
        }

        return rootView;
    }

    private void loadTopics() {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("page", pageIndex);
        client.getRequest("https://api.livehub.example/dynamic/videoshort/actList", params, new BaseJsonHttpResponseHandler<MvTopicBean>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MvTopicBean errorResponse) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接失败!请重试!");
                finishLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MvTopicBean response) {

                if (response != null) {
                    // A code other than 200, or missing data, adds nothing and shows no message;
                    // only a null body, which includes unparseable JSON, gets the failure toast.
                    if (response.getCode() == 200 && response.getData() != null) {
                        if (response.getData().size() > 0) {
                            topics.addAll(response.getData());
                            topicAdapter.notifyDataSetChanged();
                            pageIndex++;
                        } else {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "没有更多啦~");
                        }
                    }
                } else {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "获取话题列表失败!");
                }
                finishLoading();
            }

            @Override
            protected MvTopicBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MvTopicBean dataBean = null;

                try {
                    dataBean = gson.fromJson(rawJsonData, MvTopicBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return dataBean;
            }
        });
    }

    private void setupViews() {
        topicList = (RecyclerView)rootView.findViewById(R.id.topic_content);
        topicList.setHasFixedSize(true);
        // The adapter is given topics, so loadTopics and onRefresh change that list in place and
        // then call notifyDataSetChanged.
        topicAdapter = new MvTopicAdapter(topics, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setStackFromEnd(false);
        topicList.setLayoutManager(layoutManager);
        topicList.setAdapter(topicAdapter);
        ((DefaultItemAnimator)topicList.getItemAnimator()).setSupportsChangeAnimations(false);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swr_pull_root);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        refreshLayout.l(true);
        refreshLayout.p(true);
        refreshLayout.e(false);
    }

    @Override
    public void onLoadmore(RefreshLayout layout) {
        loadTopics();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // Clearing before the request stops the old page 0 and the new page 0 from being shown
        // together.
        topics.clear();
        topicAdapter.notifyDataSetChanged();
        pageIndex = 0;
        loadTopics();
    }

    public void finishLoading(){
        // Both states are checked because this runs after either a refresh or a load-more request.
        if (refreshLayout.isLoading()) {
            DebugLog.error("load");
            refreshLayout.finishLoadmore();
        }

        if (refreshLayout.isRefreshing()){
            DebugLog.error("refresh");
            refreshLayout.finishRefresh();
        }
    }
}
