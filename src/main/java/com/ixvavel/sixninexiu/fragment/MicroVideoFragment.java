/*
 * Displays one short video full-screen with its author, counts, topic, music title and cover, and
 * lets the user like, comment, follow, share, download or delete it. onCreateView reads the "mv"
 * video bean and the "from" source from the arguments once, inflates the layout, then runs
 * initViews, bindPlaceholder and bindVideoInfo in that order. The fields videoInfo and mvInfo
 * start as the same object; most actions read videoInfo first and fall back to mvInfo. Broadcasts
 * arriving in onReceive are turned into handler messages or view changes. One Handler carries both
 * the repeating symbol animation and the download dialog updates.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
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
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.adapter.ShareItemAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.MicroVideoLikeBean;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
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
import com.ixvavel.sixninexiu.common.util.ViewUtil;
import com.ixvavel.sixninexiu.database.NotificationCache;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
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

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as the click listener for every button in the layout, as the broadcast callback for follow,
 * download and cover events, and as the player listener; of the player callbacks only onInfo does
 * any work.
 */
public class MicroVideoFragment extends BaseFragment implements OnClickListener, BroadcastReceiverCallback,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener {

    /**
     * Inflated once and then reused, so a second onCreateView returns the same already-bound view
     * instead of building a new one.
     */
    private View rootView;

    //视频信息
    private VideoRoomBean.VideoInfo mvInfo;

    //观看人数
    private TextView playCountText;

    //话题
    private TextView topicText;

    //话题信息
    private View topicLayout;

    //昵称
    private TextView nameText;

    //分享布局
    private View shareLayout;

    /**
     * Shows the heart in its filled or empty state to match isLiked, and is switched only after
     * the server confirms a like change.
     */
    private ImageView likeButton;

    private TextView commentCountText;

    private TextView shareCountText;

    private View leftLayout,liveEntry;

    private RelativeLayout rightLayout;

    private TextView contentText;

    private BothLineProgress loadingProgress;

    /**
     * Mirrors the server's like state for this video, and decides whether a click on the like
     * button sends 2 (remove the like) or 1 (add it).
     */
    private boolean isLiked = false;

    private View attentionButton;

    private CircularImageView avatarImage;

    private ImageView faceButton;

    private Button sendButton;

    private ImageView commentButton;

    private VideoRoomBean.VideoInfo videoInfo;

    private EditText inputEdit;

    private FacePanel facePanel;

    private TextView heartCountText;

    private Animation likeEnterAnim;

    private ImageView heartIcon;

    private FrameLayout heartLayout;

    /**
     * Set to false while the double-tap heart animation runs so that more double taps do not
     * restart it; hideLikeAnimation sets it back to true.
     */
    private boolean canShowHeart = true;

    private AnimationDrawable liveDrawable;

    private ImageView liveStreamingIcon;

    private CommentPopup commentDialog;

    private AnchorUserCardDialog moreMenu;

    /**
     * Comes from the "from" argument and defaults to 0; only the value 1 lets an avatar click or a
     * right-to-left fling open the author's page.
     */
    private int fromSource = 0;

    //宝花动画
    private SymbolLayout symbolLayout;

    private ImageView backButton;

    //音乐图片
    private ImageView musicRecordImage;

    //音乐旋转动画
    private Animation rotateAnimation;

    //当前音乐名称
    private TextView musicTitleText;

    //遮盖视频的背景
    private ImageView coverImage;

    private View placeholderView;

    private GestureDetector gestureDetector;

    private ImageView moreButton;

    /**
     * isBound is set at the start of bindVideoInfo, before its null check, so it is true even when
     * that call bound nothing.
     */
    private boolean isBound = false, isLoaded = false;

    private DisplayImageOptions avatarOptions, coverOptions;

    /**
     * These are the message codes the handler dispatches on; MSG_SYMBOL_ANIMATE is re-sent by its
     * own handling, while the three download codes come from onReceive.
     */
    private static final int MSG_SYMBOL_ANIMATE = 50, MSG_DOWNLOAD_SUCCESS = 100, MSG_DOWNLOAD_FAILED = 99, MSG_DOWNLOAD_PROGRESS = 98;

    private CustomerDialog downloadDialog;

    /**
     * Holds the last progress value read from NotificationCache for this video; the download
     * dialog only appears once this is above zero.
     */
    private int downloadProgress = 0;

    /**
     * Set true by downloadVideo once the service has been started, and set false when a success or
     * failure message is handled.
     */
    private boolean isDownloading = false;

    /**
     * Bound to the looper of the thread that constructs the fragment. It serializes the symbol
     * animation ticks, the delayed cover hide and the download updates, and onDestroy clears it
     * and sets it to null.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // All cases touch views, so this method must run on the main thread; onReceive only
            // posts codes here and does not change the dialog itself.
            switch (msg.what) {
                case MSG_SYMBOL_ANIMATE:
                    startSymbolAnimation();
                    break;

                case MSG_DOWNLOAD_SUCCESS:

                    // Success and failure are broadcast without a video id, so only the fragment
                    // that started a download reacts to them.
                    if (downloadDialog != null && isDownloading) {
                        isDownloading = false;
                        ToastUtil.showToast(ZalvoTiaApplication.appContext, "下载成功!已保存到SD卡nineShow/Download目录下!");
                        downloadDialog.dismiss();
                    }

                    break;

                case MSG_DOWNLOAD_FAILED:

                    if (downloadDialog != null && isDownloading) {
                        isDownloading = false;
                        ToastUtil.showToast(ZalvoTiaApplication.appContext, "下载失败!!");
                        downloadDialog.dismiss();
                    }

                    break;

                case MSG_DOWNLOAD_PROGRESS:

                    // The progress key is the video id as a string, and videoInfo is checked
                    // before mvInfo, the same order every action in this class uses.
                    if (videoInfo != null)
                        downloadProgress = NotificationCache.intCounts.get("" + videoInfo.getVideoid());
                    else if (mvInfo != null)
                        downloadProgress = NotificationCache.intCounts.get("" + mvInfo.getVideoid());

                    // A first progress broadcast that reports 0 leaves the dialog hidden; a later
                    // one that reports 35 shows it with "35" as the progress text.
                    if (!downloadDialog.isShowing() && downloadProgress > 0)
                        downloadDialog.show();

                    downloadDialog.setContent("正在下载", false);
                    Log.e("RRRRRR", "progress ==" + downloadProgress);
                    downloadDialog.setProgress("" + downloadProgress);
                    // The dialog is made non-cancelable, so the back key cannot dismiss it; only
                    // the success and failure messages close it.
                    downloadDialog.setCancelable(false);
                    break;

            }
            // Passes the message on to the base Handler after handling it; the base implementation
            // does no further work here.
            super.handleMessage(msg);
        }

    };

    /**
     * Stores the latest value given to setUserVisibleHint.
     */
    boolean userVisible = false;

    /**
     * When false, entering the live room or flinging left-to-right also finishes the host
     * activity; while true the activity stays open.
     */
    boolean isEmbedded = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Binding happens only on the first call. The arguments must carry a non-null "mv" bean,
        // because getVideoid is called on it right away.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mv_play_layout, container, false);

            fromSource = getArguments().getInt("from", 0);

            mvInfo = (VideoRoomBean.VideoInfo) getArguments().getSerializable("mv");

            // videoInfo starts as the same reference as mvInfo; bindVideoInfo can later point it
            // at another bean.
            videoInfo = mvInfo;

            // Tags the root view with the video id, so any code that holds the view can tell which
            // video it shows.
            rootView.setTag(mvInfo.getVideoid());

            // Must run before the two bind calls, because both of them write into the views that
            // initViews looks up.
            initViews();

            //装载占位布局信息
            bindPlaceholder(mvInfo);

            //装载视频布局信息
            bindVideoInfo(mvInfo);

        }

        return rootView;
    }


    /**
     * Looks up the views, wires the listeners, builds the image options, the face panel, the
     * gesture detector and the download dialog. It needs rootView to be inflated and the fragment
     * to be attached, since it calls getActivity directly.
     */
    private void initViews() {
        coverImage = (ImageView) rootView.findViewById(R.id.iv_cover);

        backButton = (ImageView) rootView.findViewById(R.id.iv_back);

        moreButton = (ImageView) rootView.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        liveStreamingIcon = (ImageView) rootView.findViewById(R.id.iv_live_streaming);

        symbolLayout = (SymbolLayout) rootView.findViewById(R.id.symblol_layout);

        // The back arrow finishes the whole host activity, not just this fragment, and does
        // nothing once the fragment is detached.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });

        //直播入口按钮
        liveEntry = rootView.findViewById(R.id.ll_live);
        // The live entry is wired to the shared onClick; bindVideoInfo decides whether it is
        // visible at all.
        liveEntry.setOnClickListener(this);

        //播放数量
        playCountText = (TextView) rootView.findViewById(R.id.tv_play_count);

        //topic
        topicLayout = rootView.findViewById(R.id.ll_topic);

        //左侧信息
        leftLayout = rootView.findViewById(R.id.ll_left);

        //右侧信息
        rightLayout = (RelativeLayout) rootView.findViewById(R.id.rl_right);

        loadingProgress = (BothLineProgress) rootView.findViewById(R.id.loading_progress);
        // The loading bar starts out hidden.
        loadingProgress.setVisibility(View.GONE);

        //评论/点赞数量
        commentCountText = (TextView) rootView.findViewById(R.id.tv_video_comments);
        heartCountText = (TextView) rootView.findViewById(R.id.tv_video_hearts);

        //topic
        topicText = (TextView) rootView.findViewById(R.id.tv_topic);

        //昵称
        nameText = (TextView) rootView.findViewById(R.id.tv_name);

        //音乐标题
        musicTitleText = (TextView) rootView.findViewById(R.id.tv_music_title);

        //content
        contentText = (TextView) rootView.findViewById(R.id.tv_content);

        avatarImage = (CircularImageView) rootView.findViewById(R.id.live_avatar);

        likeButton = (ImageView) rootView.findViewById(R.id.iv_like);
        // The like icon starts in the empty state until a bind call sets the real state.
        likeButton.setImageResource(R.drawable.micro_video_heart);

        // The live icon's drawable must be an AnimationDrawable or this cast throws; bindVideoInfo
        // starts it only when the video is live.
        liveDrawable = (AnimationDrawable) liveStreamingIcon.getDrawable();

        //直播关注按钮
        attentionButton = rootView.findViewById(R.id.tv_attention);

        //输入/表情按钮
        sendButton = (Button) rootView.findViewById(R.id.bt_mb_liveroom_input_send);
        faceButton = (ImageView) rootView.findViewById(R.id.iv_input_face);

        //输入框
        inputEdit = (EditText) rootView.findViewById(R.id.et_input);
        // Sets the soft input mode on the host activity's whole window, so the layout shrinks
        // while the keyboard is open and the input field stays visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Handles both the IME send action and a hardware Enter key. For a key event the
                // comment is sent only on ACTION_DOWN, so a press does not send twice, yet true is
                // returned for the up event as well to consume it.
                if (actionId == EditorInfo.IME_ACTION_SEND || (null != keyEvent && KeyEvent.KEYCODE_ENTER == keyEvent
                        .getKeyCode())) {
                    if (null == keyEvent || keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        sendComment();
                    return true;
                }
                return false;
            }
        });

        //爱心
        heartIcon = (ImageView) rootView.findViewById(R.id.iv_heart);
        // The heart layout stays hidden except while showLikeAnimation is running.
        heartLayout = (FrameLayout) rootView.findViewById(R.id.fl_heart);

        //更多按钮弹出框
        moreMenu = new AnchorUserCardDialog();
        //评论按钮
        commentButton = (ImageView) rootView.findViewById(R.id.iv_comment_bt);
        likeButton = (ImageView) rootView.findViewById(R.id.iv_like);

        //分享视频按钮
        shareCountText = (TextView) rootView.findViewById(R.id.tv_share_num);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_share);
        //音乐唱片图
        musicRecordImage = (ImageView) rootView.findViewById(R.id.iv_music_record);

        //设置按钮监听
        faceButton.setOnClickListener(this);
        // All of these buttons go to the shared onClick, which switches on the view id.
        shareLayout.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);

        //配置主播小图片
        avatarOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        //配置封面大图片
        coverOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.mb_phonelive_bg)
                .showImageForEmptyUri(R.drawable.mb_phonelive_bg)
                .showImageOnFail(R.drawable.mb_phonelive_bg)
                .showImageOnLoading(R.drawable.mb_phonelive_bg)
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        //表情面板
        facePanel = new FacePanel(getActivity(), inputEdit, (ViewStub) rootView.findViewById(R.id.live_face_stub));

        new AnimationUtils();
        // The like animation is loaded once and reused by every double tap.
        likeEnterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.micro_video_like_enter_anim);

        // Every touch on the root view goes to the gesture detector; GestureHandler.onDown returns
        // true so that the later move, fling and tap events still arrive.
        gestureDetector = new GestureDetector(getActivity(), new GestureHandler());
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // The download dialog is built here but only shown by a progress message.
        downloadDialog = new CustomerDialog(getActivity(), R.style.loading_dialog);
        downloadDialog.init();
    }


    /**
     * Loads the rotation lazily with a linear interpolator so the record turns at a steady speed.
     * Cancelling before starting restarts the spin from the beginning, and the symbol loop is
     * started as well.
     */
    private void startMusicRotate() {

        // Returns without doing anything when the fragment is detached, because loading the
        // animation needs a context.
        if (getActivity() == null)
            return;

        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.short_video_record_rotate_animation);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(linearInterpolator);
        }


        rotateAnimation.cancel();
        musicRecordImage.startAnimation(rotateAnimation);
        startSymbolAnimation();
    }

    /**
     * Stops the record rotation and the symbol loop. It is the counterpart of startMusicRotate,
     * and onReceive calls it when another video's id is announced.
     */
    private void stopMusicRotate() {

        if (rotateAnimation != null)
            rotateAnimation.cancel();

        stopSymbolAnimation();
    }

    /**
     * Coming back to this page always resets the heart animation, so a heart left half-played from
     * before is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();

        DebugLog.error("onResume  = ");
        hideLikeAnimation();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;
    }

    /**
     * 显示封面图
     */
    private void showCover() {
        if (coverImage != null)
            coverImage.setVisibility(View.VISIBLE);
    }


    private void playVideo(int videoId) {

        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("videoid", videoId);
        client.getRequest("https://api.9xiu.com/dynamic/videoshort/playVideo", params, new BaseJsonHttpResponseHandler<VideoRoomBean>() {
            @Override
            protected VideoRoomBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VideoRoomBean response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VideoRoomBean errorResponse) {

            }
        });
    }

    /**
     * Only logs; playback state is not touched on pause.
     */
    @Override
    public void onPause() {
        super.onPause();

        DebugLog.error("onPause  = ");
    }


    /**
     * Fills every view from the full video bean: live state, counts, topic, description, like and
     * follow state, music title and both images. onReceive calls it again after a follow change to
     * redraw the follow button.
     */
    public void bindVideoInfo(final VideoRoomBean.VideoInfo info) {
        isBound = true;

        //如果bean为空,则不处理
        if (info == null)
            return;

        videoInfo = info;

        // Live value 1 shows the entry and starts its animation; any other value makes it
        // invisible, which keeps its layout space.
        if (info.getLive() == 1) {
            liveEntry.setVisibility(View.VISIBLE);
            liveDrawable.start();
        } else {
            liveEntry.setVisibility(View.INVISIBLE);
        }

        //播放数量
        playCountText.setText(getResources().getString(R.string.mv_play_count, CommonUtils.formatCount(info.getViewnum())));

        //评论数量
        commentCountText.setText(info.getReplynum() + "");

        //点赞数量
        heartCountText.setText(info.getLikenum() + "");

        //如果有话题则显示话题.否则隐藏
        if (TextUtils.isEmpty(info.getActitle()))
            topicLayout.setVisibility(View.GONE);
        else {
            topicLayout.setVisibility(View.VISIBLE);
            topicText.setText(info.getActitle());
        }

        //显示用户昵称
        nameText.setText("@" + info.getNickname());

        //如果文字信息为空的情况下，则直接隐藏该view,否则显示出来
        if (TextUtils.isEmpty(info.getDesc()))
            contentText.setVisibility(View.GONE);
        else
            contentText.setVisibility(View.VISIBLE);

        contentText.setText(info.getDesc());

        //是否已经点赞提交过了
        if (info.getIslike() == 1) {
            isLiked = true;
            likeButton.setImageResource(R.drawable.micro_video_heart_clicked);
        } else {
            isLiked = false;
            likeButton.setImageResource(R.drawable.micro_video_heart);
        }

        //关注按钮
        if (info.getIsfollow() == 0) {
            attentionButton.setVisibility(View.VISIBLE);
        } else {
            attentionButton.setVisibility(View.INVISIBLE);
        }

        //配置音乐标题
        if (!TextUtils.isEmpty(info.getMusicname())) {
            musicTitleText.setText(info.getMusicname());
        } else {
            musicTitleText.setText(getResources().getString(R.string.mv_play_music_dec, info.getNickname()));
        }

        //隐藏自己
        if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getUid() == info.getUid())
            attentionButton.setVisibility(View.INVISIBLE);

        //分享数量
        shareCountText.setText(info.getSharenum() + "");

        // The avatar and the cover load through the shared display helper with their own
        // placeholder options.
        ZalvoTiaApplication.displayImageWithOptions(avatarImage, info.getHeadimage(), avatarOptions);

        ZalvoTiaApplication.displayImageWithOptions(coverImage, info.getImageurl(), coverOptions);
    }

    /**
     * Shows the video with zeroed counts, no live entry, no like and no follow button, and loads
     * only the avatar, not the cover. In onCreateView it runs just before bindVideoInfo, which
     * then overwrites these values.
     */
    public void bindPlaceholder(final VideoRoomBean.VideoInfo info) {
        //如果bean为空,则不处理
        if (info == null)
            return;

        //直播入口
        liveEntry.setVisibility(View.INVISIBLE);

        commentCountText.setText("0");

        //点赞数量
        heartCountText.setText("0");

        //如果有话题则显示话题.否则隐藏
        if (TextUtils.isEmpty(info.getActitle()))
            topicLayout.setVisibility(View.GONE);
        else {
            topicLayout.setVisibility(View.VISIBLE);
            topicText.setText(info.getActitle());
        }

        //显示用户昵称
        nameText.setText("@" + info.getNickname());

        // Unlike bindVideoInfo, this does not hide the description view when the text is empty.
        contentText.setText(info.getDesc());

        isLiked = false;
        likeButton.setImageResource(R.drawable.micro_video_heart);

        //隐藏关注按钮
        attentionButton.setVisibility(View.VISIBLE);
        attentionButton.setVisibility(View.INVISIBLE);

        //隐藏自己
        if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getUid() == info.getUid())
            attentionButton.setVisibility(View.INVISIBLE);

        //分享数量
        shareCountText.setText("0");

        ZalvoTiaApplication.displayImageWithOptions(avatarImage, info.getHeadimage(), avatarOptions);
    }

    /**
     * Stops the live drawable, hides the comment popup and cancels the rotation. It then empties
     * the handler and sets it to null, after which startSymbolAnimation and stopSymbolAnimation do
     * nothing because they check for null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (liveDrawable != null)
            liveDrawable.stop();

        if (commentDialog != null)
            commentDialog.hide();

        if (rotateAnimation != null)
            rotateAnimation.cancel();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * isFastClick throws away clicks that come too close together. Most cases show the login
     * dialog and stop when no user is signed in; avatar, share and live do their own checks.
     */
    @Override
    public void onClick(View view) {
        //防止重复点击
        if (CommonUtils.isFastClick())
            return;

        int id = view.getId();

        switch (id) {
            case R.id.iv_comment_bt://点击弹出评论框
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                // The comment popup is created on first use, anchored to the comment button, and
                // reused after that.
                if (commentDialog == null) {
                    commentDialog = new CommentPopup(getActivity(), commentButton);
                }

                if (videoInfo != null)
                    commentDialog.show("" + videoInfo.getVideoid(), "", videoInfo.getUid());
                else if (mvInfo != null)
                    commentDialog.show("" + mvInfo.getVideoid(), "", videoInfo.getUid());

                // A statistics event is recorded each time the comment popup is opened.
                StatisticsUtil.onEventAndTrack("930005");
                break;
            case R.id.tv_attention://关注用户
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                followUser();
                break;
            case R.id.bt_mb_liveroom_input_send://发送评论按钮
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                sendComment();
                break;
            case R.id.iv_like: //赞
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }

                //点赞打点
                if (isLiked) {
                    giveLike(2);

                } else {
                    giveLike(1);
                    StatisticsUtil.onEventAndTrack("930003");
                }

                break;
            case R.id.live_avatar: //头像点击
                // The avatar only navigates when the page was opened with "from" == 1.
                if (fromSource != 1)
                    return;
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                if (videoInfo != null) {
                    // Anchor value 1 opens PersonalHomePageFragment with "toPage" 2, any other
                    // value opens UserPageFragment; in both cases the fragment class goes in the
                    // "CLASSFRAMENT" extra and the uid is passed as a string.
                    if (videoInfo.getAnchor() == 1) {
                        Intent intent = new Intent(getActivity(), TranslucentSubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", "" + videoInfo.getUid());
                        bundle.putInt("toPage", 2);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), TranslucentSubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", UserPageFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", "" + videoInfo.getUid());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }

                    StatisticsUtil.onEventAndTrack("930004");
                }

                break;

            case R.id.iv_more: //更多
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                if (moreMenu == null) {
                    moreMenu = new AnchorUserCardDialog();
                }

                // The owner of the video gets the video menu, with this fragment passed as its
                // listener; anyone else gets the report menu for the author's uid.
                if (videoInfo != null) {
                    if (videoInfo.getUid() == ZalvoTiaApplication.currentUser.getUid())
                        moreMenu.showVideoMenu(rootView, getActivity(), this);
                    else
                        moreMenu.showSimpleReportMenu(rootView, getActivity(), videoInfo.getUid());
                } else if (mvInfo != null) {
                    if (mvInfo.getUid() == ZalvoTiaApplication.currentUser.getUid())
                        moreMenu.showVideoMenu(rootView, getActivity(), this);
                    else
                        moreMenu.showSimpleReportMenu(rootView, getActivity(), mvInfo.getUid());
                }

                break;
            case R.id.iv_input_face: //表情按钮

                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }

                // A second click on the face button closes an open panel and brings the side bars
                // back.
                if (isFacePanelShowing()) {
                    facePanel.hide();
                    showBottomBars();
                    break;
                }

                // The keyboard is asked to hide first, and the panel is shown 100 ms later rather
                // than in the same frame; the side bars are hidden while it is open.
                CommonUtils.hideSoftInput(getActivity(), inputEdit);

                faceButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        facePanel.show(getActivity().getResources().getColor(R.color.mb_live_gift_count_stroke), getActivity().getResources()
                                .getColor(R.color.white));
                        hideBottomBars();
                    }
                }, 100);

                break;
            case R.id.ll_share: //分享
                // The share title depends on whether the signed-in user owns the video, and the
                // content falls back to a fixed line when sharetitle is empty. The image is the
                // author's avatar and the link is the shareurl.
                if (getActivity() != null && videoInfo != null) {
                    StatisticsUtil.onEventAndTrack("930006");

                    final NativeVideo video = new NativeVideo();

                    if (ZalvoTiaApplication.currentUser != null && videoInfo.getUid() == ZalvoTiaApplication.currentUser.getUid()) {
                        video.setTitle("我在九秀发布了一个精彩短视频，快来围观吧！！!");

                    } else {
                        video.setTitle(videoInfo.getNickname() + "在九秀发布了一个精彩短视频，快来围观吧！！!");
                    }

                    if (TextUtils.isEmpty(videoInfo.getSharetitle()))
                        video.setContent("精彩短视频，记录每一刻  你想看的，尽在九秀直播!");
                    else
                        video.setContent(videoInfo.getSharetitle());

                    video.setImage(videoInfo.getHeadimage());
                    video.setUrl(videoInfo.getShareurl());

                    showShareDialog(getActivity(), video);
                } else {
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "分享获取失败,请重试!您的视频可能正在审核中或已被删除!");
                }

                break;
            // Enters the live room by the video's rid and nickname, and finishes the host activity
            // only when the page is not embedded.
            case R.id.ll_live:  //跳转直播
                if (videoInfo != null && getActivity() != null) {
                    CommonUtils.enterLiveRoom(getActivity(), 0, "" + videoInfo.getRid(), 1, videoInfo.getNickname());

                    if (!isEmbedded)
                        getActivity().finish();

                    StatisticsUtil.onEventAndTrack("930007");

                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false when the panel has not been created yet, and otherwise reports whether it is
     * showing.
     */
    public boolean isFacePanelShowing() {
        return facePanel != null ? (facePanel != null ? facePanel.isShowing() : false) : false;
    }

    /**
     * The side bars are shown again even if the panel was never created.
     */
    public void closeFacePanel() {
        if (facePanel != null)
            facePanel.hide();

        showBottomBars();
    }

    /**
     * 点赞或取消点赞
     *
     * @param likeValue 1代表点赞
     *                  2代表取消点赞
     */
    private void giveLike(final int likeValue) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();

        // Uses the id from videoInfo, falling back to mvInfo when videoInfo is null.
        if (videoInfo != null)
            params.put("videoid", videoInfo.getVideoid());
        else if (mvInfo != null) {
            params.put("videoid", mvInfo.getVideoid());
        }

        params.put("like", likeValue);

        client.getRequest("https://api.9xiu.com/dynamic/videoshort/giveLike", params, new BaseJsonHttpResponseHandler<MicroVideoLikeBean>() {

            // Returns null for malformed JSON, after showing a parse-error toast; onSuccess then
            // sees null and changes nothing.
            @Override
            protected MicroVideoLikeBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MicroVideoLikeBean result = null;
                try {
                    result = gson.fromJson(rawJsonData, MicroVideoLikeBean.class);
                } catch (JsonSyntaxException e) {
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据解析异常!");
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final MicroVideoLikeBean response) {
                // Only code 200 updates the UI; any other code, or a null bean, leaves the icon
                // and the count as they were.
                if (response != null && response.getCode() == 200) {

                    if (getActivity() == null)
                        return;

                    // The view changes go through runOnUiThread so they run on the main thread.
                    // They are skipped once the fragment is detached.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (likeValue == 2) {
                                isLiked = false;
                                likeButton.setImageResource(R.drawable.micro_video_heart);

                            } else {
                                isLiked = true;
                                likeButton.setImageResource(R.drawable.micro_video_heart_clicked);
                            }

                            // The heart count is taken from response.getData(), so a success reply
                            // without data would fail here.
                            heartCountText.setText(response.getData().getLikenum() + "");
                        }
                    });


                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoLikeBean errorResponse) {

            }
        });
    }

    /**
     * Hides the comment popup and the face panel, restores the side bars and resets the heart. It
     * does not stop the music rotation or the symbol loop.
     */
    public void releaseResources() {
        if (commentDialog != null)
            commentDialog.hide();

        if (isFacePanelShowing()) {
            if (facePanel != null)
                facePanel.hide();
        }
        showBottomBars();
        hideLikeAnimation();
    }

    /**
     * Turns horizontal flings into navigation and double taps into likes; single taps keep the
     * default behaviour.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


            //从右向左滑动
            if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {

                DebugLog.error("fling  --- ");
                //执行个人中心操作
                if (videoInfo != null && fromSource == 1) {
                    StatisticsUtil.onEventAndTrack("930004");

                    if (videoInfo.getAnchor() == 1) {
                        Intent intent = new Intent(getActivity(), TranslucentSubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", "" + videoInfo.getUid());
                        bundle.putInt("toPage", 2);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), TranslucentSubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", UserPageFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", "" + videoInfo.getUid());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }


                // The right-to-left fling is consumed even when no page was opened.
                return true;
            }

            //从左向右滑动
            if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
                if (getActivity() != null && !isEmbedded) {
                    getActivity().finish();
                    return true;
                }

                return false;
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The heart is drawn only when no heart animation is running, but the like request
            // with value 1 is sent on every double tap, whatever isLiked is.
            if (canShowHeart)
                showLikeAnimation();

            giveLike(1);

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }


    }

    /**
     * Posts the trimmed text of the input field as a comment on the current video id, with type
     * fixed at 5. Empty or whitespace-only input only shows a toast.
     */
    private void sendComment() {
        //判断是否输入了言论
        if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            ToastUtil.showToast(ZalvoTiaApplication.appContext, "请输入评论");
            return;
        }

        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        if (videoInfo != null)
            params.put("subid", videoInfo.getVideoid() + "");
        else if (mvInfo != null)
            params.put("subid", mvInfo.getVideoid() + "");

        params.put("content", inputEdit.getText().toString().trim());
        params.put("type", 5);
        client.postRequest("https://api.9xiu.com/dynamic/comment/addComment", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The code field is read as a string and compared with "200". On success the input
                // is cleared, the keyboard hidden and an open face panel closed with the bars
                // restored; a null body does nothing.
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String code = jsonObject.optString("code");
                        jsonObject.optString("message");

                        if ("200".equals(code)) {
                            //提示成功, 清空输入框
                            CommonUtils.showTip("评论成功");
                            inputEdit.setText("");

                            CommonUtils.hideSoftInput(getActivity(), inputEdit);

                            if (isFacePanelShowing()) {
                                facePanel.hide();

                                showBottomBars();
                            }
                        } else {
                            CommonUtils.showTip("评论失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.showTip("评论失败，请重试！");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any transport failure shows the same retry tip; the input text is kept, so the
                // user can send it again.
                CommonUtils.showTip("网络连接失败，请重试！");
            }
        });
    }

    /**
     * 关注用户
     */
    private void followUser() {
        // Follows the author of videoInfo. It reads videoInfo directly, without falling back to
        // mvInfo.
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", videoInfo.getUid());
        client.getRequest("https://api.9xiu.com/dynamic/videoshort/followUser", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo result = null;
                try {
                    result = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                if (response != null) {
                    // On code 200 the button is set to GONE rather than INVISIBLE, and other
                    // listeners are told through "mv_follow_change" with status 1 and the author's
                    // uid as a long.
                    if (response.getCode() == 200) {
                        attentionButton.setVisibility(View.GONE);

                        Bundle bundle = new Bundle();
                        bundle.putInt("status", 1);
                        bundle.putLong("id", videoInfo.getUid());
                        MessageBus.getInstance().post("mv_follow_change", bundle);
                    }

                    // The server's message is shown whatever the code is, so failures also surface
                    // the server's own text.
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, response.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "网络连接失败!请重试!");
            }
        });
    }

    /**
     * 删除短视频
     */
    @Override
    public void deleteVideo() {
        // Deletes the current video. Only code 200 counts as success; a null or unparseable reply
        // shows the generic failure toast.
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();

        if (videoInfo != null)
            params.put("videoid", videoInfo.getVideoid());
        else if (mvInfo != null)
            params.put("videoid", mvInfo.getVideoid());

        client.getRequest("https://api.9xiu.com/dynamic/videoshort/deleteVideo", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                Gson gson = new GsonBuilder().create();
                BaseResultInfo result = null;
                try {
                    result = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据解析异常!");
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                if (response != null) {

                    //删除成功
                    if (response.getCode() == 200) {
                        // Shows the server's message when it has one, otherwise a default success
                        // text.
                        if (TextUtils.isEmpty(response.getMessage()))
                            ToastUtil.showToast(ZalvoTiaApplication.appContext, "删除成功!");
                        else
                            ToastUtil.showToast(ZalvoTiaApplication.appContext, response.getMessage());
                        // The activity is closed only when the reply reports success.
                        if (getActivity() != null) {
                            getActivity().finish();
                            StatisticsUtil.onEventAndTrack("930000");
                        }
                    } else
                        ToastUtil.showToast(ZalvoTiaApplication.appContext, "删除失败!");
                } else {
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "删除失败!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "网络连接失败!");
            }
        });
    }

    /**
     * 下载视频
     */
    @Override
    public void downloadVideo() {

        // Hands the video id and URL, both as strings, to DownLoadVideoService. Progress comes
        // back through "short_video_download" broadcasts, and the dialog appears on the first
        // positive value.
        if (getActivity() == null) {
            ToastUtil.showToast(ZalvoTiaApplication.appContext, "下载失败!请重试!");
            return;
        }

        ToastUtil.showToast(ZalvoTiaApplication.appContext, "开始下载");

        Intent serviceIntent = new Intent(getActivity(), DownLoadVideoService.class);

        if (videoInfo != null) {
            serviceIntent.putExtra("videoId", "" + videoInfo.getVideoid());
            serviceIntent.putExtra("videoUrl", "" + videoInfo.getVideourl());
        } else if (mvInfo != null) {
            serviceIntent.putExtra("videoId", "" + mvInfo.getVideoid());
            serviceIntent.putExtra("videoUrl", "" + mvInfo.getVideourl());
        }

        getActivity().startService(serviceIntent);
        // The flag is set after the service start; until then the success and failure messages are
        // ignored by this fragment.
        isDownloading = true;

        StatisticsUtil.onEventAndTrack("930001");
    }


    @Override
    public void onCompletion(IMediaPlayer mp) {

    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Returning false leaves error handling to the player's default behaviour.
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {

    }

    /**
     * Of the info codes, only the video-rendering-start code does anything: it hides the cover 200
     * ms later so that the first frame replaces it. false is always returned.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:

                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:

                break;

            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:

                break;

            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://视频准备渲染
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏展位图
                        if (coverImage != null)
                            coverImage.setVisibility(View.GONE);
                    }
                }, 200);

                break;

            case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:

                break;
            case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:

                break;
            case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:

                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:

                break;
        }

        return false;
    }

    /**
     * 双击点赞时播放爱心动画
     */
    private void showLikeAnimation() {
        likeEnterAnim.setFillAfter(false);
        heartLayout.setVisibility(View.VISIBLE);
        heartIcon.startAnimation(likeEnterAnim);
        likeEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                canShowHeart = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideLikeAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Cancels the heart animation, allows the next one and hides the heart layout. Both onResume
     * and releaseResources use it to clear any heart left over.
     */
    private void hideLikeAnimation() {
        if (likeEnterAnim != null) {
            likeEnterAnim.cancel();
        }
        canShowHeart = true;
        heartLayout.setVisibility(View.GONE);
    }

    /**
     * bringToFront lifts the symbol layer above its siblings, then one symbol is added for each
     * tick.
     */
    private void startSymbolAnimation() {
        if (symbolLayout != null && handler != null) {
            symbolLayout.bringToFront();
            symbolLayout.addSymbol();
            // Each tick schedules the next one, so symbols keep emitting once a second
            // until stopSymbolAnimation clears the queue.
            handler.sendEmptyMessageDelayed(MSG_SYMBOL_ANIMATE, 1000);
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending message and posted runnable on this
     * handler, which ends the symbol loop.
     */
    private void stopSymbolAnimation() {
        if (symbolLayout != null && handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Builds the bottom share sheet from five keys in a fixed order. A click on a grid item maps
     * its key to the integer code passed to ShareHelper together with shareListener.
     */
    private void showShareDialog(final Activity activity, final NativeVideo video) {
        final List<String> shareKeys = new ArrayList<>();
        shareKeys.add("wx_frend");
        shareKeys.add("wx_circle");
        shareKeys.add("qq_frend");
        shareKeys.add("qq_zone");
        shareKeys.add("wb");

        final ShareAlerDialog dialog = new ShareAlerDialog(activity, R.style.share_dialog);
        dialog.show();
        // The window size is set after show(): the width is the screen's short side and the height
        // is 190.5 dp converted to pixels.
        dialog.getWindow().setLayout(ZalvoTiaApplication.getScreenShortSide(activity), CommonUtils.dpToPxChecked(activity, 190.5f));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        // This local rootView shadows the fragment's field and holds only the dialog's content.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.ns_share_dialog, null);

        window.setGravity(Gravity.BOTTOM);
        window.setContentView(rootView);
        window.setWindowAnimations(R.style.bottomAnimation);
        GridView gridView = (GridView) rootView.findViewById(R.id.gv_share);
        TextView cache = (TextView) rootView.findViewById(R.id.tv_share_cache);
        ShareItemAdapter adapter = new ShareItemAdapter(activity, shareKeys);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                // Repeated taps are dropped, and the sheet is dismissed before sharing starts.
                if (CommonUtils.isFastClick())
                    return;

                if (dialog != null)
                    dialog.dismiss();

                String key = shareKeys.get(position);

                if ("wx_frend".equals(key)) {
                    ShareHelper.shareVideoWithListener(activity, 2, video, shareListener);
                } else if ("wx_circle".equals(key)) {
                    ShareHelper.shareVideoWithListener(activity, 3, video, shareListener);
                } else if ("qq_frend".equals(key)) {
                    ShareHelper.shareVideoWithListener(activity, 1, video, shareListener);
                } else if ("qq_zone".equals(key)) {
                    ShareHelper.shareVideoWithListener(activity, 4, video, shareListener);
                } else if ("wb".equals(key)) {
                    ShareHelper.shareVideoWithListener(activity, 5, video, shareListener);
                }
            }
        });

        // The tv_share_cache view only dismisses the sheet.
        cache.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * 隐藏左右两侧信息
     */
    private void hideBottomBars() {
        // Hides both side columns while the face panel is open; showBottomBars brings them back.
        leftLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
    }

    /**
     * 显示左右两侧信息
     */
    private void showBottomBars() {
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only a successful share calls reportShare; an error or a cancel just shows a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @param platform 平台类型
         * @descrption 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @param platform 平台类型
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ZalvoTiaApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
            reportShare();
        }

        /**
         * @param platform 平台类型
         * @param t 错误原因
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ZalvoTiaApplication.appContext, " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        /**
         * @param platform 平台类型
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ZalvoTiaApplication.appContext, " 分享取消", Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * 上报短视频已经分享
     */
    public void reportShare() {
        // Reports a share of the current video together with the app's channel name. Both
        // responses are ignored, so the shown share count is not updated.
        if (videoInfo == null)
            return;

        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("videoid", videoInfo.getVideoid());
        params.put("channel", ZalvoTiaApplication.channelName);

        client.getRequest("https://api.9xiu.com/dynamic/videoshort/statisticShare", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // These five actions are the ones onReceive handles, apart from its last branch.
        filter.addAction("action_follow_change");
        filter.addAction("short_video_download");
        filter.addAction("short_video_download_success");
        filter.addAction("short_video_download_failed");
        filter.addAction("mv_hide_cover");

    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
        // The uid from the broadcast is compared as a string with the author's uid;
        // attention_status true becomes isfollow 1, then the page is bound again. For example, uid
        // "123" with true hides the follow button on pages showing author 123.
        if (TextUtils.equals(action, "action_follow_change")) {
            if (bundle != null && TextUtils.equals(bundle.getString("uid"), videoInfo.getUid() + "")) {
                boolean isFollowed = bundle.getBoolean("attention_status");
                int status = 0;

                if (isFollowed)
                    status = 1;

                videoInfo.setIsfollow(status);

                bindVideoInfo(videoInfo);
            }
        } else if (TextUtils.equals(action, "short_video_download")) {
            // Only broadcasts whose "videoId" matches this page's video id post a progress
            // message.
            if (bundle != null) {

                if (videoInfo != null) {
                    //判断下载的id是否相等
                    if (bundle.getString("videoId").equals(videoInfo.getVideoid() + "")) {
                        handler.sendEmptyMessage(MSG_DOWNLOAD_PROGRESS);
                    }
                } else if (mvInfo != null) {
                    if (bundle.getString("videoId").equals(mvInfo.getVideoid() + "")) {
                        handler.sendEmptyMessage(MSG_DOWNLOAD_PROGRESS);
                    }
                }


            }
        } else if (TextUtils.equals(action, "short_video_download_success")) {
            // Success and failure are passed straight to the handler, which checks isDownloading.
            handler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
        } else if (TextUtils.equals(action, "short_video_download_failed")) {
            handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
        } else if (TextUtils.equals(action, "mv_hide_cover")) {
            // The page whose video id matches hides its cover and starts the music and symbols;
            // every other page shows its cover and stops them. For example, with pages 7 and 9,
            // announcing 9 activates 9 and resets 7.
            int videoId = bundle.getInt("video_id");

            //控制封面显示
            if (videoInfo.getVideoid() == videoId) {
                ViewUtil.hideView(coverImage);
                startMusicRotate();
            } else {
                ViewUtil.showView(coverImage);
                stopMusicRotate();
            }
        } else if ("recommend_hide".equals(action)) {

        }
    }

}
