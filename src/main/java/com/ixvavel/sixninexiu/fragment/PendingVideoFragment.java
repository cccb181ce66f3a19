/*
 * Lists the locally recorded videos held by the application whose encoded file still exists, in a
 * two-column staggered grid. The "编辑" button toggles the adapter's selection mode and shows a
 * bottom bar for select-all and delete. Deleting removes each checked file and its application
 * entry, then rebuilds the list from the application data. Tapping a video outside selection mode
 * opens the video editor for that video's index and finishes the host activity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TXUGCVideoEditActivity;
import com.ixvavel.sixninexiu.adapter.VideoGridAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.lib.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Map;

/**
 * 待处理视频列表界面
 */
public class PendingVideoFragment extends BaseFragment implements View.OnClickListener, VideoGridAdapter.OnVideoClickListener {
    /**
     * Inflated once and reused on later onCreateView calls, so the views and adapter survive view
     * recreation.
     */
    private View rootView;
    private PullLoadMoreRecyclerView recyclerView;
    private RippleImageButton backButton;
    private TextView titleView, editView;
    private VideoGridAdapter adapter;
    private LinearLayout bottomTabLayout;
    private TextView deleteView, selectAllView;
    private LinearLayout emptyLayout;

    /**
     * Only counted up by load-more and reset by clearVideos; no loading step reads it.
     */
    private int page = 0;

    /**
     * Filtered copy of the application's video entries; grid positions and the adapter's
     * checked-state keys index into this list.
     */
    private ArrayList<NativeVideo> videos = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_microvideo_pending_video, null);
            initViews();
            loadVideos(false);
        }
        return rootView;
    }

    /**
     * With refresh false, matching entries are added on top of what the list already holds; with
     * refresh true it is cleared first. The first call creates and attaches the adapter, and later
     * calls pass the list to appendVideos.
     */
    private void loadVideos(boolean refresh) {
        if (ZalvoTiaApplication.getNativeVideos() != null) {

            if (refresh) {
                videos.clear();
            }
            for (int i = 0; i < ZalvoTiaApplication.getNativeVideos().size(); i++) {
                NativeVideo video = ZalvoTiaApplication.getNativeVideos().get(i);
                // Entries with an empty encoded path, or whose file no longer exists on disk, are
                // left out of the grid.
                if (!TextUtils.isEmpty(video.getNativeEncordPath()) && FileUtils.fileExists(video.getNativeEncordPath())) {
                    videos.add(video);
                }
            }
            if (adapter == null) {
                adapter = new VideoGridAdapter(videos, this, getActivity());
                recyclerView.setAdapter(adapter);
            } else {
                adapter.appendVideos(videos);
            }
        }
        // The empty placeholder is shown whenever no video passed the filter, including when the
        // application holds no videos at all.
        if(videos != null && videos.size() > 0){
            emptyLayout.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        recyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        // Two staggered columns with 5-unit spacing; pull refresh and load-more are both switched
        // off, so the listener below fires rarely, if ever.
        recyclerView.setStaggeredGridLayout(2);
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        recyclerView.setPushRefreshEnable(false);
        recyclerView.setIsLoadMore(false);
        recyclerView.setOnPullLoadMoreListener(new LoadMoreListener());
        backButton = (RippleImageButton) rootView.findViewById(R.id.left_btn);
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText("待处理的视频");
        editView = (TextView) rootView.findViewById(R.id.right_tv);
        editView.setVisibility(View.VISIBLE);
        editView.setText("编辑");
        bottomTabLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom_tab);
        bottomTabLayout.setVisibility(View.GONE);
        deleteView = (TextView) rootView.findViewById(R.id.tv_delete);
        selectAllView = (TextView) rootView.findViewById(R.id.tv_select_all);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
        //注册点击事件
        deleteView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        editView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_select_all:
                adapter.selectAll();
                break;
            case R.id.right_tv:
                if (adapter != null) {
                    // The bottom bar and the button label follow the adapter's new mode: "完成"
                    // while selecting, "编辑" otherwise.
                    adapter.toggleSelectionMode();
                    if (adapter.isSelectionMode()) {
                        bottomTabLayout.setVisibility(View.VISIBLE);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    editView.setText("完成");
                                }
                            });
                        }
                    } else {
                        bottomTabLayout.setVisibility(View.GONE);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    editView.setText("编辑");
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.tv_delete:
                // Keys are positions in videos, and only entries mapped to true are deleted.
                // videos is not changed during the loop, so each position still points at the
                // right entry.
                Map<Integer, Boolean> checkedStates = adapter.getCheckedStates();
                if (videos.size() > 0 && checkedStates.size() > 0) {
                    for (Map.Entry<Integer, Boolean> item : checkedStates.entrySet()) {
                        if (item.getValue()) {
                            String nativeEncordPath = videos.get(item.getKey()).getNativeEncordPath();
                            // An entry leaves the application list only if its file was actually
                            // deleted; a failed deletion keeps it in the grid after the reload.
                            if (!TextUtils.isEmpty(nativeEncordPath) && FileUtils.deleteFile(nativeEncordPath)) {
                                ZalvoTiaApplication.removeNativeVideo(videos.get(item.getKey()));
                            }
                        }
                    }
                    //删除后重新加载列表
                    adapter.clearVideos();
                    // Reloading with refresh true clears videos and filters the application list
                    // again, so removed entries and vanished files disappear.
                    loadVideos(true);
                }
                break;
            case R.id.left_btn:
                if(getActivity() != null){
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onVideoClick(NativeVideo nativeVideo, boolean selectionMode) {
        String nativeEncordPath = nativeVideo.getNativeEncordPath();
        // Taps while selecting are ignored here, as are videos whose file has disappeared;
        // otherwise the editor receives the video's index and this screen closes.
        if (!TextUtils.isEmpty(nativeEncordPath) && FileUtils.fileExists(nativeEncordPath) && !selectionMode) {
            //编辑
            Intent intent = new Intent(getActivity(), TXUGCVideoEditActivity.class);
            intent.putExtra("videoIndex", nativeVideo.getVideoIndex());
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }


    /**
     * onRefresh only stops the pull indicator, and onLoadMore only counts a page; neither loads
     * data.
     */
    class LoadMoreListener implements PullLoadMoreRecyclerView.OnPullLoadMoreListener {

        @Override
        public void onRefresh() {
            recyclerView.setPullLoadMoreCompleted();
        }

        @Override
        public void onLoadMore() {
            page++;
        }
    }

    /**
     * Empties the adapter and the backing list and restarts the page counter from 0.
     */
    private void clearVideos() {
        adapter.clearVideos();
        videos.clear();
        page = 0;
    }
}
