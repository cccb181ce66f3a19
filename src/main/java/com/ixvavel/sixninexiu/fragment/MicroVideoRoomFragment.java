/*
 * Drives the full-screen detail page for a single short video: it shows the author, counts, topic
 * and music, and handles likes, comments, follows, sharing, deleting and downloading. onCreateView
 * inflates the layout once and calls initViews, then fills it from the argument data with
 * bindInitialVideoInfo; bindVideoInfo later overwrites it with fuller data. The videoInfo field is
 * shared state: every network call takes its video id or author uid from it. One main-thread
 * Handler runs a once-a-second music-symbol loop, delayed loading and guide runnables, and the
 * download dialog updates posted by onReceive. onDestroy clears all of that handler's messages and
 * callbacks.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseAppCompatActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.adapter.ShareItemAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.MicroVideoLikeBean;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.listener.BroadcastReceiverCallback;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AnchorUserCardDialog;
import com.ixvavel.sixninexiu.common.util.CommentPopup;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.FacePanel;
import com.ixvavel.sixninexiu.common.util.ShareHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.WindowUtils;
import com.ixvavel.sixninexiu.database.NotificationCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.service.DownLoadVideoService;
import com.ixvavel.sixninexiu.view.BothLineProgress;
import com.ixvavel.sixninexiu.view.CustomerDialog;
import com.ixvavel.sixninexiu.view.ShareAlerDialog;
import com.ixvavel.sixninexiu.view.SymbolLayout;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短视频播放详情页fragment
 */
public class MicroVideoRoomFragment extends BroadcastFragment implements View.OnClickListener,
        BroadcastReceiverCallback {
    /**
     * Built in initViews and used by both bind methods. It shows the default avatar drawable while
     * an avatar loads, when its URI is empty and when loading fails, and it decodes as RGB_565
     * with disk caching.
     */
    private DisplayImageOptions displayOptions; // 头像显示配置
    private CommentPopup commentPopup; // 评论弹窗
    /**
     * Starts as the Serializable "live_show_data" argument and is replaced by bindVideoInfo. Most
     * request builders only add the id or uid when this is non-null, so a null value sends a
     * request without that parameter instead of failing.
     */
    private VideoRoomBean.VideoInfo videoInfo;
    private View rootView; // 根布局

    private FrameLayout contentContainer; // 内容容器

    private ImageView musicRecordIcon; // 音乐图标

    //音乐唱片旋转动画
    private Animation musicRotateAnimation;
    //音符布局
    private SymbolLayout symbolLayout;
    //红心动画容器
    private FrameLayout heartContainer;
    private LinearLayout leftPanel; // 左侧内容面板
    private RelativeLayout rightPanel; // 右侧内容面板

    private BothLineProgress loadingProgress; // 加载进度条

    private ImageView backButton; // 返回按钮
    private ImageView moreButton; // 更多按钮
    private ImageView commentButton; // 评论按钮
    private ImageView likeButton; // 点赞按钮
    private LinearLayout liveLayout; // 直播布局
    private ImageView liveStreamingIcon; // 直播图标
    private LinearLayout topicLayout; // 话题布局
    private TextView nameView; // 主播名称
    private TextView topicView; // 话题文字
    private ImageView heartIcon; // 红心图标
    private TextView contentView; // 内容文字
    private TextView musicTitleView; // 音乐标题
    private TextView playCountView; // 播放次数
    private TextView commentCountView; // 评论数目
    private TextView heartCountView; // 被点赞的次数
    private CircularImageView avatarView; // 头像
    private LinearLayout shareLayout; // 分享布局
    private TextView shareCountView; // 分享数目
    private View attentionView; // 关注按钮
    /**
     * Decides whether a like-button tap sends like=1 or like=2. It is reset by both bind methods
     * and changed after a like request succeeds with code 200, never when the tap happens.
     */
    private boolean isLiked = false;// 是否已经喜欢

    private Button sendButton; // 发送按钮
    private ImageView faceButton; // 表情按钮
    private EditText inputEditText; // 输入框
    private FacePanel faceInputHelper; // 表情输入框
    private View emptyView;

    private Animation heartAnimation; // 红心动画
    private AnchorUserCardDialog moreMenu; // 更多菜单
    private AnimationDrawable liveAnimation; // 直播动画
    private GestureDetector gestureDetector; // 手势感应器

    /**
     * Read from the "from" argument. An avatar tap opens a profile only when this is 1, and a left
     * fling only when it is 1 or 4. Every other value, including the default 0, makes both
     * gestures do nothing.
     */
    private int fromType = 0; // 来源页面类型，默认0
    private View guideView;

    /**
     * Set to false by the heart animation's start callback and back to true by stopHeartAnimation.
     * A double tap only starts a new heart animation while this is true, so rapid double taps
     * cannot restart it halfway through.
     */
    private boolean isHeartAnimationIdle = true;
    /**
     * Each tick calls scheduleSymbolRefresh, which posts the next tick, so the code loops until
     * onDestroy clears the handler.
     */
    private static final int MSG_SYMBOL_TICK = 0x32;
    /**
     * These three codes are sent by onReceive when download broadcasts arrive, so the dialog is
     * only touched on the handler's thread.
     */
    private static final int MSG_DOWNLOAD_PROGRESS = 98;
    private static final int MSG_DOWNLOAD_FAILED = 99;
    private static final int MSG_DOWNLOAD_SUCCESS = 100;

    /**
     * Created in initViews. It is shown when download progress is first above zero and dismissed
     * on a success or failure broadcast.
     */
    private CustomerDialog downloadDialog;
    /**
     * Holds the latest percentage read from NotificationCache.intCounts, keyed by the video id as
     * a string.
     */
    private int downloadProgress = 0;
    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates the fragment. It also carries the posted Runnables for the guide and for hiding the
     * loading bar, and onDestroy removes all of them together.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;

                case MSG_SYMBOL_TICK:
                    scheduleSymbolRefresh();
                    break;

                // The cache key is the id turned into a string, so video 42 is looked up as "42".
                // The dialog appears only once progress is above 0, and it is made non-cancelable
                // so a back press cannot hide it while the service still writes.
                case MSG_DOWNLOAD_PROGRESS:
                    if(videoInfo!=null) {
                        downloadProgress = NotificationCache.intCounts.get(videoInfo.getVideoid()+"");
                    }
                    if(!downloadDialog.isShowing() && downloadProgress>0)
                        downloadDialog.show();
                    downloadDialog.setContent("正在下载",false);
                    Log.e("RRRRRR","progress =="+downloadProgress);
                    downloadDialog.setProgress(""+downloadProgress);
                    downloadDialog.setCancelable(false);
                    break;
                // Failure and success broadcasts are not checked against the current video id, so
                // whichever download ends closes this page's dialog.
                case MSG_DOWNLOAD_FAILED:
                    if(downloadDialog!=null) {
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "下载失败!!");
                        downloadDialog.dismiss();
                    }
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    if(downloadDialog!=null) {
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "下载成功!已保存到SD卡xingbo/Download目录下!");
                        downloadDialog.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Passed to ShareHelper for each of the five share targets. Only a completed share calls
     * reportShare to count it on the server. Errors and cancels only show a toast, and onStart
     * does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {


        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ZalvoTiaApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
            reportShare();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ZalvoTiaApplication.appContext, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ZalvoTiaApplication.appContext, " 分享取消", Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * The inflated view is cached in rootView. When the fragment's view is created again, the same
     * tree is returned, and the arguments are not read again or bound again. getArguments() must
     * be non-null here, because the result is used without a check.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.ns_micro_video_play_room_layout, container,
                    false);
            DebugLog.error("打印是否保存"+AppConfig.getInstance().isFirstShortVideo());

            // A missing "from" falls back to 0, which disables the avatar and left-fling profile
            // navigation.
            fromType = getArguments().getInt("from", 0);
            videoInfo = (VideoRoomBean.VideoInfo) getArguments().getSerializable("live_show_data");

             // 初始化控件
            initViews();
            // 绑定初始数据
            bindInitialVideoInfo(videoInfo);

        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    /**
     * Must run before either bind method, because those methods use the views found here without
     * null checks. Clicks on the more, live, topic, face, share, comment count, like, follow,
     * send, comment and avatar views all go to this fragment's onClick switch. The back button has
     * its own listener.
     */
    private void initViews() {

        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        moreButton = (ImageView) rootView.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        liveStreamingIcon = (ImageView) rootView.findViewById(R.id.iv_live_streaming);
        // Closes the whole host activity rather than popping the fragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null)getActivity().finish();
            }
        });

        // 直播入口及话题入口
        liveLayout = (LinearLayout) rootView.findViewById(R.id.ll_live);
        liveLayout.setOnClickListener(this);
        topicLayout = (LinearLayout) rootView.findViewById(R.id.ll_topic);
        topicLayout.setOnClickListener(this);

        // 视频内容区域
        leftPanel = (LinearLayout) rootView.findViewById(R.id.ll_left);
        rightPanel = (RelativeLayout) rootView.findViewById(R.id.rl_right);

        // 加载进度条
        loadingProgress = (BothLineProgress) rootView.findViewById(R.id.loading_progress);
        // Kept hidden until showLoading. The isProgressShowing flag below assumes the bar starts
        // out hidden.
        loadingProgress.setVisibility(View.GONE);


        commentCountView = (TextView) rootView.findViewById(R.id.tv_video_comments);
        heartCountView = (TextView) rootView.findViewById(R.id.tv_video_hearts);
        topicView = (TextView) rootView.findViewById(R.id.tv_topic);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        // 圆形头像
        avatarView = (CircularImageView) rootView.findViewById(R.id.live_avatar);
        // 初始时设置为未点赞
        likeButton = (ImageView) rootView.findViewById(R.id.iv_like);
        likeButton.setImageResource(R.drawable.micro_video_heart);

        // The layout must give this icon an AnimationDrawable, or the cast throws. bindVideoInfo
        // starts it for live authors and onDestroy stops it.
        liveAnimation = (AnimationDrawable) liveStreamingIcon.getDrawable();


        sendButton = (Button) rootView.findViewById(R.id.bt_mb_liveroom_input_send);
        faceButton = (ImageView) rootView.findViewById(R.id.iv_input_face);
        inputEditText = (EditText) rootView.findViewById(R.id.et_input);

        contentContainer = (FrameLayout) rootView.findViewById(R.id.fl_content);

        musicRecordIcon = (ImageView) rootView.findViewById(R.id.iv_music_record);

        symbolLayout = (SymbolLayout) rootView.findViewById(R.id.symblol_layout);

        musicTitleView = (TextView) rootView.findViewById(R.id.tv_music_title);
        playCountView = (TextView) rootView.findViewById(R.id.tv_play_count);

        // 键盘弹出时调整布局大小
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);

        // 评论区域的发送按钮
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the keyboard's Send action or on an Enter key. When a key event is
                // present, only ACTION_DOWN sends, so one Enter press posts one comment and not a
                // second one on key up. Both cases return true, so the editor does not also handle
                // the key.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 发送消息
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        sendComment();
                    return true;
                }

                return false;
            }
        });

        heartIcon = (ImageView) rootView.findViewById(R.id.iv_heart);
        heartContainer = (FrameLayout) rootView.findViewById(R.id.fl_heart);

        // Created early, and onClick creates it again if it is null, so the more menu always has
        // an instance.
        moreMenu = new AnchorUserCardDialog();

        commentButton = (ImageView) rootView.findViewById(R.id.iv_comment_bt);
        likeButton = (ImageView) rootView.findViewById(R.id.iv_like);
        shareCountView = (TextView) rootView.findViewById(R.id.tv_share_num);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_share);

        faceButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        likeButton.setOnClickListener(this);

        attentionView = rootView.findViewById(R.id.tv_attention);
        attentionView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);


        // 头像设置
        displayOptions = new DisplayImageOptions.Builder()

                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();



        // 初始化输入框
        faceInputHelper = new FacePanel(getActivity(), inputEditText, (ViewStub) this.rootView
                .findViewById(R.id.live_face_stub));
        // 点赞动画
        AnimationUtils animationUtils = new AnimationUtils();
        // Loaded once and reused by every double-tap heart; startHeartAnimation only resets
        // fillAfter and the listener.
        heartAnimation = animationUtils.loadAnimation(getActivity(), R.anim
                .micro_video_like_enter_anim);
        // 是否显示引导界面
        if(AppConfig.getInstance().isFirstShortVideo()) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            },500);
        }

        // 设置手势感应器
        gestureDetector = new GestureDetector(getActivity(), new GestureHandler());
        // Every touch on the root view goes to the detector. GestureHandler.onDown returning true
        // is what lets double taps and flings reach it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Prepared up front because the download cases in messageHandler call into it.
        downloadDialog = new CustomerDialog(getActivity(),
                R.style.loading_dialog);
        downloadDialog.init();

        // Runs last, because it needs musicRecordIcon and symbolLayout to be found already.
        startMusicRecordAnimation();

    }

    /**
     * Loads the rotation once and gives it a LinearInterpolator, so the record spins at a steady
     * speed with no easing at each turn. Cancelling before starting makes a repeat call restart
     * from zero. It then starts the symbol loop.
     */
    private void startMusicRecordAnimation() {
        if(musicRotateAnimation == null) {
            musicRotateAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.short_video_record_rotate_animation);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            musicRotateAnimation.setInterpolator(linearInterpolator);
        }
        musicRotateAnimation.cancel();
        musicRecordIcon.startAnimation(musicRotateAnimation);

        scheduleSymbolRefresh();
    }

    /**
     * Adds one note symbol, then schedules MSG_SYMBOL_TICK one second later, and handling that
     * tick calls this method again. After five seconds, five more symbols have been added. The
     * loop ends when onDestroy clears the handler, or at once if symbolLayout is null.
     */
    private void scheduleSymbolRefresh() {
        if(symbolLayout != null) {
            symbolLayout.addSymbol();
            messageHandler.sendEmptyMessageDelayed(MSG_SYMBOL_TICK, 1000);
        }
    }

    /**
     * Clears the first-time flag before inflating, so the guide is shown once even if the overlay
     * is never finished. The two guide pages are passed to WindowUtils.showToggleOverlay, and the
     * completion callback does nothing.
     */
    private void showGuide() {
        if(AppConfig.getInstance().isFirstShortVideo()) {
            AppConfig.getInstance().setFirstShortVideo(false);
            guideView = LayoutInflater.from(getActivity()).inflate(R.layout.mirco_video_room_guide_pic, null);
            RelativeLayout pageOne = (RelativeLayout) guideView.findViewById(R.id.guide_page1);
            RelativeLayout pageTwo = (RelativeLayout) guideView.findViewById(R.id.guide_page2);
            WindowUtils.showToggleOverlay(getActivity(),guideView,pageOne,pageTwo,new WindowUtils.OnCompleteCallback(){

                @Override
                public void onDone() {
                }
            });
        }
    }

    /**
     * 绑定视频信息
     */
    public void bindVideoInfo(VideoRoomBean.VideoInfo videoInfo) {
        isRefreshing = true;
        showLoading();
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 1000);

        if(videoInfo == null) return;

        this.videoInfo = videoInfo;

        if(videoInfo.getLive() == 1) {
            liveLayout.setVisibility(View.VISIBLE);
            liveAnimation.start();
        } else {
            liveLayout.setVisibility(View.INVISIBLE);
        }
        // Needs the activity's resources for the formatted string, so it skips the play count when
        // the fragment is detached.
        if (getActivity() != null)
            playCountView.setText(getActivity().getResources().getString(R.string.mv_play_count,
                    CommonUtils.formatCountShort(videoInfo.getViewnum())));
        commentCountView.setText(videoInfo.getReplynum() + "");
        heartCountView.setText(videoInfo.getLikenum() + "");

        if(TextUtils.isEmpty(videoInfo.getActitle())) {
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);
            topicView.setText(videoInfo.getActitle());
        }

        if(TextUtils.isEmpty(videoInfo.getActitle())) {
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);
            topicView.setText(videoInfo.getActitle());
        }
        // The author name is always shown with "@" in front, so a null nickname would display as
        // "@null".
        nameView.setText("@" + videoInfo.getNickname());
        // Uses the description here, while bindInitialVideoInfo uses the video title, so this text
        // can change when the full data arrives.
        if(TextUtils.isEmpty(videoInfo.getDesc())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        contentView.setText(videoInfo.getDesc());
        // 1表示点赞，0表示取消赞
        if(videoInfo.getIslike() == 1) {
            // 已经点过赞
            isLiked = true;
            likeButton.setImageResource(R.drawable.micro_video_heart_clicked);
        } else {
            // 没有点过赞
            isLiked = false;
            likeButton.setImageResource(R.drawable.micro_video_heart);
        }
        // 是否已经关注
        if(videoInfo.getIsfollow() == 0) {
            // 0:未关注   1 关注
            attentionView.setVisibility(View.VISIBLE);
        } else {
            attentionView.setVisibility(View.INVISIBLE);
        }
        // 设置音乐标题
        if(!TextUtils.isEmpty(videoInfo.getMusicname())) {
            musicTitleView.setText(videoInfo.getMusicname());
        } else {
            musicTitleView.setText(videoInfo.getNickname());
        }
        // 设置关注和评论等布局是否可视
        if (ZalvoTiaApplication.currentUser != null) {
            if(ZalvoTiaApplication.currentUser.getUid() == videoInfo.getUid()) {
                // 自己是主播，不显示关注图标
                attentionView.setVisibility(View.INVISIBLE);
            }
        }

        shareCountView.setText(videoInfo.getSharenum() + "");
        // The avatar always goes through displayOptions, so an empty head image URL shows the
        // default drawable.
        ZalvoTiaApplication.displayImageWithOptions(avatarView, videoInfo.getHeadimage(),
                displayOptions);
    }

    /**
     * 绑定初始信息
     */
    public void bindInitialVideoInfo(VideoRoomBean.VideoInfo videoInfo) {
        showLoading();
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 1000);
        if(videoInfo == null) return;
        // 默认不显示直播入口
        liveLayout.setVisibility(View.INVISIBLE);

        commentCountView.setText(0 + "");
        heartCountView.setText(0 + "");

        if(TextUtils.isEmpty(videoInfo.getActitle())) {
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);
            topicView.setText(videoInfo.getActitle());
        }

        nameView.setText("@" + videoInfo.getNickname());
        // Uses the video title here, while bindVideoInfo uses the description for this same view.
        if(TextUtils.isEmpty(videoInfo.getVideo_title())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(videoInfo.getVideo_title());
        }

        // 默认没有点过赞
        isLiked = false;
        likeButton.setImageResource(R.drawable.micro_video_heart);

        attentionView.setVisibility(View.VISIBLE);

        attentionView.setVisibility(View.INVISIBLE);
        if (ZalvoTiaApplication.currentUser != null) {
            if(ZalvoTiaApplication.currentUser.getUid() == videoInfo.getUid()) {
                // 自己是主播，不显示关注图标
                attentionView.setVisibility(View.INVISIBLE);
            }
        }
        // 设置分享数目
        shareCountView.setText(0 + "");
        ZalvoTiaApplication.displayImageWithOptions(avatarView, videoInfo.getHeadimage(),
                displayOptions);
    }

    /**
     * Makes showLoading and hideLoading pair up. Say two binds run 0.5 s apart: the second
     * showLoading finds the bar already running and does nothing. The first posted hide at 1.0 s
     * stops the bar, and the second at 1.5 s finds the flag false and returns.
     */
    private boolean isProgressShowing = false;

    /**
     * Only starts the bar when it is not already running and exists. Before initViews,
     * loadingProgress is null and this call does nothing.
     */
    public void showLoading() {

        if (!isProgressShowing && loadingProgress != null) {
            isProgressShowing = true;

            loadingProgress.setVisibility(View.VISIBLE);
            loadingProgress.startProgress(400, 2);
        }
    }

    /**
     * Clears the flag only when the bar exists, so the flag never reports hidden while a bar is
     * still visible.
     */
    public void hideLoading() {
        if (isProgressShowing) {
            Log.e("RRRRRR", "stopProgress" + (loadingProgress == null) + "");
            if (loadingProgress != null) {
                isProgressShowing = false;

                loadingProgress.setVisibility(View.GONE);
                loadingProgress.reset();
            }
        }
    }

    /**
     * Stops the live icon, closes the comment popup and stops the record rotation. Clearing the
     * handler ends the symbol loop and drops any pending loading-bar hide or guide runnable that
     * would otherwise touch views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(liveAnimation != null)liveAnimation.stop();

        if(commentPopup != null)commentPopup.hide();
        if(musicRotateAnimation != null)musicRotateAnimation.cancel();

        if(messageHandler != null)messageHandler.removeCallbacksAndMessages(null);

    }

    private boolean isRefreshing = false;
    /**
     * One switch handles every click registered with this fragment in initViews. Most actions
     * first check for a logged-in user and open the login helper instead. The avatar is handled
     * only when fromType is 1, and the live, share and topic entries do not need a login.
     */
    @Override
    public void onClick(View v) {
        // Returns early when CommonUtils reports the click came too soon after the previous one,
        // so all buttons here share one debounce.
        if (CommonUtils.isFastClick600()) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_mb_liveroom_input_send:
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(),getResources().getString(R.string
                            .live_login_more));
                } else {
                    sendComment();
                }
                break;
            // The popup is created once, anchored to the comment button, and opened with the video
            // id as a string, an empty second argument and the author uid. The analytics event is
            // recorded even when videoInfo is null and nothing opens.
            case R.id.iv_comment_bt:
                if(ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(),getResources().getString(R.string
                            .live_login_more));
                    return;
                }
                if (commentPopup == null) {
                    commentPopup = new CommentPopup(getActivity(), commentButton);
                }
                if(videoInfo != null) {
                    commentPopup.show(videoInfo.getVideoid() + "", "", videoInfo.getUid());
                }

                StatisticsUtil.onEventAndTrack("930005");
                break;
            // Toggles the face panel. When it is open, it closes and the side panels come back.
            // Otherwise the keyboard is hidden and, 100 ms later, the panel opens and the side
            // panels are hidden, so the panel never opens while the keyboard hide request is still
            // pending.
            case R.id.iv_input_face:
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                } else {
                    if (isFacePanelShowing()) {
                        faceInputHelper.hide();
                        showPanels();
                        return;
                    }
                    CommonUtils.hideKeyboardForView(getActivity(), inputEditText);
                    faceButton.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            faceInputHelper.show(getActivity().getResources().getColor(R.color
                                    .mb_live_gift_count_stroke), getActivity
                                    ().getResources()
                                    .getColor(R.color.white));
                            hidePanels();
                        }
                    }, 100);
                }
                break;
            // Sends like=2 to unlike when already liked, otherwise like=1. The heart only changes
            // after the server answers with code 200, and the analytics event is recorded only for
            // likes.
            case R.id.iv_like:
                if(ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string
                            .live_login_more));
                    return ;
                }
                if(isLiked) {
                    // 已经喜欢时点击，应该为取消喜欢
                    likeVideo(2);
                } else {
                    // 没有喜欢时点击，应该为喜欢
                    likeVideo(1);
                    StatisticsUtil.onEventAndTrack("930003");
                }
                break;
            // Your own video gets the video menu with this fragment as its callback, which leads
            // to deleteVideo or downloadVideo here. Anyone else's video gets only a report menu
            // for the author's uid.
            case R.id.iv_more:
                if(ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string
                            .live_login_more));
                    return ;
                }
                if(moreMenu == null) {
                    moreMenu = new AnchorUserCardDialog();
                }
                if(videoInfo != null) {
                    if(videoInfo.getUid() == ZalvoTiaApplication.currentUser.getUid()) {
                        moreMenu.showVideoMenu(rootView, getActivity(), this);
                    } else {
                        moreMenu.showSimpleReportMenu(rootView, getActivity(), videoInfo.getUid());
                    }
                }
                break;
            // Anchors (anchor == 1) open the personal home page fragment with toPage 2, and other
            // users open the user page fragment. Both go through TranslucentSubPageActivity with
            // the fragment class under "CLASSFRAMENT" and the uid as a string.
            case R.id.live_avatar:
                if(fromType != 1) {
                    return;
                } else {
                    if(ZalvoTiaApplication.currentUser == null) {
                        CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string
                                .live_login_more));
                        return ;
                    }
                    if(videoInfo != null) {
                        if(videoInfo.getAnchor() == 1) {
                            // 点击查看主播首页
                            Intent personalPageIntent = new Intent(getActivity(), TranslucentSubPageActivity.class);
                            personalPageIntent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                            Bundle params = new Bundle();
                            params.putString("uid", videoInfo.getUid() + "");
                            params.putInt("toPage", 2);
                            personalPageIntent.putExtras(params);
                            getActivity().startActivity(personalPageIntent);
                        } else {
                            // 查看普通用户主页
                            Intent userIntent = new Intent(getActivity(), TranslucentSubPageActivity.class);
                            userIntent.putExtra("CLASSFRAMENT", UserPageFragment.class);
                            Bundle params = new Bundle();
                            params.putString("uid", videoInfo.getUid() + "");
                            userIntent.putExtras(params);
                            getActivity().startActivity(userIntent);
                        }
                        StatisticsUtil.onEventAndTrack("930004");
                    }
                }
                break;
            // Opens the author's live room by room id and nickname, then finishes this page so the
            // room replaces it.
            case R.id.ll_live:
                // 进入直播间
                if(videoInfo != null && getActivity() != null) {
                    CommonUtils.openAnchorRoom(getActivity(), 0, videoInfo.getRid() + "", 1, videoInfo.getNickname());
                    getActivity().finish();
                    StatisticsUtil.onEventAndTrack("930007");
                }
                break;
            // Builds the share payload. The title names the author unless the viewer owns the
            // video, and the content falls back to a fixed line when sharetitle is empty. The
            // author's head image is the thumbnail and shareurl is the link.
            case R.id.ll_share:
                // 分享视频
                if(getActivity() == null || videoInfo == null) {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "分享获取失败,请重试!您的视频可能正在审核中或已被删除!");
                } else {
                    StatisticsUtil.onEventAndTrack("930006");
                    NativeVideo nativeVideo = new NativeVideo();
                    if(ZalvoTiaApplication.currentUser != null && videoInfo.getUid() == ZalvoTiaApplication.currentUser.getUid()) {
                        nativeVideo.setTitle("我在星播发布了一个精彩短视频，快来围观吧！！!");
                    } else {
                        nativeVideo.setTitle(videoInfo.getNickname() + "在星播发布了一个精彩短视频，快来围观吧！！!");
                    }
                    if(TextUtils.isEmpty(videoInfo.getSharetitle())) {
                        nativeVideo.setContent("精彩短视频，记录每一刻  你想看的，尽在星播直播!");
                    } else {
                        nativeVideo.setContent(videoInfo.getSharetitle());
                    }
                    nativeVideo.setImage(videoInfo.getHeadimage());
                    nativeVideo.setUrl(videoInfo.getShareurl());

                    showShareDialog(getActivity(), nativeVideo);
                }
                break;
            // Opens the topic page through BaseAppCompatActivity, passing topicid under "actid"
            // and TopicDetailFragment under "CLASSFRAMENT".
            case R.id.ll_topic:
                if(videoInfo != null && getActivity() != null) {
                    Intent topicIntent = new Intent(getActivity(), BaseAppCompatActivity.class);
                    Bundle params = new Bundle();
                    params.putInt("actid" , videoInfo.getTopicid());
                    topicIntent.putExtras(params);
                    topicIntent.putExtra("CLASSFRAMENT" ,TopicDetailFragment.class);
                    getActivity().startActivity(topicIntent);
                }
                break;
            case R.id.tv_attention:
                if(ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string
                            .live_login_more));
                    return ;
                }
                // 关注主播
                followAuthor();
                break;
            default:
                break;
        }
    }

    /**
     * 表情框是否已经显示
     */
    public boolean isFacePanelShowing() {
        return faceInputHelper != null ? faceInputHelper.isShowing() : false;
    }

    /**
     * Always shows the side panels again, even if the face panel was already closed.
     */
    public void hideFacePanel() {
        if (faceInputHelper != null) {
            faceInputHelper.hide();
        }
        showPanels();
    }

    /**
     * 喜欢该视频
     * @param like 1时表示喜欢，2表示取消喜欢
     */
    private void likeVideo(final int like) {
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        if (videoInfo != null) {
            params.put("videoid", videoInfo.getVideoid());
        }
        params.put("like", like);
        httpClient.getRequest("https://api.clipstream.example/dynamic/videoshort/giveLike", params,
                new BaseJsonHttpResponseHandler<MicroVideoLikeBean>() {
                    @Override
                    protected MicroVideoLikeBean parseResponse(String rawJsonData, boolean
                            isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        MicroVideoLikeBean microVideoLikeBean = null;
                        try {
                            microVideoLikeBean = gson.fromJson(rawJsonData,
                                    MicroVideoLikeBean.class);
                        } catch (JsonSyntaxException e) {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext,
                                    "数据解析异常!");
                            e.printStackTrace();
                        }
                        return microVideoLikeBean;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, MicroVideoLikeBean response) {
                        // 点赞失败时不做处理
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          final MicroVideoLikeBean response) {
                        // 处理点赞成功事件
                        if (response != null) {
                            if (response.getCode() == 200) {
                                if (getActivity() == null)
                                    return;
                                // Returns if the fragment is detached, because the update needs
                                // the activity to post to the UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (like == 2) {
                                            isLiked = false;
                                            likeButton.setImageResource(R.drawable
                                                    .micro_video_heart);
                                        } else {
                                            isLiked = true;
                                            likeButton.setImageResource(R.drawable
                                                    .micro_video_heart_clicked);
                                        }
                                        // Takes the count from the server reply and not from a
                                        // local increment, so it matches the server after repeated
                                        // double-tap likes.
                                        heartCountView.setText(response.getData().getLikenum() + "");
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * 重置其他浮层
     */
    public void resetOverlays() {
        if(commentPopup != null) {
            commentPopup.hide();
        }
        if(isFacePanelShowing() && faceInputHelper != null) {
            faceInputHelper.hide();
        }
        showPanels();

        stopHeartAnimation();

    }

    /**
     * 发送评论
     */
    private void sendComment() {
        if(TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "请输入评论");
            return ;
        }
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        if (videoInfo != null) {
            params.put("subid", videoInfo.getVideoid() + "");
        }
        params.put("content", inputEditText.getText().toString().trim());
        params.put("type", 5);
        httpClient.postRequest("https://api.clipstream.example/dynamic/comment/addComment", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
                        CommonUtils.showCustomToast("网络连接失败，请重试！");

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                        // A null body shows no message and leaves the input as it was.
                        if (rawJsonResponse == null) {
                            // 没有评论成功
                        } else {
                            String code;
                            String message;
                            try {
                                JSONObject result = new JSONObject(rawJsonResponse);
                                code = result.optString("code");
                                message = result.optString("message");
                                // On success, shows the server message or a default text, clears
                                // the input, hides the keyboard and closes the face panel with the
                                // side panels restored. On any other code, the text stays so it
                                // can be sent again.
                                if ("200".equals(code)) {
                                    // 评论成功
                                    if(TextUtils.isEmpty(message)) {
                                        CommonUtils.showCustomToast("评论成功");
                                    } else {
                                        CommonUtils.showCustomToast(message);
                                    }
                                    // 清空评论框
                                    inputEditText.setText("");
                                    CommonUtils.hideKeyboardForView(getActivity(), inputEditText);
                                    if(isFacePanelShowing()) {
                                        faceInputHelper.hide();
                                        showPanels();
                                    }
                                } else {
                                    // 评论失败
                                    if(TextUtils.isEmpty(message)) {
                                        CommonUtils.showCustomToast("评论失败");
                                    } else {
                                        CommonUtils.showCustomToast(message);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // 评论出错
                                CommonUtils.showCustomToast("评论失败，请重试！");
                            }
                        }
                    }
                });
    }

    /**
     * 关注主播
     */
    private void followAuthor() {
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        if (videoInfo != null) {
            params.put("followuid", videoInfo.getUid());
        }
        httpClient.getRequest("https://api.clipstream.example/dynamic/videoshort/followUser", params,
                new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        BaseResultInfo baseResultInfo = null;
                        try {
                            baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return baseResultInfo;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, BaseResultInfo response) {
                        // 处理关注主播失败事件
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接失败!请重试!");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          BaseResultInfo response) {
                        // 处理关注主播成功事件
                        if(response != null) {
                            if(response.getCode() == 200) {
                                attentionView.setVisibility(View.GONE);
                            }

                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext,
                                    response.getMessage());
                        }

                    }
                });
    }

    /**
     * 删除视频
     */
    @Override
    public void deleteVideo() {
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        if (videoInfo != null) {
            params.put("videoid", videoInfo.getVideoid());
        }
        httpClient.getRequest("https://api.clipstream.example/dynamic/videoshort/deleteVideo", params,
                new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        BaseResultInfo deleteVideoResultInfo = null;
                        try {
                            deleteVideoResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "数据解析异常!");
                            e.printStackTrace();
                        }
                        return deleteVideoResultInfo;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接失败!");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                        if (response != null) {
                            if (response.getCode() == 200) {
                                if (TextUtils.isEmpty(response.getMessage())) {
                                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "删除成功!");
                                } else {
                                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, response.getMessage());
                                }
                            }
                            if (getActivity() != null) {
                                getActivity().finish();
                                StatisticsUtil.onEventAndTrack("930000");
                            }
                        } else {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "删除失败!");
                        }
                    }
                });
    }



    /**
     * 下载视频
     */
    @Override
    public void downloadVideo() {
        if(getActivity() == null) {
            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "下载失败!请重试!");
            return ;
        } else {
            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "开始下载");
        }
        Intent intent = new Intent(getActivity(), DownLoadVideoService.class);
        if(videoInfo != null) {
            intent.putExtra("videoId", videoInfo.getVideoid() + "");
            intent.putExtra("videoUrl", videoInfo.getVideourl() + "");
        }
        getActivity().startService(intent);
        StatisticsUtil.onEventAndTrack("930001");
    }

    /**
     * 手势处理类
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // 必须有此方法，否则无法处理事件
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        /**
         * The heart plays only when the previous one has finished, but a like request goes out on
         * every double tap. It always sends like=1, so a double tap never unlikes.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if(isHeartAnimationIdle) {
                startHeartAnimation();
            }
            likeVideo(1);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        /**
         * A fling counts only when it moves more than 120 px horizontally at more than 200 px/s.
         * For example, from x=500 to x=300 at -800 px/s is a left fling, which opens the author's
         * profile when fromType is 1 or 4. From x=300 to x=500 is a right fling, which closes the
         * page.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            //根据速度左滑还是右滑来执行相应的操作
            //左滑
            if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                // 跳转到个人主页
                if (videoInfo != null && (fromType == 1 || fromType == 4)) {
                StatisticsUtil.onEventAndTrack("930004");
                    if (videoInfo.getAnchor() == 1) {
                        // 点击查看主播首页
                        Intent personalPageIntent = new Intent(getActivity(), TranslucentSubPageActivity.class);
                        personalPageIntent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                        Bundle params = new Bundle();
                        params.putString("uid", videoInfo.getUid() + "");
                        params.putInt("toPage", 2);
                        personalPageIntent.putExtras(params);
                        getActivity().startActivity(personalPageIntent);
                    } else {
                        // 查看普通用户主页
                        Intent userIntent = new Intent(getActivity(), TranslucentSubPageActivity.class);
                        userIntent.putExtra("CLASSFRAMENT", UserPageFragment.class);
                        Bundle params = new Bundle();
                        params.putString("uid", videoInfo.getUid() + "");
                        userIntent.putExtras(params);
                        getActivity().startActivity(userIntent);
                    }
                }
                // Returns true for any left fling that passes the thresholds, even when no profile
                // is opened, so it is still consumed.
                return true;
            }

            //右滑
            if (e2.getX() - e1.getX() > 120
                    && Math.abs(velocityX) > 200) {
                if(getActivity() != null) getActivity().finish();
                return true;
            }
            return false;
        }
    }

    /**
     * fillAfter is false, so the heart does not keep its final transform. The listener is set in
     * the same main-thread call as startAnimation, so it is in place before the first frame fires
     * onAnimationStart. When the animation ends, stopHeartAnimation hides the container and marks
     * it idle.
     */
    private void startHeartAnimation() {
        heartAnimation.setFillAfter(false);
        heartContainer.setVisibility(View.VISIBLE);
        heartIcon.startAnimation(heartAnimation);
        heartAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isHeartAnimationIdle = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stopHeartAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Does nothing before initViews loads the animation. Once it has, every caller, whether the
     * animation end or resetOverlays, leaves the heart hidden and ready for the next double tap.
     */
    private void stopHeartAnimation() {
        if(heartAnimation != null) {
            heartAnimation.cancel();
            isHeartAnimationIdle = true;
            heartContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a bottom-anchored sheet whose grid lists five share keys in a fixed order. The dialog
     * is shown before its window is sized to the screen's short side by 190.5 dp and given its
     * content view. Tapping a key dismisses the sheet and passes that key's integer code to
     * ShareHelper with shareListener.
     */
    private void showShareDialog(final Activity mContext, NativeVideo
            nativeVideo)
    {
        List<String> datas = new ArrayList<String>();
        datas.add("wx_frend");

        datas.add("wx_circle");
        datas.add("qq_frend");
        datas.add("qq_zone");
        datas.add("wb");

        final ShareAlerDialog alertDialog = new ShareAlerDialog(mContext,
                R.style.share_dialog);

        alertDialog.show();
        alertDialog.getWindow().setLayout(ZalvoTiaApplication
                .getScreenShortSide(mContext), CommonUtils
                .dpToPxChecked(mContext, 190.5f));
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        View v = LayoutInflater.from(mContext).inflate(R.layout.ns_share_dialog, null);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(v);
        window.setWindowAnimations(R.style.bottomAnimation);
        GridView shareGv = (GridView) v.findViewById(R.id.gv_share);
        // This text view only closes the sheet without sharing.
        TextView cacheTextView = (TextView)v.findViewById(R.id.tv_share_cache);
        shareGv.setAdapter(new ShareItemAdapter(mContext, datas));
        shareGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(alertDialog != null) {
                    alertDialog.dismiss();
                }
                String key = datas.get(position);
                if ("wx_frend".equals(key)) {
                    // 微信好友
                    ShareHelper.shareVideoWithListener(mContext, 2, nativeVideo, shareListener);
                } else if ("wx_circle".equals(key)) {
                    // 微信朋友圈
                    ShareHelper.shareVideoWithListener(mContext, 3, nativeVideo, shareListener);
                } else if ("qq_frend".equals(key)) {
                    // QQ好友
                    ShareHelper.shareVideoWithListener(mContext, 1, nativeVideo, shareListener);
                } else if ("qq_zone".equals(key)) {
                    // QQ空间
                    ShareHelper.shareVideoWithListener(mContext, 4, nativeVideo, shareListener);
                } else if ("wb".equals(key)) {
                    // 微博
                    ShareHelper.shareVideoWithListener(mContext, 5, nativeVideo, shareListener);
                }
            }
        });
        cacheTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * 隐藏布局
     */
    private void hidePanels() {
        leftPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
    }

    private void showPanels() {
        leftPanel.setVisibility(View.VISIBLE);
        rightPanel.setVisibility(View.VISIBLE);
    }

    /**
     * 分享统计，不需要返回任何信息
     */
    public void reportShare() {
        if(videoInfo == null) return;
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("videoid", videoInfo.getVideoid());
        params.put("channel", ZalvoTiaApplication.channelName);
        httpClient.getRequest("https://api.clipstream.example/dynamic/videoshort/statisticShare", params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {

                    }
                });
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("action_follow_change");
        intentFilter.addAction("short_video_download");
        intentFilter.addAction("short_video_download_success");
        intentFilter.addAction("short_video_download_failed");
    }

    @Override
    public void onReceive(String action, int code, Bundle data) {
        // A follow change of this video's author from elsewhere updates the local flag and binds
        // everything again, which also restarts the short loading bar.
        if (TextUtils.equals(action, "action_follow_change")) {
            // 点击关注
            if (data != null && videoInfo != null && TextUtils.equals(data.getString("uid"), videoInfo.getUid() + "")) {
                boolean attention = data.getBoolean("attention_status");
                videoInfo.setIsfollow(attention ? 1 : 0);
                bindVideoInfo(videoInfo);
            }
        }else if(TextUtils.equals(action,"short_video_download")){
            // Progress broadcasts for other videos are ignored, because only a matching "videoId"
            // extra triggers a dialog update.
            if(data != null && videoInfo!=null && data.getString("videoId").equals(videoInfo.getVideoid()+"")) {
                messageHandler.sendEmptyMessage(MSG_DOWNLOAD_PROGRESS);
            }
         }else if(TextUtils.equals(action,"short_video_download_success")){
            messageHandler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
        }else if(TextUtils.equals(action,"short_video_download_failed")){
            messageHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

}
