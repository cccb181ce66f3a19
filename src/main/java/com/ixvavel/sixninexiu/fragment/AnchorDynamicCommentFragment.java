/*
 * Lists the comments of one dynamic, a page at a time, for DynamicDetailFragment. setConfig must
 * supply the host, the emoji helper, the shared refresh layout, the dynamic id, the type and the
 * load mode before the view is made. loadComments fetches page pageIndex and, after each change to
 * the list, reports the list's measured height to the host under tab index 1. The first page
 * replaces the list and tells the host the comments no longer need loading; later pages append.
 * insertComment puts a new comment at the top locally, and a tap on a row hands its comment to the
 * listener.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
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
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment tab inside DynamicDetailFragment (tab 1). Like the praise tab it reports its list height
 * to the host, because the list sits inside the host's scroll view. A tap on a comment asks the
 * host to reply to it.
 */
public class AnchorDynamicCommentFragment extends Fragment {

    public interface OnCommentClickListener {
        void onCommentClick(CommentData data);
    }

    private static final int TAB_INDEX = 1;

    private View rootView;
    private ListView listView;
    private LinearLayout noDataLayout;
    private CommentAdapter2 commentAdapter;
    /**
     * Shared with the adapter, which reads it directly, so it must be changed in place and
     * followed by notifyDataSetChanged.
     */
    private final List<CommentData> commentList = new ArrayList<>();
    private DynamicDetailFragment callback;
    private EmojiHelper emojiHelper;
    private PtrClassicFrameLayout refreshLayout;
    private OnCommentClickListener commentClickListener;
    private long dynamicId;
    private int type;
    private int loadMode;
    /**
     * This is the next page to fetch. It resets to 0 on refresh and rises only after a non-empty
     * page arrives, so an empty or failed page is asked for again on the next call.
     */
    private int pageIndex = 0;
    private String anchorUid;

    /** Must be called before the view is created. */
    public void setConfig(DynamicDetailFragment callback, EmojiHelper emojiHelper, PtrClassicFrameLayout refreshLayout,
                          long dynamicId, int type, int loadMode) {
        this.callback = callback;
        this.emojiHelper = emojiHelper;
        this.refreshLayout = refreshLayout;
        this.dynamicId = dynamicId;
        this.type = type;
        this.loadMode = loadMode;
    }

    public void setCommentClickListener(OnCommentClickListener listener) {
        this.commentClickListener = listener;
    }

    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused when the fragment view is recreated, so the list and
        // page position survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_live_anchor_dynamic_layout, container, false);
            listView = (ListView) rootView.findViewById(R.id.listview);
            noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
            listView.setFocusable(false);
            commentAdapter = new CommentAdapter2(getActivity(), commentList, emojiHelper, 1);
            listView.setAdapter(commentAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (commentClickListener != null && position < commentList.size()) {
                        commentClickListener.onCommentClick(commentList.get(position));
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Mode 1 (the host opens on this, the comment tab) loads by itself; otherwise the host
        // starts the load when the tab is selected.
        if (loadMode == 1) {
            loadComments(true);
        }
    }

    /** A comment just sent goes to the top of the list without a reload. */
    public void insertComment(CommentData data) {
        // Before the view exists there is no adapter, and the comment is dropped.
        if (data == null || commentAdapter == null) {
            return;
        }
        noDataLayout.setVisibility(View.GONE);
        commentList.add(0, data);
        commentAdapter.notifyDataSetChanged();
        // The height is measured again after the change because the host sizes this tab to it.
        callback.onTabHeightChanged(TAB_INDEX, CommonUtils.getListViewHeight(listView));
    }

    public void loadComments(final boolean isRefresh) {
        // A call before the view is created, or after detaching, does nothing.
        if (getActivity() == null || listView == null) {
            return;
        }
        if (isRefresh) {
            pageIndex = 0;
        }
        NSRequestParams params = new NSRequestParams();
        // The comment API calls video dynamics (type 10) type 3.
        params.put("type", type == 10 ? 3 : type);
        params.put("subid", dynamicId);
        // Pages count from 0: a refresh asks for page 0, then 1, 2 and so on as loads succeed.
        params.put("page", pageIndex);
        if (ZalvoTiaApplication.currentUser != null) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        NSHttpClient.create().getRequest("https://api.liveshow.example/dynamic/comment/getComment", params,
                new BaseJsonHttpResponseHandler<AnchorDetailPraiseResult>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorDetailPraiseResult response) {
                        // The refresh layout belongs to the host; it is stopped before the
                        // callback check, so the pull indicator ends even without a callback.
                        if (refreshLayout != null) refreshLayout.refreshComplete();
                        if (callback == null) {
                            return;
                        }
                        // On page 0 an empty answer clears the list and reports height 0. On a
                        // later page it only means there are no more comments, and pageIndex stays
                        // where it is.
                        if (response == null || response.getData() == null || response.getData().isEmpty()) {
                            if (pageIndex == 0) {
                                commentList.clear();
                                commentAdapter.notifyDataSetChanged();
                                noDataLayout.setVisibility(View.VISIBLE);
                                callback.onTabHeightChanged(TAB_INDEX, 0);
                            }
                            return;
                        }
                        // Page 0 replaces everything, including comments added locally by
                        // insertComment.
                        if (pageIndex == 0) {
                            commentList.clear();
                            callback.setCommentNeedsLoad(false);
                        }
                        noDataLayout.setVisibility(View.GONE);
                        commentList.addAll(response.getData());
                        commentAdapter.notifyDataSetChanged();
                        // For example, after pages 0 and 1 have loaded, pageIndex is 2 for the
                        // next call.
                        pageIndex++;
                        callback.onTabHeightChanged(TAB_INDEX, CommonUtils.getListViewHeight(listView));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorDetailPraiseResult errorResponse) {
                        if (refreshLayout != null) refreshLayout.refreshComplete();
                        // The list and pageIndex are left as they were, so a retry asks for the
                        // same page.
                        CommonUtils.showCustomToast("网络连接超时，请重试");
                    }

                    @Override
                    protected AnchorDetailPraiseResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        try {
                            return new Gson().fromJson(rawJsonData, AnchorDetailPraiseResult.class);
                        } catch (JsonSyntaxException e) {
                            return null;
                        }
                    }
                });
    }
}
