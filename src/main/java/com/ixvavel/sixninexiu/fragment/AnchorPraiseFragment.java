/*
 * Shows the paged praise list for one dynamic item inside a host DynamicDetailFragment and reports
 * the list's measured height back to that host. setConfig must run before the view is created,
 * because initViews builds the adapter from displayOptions and loadPraises reads praiseId,
 * refreshLayout and callback. With loadMode 0 the first page is requested from onActivityCreated;
 * with any other mode the host must call loadPraises itself. Server pages and locally added
 * entries both go into commentList, which the adapter reads. pageIndex is the next page to request
 * and is shared by the load and the response handler.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.CommentAdapter2;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorDetailPraiseResult;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.view.InnerListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情点赞
 */
public class AnchorPraiseFragment extends Fragment{
    private View rootView;
    private NSHttpClient httpClient;
    /**
     * Next page number sent to the server; 0 means no page has filled the list yet, 1 after the
     * first page, then one more per appended page.
     */
    private int pageIndex = 0;
    private DynamicDetailFragment callback;
    private ListView listView;
    private EmojiHelper displayOptions;
    private com.ixvavel.sixninexiu.adapter.CommentAdapter2 commentAdapter;
    /**
     * The adapter is built over this list, so edits here show up only after notifyDataSetChanged
     * or setAdapter.
     */
    private List<CommentData> commentList = new ArrayList<CommentData>();
    private View loadingView;
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout noDataLayout;
    private long praiseId;
    /**
     * Any value other than 0 skips the automatic first load in onActivityCreated.
     */
    private int loadMode = 0;//0正常加载模式

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so inflation and initViews run once per fragment instance
        // even when the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_live_anchor_dynamic_layout, container, false);

            initViews(rootView);

        }
        return rootView;
    }

    /**
     * Call before onCreateView, since initViews creates the adapter with whatever displayOptions
     * holds at that moment.
     */
    public void setConfig(DynamicDetailFragment callback, EmojiHelper displayOptions,PtrClassicFrameLayout refreshLayout,long praiseId,int loadMode){
        this.callback = callback;
        this.displayOptions = displayOptions;
        this.refreshLayout = refreshLayout;
        this.praiseId = praiseId;
        this.loadMode = loadMode;
    }
    /**
     * 添加评论
     *
     * @param commentData
     */

    public void addComment(CommentData commentData) {
        DebugLog.infoWithTag("doPraiseTask","开始更新数据");
        // Before onCreateView the adapter is null, so an early call is silently dropped.
        if (commentData == null || commentAdapter == null) {
            return;
        }

        // The adapter is already attached when the list has entries, so the new entry is put on
        // top and the adapter notified.
        if (commentList.size() != 0) {
            noDataLayout.setVisibility(View.GONE);
            commentList.add(0, commentData);
            commentAdapter.notifyDataSetChanged();
            commentAdapter.notifyDataSetInvalidated();
            // The host resizes the tab to the list's measured height; this relies on setConfig
            // having supplied a callback.
            callback.onTabHeightChanged(0, CommonUtils.getListViewHeight(listView));
            DebugLog.infoWithTag("doPraiseTask","更新数据完成");
        }else{
            // An empty list may mean the adapter was never attached, because the first page
            // attaches it only when data arrives, so it is attached here.
            noDataLayout.setVisibility(View.GONE);
            commentList.clear();
            commentList.add(commentData);
            listView.setAdapter(commentAdapter);
            callback.onTabHeightChanged(0, CommonUtils.getListViewHeight(listView));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets paging so a recreated activity starts again from the first page.
        pageIndex = 0;

        if (loadMode==0){
            loadPraises(false);
        }
    }

    private void initViews(View view) {
        httpClient = NSHttpClient.create();
        listView = (InnerListView) rootView.findViewById(R.id.listview);
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data);
        listView.setFocusable(false);
        commentAdapter = new CommentAdapter2(getActivity(), commentList, displayOptions, 0);
    }

    public void loadPraises(final boolean isRefresh) {

      // A detached fragment sends no request.
      if (getActivity()==null){
          return;
      }

        // A refresh restarts at page 0, so the success handler replaces the list instead of
        // appending.
        if (isRefresh) {
            pageIndex = 0;
        }


        NSRequestParams params = new NSRequestParams();
        params.put("id", praiseId);//动态id
        params.put("page", pageIndex);
        if (null != ZalvoTiaApplication.currentUser) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        httpClient.getRequest("https://api.liveshow.example/dynamic/praise/getPraiseList", params, new BaseJsonHttpResponseHandler<AnchorDetailPraiseResult>() {
            @Override
            protected AnchorDetailPraiseResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parsePraiseResult(rawJsonData, isFailure);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, AnchorDetailPraiseResult response) {
                handleFailure(statusCode, headers, throwable, rawJsonResponse, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorDetailPraiseResult response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            // Malformed JSON is logged and returned as null rather than thrown, so it reaches
            // handleSuccess as a null response and not onFailure.
            protected AnchorDetailPraiseResult parsePraiseResult(String rawJsonData, boolean isFailure) {
                LogUtil.info("AnchorDynamicLoveFragment","123123rawJsonData"+rawJsonData);
                Gson mGson = new GsonBuilder().create();
                AnchorDetailPraiseResult resultInfo = null;
                try {
                    resultInfo = mGson.fromJson(rawJsonData, AnchorDetailPraiseResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                return resultInfo;
            }

            public void handleSuccess(int statusCode, Header[] headers,
                                      String rawJsonResponse, AnchorDetailPraiseResult response) {
                LogUtil.info("AnchorDynamicFragment", "onSuccess" + rawJsonResponse);
                // The pull-to-refresh indicator is stopped on every success, whatever the body
                // holds.
                if (refreshLayout != null) refreshLayout.refreshComplete();

                if (callback == null) {
                    return;
                }

                // A missing body or data shows the empty view only on the first non-refresh load;
                // a refresh that fails this way keeps the current list.
                if(response == null || response.getData() == null) {
                    if (pageIndex == 0 && !isRefresh) {
                        callback.onTabHeightChanged(0, 0);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }else if(response.getData().size()>0){
                    // The first page replaces the list, moves pageIndex to 1, attaches the adapter
                    // and tells the host the praise tab no longer needs loading.
                    if (pageIndex == 0) {
                        pageIndex = 1;
                        commentList.clear();

                        noDataLayout.setVisibility(View.GONE);
                        commentList.addAll(response.getData());
                        listView.setAdapter(commentAdapter);
                        callback.setLoveNeedsLoad(false);
                        callback.onTabHeightChanged(0, CommonUtils.getListViewHeight(listView));
                    } else {

                        // Later pages are appended; after page 0 and one further page, pageIndex
                        // is 2.
                        if (commentAdapter != null) {
                            commentList.addAll(response.getData());
                            commentAdapter.notifyDataSetChanged();
                            callback.onTabHeightChanged(0, CommonUtils.getListViewHeight(listView));
                            pageIndex++;
                        }

                    }

                } else {
                    // An empty data array is handled the same way as missing data.
                    if (pageIndex == 0 && !isRefresh) {
                        callback.onTabHeightChanged(0, 0);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                }
            }

            // Failure leaves pageIndex unchanged, so the next call asks for the same page again.
            public void handleFailure(int statusCode, Header[] headers,
                                      Throwable throwable, String rawJsonData, AnchorDetailPraiseResult response) {
                throwable.printStackTrace();
                if (refreshLayout != null) refreshLayout.refreshComplete();

                CommonUtils.showCustomToast("网络连接超时，请重试");
            }
        });
    }
}
