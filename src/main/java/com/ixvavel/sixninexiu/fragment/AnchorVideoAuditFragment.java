/*
 * Lists one user's short videos in the audit state returned by auditType() (1 here), page by page,
 * in an NSListView. onActivityCreated starts a refreshing load, and onLoadMore asks for the next
 * page; both go through loadVideos, whose response handler updates the shared videos list and the
 * page field. The page field decides the outcome: at 0 a response replaces the list and builds a
 * new adapter, and above 0 it is appended to the existing adapter. The root view is built once and
 * kept, so onDestroyView detaches it from its parent to let it be returned again later.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorVideoAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorVideoDatas;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.view.NSListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频-审核完成页面
 */

public class AnchorVideoAuditFragment extends BaseFragment implements NSListView.OnLoadMoreListener {
    /**
     * Built on the first onCreateView and reused whenever the fragment's view is created again.
     */
    private View rootView;
    private NSListView listView;
    private String userId;
    /**
     * Index of the next page to request. It only grows after a non-empty response, so after a
     * first page of videos it is 1 and the next load-more sends page=1.
     */
    private int page = 0;
    private AnchorVideoAdapter videoAdapter;
    /**
     * The same list object is handed to every AnchorVideoAdapter built below. Load-more appends to
     * it in place and then notifies the adapter.
     */
    private List videos = new ArrayList();
    private View noDataLayout;
    private TextView noDataText;
    private View loadingLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "uid" argument is read only on first creation, and the fragment must have arguments
        // then, since a null getArguments() would throw here.
        if (rootView == null) {
            userId = getArguments().getString("uid");
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            bindViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept rootView still has its old parent at this point. Android refuses to add a view
        // that already has a parent, so it is removed here before a later onCreateView returns it
        // again.
        ViewGroup mGroup = (ViewGroup) rootView.getParent();
        if (mGroup != null) {
            mGroup.removeView(rootView);
        }

    }

    /**
     * The list view is found through the parameter and the others through the field, but bindViews
     * is only called with the field, so both are the same view.
     */
    private void bindViews(View rootView) {
        listView = (NSListView) rootView.findViewById(R.id.listview);
        listView.setInterface(this);
        noDataLayout = this.rootView.findViewById(R.id.no_data);
        noDataText = (TextView) this.rootView.findViewById(R.id.no_data_text);
        loadingLayout = this.rootView.findViewById(R.id.loading_layout);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        page = 0;
        // loadVideos(true) resets page again and shows the loading overlay in onStart.
        loadVideos(true);
    }


    /**
     * With refresh true the page is reset so the response replaces the list. With false the
     * current page is sent, which after a successful load is the first one not yet shown.
     */
    public void loadVideos(final boolean refresh) {
        if (refresh) {
            page = 0;
        }
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // The logged-in user's uid is used only when no "uid" argument was given. In every other
        // case the argument is sent as it is.
        if (TextUtils.isEmpty(userId) && ZalvoTiaApplication.currentUser != null) {
            params.put("uid", ZalvoTiaApplication.currentUser.getUid());
        } else {
            params.put("uid", userId);
        }
//        短视频页数
        params.put("page", page);
//        指定审核通过标识
        params.put("type", auditType());
//        排序类型
        params.put("sortType", 1);
        client.getRequest("https://api.liveshow.example/dynamic/video/getVideos", params, new BaseJsonHttpResponseHandler<AnchorVideoDatas>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorVideoDatas response) {
                handleFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorVideoDatas response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            protected AnchorVideoDatas parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseDatas(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
                if (refresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            // Malformed JSON is caught and yields null instead of an error, so handleSuccess
            // receives null and treats it like an empty page.
            protected AnchorVideoDatas parseDatas(String response, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                AnchorVideoDatas videoDatas = null;
                try {
                    videoDatas = gson.fromJson(response, AnchorVideoDatas.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return videoDatas;
            }

            public void handleSuccess(int statusCode, Header[] headers, String responseString, AnchorVideoDatas response) {
                listView.hideFooter();
                loadingLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                // The first page needs a non-empty video list and an attached activity. With 10
                // videos, page becomes 1 and a fresh adapter shows 10 rows; otherwise the list is
                // cleared and the no-data text is shown.
                if (page == 0) {
                    if (response != null && response.getData() != null && response.getData().getVideo() != null && response.getData().getVideo().size() > 0 && getActivity() != null) {
                        page++;
                        videos.clear();
                        videos.addAll(response.getData().getVideo());
                        videoAdapter = new AnchorVideoAdapter(getActivity(), videos, 0);
                        listView.setAdapter(videoAdapter);
                    } else {
                        videos.clear();
                        // In the empty case a new adapter over the cleared list is built and set on
                        // the list, so no earlier rows stay shown.
                        videoAdapter = new AnchorVideoAdapter(getActivity(), videos, 0);
                        listView.setAdapter(videoAdapter);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("暂无数据");
                    }
                } else {
                    // On a later page, a missing or empty list marks the list view as having no
                    // more data and leaves page unchanged.
                    if (response == null || response.getData() == null || response.getData().getVideo() == null || response.getData().getVideo().size() == 0) {
                        listView.setNoData(true);
                        ToastUtil.showToast(getActivity(), "没有更多数据啦！");
                    } else {
                        if (response != null && response.getData() != null && response.getData() != null && response.getData().getVideo() != null && response.getData().getVideo().size() != 0) {
                            // page advances even when videoAdapter is null, but the videos are
                            // appended only when an adapter exists.
                            page++;
                            if (videoAdapter != null) {
                                videos.addAll(response.getData().getVideo());
                                videoAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            // The list and page are left unchanged, so the next load-more asks for the same page
            // again.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorVideoDatas response) {
                throwable.printStackTrace();
                listView.hideFooter();
                loadingLayout.setVisibility(View.GONE);
                CommonUtils.showCustomToast("网络连接超时，请重试");
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadVideos(false);
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        // Inflated without a parent and not attached.
        return inflater.inflate(R.layout.ns_anchorvideo_audit_layout, null, false);
    }

    /** The audit state listed: 1 passed; AnchorAuditVideoFragment lists the others. */
    protected int auditType() {
        return 1;
    }

    @Override
    public String getFragmentTag() {
        return "审核完成";
    }

    @Override
    public void onReceive(String action, int receivedInTag, Bundle args) {

    }

    @Override
    public boolean registerReceiver() {
        // Returns false, and the two broadcast hooks beside it are empty, so this fragment does
        // nothing with broadcasts.
        return false;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {

    }
}
