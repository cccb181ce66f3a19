/*
 * Lists the short videos of the user whose uid comes in the host activity's intent extras, in a
 * two-column grid with pull-to-refresh and load-more. A refresh clears both lists, resets page to
 * 0 and calls loadVideos; load-more calls loadVideos with the current page, and a response with
 * data advances page by one. Only items of type "1" are kept. They are appended both to
 * adapterVideoList, which backs the grid, and to videoShowList, which the player screen receives
 * whole on a click. The empty layout tracks whether videoShowList has items, and finishRefresh
 * stops whichever indicator is running after each response.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.MyMvListAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoAttentionBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.view.GridSpaceItemDecoration;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyShortVideoFragment extends BaseFragment implements MyMvListAdapter.VideoClickListener, OnLoadmoreListener, OnRefreshListener {

    /**
     * Target user id read from the extras key "uid"; it stays empty if the extras lack that key.
     */
    private String userId = "";
    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_my_short_video, null);
    }

    private RecyclerView recyclerView;
    private RippleImageButton recordButton, backButton;
    private FrameLayout emptyLayout;
    private RefreshLayout smartRefreshLayout; // 上拉刷新
    private MaterialHeader refreshHeader;

    private List<VideoRoomBean.VideoInfo> adapterVideoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view only once; later calls return the cached view, so the list and its data
        // survive view recreation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_short_video, null);
            Bundle bundle = getActivity().getIntent().getExtras();
            // Without extras the activity is finished after a toast, and initViews still runs
            // below on this pass.
            if (bundle != null){
                userId = bundle.getString("uid","");
            } else{
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "获取用户信息出错!");
                getActivity().finish();
            }
            initViews();
        }
        return view;
    }

    private void initViews() {
        recordButton = (RippleImageButton)view.findViewById(R.id.bt_play_live);
        recordButton.setImageResource(R.drawable.my_mv_record_icon);
        recordButton.setVisibility(View.VISIBLE);

        TextView title = (TextView)view.findViewById(R.id.title);
        title.setText("我的小视频");

        emptyLayout = (FrameLayout)view.findViewById(R.id.fl_emptyview);
        emptyLayout.setVisibility(View.GONE);

        // 初始化刷新控件
        smartRefreshLayout = (RefreshLayout)view.findViewById(R.id.refreshLayout);
        refreshHeader = (MaterialHeader) smartRefreshLayout.getRefreshHeader();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Two-column grid; the adapter holds adapterVideoList by reference, so new rows appear by
        // appending to that list and calling notifyDataSetChanged.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        videoAdapter = new MyMvListAdapter(R.layout.ns_my_mv_item, adapterVideoList, this);
        videoAdapter.openLoadAnimation(1);
        // The first four items skip the load animation.
        videoAdapter.setNotDoAnimationCount(4);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, 10, true));
        recyclerView.setHasFixedSize(true);
        // Registers this fragment for both listener roles; onLoadmore loads the next page and onRefresh
        // reloads from page 0.
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);
        // Starts the first refresh, which reaches onRefresh and loads page 0; this is the only
        // initial load.
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setEnableAutoLoadmore(true);


        backButton = (RippleImageButton)view.findViewById(R.id.left_btn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null){
                    getActivity().finish();
                }
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come too soon after the previous one are ignored.
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                if (getActivity() != null){
                    CommonUtils.startVideoRecord(getActivity());
                }
            }
        });
    }

    @Override
    public void onVideoClick(int position, VideoRoomBean.VideoInfo videoInfo) {
        if (getActivity() != null) {
            // Type "1" opens the player with the whole videoShowList and the clicked item's index
            // in it, sent as a string under "id"; the index comes from indexOf on that list, not
            // from the position argument.
            if (videoInfo.getType().equals("1")) {
                Intent intent = new Intent();
                intent.putExtra("id", (videoShowList.indexOf(videoInfo) + ""));  // 点击item的 position
                intent.putExtra("live_show_data", (Serializable) videoShowList);
                intent.setClass(getActivity(), VideoShowActivity.class);
                getActivity().startActivity(intent);
            } else if (videoInfo.getType().equals("0")) {
                Intent videoIntent = new Intent(getActivity(), AnchorVideoInfoActivity.class);
                videoIntent.putExtra("CLASSFRAMENT", VideoDetailFragment.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("videoInfo", videoInfo);
                videoIntent.putExtra("bundle", mBundle);
                getActivity().startActivity(videoIntent);
            }
        }

    }


    private MyMvListAdapter videoAdapter;
    /**
     * Zero-based page to request next; onRefresh resets it to 0, and it advances after each
     * response that carries at least one item, even if none of them are type "1".
     */
    private int page = 0;

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        loadVideos();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Both lists are cleared before the reload, so page 0 results are not appended after stale
        // rows.
        adapterVideoList.clear();
        videoShowList.clear();
        videoAdapter.notifyDataSetChanged();
        page = 0;
        loadVideos();
    }

    public void finishRefresh() {
        // This runs after both refresh and load-more responses, so only the indicator that is
        // currently running is finished.
        if (smartRefreshLayout.getState() == RefreshState.Loading){
            smartRefreshLayout.finishLoadmore();
        }
        if (smartRefreshLayout.getState() == RefreshState.Refreshing){
            smartRefreshLayout.finishRefresh();
        }
    }

    private List<VideoRoomBean.VideoInfo> videoShowList = new ArrayList<>();
    private void loadVideos() {
        final NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("uid", userId);
        // Sends the page along with the uid and a fixed type of 1.
        params.put("page", page);
        params.put("type",1);

        client.getRequest("https://api.liveshow.example/dynamic/videoshort/userIndex", params, new NSJsonResponseHandler<MicroVideoAttentionBean>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, MicroVideoAttentionBean response) {
                handleVideoList(statusCode, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, String rawJsonResponse) {
                // On failure the raw body is shown as the toast text, and any existing rows keep
                // the empty layout hidden.
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, rawJsonResponse);
                if (videoShowList != null && videoShowList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                finishRefresh();
            }

            public void handleVideoList(int statusCode, String rawJsonResponse,
                                        MicroVideoAttentionBean userVideoBean) {
                // Only type "1" entries reach the grid, and the page advances whenever data is
                // non-empty; e.g. a page of five items with two of type "1" adds two rows and
                // moves page from 0 to 1.
                if (userVideoBean.getData() != null
                        && userVideoBean.getData().size() > 0) {
                    for (int i = 0; i < userVideoBean.getData().size(); i++) {
                        if(userVideoBean.getData().get(i).getType().equals("1")){
                            adapterVideoList.add(userVideoBean.getData().get(i));
                        }
                    }
                    videoAdapter.notifyDataSetChanged();
                    page++;
                }

                // The same type "1" filter fills videoShowList, keeping it in step with
                // adapterVideoList, so a clicked item's index matches the list the player
                // receives.
                if (userVideoBean.getData() != null) {
                    for (int i = 0; i < userVideoBean.getData().size(); i++) {
                       VideoRoomBean.VideoInfo videoInfo = userVideoBean.getData().get(i);
                       if(videoInfo.getType().equals("1")){
                           videoShowList.add(userVideoBean.getData().get(i));
                       }
                    }
                }

                // The empty state follows videoShowList, so a response holding only items of other
                // types leaves the empty layout visible when nothing was shown before.
                if (videoShowList != null && videoShowList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                finishRefresh();

            }
        });
    }
}
