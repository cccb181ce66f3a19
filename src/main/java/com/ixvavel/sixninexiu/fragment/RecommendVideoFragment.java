/*
 * Pages through the newest short videos, fetched page by page and appended to the adapter, and
 * plays only the selected page with one shared IjkVideoViewNew. onCreateView builds everything
 * once and starts the first fetch. Selecting a page calls playCurrent, which moves the player
 * container into that page's view, and prefetches near the end. The loading flag keeps one request
 * in flight, and the hidden flag, set by the "recommend_hide" broadcast, holds back starting
 * playback.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlato.widget.media.IjkVideoViewNew;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.VideoPagerAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoHallBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.view.VerticalViewPager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频-推荐: a vertical pager of MicroVideoFragment pages (VideoPagerAdapter) over the newest short
 * videos. One player is moved onto the selected page; when it starts rendering, "mv_hide_cover" tells
 * that page to hide its cover. Hidden by "recommend_hide", it pauses.
 */
public class RecommendVideoFragment extends BroadcastFragment implements IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnCompletionListener {

    private View rootView;
    private VerticalViewPager viewPager;
    private VideoPagerAdapter adapter;
    private View playerContainer;
    private IjkVideoViewNew videoView;
    /**
     * Next page number to request; starts at 0 and goes up by one after each successful non-empty
     * response.
     */
    private int page = 0;
    /**
     * Position of the selected pager page; playCurrent and onInfo both read it to find the current
     * video.
     */
    private int currentIndex = 0;
    /**
     * True while a request is in flight; success and failure both clear it so a later call can
     * fetch again.
     */
    private boolean loading = false;
    private boolean hidden = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept when the view is recreated, so the pager, adapter and player are
        // built, and the first fetch started, only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mv_recommend_layout, container, false);
            viewPager = (VerticalViewPager) rootView.findViewById(R.id.view_pager);
            adapter = new VideoPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentIndex = position;
                    playCurrent();
                    // Three pages before the end the next page is fetched.
                    if (adapter.getCount() - position <= 3) {
                        // For example, with 10 pages, selecting position 7 gives 10 - 7 = 3 and
                        // fetches; loadVideos returns at once if a request is still running.
                        loadVideos();
                    }
                }
            });
            // The player lives in its own container inflated without a parent, so playCurrent can
            // move it from one page view to another.
            playerContainer = inflater.inflate(R.layout.ns_video_room_container, null);
            videoView = (IjkVideoViewNew) playerContainer.findViewById(R.id.ijkPlayer);
            videoView.setOnInfoListener(this);
            videoView.setOnCompletionListener(this);
            loadVideos();
        }
        return rootView;
    }

    private void loadVideos() {
        if (loading) {
            return;
        }
        loading = true;
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        client.getRequest("https://api.shortvideo.example/dynamic/videoshort/newList", params,
                new BaseJsonHttpResponseHandler<MicroVideoHallBean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoHallBean response) {
                        loading = false;
                        // A null body (including unparsable JSON, which parseResponse turns into
                        // null), a non-200 code or an empty list ends here without advancing page.
                        if (response == null || response.getCode() != 200 || response.getData() == null
                                || response.getData().isEmpty()) {
                            return;
                        }
                        // Topic entries (isAct == 1) are not videos and are left out.
                        List<VideoRoomBean.VideoInfo> videos = new ArrayList<>();
                        for (VideoRoomBean.VideoInfo info : response.getData()) {
                            if (info.getIsAct() != 1) {
                                videos.add(info);
                            }
                        }
                        // Only the first batch starts playback here; later pages get it from page
                        // selection. The call is posted to the pager's queue, so it runs after
                        // this callback has returned.
                        boolean first = adapter.getCount() == 0;
                        adapter.addVideos(videos);
                        page++;
                        if (first) {
                            viewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    playCurrent();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoHallBean errorResponse) {
                        // Only the flag is reset and page is unchanged, so the next trigger asks
                        // for the same page again.
                        loading = false;
                    }

                    @Override
                    protected MicroVideoHallBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        // Malformed JSON gives null instead of an exception, and onSuccess then
                        // stops at its null check.
                        try {
                            return new Gson().fromJson(rawJsonData, MicroVideoHallBean.class);
                        } catch (JsonSyntaxException e) {
                            return null;
                        }
                    }
                });
    }

    /**
     * Moves the player onto the selected page (the page view is tagged with its video id) and plays
     * that page's video through the cache proxy.
     */
    private void playCurrent() {
        VideoRoomBean.VideoInfo info = adapter.getVideo(currentIndex);
        // A null video or a player not yet created leaves the current playback untouched.
        if (info == null || videoView == null) {
            return;
        }
        // Page views are found by their video id tag; if that page has no view yet, page is null
        // and the player is detached but not re-added.
        View page = viewPager.findViewWithTag(info.getVideoid());
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        // A view can have only one parent, so the container is removed from the previous page
        // first; index 0 places it beneath the page's other children.
        if (playerContainer.getParent() != null) {
            ((ViewGroup) playerContainer.getParent()).removeView(playerContainer);
        }
        if (page instanceof ViewGroup) {
            ((ViewGroup) page).addView(playerContainer, 0);
        }
        // While hidden, the player is moved but not started; an empty url also skips starting.
        if (!TextUtils.isEmpty(info.getVideourl()) && !hidden) {
            videoView.setVideoPath(ZalvoTiaApplication.getProxyServer().getProxyUrl(info.getVideourl()));
            videoView.start();
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Only the first rendered frame matters: the selected video's id is posted so the matching
        // page can hide its cover. Returning false marks the event as not handled.
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            VideoRoomBean.VideoInfo info = adapter.getVideo(currentIndex);
            if (info != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("video_id", info.getVideoid());
                MessageBus.getInstance().post("mv_hide_cover", bundle);
            }
        }
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Videos loop: at the end the player seeks to the start and plays again.
        videoView.seekTo(0);
        videoView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts only when not hidden and at least one video has been loaded.
        if (videoView != null && !hidden && adapter.getCount() > 0) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped when the fragment is destroyed, not with its view, since view and
        // player are kept for reuse.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("recommend_hide");
    }

    @Override
    public void onReceive(String action, int postFrom, Bundle bundle) {
        if ("recommend_hide".equals(action) && bundle != null && videoView != null) {
            // A missing key reads as false, meaning shown. Hiding pauses; showing again resumes
            // only if videos have been loaded.
            hidden = bundle.getBoolean("isHiddenRecomend");
            if (hidden) {
                videoView.pause();
            } else if (adapter.getCount() > 0) {
                videoView.start();
            }
        }
    }
}
