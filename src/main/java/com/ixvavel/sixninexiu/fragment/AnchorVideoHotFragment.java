/*
 * Shows the hot ranking for one video in a pull-to-refresh ListView, without paging. setVideoInfo
 * must be called before the view is created or refresh() is called. After that, the first view
 * creation, pull-to-refresh and refresh() each call loadHotRank. loadHotRank sends a GET with the
 * video id and parses the body with Gson. A non-empty rank list replaces hotList and installs a
 * fresh adapter. Any other reply leaves the current list on screen.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorVideoHotAdapter;
import com.ixvavel.sixninexiu.bean.AnchorVideoHot;
import com.ixvavel.sixninexiu.bean.AnchorVideoHotDatas;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class AnchorVideoHotFragment extends BaseFragment {
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    private View loadingLayout;
    private VideoRoomBean.VideoInfo videoInfo;
    protected AnchorVideoHotAdapter adapter;

    /**
     * Cleared and refilled before each new adapter is built, so the adapter always holds the
     * latest non-empty ranking.
     */
    private List<AnchorVideoHot> hotList=new ArrayList<>();

    @Override
    protected View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.ns_anchorvideo_commentorhot_fragment_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        refreshLayout= (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
        listView= (ListView) view.findViewById(R.id.listview);
        loadingLayout=view.findViewById(R.id.loading_layout);
        // Only pull-to-refresh is wired; load-more is not enabled here, because the whole ranking
        // comes in one request.
        refreshLayout.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadHotRank();
            }
        });

        // Initial load; loadHotRank returns at once while videoInfo is null, so nothing shows
        // until setVideoInfo and refresh are called.
        loadHotRank();
    }

    public void setVideoInfo(VideoRoomBean.VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Reloads the full ranking; there is no page state to reset.
     */
    public void refresh(){
        loadHotRank();
    }

    private void loadHotRank() {
        if(videoInfo==null) return;
        NSHttpClient httpClient = NSHttpClient.create();
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("videoid", videoInfo.getVideoid());
        httpClient.getRequest("https://api.liveshow.example/dynamic/video/getHotRank", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }


            // Returns null on a JsonSyntaxException; isFailure is not used.
            protected AnchorVideoHotDatas parseHotRank(String rawJsonData, boolean isFailure) {

                Gson gson = new GsonBuilder().create();
                AnchorVideoHotDatas datas;
                try {
                    datas = gson.fromJson(rawJsonData, AnchorVideoHotDatas.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    datas=null;
                }
                return datas;
            }

            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return this.parseHotRank(rawJsonData, isFailure);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                AnchorVideoHotDatas datas= (AnchorVideoHotDatas) response;
                handleSuccess(statusCode,headers,rawJsonResponse,datas);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorVideoHotDatas response) {
                // Stops the refresh indicator first, so it ends even when the reply carries no
                // data.
                refreshLayout.refreshComplete();
                // A null reply, missing data or an empty rank list is ignored, so the previous
                // ranking stays visible.
                if(response!=null&&response.getData()!=null&&response.getData().getRanklist()!=null&&response.getData().getRanklist().size()>0){
                    hotList.clear();
                    hotList.addAll(response.getData().getRanklist());
                    // Builds a new adapter on every non-empty reply instead of notifying the old
                    // one.
                    adapter=new AnchorVideoHotAdapter(getContext(),hotList);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
                AnchorVideoHotDatas datas= (AnchorVideoHotDatas) response;
                handleFailure(statusCode,headers,throwable,rawJsonData,datas);
            }

            // On failure the pull-to-refresh indicator is completed as well.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorVideoHotDatas response) {
                refreshLayout.refreshComplete();
                throwable.printStackTrace();
                CommonUtils.showCustomToast("网络连接超时，请重试");
            }
        });
    }

}
