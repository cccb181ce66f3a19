/*
 * Runs a full-screen live-room screen whose player area holds a horizontal row with a main stream
 * player and a second player, which starts hidden, while the room's interface comes from a
 * fragment placed in R.id.main. On creation it reads the anchor from the intent bundle, sets the
 * height ratio from its room type, builds the stream address and starts playback in the non-full
 * layout. After that, other components drive it through the "act_mb_play_control" and
 * "act_mb_pk_play_control" bus actions. Their bundles carry an "act" or "pk_act" code matching the
 * public constants, which start, pause, stop, rebuild or resize the players. Render-start events
 * go back out on the bus, and a receiver reacts to the Home key and to volume changes.
 */
package com.ixvavel.sixninexiu.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenlato.widget.media.IjkVideoView;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.NotificationHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.MbLiveRoomFragment;
import com.umeng.socialize.UMShareAPI;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Both players report info, error and completion events to this one instance, so a handler that
 * must tell them apart compares the IMediaPlayer argument with each player's.
 */
@SuppressLint("NewApi")
public class MBLiveRoomActivity extends BaseActivity implements android.view.View.OnClickListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {

    private static final String TAG = MBLiveRoomActivity.class.getSimpleName();
    /**
     * Intent extra key holding the Fragment class that changeFragment instantiates into R.id.main.
     */
    public static final String CLASSFRAMENT = "CLASSFRAMENT";
    /**
     * Codes carried in the "act" int of an "act_mb_play_control" bundle and matched in onReceive.
     */
    public static final int MBLIVE_PLAYER_START = 123321;
    public static final int MBLIVE_PLAYER_PUASE = 123322;
    public static final int MBLIVE_PLAYER_END = 123323;
    public static final int MBLIVE_PLAYER_RETRY = 123324;
    public static final int MBLIVE_PLAYER_RESET = 123325;
    public static final int MBLIVE_PLAYER_SWITCH_VIEW = 123326;
    public static final int MBLIVE_PLAYER_SWITCH_URL = 123327;
    public static final int MBLIVE_PLAYER_RESET_ROOM_TYPE = 123328;

    /**
     * 连麦
     **/
    public static final int MBLIVE_PK_PLAYER_SHOW = 123432;
    /**
     * Codes carried in the "pk_act" int of an "act_mb_pk_play_control" bundle, which control the
     * second player.
     */
    public static final int MBLIVE_PK_PLAYER_HIDE = 123433;
    public static final int MBLIVE_PK_PLAYER_START_PLAY = 123435;
    public static final int MBLIVE_PK_PLAYER_START_STOP = 123436;
    public static final int MBLIVE_PK_PLAYER_CHANGE_VOICE = 123437;

    /**
     * Text form of the anchor's rid, used by initRtmpUrl as the flow name when no flow is given.
     */
    private String roomId;
    private String anchorRid;
    private String mVideoFlow;
    private String mVideoDomain;
    /**
     * Address last handed to the main player, which startPlayUrl compares with mRtmpUrl to decide
     * whether to restart.
     */
    public String currentRtmpUrl;
    /**
     * Address requested for the main player, set by initRtmpUrl or by the START and SWITCH_URL
     * codes.
     */
    public String mRtmpUrl;
    public boolean isStopPlay = true;
    private IjkVideoView mVideoView;
    private IjkVideoView mPKVideoView;
    /**
     * Kept after creation because the Home-key branch of the receiver builds its notification from
     * it.
     */
    private AnchorInfo mMBAnchor;

    private NotificationHelper notification;
    private LinearLayout videoLinear;
    private int roomType;
    public String mainVideoDomain;
    private int videoLine;
    /**
     * Container looked up in the layout; initVideoView replaces its contents with the player row.
     */
    private FrameLayout mVideoParentView;

    @Override
    protected void setContentView() {
        // Window features must be requested before setContentView, or the framework throws, so
        // this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ns_liveroom);
        final Intent intent = getIntent();
        // Players are created before the fragment is attached and before any playback, because
        // switchVideoMode does nothing and startPlayUrl finishes the activity while mVideoView is
        // null.
        initVideoView();
        if (intent.getSerializableExtra(CLASSFRAMENT) != null) {
            // The fragment receives the same "bundle" extra as its arguments; a value that is not
            // a Class makes this cast throw.
            changeFragment((Class<? extends Fragment>) intent.getSerializableExtra(CLASSFRAMENT));
        }
        final Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            mMBAnchor = (AnchorInfo) bundle.getSerializable("mb_anchor");
            if (mMBAnchor != null) {
                // String concatenation converts the rid to text.
                roomId = mMBAnchor.getRid() + "";
                mVideoFlow = mMBAnchor.getVideo_flow();
                mVideoDomain = mMBAnchor.getVideo_domain();
                // Runs before switchVideoMode below, so the first layout already uses this room
                // type's ratio.
                resetRatio(mMBAnchor.getRoomType());
            }
        }

        // Without both domain and flow nothing plays yet; the player then waits for an
        // MBLIVE_PLAYER_START code carrying a URL.
        if (!TextUtils.isEmpty(mVideoDomain) && !TextUtils.isEmpty(mVideoFlow)) {
            initRtmpUrl(mVideoDomain, mVideoFlow);
            //首次加载直接用竖屏模式
            switchVideoMode(false, false);
            startPlayUrl();
        }
        // Registers the Home-key and volume receivers; onDestroy unregisters them.
        settings();
    }

    /**
     * Builds the stream address by plain concatenation, with no separator added, so the domain
     * must already end where the flow name begins. An empty flow falls back to roomId. If roomId
     * is empty too, the previous mVideoFlow is kept.
     */
    public void initRtmpUrl(String domain, String videoFlow) {
        if (TextUtils.isEmpty(videoFlow)) {
            if (!TextUtils.isEmpty(roomId)) {
                this.mVideoFlow = roomId;
            }
        } else {
            this.mVideoFlow = videoFlow;
        }
        mRtmpUrl = domain + this.mVideoFlow;
        // Marking the new address as current means that a later startPlayUrl on a player already
        // playing it returns at once without restarting.
        currentRtmpUrl = mRtmpUrl;
    }

    /**
     * Plays mRtmpUrl on the main player. An empty address shows a toast and finishes the activity,
     * and so does a missing player. A player already playing the same address is left alone; a
     * different address is stopped first, then the new path is set and started.
     */
    public void startPlayUrl() {
        StatisticsUtil.onEventAndTrack("8802");
        if (TextUtils.isEmpty(mRtmpUrl)) {
            ToastUtil.showToast(this, "播放地址数据异常!");
            finish();
            return;
        }
        if(mVideoView == null){
            finish();
            return;
        }
        // While playing, only a changed address causes a stop and restart; a stopped or paused
        // player always gets its path set and is started again below.
        if (mVideoView.isPlaying()) {
            if (TextUtils.equals(currentRtmpUrl, mRtmpUrl)) {
                return;
            }
            currentRtmpUrl = mRtmpUrl;
            mVideoView.stopPlayback();
        } else {
            if (!TextUtils.equals(currentRtmpUrl, mRtmpUrl)) {
                currentRtmpUrl = mRtmpUrl;// 切换播放地址
            }
        }
        if (TextUtils.isEmpty(mRtmpUrl)) {
            DebugLog.error("--mRtmpUrl---" + mRtmpUrl);
            if (isAudioMode) {
                StringBuffer sb = new StringBuffer(mRtmpUrl);
                if (mRtmpUrl.contains("?")) {
                    sb.append("&");
                } else {
                    sb.append("?");
                }
                sb.append("only-audio=1");
                mVideoView.setVideoPath(sb.toString());
            } else {
                mVideoView.setVideoPath(mRtmpUrl);
            }
        } else {
            DebugLog.error("--mRtmpUrl---" + mRtmpUrl);
            // Audio mode adds only-audio=1 as an extra query parameter, for example "a/b" becomes
            // "a/b?only-audio=1" and "a/b?x=1" becomes "a/b?x=1&only-audio=1".
            if (isAudioMode) {
                StringBuffer sb = new StringBuffer(mRtmpUrl);
                if (mRtmpUrl.contains("?")) {
                    sb.append("&");
                } else {
                    sb.append("?");
                }
                sb.append("only-audio=1");
                mVideoView.setVideoPath(sb.toString());
            } else {
                mVideoView.setVideoPath(mRtmpUrl);
            }
        }
        // Starts after the path is set, so the player opens the chosen address.
        mVideoView.start();
    }

    /**
     * Stores the room type and picks the height-to-short-side ratio that switchVideoMode uses for
     * the non-full height. Types 0, 7, 8 and 10 give 0.75, so a 1080 px short side yields 810 px.
     * Type 5 gives 0.5625, so 1080 yields 607 px after the int cast in switchVideoMode. Any other
     * type gives 1.0, a height equal to the short side.
     */
    public void resetRatio(int roomType) {
        this.roomType = roomType;
        if (roomType == 0 || roomType == 7 || roomType == 8 || roomType == 10) {
            ratio = 0.75f;
        } else if (roomType == 5) {
            ratio = 0.5625f;
        } else {
            ratio = 1.0f;
        }
    }


    /**
     * One receiver serves both filters registered in settings, and it branches on the action.
     */
    private BroadcastReceiver mLiveRoomReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//按下Home键
        String SYSTEM_HOME_KEY_LONG = "recentapps";//长按Home键或者activity切换键

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //点击Home键退回桌面，show出通知栏
                    if (!CommonUtils.isGameAppRunning()) {
                        if (mMBAnchor != null) {
                            notification = new NotificationHelper(MBLiveRoomActivity.this);
                            notification.showLiveNotification(mMBAnchor);
                            try {
                                moveTaskToBack(true);
                            } catch (Exception e) {
                            }
                            CommonUtils.hideKeyboard(context);
                        }
                    }
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //"long press home key or activity switch"
                }
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                // Re-posts the system volume change on the app bus under the same action string
                // and without a bundle.
                MessageBus.getInstance().post("android.media.VOLUME_CHANGED_ACTION");
            }
        }
    };

    //此处进行全局设置
    private void settings() {
        // 注册home键广播
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // Up to API 23 only, so on later versions the Home-key branch of the receiver never
            // runs.
            registerReceiver(mLiveRoomReceiver, new IntentFilter(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        //监听系统音量变化
        registerReceiver(mLiveRoomReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    /**
     * Clears the container, then builds a horizontal row that fills it. The main player comes
     * first and the second player second, both with weight 1. While the second player is GONE the
     * main one takes the full width; once it is visible they share the width equally.
     */
    public void initVideoView() {
        mVideoParentView = (FrameLayout) findViewById(R.id.ijk_videoview);
        mVideoParentView.removeAllViews();
        videoLinear = new LinearLayout(this);
        videoLinear.setOrientation(LinearLayout.HORIZONTAL);
        videoLinear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoView = new IjkVideoView(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        videoLinear.addView(mVideoView);

        //初始化pk直播间
        initPKVideoView();

        // Attached after both children are added, so the row enters the hierarchy complete.
        mVideoParentView.addView(videoLinear);
    }


    /**
     * 初始化连麦数据
     */
    private void initPKVideoView() {
        // Same listeners and weight as the main player, but it starts GONE so it takes no width
        // until a show or start-play code.
        mPKVideoView = new IjkVideoView(this);
        mPKVideoView.setOnInfoListener(this);
        mPKVideoView.setOnErrorListener(this);
        mPKVideoView.setOnCompletionListener(this);
        mPKVideoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mPKVideoView.setVisibility(View.GONE);
        videoLinear.addView(mPKVideoView);
    }

    /**
     * The default 0.75 applies until resetRatio is called with a room type.
     */
    private float ratio = 0.75f;

    /**
     * flag true means full height from the top of the screen. flag false means the shortSide *
     * ratio height placed below the top margin. Only the main player is animated; the PK player
     * jumps straight to its final size.
     */
    public void switchVideoMode(boolean flag, boolean isAnimated) {
        if (mVideoView == null)
            return;

        // Long and short sides do not depend on the current orientation, so the computed heights
        // are the same in either orientation.
        final int longSide = ZalvoTiaApplication.getScreenLongSide(MBLiveRoomActivity.this);
        final int shortSide = ZalvoTiaApplication.getScreenShortSide(MBLiveRoomActivity.this);
        // getDimension returns pixels, used both as the non-full Y offset and as the start or end
        // of the animated Y.
        final float topHeight = getResources().getDimension(R.dimen.mb_live_video_margin_top);
        if (isAnimated) {
            // The animated values 1 to 100 act as a percentage of the way between the two layouts.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(240);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Rechecked on every frame because stopPlay(true) can null the player during
                    // the 240 ms run.
                    if (mVideoView == null)
                        return;
                    ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                    int value = (int) animation.getAnimatedValue();
                    if (flag) {
                        // The animated value runs from 1 to 100 over 240 ms. For example, with
                        // longSide 1920, shortSide 1080 and ratio 0.75, the height grows from
                        // about 821 px to 1920 px. Y falls from the top margin to 0.
                        lp.height = (int) (longSide - (longSide - shortSide * ratio) * (100 - value) / 100);
                        mVideoView.setLayoutParams(lp);
                        mVideoView.setY(topHeight - topHeight * value / 100);
                    } else {
                        // Reverse of the branch above: with 1920, 1080 and 0.75, the height
                        // shrinks from 1908 px at value 1 to 810 px at value 100, and Y grows
                        // toward the top margin.
                        lp.height = (int) (longSide - (longSide - shortSide * ratio) * value / 100);
                        mVideoView.setLayoutParams(lp);
                        mVideoView.setY(topHeight * value / 100);
                    }
                }
            });

            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.start();
        } else {
            if (mVideoView != null) {
                ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                if (flag) {
                    lp.height = longSide;
                    mVideoView.setLayoutParams(lp);
                    mVideoView.setY(0);
                } else {
                    // With a 1080 px short side and ratio 0.75, the height is 810 px placed at the
                    // top margin.
                    lp.height = (int) (shortSide * ratio);
                    mVideoView.setLayoutParams(lp);
                    mVideoView.setY(topHeight);
                }
            }
        }

        // The second player gets the final size even while hidden, so it already matches the main
        // player when shown.
        if (mPKVideoView != null) {
            ViewGroup.LayoutParams lp = mPKVideoView.getLayoutParams();
            if (flag) {
                lp.height = longSide;
                mPKVideoView.setLayoutParams(lp);
                mPKVideoView.setY(0);
            } else {
                lp.height = (int) (shortSide * ratio);
                mPKVideoView.setLayoutParams(lp);
                mPKVideoView.setY(topHeight);
            }
        }
    }

    /**
     * newInstance needs an accessible no-argument constructor; its failures are only printed,
     * which leaves R.id.main without this fragment.
     */
    private void changeFragment(Class<? extends Fragment> fragmentClass) {
        try {
            Fragment fragment = fragmentClass.newInstance();
            fragment.setArguments(getIntent().getBundleExtra("bundle"));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.main, fragment);
            // Commits even after the state has been saved instead of throwing, so this transaction
            // can be lost if the activity is later restored.
            transaction.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        // Adds the two control actions that onReceive below dispatches.
        intentFilter.addAction("act_mb_play_control");
        intentFilter.addAction("act_mb_pk_play_control");
    }

    @Override
    public void onReceive(String action, int code, Bundle data) {
        super.onReceive(action, code, data);
        if ("act_mb_play_control".equals(action)) {
            if (data != null) {
                // A missing "act" reads as 0, which matches no case, so the message is ignored.
                final int act = data.getInt("act");
                switch (act) {
                    case MBLIVE_PLAYER_RESET_ROOM_TYPE:
                        // A missing room type reads as 0, which resetRatio maps to 0.75; the
                        // resize right after is not animated.
                        final int type = data.getInt("roomType",0);
                        resetRatio(type);
                        //修改播放界面尺寸，直播尺寸变化
                        switchVideoMode(false, false);
                        break;
                    case MBLIVE_PLAYER_START:
                        // A missing URL becomes an empty string, which makes startPlayUrl show a
                        // toast and finish the activity.
                        mRtmpUrl = data.getString("url", "");
                        startPlayUrl();
                        break;
                    case MBLIVE_PLAYER_PUASE:
                        // "withOutStop" pauses and suspends only the main player; otherwise both
                        // players are paused if they are playing.
                        if (data != null && data.getBoolean("withOutStop")) {
                            releaseWhithoutStopPlay();
                        } else {
                            pausePlay();
                        }
                        break;
                    case MBLIVE_PLAYER_END:
                        boolean isDestroy = data.getBoolean("destroy", false);
                        boolean isRemoveAll = data.getBoolean("isRemove", false);
                        // With "destroy" true, mVideoView becomes null. After that, any
                        // MBLIVE_PLAYER_START closes the activity, and the reset and pause cases
                        // do nothing.
                        stopPlay(isDestroy);
                        if (isRemoveAll) {
                            if (mVideoView != null) {
                                mVideoView.removeAllViews();
                            }
                        }
                        break;
                    case MBLIVE_PLAYER_RESET:
                        // Either branch discards the main player and inserts a fresh, unstarted
                        // one with the same layout params; playback resumes only after a later
                        // start.
                        final boolean isReset = data.getBoolean("isFull");
                        final boolean isLine = data.getBoolean("isVideoLine", false);
                        if (isLine) {
                            resetVideoLineView(isReset);
                        } else {
                            resetVideoView(isReset);
                        }
                        break;
                    case MBLIVE_PLAYER_SWITCH_VIEW:
                        final boolean isFull = data.getBoolean("flag");
                        final boolean isAnim = data.getBoolean("hasAnima");
                        switchVideoMode(isFull, isAnim);
                        break;
                    case MBLIVE_PLAYER_SWITCH_URL:
                        // Only stores the address; startPlayUrl uses it on its next call.
                        mRtmpUrl = data.getString("url", "");
                        break;
                }
            }
        } else if ("act_mb_pk_play_control".equals(action)) {
            if (data != null) {
                final int pk_act = data.getInt("pk_act");
                switch (pk_act) {
                    case MBLIVE_PK_PLAYER_SHOW:
                        if (mPKVideoView != null)
                            mPKVideoView.setVisibility(View.VISIBLE);
                        break;
                    // Stops and hides but keeps the instance, so a later start-play code can reuse
                    // it.
                    case MBLIVE_PK_PLAYER_HIDE:
                        if (mPKVideoView != null) {
                            mPKVideoView.stopPlayback();
                            mPKVideoView.setVisibility(View.GONE);
                        }
                        break;
                    case MBLIVE_PK_PLAYER_START_PLAY:
                        // getString without a default returns null when "url" is absent.
                        String url = data.getString("url");
                        if (mPKVideoView == null) {
                            ToastUtil.showToast(this, "直播间状态异常");
                            // Leaves onReceive entirely, so nothing after this switch runs for the
                            // message.
                            return;
                        }
                        if (mPKVideoView.isPlaying()) {
                            mPKVideoView.stopPlayback();
                        }
                        mPKVideoView.setVisibility(View.VISIBLE);
                        // Starts muted so that only the main stream is heard; the change-voice
                        // code turns it up.
                        mPKVideoView.setVolume(0F, 0F);
                        mPKVideoView.setVideoPath(url);
                        mPKVideoView.start();

                        break;
                    case MBLIVE_PK_PLAYER_START_STOP:
                        if (mPKVideoView != null) {
                            mPKVideoView.stopPlayback();
                            mPKVideoView.setVisibility(View.GONE);
                            // After the reference is dropped, a start-play code only shows a
                            // toast, the show, hide and voice codes do nothing, and
                            // switchVideoMode skips it; the view itself stays GONE in the row.
                            mPKVideoView = null;
                        }
                        break;
                    case MBLIVE_PK_PLAYER_CHANGE_VOICE:
                        boolean isClosed = data.getBoolean("isClosed", false);
                        // A volume change is ignored unless the second player is playing.
                        if (mPKVideoView != null && mPKVideoView.isPlaying()) {
                            if (isClosed) {
                                mPKVideoView.setVolume(0F, 0F);
                            } else {
                                mPKVideoView.setVolume(1F, 1F);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * 暂停视频，但不释放视频资源
     */
    public void pausePlay() {
        // Each player is paused only when it is playing, so a stopped or already paused player is
        // left as it is.
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                DebugLog.infoWithTag("PhoneStatReceiver", "播放过程来电话，暂停播放");
                mVideoView.pause();
            }
        }
        if (mPKVideoView != null) {
            if (mPKVideoView.isPlaying()) {
                mPKVideoView.pause();
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay(boolean isDestroy) {
        // Stops only the main player; the second one keeps playing unless stopped through its own
        // codes or onDestroy.
        if (mVideoView != null) {
            Log.e("RRRRRR", "停止播放");
            mVideoView.stopPlayback();
            if (isDestroy) {
                mVideoView = null;
                Log.e("RRRRRR", "播放器销毁");
            }
        }
    }

    /**
     * Captures the old layout params before removing the view, so the new player keeps the same
     * width and height. Y is set to the top margin whatever the earlier mode was.
     */
    private void resetVideoView(boolean isFull) {
        if (mVideoView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        videoLinear.removeView(mVideoView);
        mVideoView.stopPlayback();

        mVideoView = null;
        mVideoView = new IjkVideoView(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setLayoutParams(lp);
        float topHeight = getResources().getDimension(R.dimen.mb_live_video_margin_top);
        mVideoView.setY(topHeight);
        // Index 0 keeps the main player to the left of the second player in the row.
        videoLinear.addView(mVideoView, 0);
    }
    // 线路切换调用的 方法

    private void resetVideoLineView(boolean isFull) {
        // Like resetVideoView, this does nothing once the main player has been discarded.
        if (mVideoView == null) {
            return;
        }
        // Same rebuild steps as resetVideoView: old params, stop, new listeners, top margin, and
        // insertion at index 0.
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        videoLinear.removeView(mVideoView);
        mVideoView.stopPlayback();
        mVideoView = null;
        mVideoView = new IjkVideoView(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setLayoutParams(lp);
        float topHeight = getResources().getDimension(R.dimen.mb_live_video_margin_top);
        mVideoView.setY(topHeight);
        videoLinear.addView(mVideoView, 0);
    }

    /**
     * Keeps the view and both addresses; the second player is not touched.
     */
    public void releaseWhithoutStopPlay() {
        if (mVideoView == null) {
            return;
        }
        mVideoView.pause();
        mVideoView.suspend();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the receiver once removes both filters that settings registered on it.
        unregisterReceiver(mLiveRoomReceiver);
        // Nulls the main player, so later animation frames or bus messages find no player to act
        // on.
        stopPlay(true);
        if (mPKVideoView != null) {
            mPKVideoView.stopPlayback();
            mPKVideoView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Closes the activity when the left button is tapped.
        if (id == R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void setStatusBar() {
        // do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the fragment in R.id.main, and to the share API when result data
        // is present.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main);
        fragment.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the room fragment, whose return value decides whether the key is consumed;
        // a missing fragment or one of another type falls back to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main);
            try {
                if (fragment != null) {
                    MbLiveRoomFragment liveroomFragment = (MbLiveRoomFragment) fragment;
                    return liveroomFragment.handleBackKey(keyCode, event);
                }
                return super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras().getBundle("bundle");
            if (bundle == null) {
                return;
            }
            // Missing keys read as false, 0 and null.
            boolean ishome = bundle.getBoolean("ishome");
            int roomType = bundle.getInt("roomType");
            String pushAppstatus = bundle.getString("pushAppstatus");

            // 判断普通房间和口播直播间的逻辑
            if (bundle != null && !ishome && !TextUtils.equals(pushAppstatus, "offline")) {
                // A room type outside 1 to 4, including a missing one read as 0, leaves the
                // current room and relaunches with the new intent so the whole creation path runs
                // again; otherwise the intent is ignored and the current room continues.
                if (roomType != 1 && roomType != 3 && roomType != 4 && roomType != 2) {
                    ((MbLiveRoomFragment) getSupportFragmentManager().findFragmentById(R.id.main)).exitRoom();
                    finish();
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * When true, startPlayUrl asks for audio only by adding a query parameter.
     */
    boolean isAudioMode = false; //是否是音频模式

    /**
     * Stays -1 until a positive on-screen Y is measured.
     */
    private int firstVideoYpos = -1;

    /**
     * Measures the main player's on-screen Y and caches the first positive value; later calls
     * return the cache even if switchVideoMode has moved the player since. The result is -1 when
     * no positive value was ever measured, for example before layout or once the player has been
     * destroyed.
     */
    public int getVideoViewYPos() {
        if (mVideoView != null && firstVideoYpos < 1) {
            int location[] = new int[2];
            mVideoView.getLocationOnScreen(location);
            if (location[1] > 0) {
                firstVideoYpos = location[1];
            }
        }
        return firstVideoYpos;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.e(TAG, "what  == " + what + "  IMediaPlayer  == " + iMediaPlayer.toString() + "  extra = " + extra);
        switch (what) {
            // Either player's first rendered frame posts act 600 on "act_mb_play_status"; act 700
            // on "act_mb_pk_status_control" follows only when the frame came from the second
            // player.
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Bundle bundle = new Bundle();
                bundle.putInt("act", 600);
                MessageBus.getInstance().post(
                        "act_mb_play_status", bundle);

                if (mPKVideoView != null && mPKVideoView.getIMediaPlayer()!=null && iMediaPlayer.equals(mPKVideoView.getIMediaPlayer())) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("act", 700);
                    MessageBus.getInstance().post(
                            "act_mb_pk_status_control", bundle1);
                }

                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲
                Log.e(TAG, "MEDIA_INFO_BUFFERING_START:");

                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
                Log.e(TAG, "MEDIA_INFO_BUFFERING_END:");

                break;
            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH://网络比特率变化了
                Log.e(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);


                break;
            case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.e(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");

                break;
            case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.e(TAG, "MEDIA_INFO_NOT_SEEKABLE:");

                break;
            case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.e(TAG, "MEDIA_INFO_METADATA_UPDATE:");

                break;
            case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Log.e(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");

                break;
            case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Log.e(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");

                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.e(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");

                break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START://音频开始渲染
                Log.e(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");

                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                Log.e(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);

                break;
        }
        // False for every info code, including the ones that are only logged.
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        DebugLog.errorWithTag(TAG, "onError");
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        DebugLog.errorWithTag(TAG, "onPrepared");
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        DebugLog.errorWithTag(TAG, "onCompletion");
    }
    /**
     * The main player's width and height, saved when switching to landscape and restored on
     * portrait. Both start at 0 and are written only by a landscape change.
     */
    private int screenCacheWidth,screenCacheHeight;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            //横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mVideoView!=null){
                    int videoWidth = ZalvoTiaApplication.getScreenLongSide(this);
                    int videoHeight = ZalvoTiaApplication.getScreenShortSide(this);
                    ZalvoTiaApplication.getStatusBarHeight(this);

                    ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                    screenCacheWidth=lp.width;
                    screenCacheHeight=lp.height;
                    lp.width = videoWidth;
                    lp.height = videoHeight;

                    mVideoView.setY(0);

                    mVideoView.setLayoutParams(lp);
                }

                break;
            //竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                if (mVideoView!=null) {
                    ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                    lp.width=screenCacheWidth;
                    lp.height=screenCacheHeight;
                    float topHeight = getResources().getDimension(R.dimen.mb_live_video_margin_top);
                    mVideoView.setY(topHeight);
                    mVideoView.setLayoutParams(lp);
                }
                break;
        }
    }

}
