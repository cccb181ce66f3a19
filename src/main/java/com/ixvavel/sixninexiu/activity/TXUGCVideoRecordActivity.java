/*
 * Runs the short-video recording screen on top of the Tencent UGC recorder: camera preview,
 * segmented recording, speed, beauty, filter and background music with a trim panel, then hands
 * the result to TXUGCVideoEditActivity. setContentView builds the file paths and views, onStart
 * checks permissions and starts the preview, and the record button's touches go through
 * switchRecord, which starts, pauses or resumes a segment. The ok button stops recording, and
 * onRecordComplete saves a NativeVideo keyed by videoIndex and opens the editor. The flags
 * isRecording and mPause, plus mVideoTotalTime, decide which buttons show, and the 10 s minimum
 * and 30 s maximum appear in several places that must agree. A single Handler drives both the
 * looping music preview and the trim panel's progress indicator, and most code that schedules on
 * it clears its queue first, so only one loop runs at a time.
 */
package com.ixvavel.sixninexiu.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.database.MusicPlayerManager;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.view.MusicTrimView;
import com.ixvavel.sixninexiu.view.txugc.FaceBeautyViewNew;
import com.ixvavel.sixninexiu.view.txugc.RecordProgressView;
import com.ixvavel.sixninexiu.view.txugc.EditorPaths;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every button wired in initFindViewById, and as the recorder
 * listener whose callbacks report progress, events and completion.
 */
public class TXUGCVideoRecordActivity extends NoTitleBaseActivity implements View.OnClickListener, TXRecordCommon.ITXVideoRecordListener {
    private static final String TAG = "Video_Record";
    /**
     * Passed to showHaveVideoTips so that the confirmed dialog either opens the import screen or
     * closes this screen.
     */
    private static final int TIPS_ACTION_IMPORT = 0;
    private static final int TIPS_ACTION_CLOSE = 1;
    //基础按钮
    private ImageView record_close, record_flashlight, record_camera, record_countdown, record_import;
    private ImageView record_star, record_del, record_ok, iv_countdown;
    private TextView record_beauty, record_filter, record_music, record_musicedit;

    private LinearLayout ll_record_speed;
    private TextView record_speed1, record_speed2, record_speed3, record_speed4, record_speed5;
    private View mFlSpeed1, mFlSpeed2, mFlSpeed3, mFlSpeed4, mFlSpeed5;
    private RelativeLayout rl_record_operation;

    private ViewStub beauty_stub, filter_stub, mengyan_stub, paster_stub, music_stub, sound_stub;
    private FrameLayout beauty_touch,filter_touch;
    private View beautyContentView,filterContentView;


    private TXUGCRecord mTXCameraRecord;
    private TXCloudVideoView mVideoView;
    private boolean mFlashOpen = false;
    private String recordPath;//录制路径
    private String coverPath;//封面路径
    private String mSelectedFilter;//选中的滤镜
    /**
     * Handler message codes. The RECORD_MUSIC pair loops preview music between the selected
     * bounds, and the MUSIC_PLAY codes drive the trim panel's progress indicator.
     */
    public static final int RECORD_MUSIC_START = 13;
    public static final int RECORD_MUSIC_PROGRESS = 14;
    public static final int MUSIC_PLAY_END = 12;
    public static final int MUSIC_PLAY_RESET = 15;
    private final int MUSIC_PLAY_PROGRESS = 10;
    private final int MUSIC_PLAY_START = 11;
    /**
     * -1 means no progress has been drawn yet. MUSIC_PLAY_PROGRESS compares each new fraction with
     * this value to notice that playback has stopped advancing.
     */
    private float lastProgress = -1;
    /**
     * Millisecond timestamp as text. It names both the record file and the cover file, and it is
     * passed to the edit activity with the saved NativeVideo so the two can be matched.
     */
    private String videoIndex;

    /**
     * All three values are in milliseconds. Begin and end are positions inside the track, set by
     * calculateRange from the handle positions; dealMusicPath and the trim close button reset them
     * to the whole track.
     */
    private int mDurationMs;//总时长
    private int mSelectedBeginMs;//所选起点
    private int mSelectedEndMs;//所选终点
    /**
     * Stays -1 when the intent has no extra. It is forwarded unchanged to the import and edit
     * activities.
     */
    private int actid = -1;//活动页过来的所需id

    //滤镜
    private RecyclerView recycler_view;
    private FaceBeautyViewNew face_beauty_view;

    //预览与录制参数
    private int mHomeOrientation = 1;  // 肉眼所及的画面的方向
    private int mRenderRotation = 0;// 肉眼所及的画面到图像采集原画面的顺时针旋转角
    /**
     * These values are copied into customConfig only when startCameraPreview runs, so a change
     * takes effect at the next preview start.
     */
    private int mBitRate = 1800;//码率
    private int mFps = 20;//帧率
    private int mGop = 2;//关键帧间隔
    private boolean mFront = true;//前或后
    private boolean mNeedEditer;

    //音乐
    private View musicTrimContentview;
    ImageView musictrim_ok;
    private String mBGMPlayingPath;
    private MusicTrimView music_tracks;
    public LinearLayout ll_pop;
    public PopupWindow popupWindow;
    public TextView tv_01, tv_02, tv_cancel;
    public View popView;
    private String locationMusicPath;
    private TextView tv_musictrim_time;
    private View mHandlerLeft, mHandlerRight;
    ImageView trim_close;
    private View musictrim_touch;
    /**
     * mSlicesTotalLength is the trim track's width in pixels, read once after layout. leftX and
     * rightX are pixel offsets derived from the selected fractions and passed to setProgressRange.
     */
    private int mSlicesTotalLength;  //自定义裁剪控件的总长度
    private int leftX;               //左指针与左边的距离
    private int rightX;   	         //右指针与左边的距离

    private Dialog mProcessingDialog;
    private TXRecordCommon.TXRecordResult mTXRecordResult;
    private int mDuration;

    /**
     * Index 0 to 4 of the speed tabs. The default of 2 highlights the third tab when
     * setRecordSpeed runs during preview start.
     */
    private int mRecordSpeed = 2;
    private TXRecordCommon.TXUGCCustomConfig customConfig;
    private RecordProgressView mRecordProgressView;
    private int mFocusIndicatorX;
    private int mFocusIndicatorY;
    /**
     * First press on delete only marks the last segment and sets this flag. A second press deletes
     * it. Starting or resuming recording clears the flag.
     */
    private boolean isSelected;   //最后一段是否选中
    /**
     * Total recorded length in ms, updated by onRecordProgress and after a deletion. It shows the
     * ok button at 10 s or more, and it stops the record button's touch handling at 30 s.
     */
    private long mVideoTotalTime;

    /**
     * One params object is shared with the beauty panel through bindRecorder and is reapplied on
     * every preview start, so the settings survive a preview restart.
     */
    private EditorPaths.BeautyParams mBeautyParams = new EditorPaths.BeautyParams();
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusListener;
    private long mLastClickTime;
    /**
     * The Handler is built without a Looper while the activity is constructed, so its messages run
     * on that construction thread's queue, the same queue the views use.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECORD_MUSIC_START:
                    // Clears anything pending and starts the polling loop for looped preview
                    // music.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessage(RECORD_MUSIC_PROGRESS);
                    break;
                case RECORD_MUSIC_PROGRESS:
                    // Polls every 200 ms. Once the player reaches mSelectedEndMs, it restarts from
                    // mSelectedBeginMs so the selection repeats; for example, with a range of
                    // 5000–35000, playback passing 35000 jumps back to 5000.
                    if (MusicPlayerManager.getInstance().getCurrentPosition() < mSelectedEndMs) {
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendEmptyMessageDelayed(RECORD_MUSIC_PROGRESS, 200);
                    } else {
                        MusicPlayerManager.getInstance().play(locationMusicPath, mSelectedBeginMs, false);
                        mHandler.sendEmptyMessageDelayed(RECORD_MUSIC_PROGRESS, 200);
                    }
                    break;
                // Arrives 300 ms after calculateRange moved a handle, so the handle's new layout
                // position is read. Passing two false flags skips the left/right 30-second
                // correction, and the call replays from the corrected start.
                case MUSIC_PLAY_RESET:
                    music_tracks.hideProgress();
                    calculateRange(false, false);
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessage(MUSIC_PLAY_PROGRESS);
                    break;
                // Sent 500 ms after the trim panel opens, giving the layout listener time to set
                // mSlicesTotalLength before the first range is computed.
                case MUSIC_PLAY_START:
                    music_tracks.resetProgress();
                    calculateRange(false, false);
                    lastProgress = -1;
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessage(MUSIC_PLAY_PROGRESS);
                    break;
                case MUSIC_PLAY_PROGRESS:
                    float currentPosition = MusicPlayerManager.getInstance().getCurrentPosition();
                    DebugLog.infoWithTag("Video_Record", "当前播放的进度： " + currentPosition + " 结束时间：" + mSelectedEndMs + " 视频总长度：" + mDurationMs + " 进度百分比：" + currentPosition / mDurationMs);

                    if (currentPosition < mSelectedEndMs) {
                        // The fraction is of the whole track, not of the selection. For a 60000 ms
                        // track at position 15000 on a 600 px track, the indicator sits at 150 px.
                        float progress = currentPosition / mDurationMs;

                        // An unchanged non-zero fraction means the player stopped advancing. The
                        // loop then ends and the indicator is drawn at full width. A zero fraction
                        // keeps polling while playback is still starting.
                        if (progress != lastProgress || progress == 0) {
                            music_tracks.setProgressRange(leftX, (int) (mSlicesTotalLength * progress), rightX);
                            lastProgress = progress;
                            mHandler.sendEmptyMessageDelayed(MUSIC_PLAY_PROGRESS, 200);
                        } else {
                            mHandler.removeCallbacksAndMessages(null);
                            music_tracks.setProgressRange(leftX, mSlicesTotalLength, rightX);
                            lastProgress = -1;
                        }
                    } else {
                        MusicPlayerManager.getInstance().stop();
                        lastProgress = -1;
                    }

                    break;
                case MUSIC_PLAY_END:
                    mHandler.removeCallbacksAndMessages(null);
                    music_tracks.setProgressRange(leftX, mSlicesTotalLength, rightX);
                    lastProgress = -1;
                    break;
            }
        }
    };
    /**
     * Guards startCameraPreview against running twice. onStop, onConfigurationChanged and the
     * teardown paths reset it so the next start rebuilds the preview.
     */
    private boolean mStartPreview = false;

    @Override
    protected void setContentView() {
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatisticsUtil.onEventAndTrack("93301");
        setContentView(R.layout.activity_record);

        //新建视频文件夹
        File mVideoName = new File(EditorPaths.recordDir);
        // Only the record directory is created here. The cover path points into a separate
        // directory.
        if (!mVideoName.exists()) {
            mVideoName.mkdirs();
        }
        //生成视频路径和封面路径
        videoIndex = System.currentTimeMillis() + "";
        recordPath = EditorPaths.recordDir + "/record_" + videoIndex + ".mp4";
        coverPath = EditorPaths.coverDir + "/cover_" + videoIndex + ".png";
        //基础界面
        initFindViewById();
        //如果有传递actid值传递过来
        if (getIntent().getExtras() != null) {
            actid = getIntent().getExtras().getInt("actid", -1);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The orientation is refreshed before the preview starts, so the recorder receives the
        // current display rotation.
        onActivityRotation();

        // When permissions are missing, the preview is started later from
        // onRequestPermissionsResult instead.
        if (hasPermission()) {
            startCameraPreview();
        }
        // The flash button shows only for the rear camera. Its activated state mirrors mFlashOpen,
        // which onStop clears.
        if (mFront == false)
            record_flashlight.setVisibility(View.VISIBLE);
        else record_flashlight.setVisibility(View.GONE);
        record_flashlight.setActivated(mFlashOpen);
    }


    /**
     * Maps the display rotation to mHomeOrientation for startCameraPreview. ROTATION_180 keeps the
     * default of 1 set just above, and mRenderRotation is always reset to 0.
     */
    protected void onActivityRotation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        mRenderRotation = 0;
        mHomeOrientation = 1;
        switch (rotation) {
            case Surface.ROTATION_0:
                mHomeOrientation = 1;
                break;
            case Surface.ROTATION_90:
                mHomeOrientation = 0;
                break;
            case Surface.ROTATION_180:
                break;
            case Surface.ROTATION_270:
                mHomeOrientation = 2;
                break;
        }
    }


    private boolean hasPermission() {
        // Runtime permissions do not exist before Android M, so the preview may start immediately
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        List<String> permissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        // Only the missing permissions are requested. False is returned, and preview starts from
        // onRequestPermissionsResult once they are granted.
        if (permissions.size() != 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]),
                    100);
            return false;
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 from hasPermission is handled. An empty result, such as an
        // interrupted request, starts nothing.
        if (requestCode != 100 || grantResults.length == 0) {
            return;
        }
        // A single denied permission aborts. The preview starts only when every requested
        // permission was granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        startCameraPreview();
    }

    //开始预览的具体方法
    private void startCameraPreview() {
        // Repeated calls from onStart and the permission callback collapse into one preview start.
        if (mStartPreview) {
            return;
        }
        mStartPreview = true;
        // The listener and orientation are set before startCameraCustomPreview, so the preview
        // opens with them already in effect.
        mTXCameraRecord = TXUGCRecord.getInstance(getApplicationContext());
        mTXCameraRecord.setVideoRecordListener(this);
        mTXCameraRecord.setHomeOrientation(mHomeOrientation);
        mTXCameraRecord.setRenderRotation(mRenderRotation);

        customConfig = new TXRecordCommon.TXUGCCustomConfig();
        customConfig.videoResolution = 1;// 分辨率
        // The 10 s and 30 s limits here must match the progress view below, record_ok's 10 s
        // threshold and the touch handler's 30 s cutoff.
        customConfig.minDuration = 10 * 1000; // 最小录制时间，单位ms
        customConfig.maxDuration = 30 * 1000; // 最大录制时间，单位ms
        customConfig.videoBitrate = mBitRate; // 码率
        customConfig.videoGop = mGop; // 关键帧间隔时间
        customConfig.videoFps = mFps; // 帧率
        customConfig.isFront = mFront;
        customConfig.needEdit = true; // 是否需要编辑
        mTXCameraRecord.setRecordSpeed(mRecordSpeed);
        // setRecordSpeed dereferences mTXCameraRecord, so it can only run after getInstance above.
        // It also highlights the matching speed tab.
        setRecordSpeed(mRecordSpeed);
        mTXCameraRecord.startCameraCustomPreview(customConfig, mVideoView);
        mTXCameraRecord.setAspectRatio(0);
        // Reapplies the shared beauty params, so panel settings persist across preview restarts.
        mTXCameraRecord.setBeautyDepth(
                mBeautyParams.beautyStyle,
                mBeautyParams.beautyLevel,
                mBeautyParams.whiteningLevel,
                mBeautyParams.ruddyLevel
        );
        //设置小视频最小和最大录制时间
        mRecordProgressView.setMinDuration(10 * 1000);
        mRecordProgressView.setMaxDuration(30 * 1000);
    }

    private void switchRecord() {
        long time = System.currentTimeMillis();
        // Calls less than 200 ms after the last accepted one are ignored, and mLastClickTime
        // advances only for accepted calls.
        if ((time - mLastClickTime) < 200) {
            return;
        }
        // Decision table: idle leads to startRecord; paused with no saved parts leads to
        // startRecord, which writes a fresh file; paused with parts leads to resumeRecord;
        // recording leads to pauseRecord.
        if (isRecording || mPause) {
            if (mPause) {
                if (mTXCameraRecord.getPartsManager().getPartsPathList().size() == 0) {
                    startRecord();
                } else {
                    resumeRecord();
                }
            } else {
                pauseRecord();
            }
        } else {
            startRecord();
        }
        mLastClickTime = time;
        // Runs even when a start failed, because the failure paths leave the flags unchanged and
        // the buttons then redraw the idle state.
        updateRecordingBtns();
    }

    private void resumeRecord() {
        if (mTXCameraRecord == null) {
            return;
        }

        int startResult = mTXCameraRecord.resumeRecord();
        // Only codes -4 and -1 get a toast; other non-zero codes are just logged. On failure,
        // isRecording and mPause stay as they were.
        if (startResult != 0) {
            TXCLog.i(TAG, "resumeRecord, startResult = " + startResult);
            if (startResult == -4) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "别着急，画面还没出来");
            } else if (startResult == -1) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "还有录制的任务没有结束");
            }
            return;
        }

        // The same track as before resumes where it paused. A newly chosen track is loaded and
        // played over the selected window, and its path is remembered.
        if (!TextUtils.isEmpty(locationMusicPath)) {
            if (mBGMPlayingPath != null && locationMusicPath.equals(mBGMPlayingPath)) {//当前背景音乐和已存在背景音乐路径相同
                mTXCameraRecord.resumeBGM();
            } else {//当前背景音乐和已存在背景音乐路径不同
                mTXCameraRecord.setBGM(locationMusicPath);
                mTXCameraRecord.playBGMFromTime(mSelectedBeginMs, mSelectedEndMs);
                mBGMPlayingPath = locationMusicPath;
            }
        }
        // Focus is requested only after a successful resume, so a focus loss can pause recording
        // again.
        requestAudioFocus();
        isRecording = true;
        mPause = false;
        isSelected = false;
    }

    private void pauseRecord() {
        if (mTXCameraRecord != null) {
            // pauseBGM runs only once some background music has been started through
            // mBGMPlayingPath.
            if (!TextUtils.isEmpty(mBGMPlayingPath)) {
                mTXCameraRecord.pauseBGM();
            }
            mTXCameraRecord.pauseRecord();
        }
        abandonAudioFocus();
        mPause = true;
        isRecording = false;
    }

    /**
     * The ok button shows the processing dialog just before this call, and onRecordComplete
     * dismisses that dialog.
     */
    private void stopRecord() {
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopBGM();
            mTXCameraRecord.stopRecord();
        }
        abandonAudioFocus();
        isRecording = false;
        mPause = false;
        updateRecordingBtns();
    }

    private void startRecord() {
        // Locks the screen to its current orientation, so rotating mid-recording does not reach
        // onConfigurationChanged, which would pause and restart the preview.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The recorder is null again after exitRecordAct, so a new instance is fetched before
        // recording.
        if (mTXCameraRecord == null)
            mTXCameraRecord = TXUGCRecord.getInstance(getApplicationContext());
        int startRecordResult = mTXCameraRecord.startRecord(recordPath, coverPath);

        // Each known failure code gets its own toast. The method then returns without touching
        // music, audio focus or the flags.
        if (startRecordResult != 0) {
            if (startRecordResult == -4) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "别着急，画面还没出来");
            } else if (startRecordResult == -1) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "还有录制的任务没有结束");
            } else if (startRecordResult == -2) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "传入的视频路径为空");
            } else if (startRecordResult == -3) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "版本太低");
            }
            return;
        }


        // Same music handling as resumeRecord: the same path resumes, and a different path is
        // loaded and played from mSelectedBeginMs to mSelectedEndMs.
        if (!TextUtils.isEmpty(locationMusicPath)) {
            if (mBGMPlayingPath != null && locationMusicPath.equals(mBGMPlayingPath)) {//当前背景音乐和已存在背景音乐路径相同
                mTXCameraRecord.resumeBGM();
            } else {//当前背景音乐和已存在背景音乐路径不同
                mTXCameraRecord.setBGM(locationMusicPath);
                mTXCameraRecord.playBGMFromTime(mSelectedBeginMs, mSelectedEndMs);
                mBGMPlayingPath = locationMusicPath;
            }
        }

        requestAudioFocus();
        isRecording = true;
        mPause = false;
        isSelected = false;
    }

    //删除录制的MP4分片缓存
    private void startDelFileThread() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                File fileVideo = new File(EditorPaths.recordDir);
                File[] files = fileVideo.listFiles();
                // listFiles returns null when the directory is missing or unreadable, and the loop
                // is then skipped.
                if (fileVideo != null && files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            if (file.getName().startsWith("pl-section-")) {
                                file.delete();
                                DebugLog.infoWithTag(TAG, "删除缓存文件  " + file.getName());
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public boolean registerReceiver() {
        // Returning true makes the base class register a receiver with the filter built below.
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        // The first two actions close this screen. The third delivers a chosen music path.
        filter.addAction("vd_r_e_close");
        filter.addAction("vd_up_ok");
        filter.addAction("record_music_use");
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        super.onReceive(action, type, bundle);
        if ("vd_r_e_close".equals(action) || "vd_up_ok".equals(action)) {
            finish();
        } else if ("record_music_use".equals(action)) {
            if (bundle != null) {
                // A missing path becomes an empty string, which dealMusicPath ignores.
                String locationMusicPath = bundle.getString("locationMusicPath", "");
                dealMusicPath(locationMusicPath);
            }
        }
    }

    private void initFindViewById() {
        //video视频窗口
        mVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
        // Enables hardware decoding on the preview view before the recorder draws into it.
        mVideoView.enableHardwareDecode(true);
        //操作区初始化
        rl_record_operation = (RelativeLayout) findViewById(R.id.rl_record_operation);
        //进度条初始化
        mRecordProgressView = (RecordProgressView) findViewById(R.id.record_progressbar);
        //左侧按钮
        record_close = (ImageView) findViewById(R.id.record_close);
        record_import = (ImageView) findViewById(R.id.record_import);
        record_countdown = (ImageView) findViewById(R.id.record_countdown);
        //右侧按钮
        record_camera = (ImageView) findViewById(R.id.record_camera);
        record_flashlight = (ImageView) findViewById(R.id.record_flashlight);
        record_beauty = (TextView) findViewById(R.id.record_beauty);
        record_filter = (TextView) findViewById(R.id.record_filter);
        record_music = (TextView) findViewById(R.id.record_music);
        record_musicedit = (TextView) findViewById(R.id.record_musicedit);
        //记录速度tab
        ll_record_speed = (LinearLayout) findViewById(R.id.ll_record_speed);
        record_speed1 = (TextView) findViewById(R.id.record_speed1);
        record_speed2 = (TextView) findViewById(R.id.record_speed2);
        record_speed3 = (TextView) findViewById(R.id.record_speed3);
        record_speed4 = (TextView) findViewById(R.id.record_speed4);
        record_speed5 = (TextView) findViewById(R.id.record_speed5);
        //速度选择框
        mFlSpeed1 = findViewById(R.id.fl_speed1);
        mFlSpeed2 = findViewById(R.id.fl_speed2);
        mFlSpeed3 = findViewById(R.id.fl_speed3);
        mFlSpeed4 = findViewById(R.id.fl_speed4);
        mFlSpeed5 = findViewById(R.id.fl_speed5);
        //底部按钮
        record_del = (ImageView) findViewById(R.id.record_del);
        record_star = (ImageView) findViewById(R.id.record_star);
        record_ok = (ImageView) findViewById(R.id.record_ok);
        //添加其余布局
        beauty_stub = (ViewStub) findViewById(R.id.beauty_stub);
        filter_stub = (ViewStub) findViewById(R.id.filter_stub);
        mengyan_stub = (ViewStub) findViewById(R.id.mengyan_stub);
        paster_stub = (ViewStub) findViewById(R.id.paster_stub);
        music_stub = (ViewStub) findViewById(R.id.music_stub);
        sound_stub = (ViewStub) findViewById(R.id.sound_stub);
        iv_countdown = (ImageView) findViewById(R.id.iv_countdown);
        //基础事件绑定
        record_close.setOnClickListener(this);
        record_import.setOnClickListener(this);
        record_countdown.setOnClickListener(this);
        record_camera.setOnClickListener(this);
        record_flashlight.setOnClickListener(this);
        record_del.setOnClickListener(this);
        record_ok.setOnClickListener(this);
        //速度记录
        mFlSpeed1.setOnClickListener(this);
        mFlSpeed2.setOnClickListener(this);
        mFlSpeed3.setOnClickListener(this);
        mFlSpeed4.setOnClickListener(this);
        mFlSpeed5.setOnClickListener(this);
        //其他录制选项点击器
        record_beauty.setOnClickListener(this);
        record_filter.setOnClickListener(this);
        record_music.setOnClickListener(this);
        record_musicedit.setOnClickListener(this);
        //其他按钮先隐藏
        record_musicedit.setVisibility(View.GONE);
        record_ok.setVisibility(View.INVISIBLE);

        mProcessingDialog = DisplayUtil.createRecordVideoDialog(this, "正在处理", false);
        mProcessingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        //开始拍摄绑定事件
        record_star.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // At 30 s or more of recorded video, touches are ignored, so no new segment can
                // start.
                if (mVideoTotalTime >= 30 * 1000) {
                    return false;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    touchDownTime = System.currentTimeMillis();
                    switchRecord();
                } else if (action == MotionEvent.ACTION_UP) {
                    long currentTimeMillis = System.currentTimeMillis();
                    long difValue = currentTimeMillis - touchDownTime;
                    if (isRecording && difValue > 300) {
                        switchRecord();
                    }
                }
                // Returning false leaves the event to the view's normal handling.
                return false;
            }
        });
    }

    /**
     * Highlights tab 0 to 4 and pushes the index to the recorder. An index outside 0 to 4 leaves
     * mRecordSpeed unchanged, but it is still sent. Requires mTXCameraRecord to be set.
     */
    private void setRecordSpeed(int iRecordSpeed) {
        record_speed1.setBackgroundResource(iRecordSpeed == 0 ? R.drawable.record_speed_select_shape : R.color.transparent);
        record_speed1.setTextColor(iRecordSpeed == 0 ? getResources().getColor(R.color.record_speed_select) : getResources().getColor(R.color.white));
        record_speed2.setBackgroundResource(iRecordSpeed == 1 ? R.drawable.record_speed_select_shape : R.color.transparent);
        record_speed2.setTextColor(iRecordSpeed == 1 ? getResources().getColor(R.color.record_speed_select) : getResources().getColor(R.color.white));
        record_speed3.setBackgroundResource(iRecordSpeed == 2 ? R.drawable.record_speed_select_shape : R.color.transparent);
        record_speed3.setTextColor(iRecordSpeed == 2 ? getResources().getColor(R.color.record_speed_select) : getResources().getColor(R.color.white));
        record_speed4.setBackgroundResource(iRecordSpeed == 3 ? R.drawable.record_speed_select_shape : R.color.transparent);
        record_speed4.setTextColor(iRecordSpeed == 3 ? getResources().getColor(R.color.record_speed_select) : getResources().getColor(R.color.white));
        record_speed5.setBackgroundResource(iRecordSpeed == 4 ? R.drawable.record_speed_select_shape : R.color.transparent);
        record_speed5.setTextColor(iRecordSpeed == 4 ? getResources().getColor(R.color.record_speed_select) : getResources().getColor(R.color.white));
        switch (iRecordSpeed) {
            case 0:
                mRecordSpeed = 0;
                break;
            case 1:
                mRecordSpeed = 1;
                break;
            case 2:
                mRecordSpeed = 2;
                break;
            case 3:
                mRecordSpeed = 3;
                break;
            case 4:
                mRecordSpeed = 4;
                break;
        }

        mTXCameraRecord.setRecordSpeed(mRecordSpeed);
        DebugLog.errorWithTag(TAG, "mRecordSpeed = " + mRecordSpeed);
    }

    /**
     * mPause is true from a pause until the next start or resume. The record button tests it
     * together with isRecording.
     */
    private boolean mPause = false;
    private boolean isRecording = false;
    long touchDownTime = 0;

    /**
     * While recording, the side controls and delete are hidden, and camera switch, import and
     * countdown are disabled. The ok button follows the 10 s threshold in both states.
     */
    private void updateRecordingBtns() {
        if (isRecording) {
            rl_record_operation.setVisibility(View.INVISIBLE);
            record_del.setVisibility(View.INVISIBLE);
            record_star.setImageResource(R.drawable.record_pause);
        } else {
            rl_record_operation.setVisibility(View.VISIBLE);
            record_del.setVisibility(View.VISIBLE);
            record_star.setImageResource(R.drawable.record_star);
        }
        record_ok.setVisibility(mVideoTotalTime < 10 * 1000 ? View.INVISIBLE : View.VISIBLE);
        record_camera.setEnabled(!isRecording);
        record_import.setEnabled(!isRecording);
        record_countdown.setEnabled(!isRecording);
        record_star.setActivated(isRecording);
    }

    /**
     * 点击事件绑定
     */
    @Override
    public void onClick(View view) {
        // Skips clicks that DisplayUtil.isRecentClick250 reports as recent. This applies to every
        // button routed here.
        if (DisplayUtil.isRecentClick250()) return;
        switch (view.getId()) {
            case R.id.record_close:
                // If any recorded parts exist, close and import first ask for confirmation through
                // showHaveVideoTips.
                if (mRecordProgressView.getProgressTimes() > 0) {
                    showHaveVideoTips(TIPS_ACTION_CLOSE);
                    return;
                }
                exitRecordAct();
                break;
            case R.id.record_import:
                if (mRecordProgressView.getProgressTimes() > 0) {
                    showHaveVideoTips(TIPS_ACTION_IMPORT);
                    return;
                }
                enterImportAct();
                break;
            case R.id.record_countdown:
                countdownRecord(4);
                break;
            case R.id.record_camera:
                switchCamera();
                break;
            case R.id.record_flashlight:
                switchFlash();
                break;
            case R.id.record_beauty:
                showBeautyView();
                break;
            case R.id.record_filter:
                showFilterView();
                break;
            case R.id.record_music:
                // With no track chosen, the music library opens with request code 100. Otherwise a
                // popup offers to choose again or to clear the track.
                if (TextUtils.isEmpty(locationMusicPath)) {
                    Intent intent = new Intent(this, MusicLibraryActivity.class);
                    startActivityForResult(intent, 100);
                } else {
                    initPopupWindow(view);
                }
                break;
            case R.id.record_musicedit:
                showMusicTrimView();
                break;
            case R.id.fl_speed1:
                setRecordSpeed(0);
                break;
            case R.id.fl_speed2:
                setRecordSpeed(1);
                break;
            case R.id.fl_speed3:
                setRecordSpeed(2);
                break;
            case R.id.fl_speed4:
                setRecordSpeed(3);
                break;
            case R.id.fl_speed5:
                setRecordSpeed(4);
                break;
            case R.id.record_del:
                deleteLastPart();
                break;
            case R.id.record_ok:
                StatisticsUtil.onEventAndTrack("930012");
                // The dialog stays up until onRecordComplete dismisses it.
                mProcessingDialog.show();
                stopRecord();
                break;
            // filter_touch and beauty_touch are the panels' background areas, wired to this
            // listener when each panel is first inflated.
            case R.id.filter_touch:
                goneFilterView();
                break;
            case R.id.beauty_touch:
                goneBeautyView();
                break;
        }

    }

    /**
     * 选中最后一段，再次调用时删除
     */
    private void deleteLastPart() {
        // Ignored while actively recording. While paused or idle, the first press marks the last
        // segment and the second press deletes it.
        if (isRecording && mPause == false) return;
        if (!isSelected) {
            isSelected = true;
            mRecordProgressView.markLastPart();
        } else {
            isSelected = false;
            mRecordProgressView.unmarkLastPart();
            mTXCameraRecord.getPartsManager().deleteLastPart();
            // The total is re-read from the parts manager after deletion, so the ok button
            // reflects the remaining length.
            mVideoTotalTime = mTXCameraRecord.getPartsManager().getDuration();
            if (mVideoTotalTime < 10 * 1000) {
                record_ok.setVisibility(View.INVISIBLE);
            } else {
                record_ok.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 音乐裁剪窗口打开
     */
    private void showMusicTrimView() {
        // The stub is inflated once. Every open still runs initMusicTrim, which resets the handles
        // to the full range and restarts preview playback.
        if (musicTrimContentview == null) {
            music_stub.setLayoutResource(R.layout.record_music_trim);
            musicTrimContentview = music_stub.inflate();
            findViewByMusicTrim(musicTrimContentview);
        }
        initMusicTrim();
        musicTrimContentview.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
        musicTrimContentview.setVisibility(View.VISIBLE);
        changeOptBtnVisible(false);
    }

    private void goneMusicTrimView() {
        // After inflation, ViewStub forwards setVisibility to the inflated panel, so this hides
        // the trim panel.
        if (music_stub != null) {
            music_stub.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
            music_stub.setVisibility(View.GONE);
        }
        if (music_tracks != null)
            music_tracks.hideProgress();
        // Stops preview music and clears every pending message, so no progress or loop message
        // keeps running after the panel closes.
        MusicPlayerManager.getInstance().stop();
        mHandler.removeCallbacksAndMessages(null);
        changeOptBtnVisible(true);
    }

    /**
     * true restores the recording controls, and false hides them while a panel or the countdown is
     * shown. The ok button again follows the 10 s threshold.
     */
    private void changeOptBtnVisible(boolean recording) {
        if (recording) {
            rl_record_operation.setVisibility(View.VISIBLE);
            record_star.setVisibility(View.VISIBLE);
            record_del.setVisibility(View.VISIBLE);
            record_ok.setVisibility(mVideoTotalTime >= 10 * 1000 ? View.VISIBLE : View.INVISIBLE);
        } else {
            rl_record_operation.setVisibility(View.INVISIBLE);
            record_star.setVisibility(View.INVISIBLE);
            record_del.setVisibility(View.INVISIBLE);
            record_ok.setVisibility(View.INVISIBLE);
        }
    }

    private void findViewByMusicTrim(View view) {
        musictrim_touch = view.findViewById(R.id.musictrim_touch);
        trim_close = (ImageView) view.findViewById(R.id.musictrim_close);
        musictrim_ok = (ImageView) view.findViewById(R.id.musictrim_ok);
        tv_musictrim_time = view.findViewById(R.id.tv_musictrim_time);
        music_tracks = view.findViewById(R.id.music_tracks);
        mHandlerLeft = view.findViewById(R.id.handler_left);
        mHandlerRight = view.findViewById(R.id.handler_right);
        trim_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the X button discards the trim and restores the whole track. The ok
                // button and the background keep the range last computed by calculateRange.
                mSelectedBeginMs = 0;
                mSelectedEndMs = mDurationMs;
                goneMusicTrimView();
            }
        });
        musictrim_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneMusicTrimView();
            }
        });
        musictrim_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneMusicTrimView();
            }
        });
    }

    private void initMusicTrim() {
        mHandlerLeft.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // The touch X relative to the handle plus the handle's X gives a position in
                // parent coordinates, and that position becomes the left margin.
                final float mTouchX = event.getX() + view.getX();
                updateHandlerLeftPosition(mTouchX);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The range is recomputed only on release. The flag tells calculateRange which
                    // handle to move if the selection is too short.
                    calculateRange(true, false);
                }
                return true;
            }
        });

        mHandlerRight.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Raw screen X is used here, and updateHandlerRightPosition converts it to track
                // coordinates by subtracting the track's X.
                final float mTouchX = event.getRawX();
                updateHandlerRightPosition(mTouchX);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    calculateRange(false, true);
                }
                return true;
            }
        });
        //裁剪长度监听器
        music_tracks.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Reads the track width after layout, then removes itself so it runs only
                        // once.
                        mSlicesTotalLength = music_tracks.getWidth(); //裁剪总长度
                        music_tracks.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        //裁剪长度初始化
        updateHandlerLeftPosition(-1000);
        updateHandlerRightPosition(1000);
        //开启音乐裁剪
        mHandler.removeCallbacksAndMessages(null);
        // The delay lets layout settle and mSlicesTotalLength be set before MUSIC_PLAY_START
        // computes the range.
        mHandler.sendEmptyMessageDelayed(MUSIC_PLAY_START, 500);
    }

    private void updateHandlerLeftPosition(float x) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHandlerLeft.getLayoutParams();
        // Clamps the left handle so it never passes the right handle's left edge and never goes
        // below 0. With the right handle at 400 and the left handle 40 wide, x = 380 gives 420 >
        // 400, so the margin becomes 360.
        if (mHandlerLeft.getWidth() + (x) > (mHandlerRight.getX())) {
            layoutParams.leftMargin = (int) (mHandlerRight.getX() - mHandlerLeft.getWidth());
        } else if (x < 0) {
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = (int) (x);
        }
        mHandlerLeft.setLayoutParams(layoutParams);
    }

    private void updateHandlerRightPosition(float x) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHandlerRight.getLayoutParams();
        // Converts the touch to track coordinates. A touch inside the left handle pins the right
        // handle just after it, a touch past the end gives margin 0, and otherwise the handle's
        // left edge sits at the touch point: with track 600, width 40 and raw 300, the margin is
        // 260.
        int raw = (int) (x - music_tracks.getX());
        if (raw < (mHandlerLeft.getX() + mHandlerLeft.getWidth())) {
            layoutParams.rightMargin = music_tracks.getWidth() - (int) (mHandlerLeft.getX()) - mHandlerLeft.getWidth() - mHandlerLeft.getWidth();
        } else if (raw > (mSlicesTotalLength - mHandlerRight.getWidth())) {
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.rightMargin = mSlicesTotalLength - raw - mHandlerRight.getWidth();
        }
        mHandlerRight.setLayoutParams(layoutParams);
    }


    private void calculateRange(boolean fromLeft, boolean fromRight) {
        // Begin is measured from the left handle's centre and end from the right handle's right
        // edge, both relative to the track. Left x 100 and width 40 on a 600 px track give 0.2;
        // right x 460 and width 40 give 0.8333.
        float beginPercent = (mHandlerLeft.getX() + (mHandlerLeft.getWidth() / 2) - music_tracks.getX()) * 1.0f / (float) mSlicesTotalLength;
        float endPercent = 1.0f * (mHandlerRight.getX() + mHandlerRight.getWidth() - music_tracks.getX()) / (float) mSlicesTotalLength;

        beginPercent = clamp(beginPercent);
        endPercent = clamp(endPercent);

        Log.i("Video_Record", "总宽度：" + mSlicesTotalLength + "  begin percent: " + beginPercent + " end percent: " + endPercent);
        // With those fractions, leftX is 120 and rightX is int(499.99) = 499. On a 60000 ms track
        // the selection is 12000–49999 ms.
        leftX = (int) (mSlicesTotalLength * beginPercent);
        rightX = (int) (mSlicesTotalLength * endPercent);


        mSelectedBeginMs = (int) (beginPercent * mDurationMs);
        mSelectedEndMs = (int) (endPercent * mDurationMs);

        Log.i("Video_Record", "new range: " + mSelectedBeginMs + "-" + mSelectedEndMs);
        updateRangeText();

        //如果总时长大于30s，那么选中的时间最少为30s
        boolean needPopTip = false;
        // A track longer than 30 s must have at least a 30 s selection. The dragged handle is
        // moved pos = 30000 / duration × width pixels from the other one: a 60000 ms track on 600
        // px gives 300 px. The ms range is only recomputed when the delayed MUSIC_PLAY_RESET reads
        // the moved handle.
        if (mDurationMs > 30 * 1000 && (mSelectedEndMs - mSelectedBeginMs) < 30 * 1000) {
            int pos;
            if (fromLeft) {
                Log.i("Video_Record", "左指针重置到30s的位置");
                pos = (int) (30 * 1000f / mDurationMs * mSlicesTotalLength);
                int margin = rightX - pos - mHandlerLeft.getWidth() / 2;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHandlerLeft.getLayoutParams();
                layoutParams.leftMargin = margin < 0 ? 0 : margin;
                mHandlerLeft.setLayoutParams(layoutParams);
                needPopTip = true;
                mHandler.sendEmptyMessageDelayed(MUSIC_PLAY_RESET, 300);
                ToastUtil.showShortToast(this, "裁剪时长小于30s,自动定位至30s位置");
            } else if (fromRight) {
                Log.i("Video_Record", "右指针重置到30s的位置");
                pos = (int) (30 * 1000f / mDurationMs * mSlicesTotalLength);
                int margin = mSlicesTotalLength - leftX - pos;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHandlerRight.getLayoutParams();
                layoutParams.rightMargin = margin < 0 ? 0 : margin;
                mHandlerRight.setLayoutParams(layoutParams);
                needPopTip = true;
                mHandler.sendEmptyMessageDelayed(MUSIC_PLAY_RESET, 300);
                ToastUtil.showShortToast(this, "裁剪时长小于30s,自动定位至30s位置");
            }
        }
        //如果总长度小于30s，则选中的长度等于音乐的原长
        if (((mSelectedEndMs - mSelectedBeginMs) - mDurationMs) < -1 && mDurationMs < (30 * 1000)) {
            Log.i("Video_Record", "左右指针重置到最大位置");
            updateHandlerLeftPosition(-1000);
            updateHandlerRightPosition(1000);
            needPopTip = true;
            mHandler.sendEmptyMessageDelayed(MUSIC_PLAY_RESET, 300);
            ToastUtil.showShortToast(this, "配乐时长小于30s,自动裁剪最大值");
        }
        // With no correction, playback starts immediately from the selected begin. After a
        // correction, playback waits for the delayed reset so it starts from the corrected
        // position.
        if (needPopTip == false) {
            mHandler.removeCallbacksAndMessages(null);
            MusicPlayerManager.getInstance().play(locationMusicPath, mSelectedBeginMs, false);
            mHandler.sendEmptyMessage(MUSIC_PLAY_PROGRESS);
        }
    }


    private void updateRangeText() {
        // Remainders over 900 ms round up. 29950 ms shows 30s, while 29900 ms shows 29s.
        if (((mSelectedEndMs - mSelectedBeginMs) % 1000) > 900) {
            tv_musictrim_time.setText("时长: " + (((mSelectedEndMs - mSelectedBeginMs) / 1000) + 1) + "s");
        } else {
            tv_musictrim_time.setText("时长: " + ((mSelectedEndMs - mSelectedBeginMs) / 1000) + "s");
        }
    }

    /**
     * 将百分比限制在0到1之间
     *
     * @param value 值
     * @return float
     */
    private float clamp(float value) {
        if (value < 0) {
            value = 0;
        } else if (value > 1) {
            value = 1;
        }
        return value;
    }

    /**
     * 滤镜窗口打开
     */
    private void showFilterView() {
        // The stub is inflated only once. Later opens reuse the same view, so the adapter's
        // highlighted filter persists.
        if (filterContentView == null) {
            filter_stub.setLayoutResource(R.layout.record_filter_setting);
            filterContentView = filter_stub.inflate();
            findViewByFilter(filterContentView);
        }
        filterContentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
        filterContentView.setVisibility(View.VISIBLE);
        changeOptBtnVisible(false);
    }

    private void goneFilterView() {
        // ViewStub passes this visibility change to the inflated filter panel.
        if (filter_stub != null) {
            filter_stub.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
            filter_stub.setVisibility(View.GONE);
        }
        changeOptBtnVisible(true);
    }

    /**
     * 美颜窗口打开
     */
    private void showBeautyView() {
        // Inflated once. The panel created here is bound to the recorder on first open and reused
        // afterwards.
        if (beautyContentView == null) {
            beauty_stub.setLayoutResource(R.layout.record_beauty_setting);
            beautyContentView = beauty_stub.inflate();
            findViewByBeauty(beautyContentView);
        }
        beautyContentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
        beautyContentView.setVisibility(View.VISIBLE);
        changeOptBtnVisible(false);
    }

    private void goneBeautyView() {
        // ViewStub passes this visibility change to the inflated beauty panel.
        if (beauty_stub != null) {
            beauty_stub.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
            beauty_stub.setVisibility(View.GONE);
        }
        changeOptBtnVisible(true);
    }


    private void findViewByFilter(View view) {
        filter_touch = (FrameLayout) view.findViewById(R.id.filter_touch);
        recycler_view = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view.setLayoutManager(linearLayout);
        // Tapping filter_touch is routed to onClick, which closes the filter panel.
        FilterListAdapter adapter = new FilterListAdapter();
        recycler_view.setAdapter(adapter);
        filter_touch.setOnClickListener(this);

    }

    private void findViewByBeauty(View view) {
        beauty_touch = (FrameLayout) view.findViewById(R.id.beauty_touch);
        face_beauty_view = view.findViewById(R.id.face_beauty_view);
        // Binds the recorder instance current at first open, and shares mBeautyParams with
        // startCameraPreview, which reapplies it.
        face_beauty_view.bindRecorder(mTXCameraRecord, mBeautyParams);
        beauty_touch.setOnClickListener(this);
    }

    /**
     * Uses iv_countdown's drawable level as the counter. Starting at 4, it shows levels 4 to 0,
     * one per second, and calls switchRecord when the level would drop to -1, five seconds after
     * the tap.
     */
    private void countdownRecord(final int level) {
        iv_countdown.setVisibility(View.VISIBLE);
        changeOptBtnVisible(false);
        iv_countdown.setImageLevel(level);
        iv_countdown.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延迟设置
                int resetCountDownTimeNumber = iv_countdown.getDrawable().getLevel();
                resetCountDownTimeNumber -= 1;
                DebugLog.error("resetCountDownTimeNumber = " + resetCountDownTimeNumber);
                if (resetCountDownTimeNumber >= 0) {
                    iv_countdown.setImageLevel(resetCountDownTimeNumber);
                    countdownRecord(resetCountDownTimeNumber);
                } else {
                    // Only the record button is made visible again. switchRecord then refreshes
                    // the other buttons for the recording state.
                    record_star.setVisibility(View.VISIBLE);
                    iv_countdown.setVisibility(View.GONE);
                    switchRecord();
                }
            }
        }, 1000);
    }


    /**
     * 切换摄像头
     */
    public void switchCamera() {
        mFront = !mFront;
        mTXCameraRecord.switchCamera(mFront);
        // The flash button is offered only for the rear camera, matching the check in onStart.
        if (mFront == false) {
            record_flashlight.setVisibility(View.VISIBLE);
        } else record_flashlight.setVisibility(View.GONE);
    }

    /**
     * 切换闪光灯
     */
    public void switchFlash() {
        // The button's activated state and the torch are toggled together from the same flag.
        mFlashOpen = !mFlashOpen;
        record_flashlight.setActivated(mFlashOpen);
        mTXCameraRecord.toggleTorch(mFlashOpen);
    }

    /**
     * 退出视频录制
     */
    public void exitRecordAct() {
        Log.i("TXUGCRecord", " 页面 退出 开始");
        // Teardown order: stop music, stop the preview, detach the listener, delete all recorded
        // parts, then release. Nulling the recorder and clearing mStartPreview make a repeat in
        // onDestroy skip this block.
        if (mRecordProgressView != null) {
            mRecordProgressView.release();
        }
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopBGM();
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.setVideoRecordListener(null);
            mTXCameraRecord.getPartsManager().deleteAllParts();
            mTXCameraRecord.release();
            mTXCameraRecord = null;
            mStartPreview = false;
        }
        finish();
    }

    /**
     * 去到视频裁切界面
     */
    public void enterImportAct() {
        StatisticsUtil.onEventAndTrack("930010");
        // The actid is forwarded, and this screen stays underneath.
        Intent intent = new Intent(this, TXUGCVideoTrimActivity.class);
        intent.putExtra("actid", actid);
        startActivity(intent);
    }


    /**
     * 弹窗提示
     */
    public void showHaveVideoTips(final int action) {
        String title = getString(R.string.video_record_hasv_tips);
        // The requested action runs from the cancle callback, and the confirm callback is empty.
        DisplayUtil.showTwoButtonDialog(this, "取消", "确定", title, AppConstants.modeSecond, new DisplayUtil.DialogCallback() {
            @Override
            public void confirm(String message) {
            }

            @Override
            public void cancle() {
                if (action == TIPS_ACTION_IMPORT) {
                    enterImportAct();
                } else if (action == TIPS_ACTION_CLOSE) {
                    exitRecordAct();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same rule as the close button: with recorded parts, leaving needs confirmation.
        if (mRecordProgressView.getProgressTimes() > 0) {
            showHaveVideoTips(TIPS_ACTION_CLOSE);
        } else {
            exitRecordAct();
        }
    }


    /**
     * 短视频选音乐弹窗
     *
     * @param rootView 实例
     */
    public void initPopupWindow(View rootView) {
        // The popup and its views are built once. The click listeners are set again on every show,
        // replacing the previous ones.
        if (popView == null) {
            popView = getLayoutInflater().inflate(R.layout.popupwindow_recordmusic, null);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
            tv_01 = (TextView) popView.findViewById(R.id.tv_01);
            tv_02 = (TextView) popView.findViewById(R.id.tv_02);
            tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        }
        ll_pop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        tv_01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(TXUGCVideoRecordActivity.this, MusicLibraryActivity.class);
                startActivityForResult(intent, 100);
            }
        });
        tv_02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Clears the chosen track and hides the trim entry. mBGMPlayingPath is left as it
                // is.
                locationMusicPath = "";
                mDurationMs = 0;
                record_musicedit.setVisibility(View.GONE);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is treated as a chosen media file. Its path is saved as a
        // NativeVideo under this screen's videoIndex before the editor opens.
        if (resultCode == Activity.RESULT_OK) {
            String path = DisplayUtil.getPathFromUri(this, data.getData());
            Log.i(TAG, "Select file: " + path);
            // A null or empty path opens nothing.
            if (path != null && !"".equals(path)) {
                NativeVideo nv = new NativeVideo();
                nv.setVideoIndex(videoIndex);
                nv.setNativeRecordPath(path);
                ZalvoTiaApplication.saveNativeVideo(nv);

                Intent intent = new Intent(this, TXUGCVideoEditActivity.class);
                intent.putExtra("actid", actid);
                intent.putExtra("videoIndex", videoIndex);
                startActivity(intent);
            }
        } else if (resultCode == 100) {
            Bundle bundle = data.getExtras();
            String locationMusicPath = bundle.getString("locationMusicPath");
            DebugLog.infoWithTag("Video_Record", "选择的混音文件地址：" + locationMusicPath);
            dealMusicPath(locationMusicPath);
        }
    }

    private void dealMusicPath(String locationMusicPath) {
        // An empty path is ignored, and any existing track stays selected.
        if (!TextUtils.isEmpty(locationMusicPath)) {
            this.locationMusicPath = locationMusicPath;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            if (mediaMetadataRetriever == null)
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "本地音乐文件丢失，请重新下载");
            try {
                mediaMetadataRetriever.setDataSource(this.locationMusicPath);
                // The value parsed here becomes mDurationMs. A bad file or missing value throws a
                // RuntimeException, including NumberFormatException, and that branch clears the
                // track.
                mDurationMs = Integer.parseInt(mediaMetadataRetriever.extractMetadata(9));
            } catch (RuntimeException e) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "本地音乐文件丢失，请重新下载");
                this.locationMusicPath = "";
                mDurationMs = 0;
                record_musicedit.setVisibility(View.GONE);
                return;
            } finally {
                // The retriever is released on every path, including the early return above.
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A new track starts with the whole length selected. The trim entry shows only for
            // tracks of 30 s or more; shorter ones are used whole, matching calculateRange. 25000
            // ms hides it, and 45000 ms shows it.
            mSelectedBeginMs = 0;
            mSelectedEndMs = mDurationMs;
            if (mDurationMs < 30 * 1000) {
                record_musicedit.setVisibility(View.GONE);
            } else {
                record_musicedit.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mTXCameraRecord != null) {
            mTXCameraRecord.setVideoProcessListener(null);
            // Stops the preview while hidden, and clears mStartPreview so onStart builds it again.
            mTXCameraRecord.stopCameraPreview();
            mStartPreview = false;
            // Clearing the flag makes onStart draw the flash button as off.
            if (mFlashOpen)
                mFlashOpen = !mFlashOpen;
        }
        // Only an active recording is paused. An already paused or idle state is left alone.
        if (isRecording && !mPause) {
            pauseRecord();
        }
        if (mTXCameraRecord != null) {
            mTXCameraRecord.pauseBGM();
        }
        updateRecordingBtns();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mRecordProgressView != null) {
            mRecordProgressView.release();
        }
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopBGM();
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.setVideoRecordListener(null);
            mTXCameraRecord.getPartsManager().deleteAllParts();
            mTXCameraRecord.release();
            mTXCameraRecord = null;
            mStartPreview = false;
        }
        abandonAudioFocus();
    }

    /**
     * Re-reads the rotation, pauses any active recording, and restarts the preview with the new
     * orientation. Clearing mStartPreview lets startCameraPreview run again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onActivityRotation();
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopCameraPreview();
        }

        if (isRecording && !mPause) {
            pauseRecord();
        }
        if (mTXCameraRecord != null) {
            mTXCameraRecord.pauseBGM();
        }
        mStartPreview = false;
        startCameraPreview();
    }


    private void requestAudioFocus() {
        // The manager and listener are created lazily and reused, so abandonAudioFocus can release
        // the same listener later.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mOnAudioFocusListener == null) {
            mOnAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

                public void onAudioFocusChange(int focusChange) {
                    try {
                        TXCLog.i(TAG, "requestAudioFocus, onAudioFocusChange focusChange = " + focusChange);
                        // Every focus change except AUDIOFOCUS_GAIN pauses recording, including
                        // ducking, which falls into the final else.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            pauseRecord();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            pauseRecord();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        } else {
                            pauseRecord();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
        }
        try {
            // Exceptions from the focus request are only logged, and recording continues without
            // focus.
            mAudioManager.requestAudioFocus(mOnAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abandonAudioFocus() {
        try {
            // Does nothing if focus was never requested.
            if (mAudioManager != null && mOnAudioFocusListener != null) {
                mAudioManager.abandonAudioFocus(mOnAudioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordEvent(int event, Bundle bundle) {

        DebugLog.debugWithTag(TAG, "onRecordEvent event id = " + event);

        // Event 1 starts the progress view. Events 3 and 4 show permission-failure toasts, and
        // other events are only logged.
        if (event == 1) {
            mRecordProgressView.start();

        } else if (event == 3) {
            ToastUtil.showToast(this, "摄像头打开失败，请检查权限");
        } else if (event == 4) {
            ToastUtil.showToast(this, "麦克风打开失败，请检查权限");
        }
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        DebugLog.debugWithTag(TAG, "onRecordProgress, mRecordProgressView = " + milliSecond);
        // Returns before touching any state if the progress view is gone.
        if (mRecordProgressView == null) return;
        // The value is the total recorded length, which other checks read as mVideoTotalTime.
        mVideoTotalTime = milliSecond;
        mRecordProgressView.setProgress((int) milliSecond);


        // Visibility is changed only when it differs, so the ok button toggles once as the total
        // crosses 10000 ms.
        if (milliSecond < 10 * 1000) {
            if (record_ok.getVisibility() != View.INVISIBLE) {
                record_ok.setVisibility(View.INVISIBLE);
            }
        } else {
            if (record_ok.getVisibility() != View.VISIBLE) {
                record_ok.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // Dismisses the dialog shown by the ok button, whether or not recording succeeded.
        if (mProcessingDialog != null && mProcessingDialog.isShowing()) {
            mProcessingDialog.dismiss();
        }
        mTXRecordResult = result;
        TXCLog.i(TAG, "onRecordComplete, result retCode = " + result.retCode + ", descMsg = " + result.descMsg + ", videoPath + " + result.videoPath + ", coverPath = " + result.coverPath);

        // A negative retCode shows the descMsg and clears isRecording. Nothing is saved, and the
        // editor does not open.
        if (mTXRecordResult.retCode < 0) {
            isRecording = false;
            ToastUtil.showToast(ZalvoTiaApplication.appContext, "录制失败，原因：" + mTXRecordResult.descMsg);
        } else {
            mDuration = mTXCameraRecord.getPartsManager().getDuration();
            // runOnUiThread moves the view and activity work to the main thread, whichever thread
            // delivers this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProcessingDialog.dismiss();
                    NativeVideo nv = new NativeVideo();
                    nv.setVideoIndex(videoIndex);
                    nv.setNativeRecordPath(recordPath);
                    ZalvoTiaApplication.saveNativeVideo(nv);

                    Intent mIntent = new Intent(TXUGCVideoRecordActivity.this, TXUGCVideoEditActivity.class);
                    mIntent.putExtra("videoIndex", videoIndex);
                    mIntent.putExtra("actid", actid);
                    TXUGCVideoRecordActivity.this.startActivity(mIntent);
                }
            });
        }
    }

    /**
     * mFilters has one more entry than FILTER_ARR. Position 0 passes a null bitmap, and position p
     * ≥ 1 uses FILTER_ARR[p − 1], so position 3 loads FILTER_ARR[2].
     */
    private class FilterListAdapter extends RecyclerView.Adapter<FilterItemViewHolder> {
        private final int[] FILTER_ARR = {
                R.drawable.filter_langman, //浪漫
                R.drawable.filter_qingxin, //清新
                R.drawable.filter_weimei, //唯美
                R.drawable.filter_fennen, //粉嫩
                R.drawable.filter_huaijiu, //怀旧
                R.drawable.filter_landiao, //蓝调
                R.drawable.filter_qingliang, //清凉
                R.drawable.filter_rixi //日系
        };
        private int[] mFilters = new int[]{
                R.drawable.filter_icon_orginal,
                R.drawable.filter_icon_langman,
                R.drawable.filter_icon_qingxin,
                R.drawable.filter_icon_weimei,
                R.drawable.filter_icon_fennen,
                R.drawable.filter_icon_huaijiu,
                R.drawable.filter_icon_landiao,
                R.drawable.filter_icon_qingliang,
                R.drawable.filter_icon_rixi
        };
        /**
         * selectViewPosition is the tapped position. lastSelectView is the view currently
         * highlighted, and its background is cleared on the next tap.
         */
        private int selectViewPosition;
        private View lastSelectView;


        @Override
        public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView;
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false);
            FilterItemViewHolder viewHolder = new FilterItemViewHolder(convertView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final FilterItemViewHolder holder, final int position) {
            int resId = mFilters[position];
            holder.mIcon.setImageResource(resId);
            holder.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectViewPosition = position;
                    if (lastSelectView != null) {
                        lastSelectView.setBackgroundResource(R.drawable.transparent);
                    }
                    lastSelectView = holder.parentView;
                    holder.parentView.setBackgroundResource(R.drawable.filter_item_select_shape);
                    Bitmap bmp = null;
                    if (position == 0) {
                        bmp = null;
                    } else {
                        // The filter bitmap is decoded from resources on every tap and passed
                        // straight to the recorder.
                        bmp = BitmapFactory.decodeResource(getResources(), FILTER_ARR[position - 1]);
                    }
                    mTXCameraRecord.setFilter(bmp);
                }
            });
            // Before the first tap no item is highlighted. After it, recycled views get their
            // background from selectViewPosition so the highlight follows the position.
            if (lastSelectView == null) return;
            if (selectViewPosition == position) {
                holder.parentView.setBackgroundResource(R.drawable.filter_item_select_shape);
            } else {
                holder.parentView.setBackgroundResource(R.drawable.transparent);
            }


        }


        @Override
        public int getItemCount() {
            // Nine items: the original entry plus the eight filters.
            return mFilters == null ? 0 : mFilters.length;
        }
    }

    private class FilterItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIcon;
        public TextView mName;
        /**
         * The item's root view, which carries the selection background.
         */
        public View parentView;

        public FilterItemViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.icon);
            mName = (TextView) itemView.findViewById(R.id.name);
            parentView = itemView;
        }
    }
}
