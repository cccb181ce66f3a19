/*
 * Plays a vertically swipeable list of short videos handed over in the launching intent, moving
 * one shared player container from page to page. onCreate reads the list and start index, then
 * builds the pager. Its page transformer waits for the selected page to settle at offset 0. It
 * then detaches the container from the old page, attaches it to the new one, starts playback and
 * asks the server for that video's details, which reach the room fragment through the handler.
 * Swiping forward near the end of the list fetches and appends another server page, but only when
 * from is 1. mCurrentIndex, written by onPageSelected, is read by the transformer, the loader and
 * the network callbacks, and mLastRoomIndex stops one page from being loaded twice.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.fenlato.widget.media.IjkVideoViewNew;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.VerticalPagerAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoHallBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean.VideoInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.MicroVideoRoomFragment;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.view.VerticalViewPager;
import com.umeng.socialize.UMShareAPI;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoShowActivity extends AppCompatActivity implements
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener {

    private static final String TAG = "VideoShowActivity";

    /**
     * Intent key for the serialized VideoInfo list; the same key carries a single entry in the
     * room fragment's arguments.
     */
    public static final String VIDEO_SHOW_DATA = "live_show_data";

    /**
     * Fragment-argument key for the position of the entry being shown.
     */
    public static final String VIDEO_SHOW_INDEX = "live_show_index";

    private AudioManager audioManager;

    /**
     * Cover image of the page that holds the player; onInfo hides it 200 ms after the first video
     * frame renders.
     */
    ImageView iv_bg;

    private VerticalViewPager mViewPager;

    private int screenWidth;

    /**
     * Comes from the intent and grows as server pages are appended; the pager adapter wraps this
     * same list, so its indexes are the pager's positions.
     */
    private ArrayList<VideoInfo> listObj;

    private VerticalPagerAdapter liveShowPagerAdapter;

    /**
     * Latest details from the playVideo request, or the list entry when that request fails;
     * message 1 binds it to the fragment.
     */
    private VideoInfo currentVideoInfo;

    private MicroVideoRoomFragment videoPlayFragment;

    public final static String TAG_ROOM_FRAGMENT = "RoomFragment";

    /**
     * Written by onPageSelected and read by the transformer to decide which page gets the player.
     */
    private int mCurrentIndex;

    /**
     * Position that last received the player container; -1 lets the first settled page load.
     */
    private int mLastRoomIndex = -1;

    /**
     * True once the fragment has been committed; later page switches only rebind it.
     */
    private boolean isInited = false;

    protected IjkVideoViewNew mIjkVideoView;

    /**
     * URL after the proxy server rewrite, as handed to the player.
     */
    private String currentVideoUrl;

    // 用一个主容器装载 视频  和  切换时需要动画的布局
    private View mContainer;

    /**
     * Video id of the starting entry.
     */
    private int currentid = 0;

    /**
     * Page number for the next list request, starting at the intent's "count" plus one.
     */
    private int mCount = 0;

    /**
     * False while a list request is in flight, so scroll frames do not stack requests.
     */
    private boolean canLoadMore = true;

    /**
     * Set when a fetch is triggered by a forward swipe; getData appends results only while it is
     * true.
     */
    private boolean isUP = false;

    /**
     * Set when the scroll goes backward.
     */
    private boolean isDown = false;

    /**
     * Intent "from" value; 1 enables server paging, and it is also passed to the fragment.
     */
    private int from = 0;

    /**
     * Message 1 rebinds the room fragment to currentVideoInfo. Message 2 restarts playback for the
     * entry at mCurrentIndex.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    if (videoPlayFragment != null) {
                        videoPlayFragment.bindVideoInfo(currentVideoInfo);
                    }
                }
                break;
                case 2: {
                    // The index is read when the message is handled, not when it was sent.
                    DebugLog.error("打印视频连接" + listObj.get(mCurrentIndex).getVideourl());
                    startPlay(listObj.get(mCurrentIndex).getVideourl());
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onPause() {
        // Pauses only a playing player so audio stops while the activity is hidden; onResume
        // restarts it.
        StatisticsUtil.onPageEndOf(this);
        StatisticsUtil.onPause(this);
        if (mIjkVideoView != null) {
            if (mIjkVideoView.isPlaying()) {
                mIjkVideoView.pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatisticsUtil.onPageStartOf(this);
        StatisticsUtil.onResume(this);
        // The null check covers a player released by stopPlay.
        if (null != mIjkVideoView) {
            mIjkVideoView.start();
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this);
        setContentView(R.layout.ns_activity_video_show);
        // Unchecked cast of the serialized extra; a missing extra gives null and the else branch
        // closes the activity.
        listObj = (ArrayList<VideoInfo>) getIntent().getSerializableExtra(VIDEO_SHOW_DATA);
        if (listObj != null && listObj.size() > 0) {
            Intent intent = getIntent();
            String id = intent.getStringExtra("id");
            // "id" is a list position given as a string. Example: with 5 entries, "5" closes the
            // activity and "4" opens the last entry. A non-numeric value makes Integer.parseInt
            // throw.
            if (TextUtils.isEmpty(id) || Integer.parseInt(id) >= listObj.size()) {
                finish();
                return;
            }
            //直接进入指定视频
            position = Integer.parseInt(id);
            // Clamps negative positions, so "-2" starts at entry 0.
            if (position < 0) {
                position = 0;
            }
            currentid = listObj.get(position).getVideoid();
            DebugLog.error("oncreate  = " + currentid);
            // The next list request asks for page count+1; for example, a count of 2 requests page
            // 3.
            mCount = intent.getIntExtra("count", 0) + 1;
            from = intent.getIntExtra("from", 0);
            mCurrentIndex = position;
            // mIjkVideoView, mContainer
            initUI();
            // Must run after initUI, because the transformer set up here moves mContainer and
            // drives mIjkVideoView, both created there.
            initData();

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // Registered here and popped in onDestroy.
            IMAppContext.getInstance().pushActivity(this);
            screenWidth = ZalvoTiaApplication.getScreenShortSide(this);
        } else {
            ToastUtil.showShortToast(ZalvoTiaApplication.appContext,
                    "获取视频出错!");
            finish();
        }
    }

    private void initData() {
        // The adapter wraps listObj itself, so getData's addAll shows up after
        // notifyDataSetChanged.
        liveShowPagerAdapter = new VerticalPagerAdapter(listObj);
        mViewPager.setAdapter(liveShowPagerAdapter);
        mViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(final int pageIndex) {
                        VideoShowActivity.this.mCurrentIndex = pageIndex;
                    }

                    @Override
                    public void onPageScrolled(int pageIndex, float v, int i2) {
                        // While the user swipes forward, the selected index is already ahead of
                        // the scrolled page pageIndex. When three or fewer pages remain after pageIndex,
                        // the next page is fetched. For example, with a size of 10 and pageIndex = 7,
                        // the fetch starts. canLoadMore keeps repeated scroll frames from firing
                        // duplicate requests. Only from == 1 pages through the server.
                        if (mCurrentIndex > pageIndex) {
                            if ((listObj.size() - pageIndex) <= 3 && canLoadMore) {
                                isUP = true;
                                isDown = false;
                                if (from == 1) {
                                    getData();
                                }
                            }
                        } else if (mCurrentIndex < pageIndex) {
                            isUP = false;
                            isDown = true;
                        } else {
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
        // The transformer runs for every visible page on every scroll frame. The check below lets
        // the container move happen once per settled page, and it treats each page view's id as
        // that page's position.
        mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            public void transformPage(View page, float position) {
                //当前缩略图
                ViewGroup currentCover = (ViewGroup) page;

                Log.w("RRRRRR", "page.id == " + page.getId() + ", position == "
                        + position + ", mCurrentIndex == " + mCurrentIndex
                        + ", mLastRoomIndex == " + mLastRoomIndex);

                //当前页面要切换 且未处理过
                if (currentCover.getId() == mCurrentIndex && position == 0
                        && mCurrentIndex != mLastRoomIndex) {

                    //判断容器是否有父容器 有说明已经添加给前一个视频
                    if (mContainer.getParent() != null
                            && mContainer.getParent() instanceof ViewGroup) {
                        // The container still hangs on the previous page: detach it and show that
                        // page's cover so it displays a still image.
                        ViewGroup parent = (ViewGroup) mContainer.getParent();
                        //从父容器移除
                        parent.removeView(mContainer);
                        //缩略图出现,并将缩略图置顶
                        ImageView iv_bg = (ImageView) parent.findViewById(R.id.iv_bg);
                        iv_bg.setVisibility(View.VISIBLE);
                        iv_bg.bringToFront();
                        Log.w(getClass().getSimpleName() + "RRRRRR", "transformPage: 符合条件2 被完全划出去，先进行移除");
                    }

                    Log.w(getClass().getSimpleName() + "RRRRRR", "符合条件3 进行添加");

                    //加载视频和聊天队列
                    loadVideoAndChatRoom(currentCover);

                }

            }
        });
        // Jumps straight to the start index without animation; the transformer then sees that page
        // at offset 0 and loads it.
        mViewPager.setCurrentItem(mCurrentIndex, false);
    }

    //直播状态检查
    private void checkLiveStatus(int id) {
        DebugLog.error("id");
        // Requests details for the video id. A 200 reply stores its data (a null data keeps the
        // old value) and rebinds after 300 ms. A failure falls back to the list entry. Other codes
        // and null replies change nothing.
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("videoid", id);
        client.getRequest("https://api.shortvideo.example/dynamic/videoshort/playVideo", params,
                new BaseJsonHttpResponseHandler<VideoRoomBean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, VideoRoomBean response) {
                        if (response != null) {
                            if (response.getCode() == 200) {
                                if (response.getData() != null) {
                                    currentVideoInfo = response.getData();
                                }
                                // Sent even when data was null, so the fragment is rebound with
                                // whatever currentVideoInfo already holds.
                                handler.sendEmptyMessageDelayed(1, 300);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          VideoRoomBean errorResponse) {
                        // Uses mCurrentIndex at callback time, so after a quick swipe this is the
                        // newer page's entry.
                        currentVideoInfo = listObj.get(mCurrentIndex);
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    protected VideoRoomBean parseResponse(String rawJsonData,
                                                          boolean isFailure) throws Throwable {
                        // Malformed JSON yields null, which onSuccess ignores.
                        Gson gson = new GsonBuilder().create();
                        VideoRoomBean data = null;
                        try {
                            data = gson.fromJson(rawJsonData,
                                    VideoRoomBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return data;
                    }
                }
        );
    }

    /**
     * 装载 视频播放器 和  聊天系统
     */
    private void loadVideoAndChatRoom(ViewGroup currentCover) {

        // Reads the entry for the current position, which the transformer has just matched to
        // currentCover.
        VideoInfo info = listObj.get(mCurrentIndex);
        DebugLog.error("打印视频id" + info.getVideoid() + "," + info.getVideourl());
        // 直播状态检查
        checkLiveStatus(info.getVideoid());

        // The first load creates and commits the fragment with its arguments; later loads rebind
        // it via message 1 at once, and again once the playVideo reply arrives.
        if (!isInited) {
            if (videoPlayFragment == null)
                videoPlayFragment = new MicroVideoRoomFragment();
            Bundle bundle = new Bundle();
            // currentVideoInfo holds whatever an earlier response stored. The list entry is used
            // only when no response has arrived yet.
            if (currentVideoInfo == null) {
                bundle.putSerializable(VIDEO_SHOW_DATA, info);
            } else {
                bundle.putSerializable(VIDEO_SHOW_DATA, currentVideoInfo);
            }
            bundle.putInt(VIDEO_SHOW_INDEX, mCurrentIndex);
            bundle.putInt("from", from);
            videoPlayFragment.setArguments(bundle);
            // replace with a tag, so a single room fragment sits in fl_show_frag.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_show_frag, videoPlayFragment,
                            TAG_ROOM_FRAGMENT).commit();
            isInited = true;
        } else { // 已经初始化了就是切换
            videoPlayFragment.resetOverlays();
            if(videoPlayFragment != null)
                handler.sendEmptyMessage(1);
        }

        // 如果视频正在播放 就释放资源
        if (mIjkVideoView.isPlaying()) {
            mIjkVideoView.stopPlayback();
        }

        // With an empty URL nothing is attached and mLastRoomIndex keeps its value, so this page
        // passes the transformer's check again on the next frame at offset 0.
        String videoUrl = info.getVideourl();
        // Sizes the player for this video before playback starts.
        reLayoutIjkView(info);
        if (!TextUtils.isEmpty(videoUrl)) {
            iv_bg = (ImageView) currentCover.findViewById(R.id.iv_bg);
            startPlay(videoUrl);
            // 将视频容器添加到可滑动布局上
            currentCover.addView(mContainer);
            // The cover stays above the player until the first frame renders and onInfo hides it.
            iv_bg.setVisibility(View.VISIBLE);
            iv_bg.bringToFront();
            // Marks this position as handled so later transformer frames skip it.
            mLastRoomIndex = mCurrentIndex;
        }
    }

    /**
     * Only entries with source 1 and positive dimensions are scaled; everything else fills the
     * parent.
     */
    private void reLayoutIjkView(VideoInfo info) {
        if (info==null){
            return;
        }
        int width = ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext);
        int height = ZalvoTiaApplication.getScreenLongSide(ZalvoTiaApplication.appContext);
        int w = info.getW();
        int h = info.getH();
        ViewGroup.LayoutParams params = mIjkVideoView.getLayoutParams();
        // Example on a 1080x1920 screen (ratio 0.5625): a 720x1280 video gives width 1080 and
        // height 1080*1280/720 = 1920. A 1080x1620 video (0.667) takes the else branch: height
        // 1920, width 1920*1080/1620 = 1280. A 1920x1080 video (ratio above 0.75) gives width 1920
        // and height 1080.
        if (info.getSource() == 1 && w > 0 && h > 0) {
            // 计算比例
            float videoRatio = (float) w / (float) h;
            float deviceRatio = (float) width / (float) height;
            DebugLog.error("videoRatio  = " + videoRatio + "deviceRatio = " + deviceRatio);
            if (videoRatio <= deviceRatio || videoRatio > 0.75F) {
                params.width = width > w ? width : w;
                // Multiplying before dividing keeps integer precision.
                params.height = params.width * h / w;
            } else {
                params.height = height > info.getH() ? height : info.getH();
                params.width = params.height * info.getW() / info.getH();
            }
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mIjkVideoView.setLayoutParams(params);
    }

    private void initUI() {
        mViewPager = (VerticalViewPager) findViewById(R.id.view_pager);
        // 初始化视频容器并找到视频控件
        mContainer = LayoutInflater.from(this).inflate(R.layout.ns_video_room_container, null);
        mIjkVideoView = (IjkVideoViewNew) mContainer.findViewById(R.id.ijkPlayer);

        ViewGroup.LayoutParams params = mIjkVideoView.getLayoutParams();

        // When onCreate calls this, no request has yet set currentVideoInfo, so the height is the
        // screen's long side; reLayoutIjkView resizes per video later.
        if (currentVideoInfo != null) {
            if (listObj.get(mCurrentIndex).getSource()==1){
                params.height=listObj.get(mCurrentIndex).getH();
            } else {
                params.height = ZalvoTiaApplication.getScreenLongSide(ZalvoTiaApplication.appContext);
            }
        } else {
            params.height = ZalvoTiaApplication
                    .getScreenLongSide(ZalvoTiaApplication.appContext);
        }
        params.width = ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext);
        mIjkVideoView.setLayoutParams(params);

        mIjkVideoView.setOnInfoListener(this);
        mIjkVideoView.setOnErrorListener(this);
        //设置完成监听
        mIjkVideoView.setOnCompletionListener(this);
        // Created here, so loadVideoAndChatRoom's null check finds an instance and only sets its
        // arguments.
        videoPlayFragment = new MicroVideoRoomFragment();
    }

    /**
     * Stops any playing stream, routes the URL through the application's proxy server, then sets
     * the path and starts.
     */
    private void startPlay(String videoUrl) {
        if (mIjkVideoView.isPlaying()) {
            mIjkVideoView.stopPlayback();
        }
        currentVideoUrl = ZalvoTiaApplication.getProxyServer()
                .getProxyUrl(videoUrl);
        mIjkVideoView.setVideoPath(currentVideoUrl);
        mIjkVideoView.start();
    }

    /**
     * Releases the player and nulls the field; afterwards only the null-checked paths (onPause,
     * onResume, onDestroy) may touch it.
     */
    public void stopPlay() {
        if (null != mIjkVideoView) {
            mIjkVideoView.stopPlayback();
            mIjkVideoView.release(true);
            mIjkVideoView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mIjkVideoView) {
            mIjkVideoView.stopPlayback();
        }
        IMAppContext.getInstance().popActivity(this);
    }

    /**
     * 播放完成之后继续播放
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        DebugLog.infoWithTag("VideoShow", "短视频播放完成");
        // Loops the clip by seeking to the start and playing again.
        mIjkVideoView.seekTo(0);
        mIjkVideoView.start();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        // Returning false reports the error as unhandled.
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            // iv_bg is the cover of the page that currently holds the player; the 200 ms delay
            // lets the first frame show before the cover disappears.
            case IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                //第一次渲染完成
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (iv_bg != null) {
                            iv_bg.setVisibility(View.GONE);
                        }
                    }
                }, 200);
                break;
            case IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.e(TAG, "MEDIA_INFO_BUFFERING_START:");
                break;
            case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.e(TAG, "MEDIA_INFO_BUFFERING_END:");
                break;
            case IjkMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                Log.e(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                break;
            case IjkMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.e(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case IjkMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.e(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case IjkMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.e(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                break;
            case IjkMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Log.e(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case IjkMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Log.e(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            case IjkMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                Log.e(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                break;
            case IjkMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                Log.e(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                break;

            case IjkMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.e(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
        }

        // Returns false for every event.
        return false;
    }

    private void getData() {
        // Cleared before the request so repeated scroll frames do not fire again; both the success
        // and failure callbacks set it back to true.
        canLoadMore = false;
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("page", mCount);
        client.getRequest("https://api.shortvideo.example/dynamic/videoshort/newList", params,
                new BaseJsonHttpResponseHandler<MicroVideoHallBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        canLoadMore = false;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, MicroVideoHallBean response) {
                        canLoadMore = true;
                        if (response != null) {
                            if (response.getCode() == 200) {
                                if (response.getData() != null
                                        && response.getData().size() > 0) {
                                    ArrayList<VideoInfo> list = new ArrayList<>();
                                    for (int i = 0; i < response.getData().size(); i++) {
                                        // Entries whose getIsAct() is 1 are left out of the pager.
                                        if (response.getData().get(i).getIsAct() != 1) {
                                            list.add(response.getData().get(i));
                                        }
                                    }
                                    // Results are appended only when the fetch came from a forward
                                    // swipe. mCount advances only when the reply is appended, so a
                                    // discarded page is requested again.
                                    if (isUP) {
                                        listObj.addAll(list);
                                        liveShowPagerAdapter.notifyDataSetChanged();
                                        mViewPager.getAdapter().notifyDataSetChanged();
                                        isUP = false;
                                        mCount++;
                                    }
                                }
                            } else if (response.getCode() == 400) {
                                if (TextUtils.isEmpty(response.getMessage())) {
                                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "获取视频失败!");
                                } else {
                                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, response.getMessage());
                                }
                                finish();
                            } else {
                                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "获取视频失败!错误代码:"
                                        + response.getCode());
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          MicroVideoHallBean errorResponse) {
                        // A failure only re-enables loading; mCount is unchanged, so the next
                        // qualifying scroll requests the same page again.
                        canLoadMore = true;
                    }

                    @Override
                    protected MicroVideoHallBean parseResponse(String rawJsonData,
                                                               boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        MicroVideoHallBean data = null;
                        try {
                            data = gson.fromJson(rawJsonData,
                                    MicroVideoHallBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return data;
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no fragment, any key closes the activity.
        if (videoPlayFragment == null) {
            finish();
            return super.onKeyDown(keyCode, event);
        }
        // Back first closes the face panel if it is showing, and only otherwise finishes;
        // returning false consumes nothing further here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoPlayFragment.isFacePanelShowing()) {
                videoPlayFragment.hideFacePanel();
            } else {
                finish();
            }
            return false;
        }
        // Volume keys change the streams here and are then still passed on to super.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FX_FOCUS_NAVIGATION_UP);
                // 最后一个参数是系统UI音量提示等
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_DTMF,
                        AudioManager.ADJUST_RAISE,
                        0);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FX_FOCUS_NAVIGATION_UP);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_DTMF,
                        AudioManager.ADJUST_RAISE,
                        0);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows started from this screen can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Start position parsed from the "id" extra in onCreate.
     */
    private int position = (0);
}
