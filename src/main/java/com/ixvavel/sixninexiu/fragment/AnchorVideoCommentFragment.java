/*
 * Shows the paged comment list of one video in a pull-to-refresh ListView. The owner supplies the
 * video through setVideoInfo and the adapter callback through setCallback. The first view
 * creation, pull-to-refresh, load-more and refresh() all go through loadComments. loadComments
 * sends a GET with type 3, the video id and the current page, then parses the body with Gson. The
 * shared page counter and comments list decide what a reply does: a reply to page 0 replaces the
 * list and builds a new adapter, while a reply to a later page appends and notifies the existing
 * adapter.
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
import com.ixvavel.sixninexiu.adapter.AnchorVideoCommentAdapter;
import com.ixvavel.sixninexiu.bean.AnchorViedoComment;
import com.ixvavel.sixninexiu.bean.AnchorViedoCommentDatas;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class AnchorVideoCommentFragment extends BaseFragment {
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    private View loadingLayout;
    protected AnchorVideoCommentAdapter adapter;
    /**
     * Index of the next page to request. It is reset to 0 by refresh and by pull-to-refresh, set
     * to 1 after a non-empty page 0, and incremented after each non-empty later page. Example: the
     * first load leaves it at 1, so load-more asks for page 1, and a non-empty reply moves it to
     * 2.
     */
    private int page;

    private VideoRoomBean.VideoInfo videoInfo;
    /**
     * Passed into the adapter only when the adapter is built on a page-0 reply, so it must be set
     * before that reply arrives to reach the adapter.
     */
    private VideoDetailFragment callback;

    /**
     * Same list instance the adapter is built with; it is cleared and filled in place, so
     * notifyDataSetChanged is enough to show appended pages.
     */
    private List<AnchorViedoComment> comments=new ArrayList<>();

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

    public void setCallback(VideoDetailFragment callback) {
        this.callback = callback;
    }

    /**
     * Resetting page to 0 makes the reply rebuild the list instead of appending to it.
     */
    public void refresh(){
        page=0;
        loadComments(false);
    }

    /**
     * Must be set before views are created or refresh is called, because loadComments sends
     * nothing while this is null.
     */
    public void setVideoInfo(VideoRoomBean.VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    private void initViews(View view) {
        refreshLayout= (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
        listView= (ListView) view.findViewById(R.id.listview);
        loadingLayout=view.findViewById(R.id.loading_layout);
        // Load-more requests the current page value without changing it; only a successful
        // non-empty reply advances page.
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                loadComments(false);
            }
        });
        refreshLayout.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page first makes the reply take the page-0 branch and replace the
                // list.
                page=0;
                loadComments(false);
            }
        });
        // First load with isFirst true; it does nothing if setVideoInfo has not been called yet.
        loadComments(true);
    }

    private void loadComments(final boolean isFirst) {
        if(videoInfo==null) return;
        NSHttpClient httpClient = NSHttpClient.create();
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("type", 3);
        params.put("subid", videoInfo.getVideoid());
        // The page value is read here when the request is built, so later changes to the field do
        // not alter this request.
        params.put("page", page);

        httpClient.getRequest("https://api.liveshow.example/dynamic/comment/getComment", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // This reset happens after the params were built, so it only decides that
                // handleSuccess treats the reply as page 0.
                if (isFirst) {
                    page = 0;
                }
                super.onStart();
            }


            // Returns null when the body is not valid JSON for AnchorViedoCommentDatas; isFailure
            // is not used.
            protected AnchorViedoCommentDatas parseComments(String rawJsonData, boolean isFailure) {

                Gson gson = new GsonBuilder().create();
                AnchorViedoCommentDatas datas;
                try {
                    datas = gson.fromJson(rawJsonData, AnchorViedoCommentDatas.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    datas=null;
                }
                return datas;
            }

            // The parsed object, or null, is what arrives as the response argument of onSuccess
            // and onFailure.
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return this.parseComments(rawJsonData, isFailure);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                AnchorViedoCommentDatas datas= (AnchorViedoCommentDatas) response;
                handleSuccess(statusCode,headers,rawJsonResponse,datas);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorViedoCommentDatas response) {
                // Both indicators are stopped before any data checks, so an empty or null reply
                // still ends the spinner.
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete(true);
                // 第 0 页时重建列表，之后的页追加到已有列表
                if (page == 0) {
                    // A null first page leaves the old list and adapter untouched, an empty one
                    // clears the list. page stays at 0, so the next load-more asks for page 0 again.
                    if(response!=null&&response.getData()!=null&&response.getData().getCommentList()!=null&&response.getData().getCommentList().size()>0){
                        page = 1;
                        comments.clear();
                        comments.addAll(response.getData().getCommentList());
                        // A new adapter is built on every non-empty page-0 reply and gets the
                        // owner flag from that reply.
                        adapter=new AnchorVideoCommentAdapter(callback,getContext(),comments,response.getData().getIsowner());
                        listView.setAdapter(adapter);
                    } else if (response!=null&&response.getData()!=null) {
                        comments.clear();
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if(response!=null&&response.getData()!=null&&response.getData().getCommentList()!=null&&response.getData().getCommentList().size()>0){
                        // Advances only on a non-empty later page; for example, page 2 with
                        // comments moves the counter to 3.
                        page++;
                        comments.addAll(response.getData().getCommentList());
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        // A null or empty later page leaves page unchanged, so the next load-more
                        // asks for the same index again.
                        ToastUtil.showToast(getContext(),"没有更多的评论数据");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
                AnchorViedoCommentDatas datas= (AnchorViedoCommentDatas) response;
                handleFailure(statusCode,headers,throwable,rawJsonData,datas);
            }

            // On failure the refresh and load-more indicators are completed, and page is left
            // unchanged.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorViedoCommentDatas response) {
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete(true);
                throwable.printStackTrace();
                CommonUtils.showCustomToast("网络连接超时，请重试");
            }
        });
    }




}
