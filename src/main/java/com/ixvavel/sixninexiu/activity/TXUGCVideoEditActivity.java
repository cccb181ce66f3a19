/*
 * Loads one recorded clip, found by its index in the application's native-video list, into a
 * TXVideoEditer preview. The user can add trimmed background music, touch-held visual effects, a
 * cover frame and a music/video volume mix. The activity then generates an edited mp4 and either
 * only saves it or fetches an upload token and sends the file with PLShortVideoUploader. Playback
 * is tracked in the integer mCurrentState, which the play, pause, stop, preview and generate
 * methods set and check before calling the editor. Timer, upload and generate callbacks reach
 * views only through mHandler or runOnUiThread. Each bottom panel is inflated from its ViewStub on
 * first show and reused after that.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FrameAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.bean.UploadToken;
import com.ixvavel.sixninexiu.bean.UploadTokenResult;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.KeyboardVisibilityListener;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.ViewUtil;
import com.ixvavel.sixninexiu.view.AutoLocateHorizontalView;
import com.ixvavel.sixninexiu.view.CustomerDialog;
import com.ixvavel.sixninexiu.view.MusicTrimView;
import com.ixvavel.sixninexiu.view.NSGifView;
import com.ixvavel.sixninexiu.view.txugc.ColorfulProgress;
import com.ixvavel.sixninexiu.view.txugc.EditorPaths;
import com.ixvavel.sixninexiu.view.txugc.FrameExtractor;
import com.ixvavel.sixninexiu.view.txugc.PreprocessCallback;
import com.ixvavel.sixninexiu.view.txugc.PreprocessManager;
import com.ixvavel.sixninexiu.view.txugc.VideoProgressController;
import com.ixvavel.sixninexiu.view.txugc.VideoProgressView;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadProgressListener;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Receives the editor's preview and generate callbacks and the uploader's progress and result
 * callbacks itself. Every button click goes through the single onClick, and the four effect
 * buttons go through onTouch.
 */
public class TXUGCVideoEditActivity extends NoTitleBaseActivity implements View.OnClickListener, View.OnTouchListener,
		PLUploadProgressListener, PLUploadResultListener, TXVideoEditer.TXVideoGenerateListener, TXVideoEditer.TXVideoPreviewListener {

	private static final String TAG = "ZalvoTia";
	/**
	 * Message codes for mHandler. They share one switch with MUSIC_PLAY_PROGRESS (10) and
	 * MUSIC_PLAY_START (11) further down, so all six values must stay distinct.
	 */
	public static final int MUSIC_PLAY_RESET = 15;
	public static final int UPDATA_COVER_BG = 2001;
	public static final int UPLOADVIDEO_FAIL = 1004;
	public static final int UPLOADVIDEO_SUCCESS = 1003;
	private ImageView iv_edit_back;
	private TextView record_effects, record_music, record_musicedit, record_sound, tv_recordedit_send;
	private NSGifView mBtnSpirit, mBtnSplit, mBtnLightWave, mBtnDark;
	private RelativeLayout mRlDelete;
	private ImageView share_qq, share_wx, share_wxc, share_qqzone, share_sina;
	ImageView musictrim_ok;
	private LinearLayout ll_save, ll_send;
	/**
	 * Length of the chosen background track in ms, read from its metadata, or 0 when there is no
	 * music. It is the divisor of every trim and progress ratio.
	 */
	private int musicMs;
	private AutoLocateHorizontalView recyleview;
	private ImageView iv_cover;
	private View rl_record_operation;
	private VideoProgressView mVideoProgressView;
	private ImageView iv_select_frame;
	/**
	 * A value of -1 means no topic. Only other values add a topicid to the upload-token request.
	 */
	private int actid = -1;

	private CustomerDialog mProcessingDialog;

	/**
	 * Read by onSaveVideoSuccess after generation: true goes on to upload, false only saves.
	 */
	private boolean isPublish = false;//发布
	private EditText ed_title;
	private String videoTitle;
	private String musicPath;//配乐地址
	private NativeVideo nativeVideo;
	/**
	 * Playback state as this class sets it: 0 idle or after generation, 1 started, 2 resumed, 3
	 * paused, 4 stopped, 6 a single frame previewed after a seek, 8 generating. The play methods
	 * check it first, so a call made in a state it does not list does nothing.
	 */
	private int mCurrentState;
	/**
	 * Clip length in ms, taken from the editor's video info. It is the end point of every
	 * full-length play and of the generate cut.
	 */
	private long videoDuration=0;
	String videoPath = "";
	/**
	 * Built from videoIndex in init, so generating the same clip again writes to the same file.
	 */
	private String nativeEncordPath;
	/**
	 * Only the preprocess success callback sets this to true. Cover, effects, save and send refuse
	 * to act until then.
	 */
	private boolean prestrainSuccess = false;//视频预加载是否成功
	private PreprocessManager txugcPreprocessManager;
	String videoIndex;
	private FrameAdapter coverListAdapter;
	/**
	 * The frame picked as cover. It starts as the first extracted frame and is replaced as the
	 * cover list scrolls.
	 */
	private FrameExtractor.FrameBean selectFrame;
	/**
	 * Makes sure only the first UPDATA_COVER_BG message that finds frames sets the default cover.
	 */
	private boolean isFirst=true;
	private PLShortVideoUploader mVideoUploadManager;
	private TXVideoEditer mTXVideoEditer;
	TXVideoEditConstants.TXPreviewParam param;

	/**
	 * 处理配乐进度、上传结果和封面帧更新
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Sent by MusicTimerTask every timeInterval ms. Progress is the music position as
				// a fraction of the whole track: video time plus trim start, over musicMs.
				// Example: trim 10000–40000 of a 60000 ms track at video time 6000 gives
				// 16000/60000 ≈ 0.267, with a cap of 40000/60000 ≈ 0.667.
				case MUSIC_PLAY_PROGRESS: {
					float progress = (float) (currentvideoTime + mSelectedBeginMs) / musicMs;
					float maxProgress = (float) mSelectedEndMs / musicMs;
					DebugLog.infoWithTag("ZalvoTia", "进度：" + progress + " 最大进度： " + maxProgress + " 视频播放的时间：" + currentvideoTime + " 裁剪开始的时间 = " + mSelectedBeginMs + " 配乐的时长：" + musicMs);
					if (progress >= maxProgress) {
						music_tracks.reset();
					}
					// Wraps a position past the trim end back into the range by subtracting the
					// cap and adding the start fraction. With the numbers above, 0.7 becomes 0.7 −
					// 0.667 + 0.167 ≈ 0.2.
					while (progress > maxProgress) {
						progress = progress - maxProgress + (float) mSelectedBeginMs / musicMs;
					}
					// Two equal non-zero readings in a row draw the bar at the full track width,
					// then clear lastProgress, so the next tick draws the computed value again.
					if (progress == lastProgress && progress != 0) {
						music_tracks.updateProgress(leftX, mSlicesTotalLength, rightX);
						lastProgress = -1;
					} else {
						music_tracks.updateProgress(leftX, (int) (mSlicesTotalLength * progress), rightX);
						lastProgress = progress;
					}
					// Once the timer clock passes the clip length the preview has looped. The
					// clock is rewound by one clip length under the activity lock that
					// MusicTimerTask also takes, and the bar is redrawn from the new position.
					if (currentvideoTime > videoDuration) {
						music_tracks.reset();
						synchronized (TXUGCVideoEditActivity.this) {
							currentvideoTime = currentvideoTime - videoDuration;
						}
						float restartProgress = (float) (currentvideoTime + mSelectedBeginMs) / musicMs;
						music_tracks.updateProgress(leftX, (int) (mSlicesTotalLength * restartProgress), rightX);
					}
					break;
				}
				// Sent 500 ms after the trim panel opens, when layout has given the track width
				// and handle positions. With neither handle flagged, calculateRange skips the
				// per-handle snap and either applies the range or resets both handles.
				case MUSIC_PLAY_START:
					music_tracks.start();
					calculateRange(false, false);
					break;
				// Sent 300 ms after calculateRange moves a handle, so the range is read again only
				// once the new layout params have been laid out.
				case MUSIC_PLAY_RESET:
					music_tracks.reset();
					calculateRange(false, false);
					break;
				// Removes the record from the local list and posts a bus event. With a channel
				// selected the event carries it as share_type; otherwise it is a close event. Both
				// paths finish the activity, and with no record nothing happens.
				case UPLOADVIDEO_SUCCESS:
					if (nativeVideo != null) {
						ZalvoTiaApplication.removeNativeVideo(nativeVideo);
						ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "短视频上传成功!");
						if (shareChannel != -1) {
							Bundle bundle = new Bundle();
							bundle.putInt("share_type", shareChannel);
							MessageBus.getInstance().post("vd_up_ok", bundle);
							finish();
						} else {
							MessageBus.getInstance().post("vd_r_e_close");
							finish();
						}
					}
					break;
				// Keeps the record locally with status 2. The progress dialog becomes a failure
				// notice and the send button is relabelled for another try.
				case UPLOADVIDEO_FAIL:
					if (nativeVideo != null) {
						nativeVideo.setStatus(2);
						ZalvoTiaApplication.saveNativeVideo(nativeVideo);
					}
					mProcessingDialog.goneProgress();
					mProcessingDialog.setContent("发布失败  \n已保存至主页", true);
					tv_recordedit_send.setText("重新发布");
					break;
				// Sent after each preprocess progress report. The list is refreshed only once the
				// cover panel exists; before that, findViewByCover loads the frames itself on its
				// first layout.
				case UPDATA_COVER_BG:
					if (isFirst && FrameExtractor.getInstance().getFrameList().size() > 0) {
						selectFrame = FrameExtractor.getInstance().getFrameList().get(0);
						iv_cover.setImageBitmap(selectFrame.bitmap);
						isFirst = false;
					}
					if (coverContentView != null) {
						frameList.clear();
						frameList.addAll(FrameExtractor.getInstance().getFrameList());
						if (coverListAdapter == null) {
							coverListAdapter = new FrameAdapter(frameList);
							recyleview.setAdapter(coverListAdapter);
						} else {
							coverListAdapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Splits one 0–100 slider value into two complementary volumes: 30 gives video 0.3 and music
	 * 0.7, and the default 50 gives 0.5 to each. It is called again after each music change so a
	 * new track gets the current mix.
	 */
	private void setMixVolume(){
		mTXVideoEditer.setBGMVolume((1-volumeProgress/100f));
		mTXVideoEditer.setVideoVolume(volumeProgress/100f);
	}

	@Override
	protected void setContentView() {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_record_edit);
		KeyboardVisibilityListener.attach(this);
		// Used by onResume so playback does not resume while the lock screen is up.
		mKeyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
		init();
	}

	private void init() {

		mVideoPlayerLayout = (FrameLayout) findViewById(R.id.editer_fl_video);
		// The clip is found by the videoIndex extra. The first record with that index supplies the
		// source path and becomes the record that later saves update.
		videoIndex = getIntent().getStringExtra("videoIndex");
		actid = getIntent().getIntExtra("actid", -1);
		nativeEncordPath = EditorPaths.videoDir + "edited_" + videoIndex + ".mp4";
		List<NativeVideo> videos = ZalvoTiaApplication.getNativeVideoList();
		for (NativeVideo videotemp : videos) {
			if (TextUtils.equals(videotemp.getVideoIndex(), videoIndex)) {
				videoPath = videotemp.getNativeRecordPath();
				nativeVideo = videotemp;
				break;
			}
		}
		Log.i(TAG, "editing file: " + videoPath);
		// If no record matches, or its recorded path is empty, the activity closes before the
		// editor or dialog exists. onDestroy null-checks the editor for this case.
		if (TextUtils.isEmpty(videoPath)) {
			finish();
			return;
		}
		mProcessingDialog = new CustomerDialog(this, R.style.loading_dialog);
		mProcessingDialog.init();
		mProcessingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		mTXVideoEditer = new TXVideoEditer(this);
		mTXVideoEditer.setVideoPath(videoPath);
		// A null video info means the editor could not read the file. The activity closes rather
		// than go on with an unknown duration.
		if (mTXVideoEditer.getTXVideoInfo()==null) {
			ToastUtil.showToast(this, "导入视频信息异常，请联系客服。");
			finish();
			return;
		}
		videoDuration = mTXVideoEditer.getTXVideoInfo().duration;
		initPlayerLayout();
		initFindViewById();
		// Preprocessing starts 120 ms later on the main handler and is given the duration in whole
		// seconds, so 15700 ms becomes 15. prestrainSuccess is cleared first, and only the success
		// callback unlocks the editing buttons.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				prestrainSuccess = false;
				txugcPreprocessManager = new PreprocessManager(TXUGCVideoEditActivity.this, videoPath, (int)videoDuration/1000, new PreprocessCallback() {
					@Override
					public void success() {
						prestrainSuccess = true;
						ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "视频加载成功!");
					}

					@Override
					public void process() {
						// Each progress report schedules a cover-list refresh 20 ms later through
						// the handler.
						mHandler.sendEmptyMessageDelayed(UPDATA_COVER_BG, 20);
					}
				});
			}
		}, 120);
	}

	/**
	 * Binds the editor's preview to the video FrameLayout and registers this activity for preview
	 * progress and finish. It has to run after setVideoPath and before the first startPlay, which
	 * initFindViewById issues.
	 */
	private void initPlayerLayout() {

		param = new TXVideoEditConstants.TXPreviewParam();
		param.videoView   = mVideoPlayerLayout;
		param.renderMode = 2;
		mTXVideoEditer.initWithPreview(param);
		mTXVideoEditer.setTXVideoPreviewListener(this);
	}

	/**
	 * 特效梦幻处理部分
	 */
	private FrameLayout mVideoPlayerLayout;
	private boolean mIsOnTouch;
	private long mPreviewAtTime;

	private KeyguardManager mKeyguardManager;

	private void initFindViewById() {

		iv_edit_back = (ImageView) this.findViewById(R.id.iv_edit_back);
		record_effects = (TextView) this.findViewById(R.id.record_effects);
		record_music = (TextView) this.findViewById(R.id.record_music);
		record_musicedit = (TextView) this.findViewById(R.id.record_musicedit);
		record_sound = (TextView) this.findViewById(R.id.record_sound);
		iv_cover = (ImageView) this.findViewById(R.id.iv_cover);
		tv_change_cover = (TextView) this.findViewById(R.id.tv_change_cover);
		ed_title = (EditText) this.findViewById(R.id.ed_title);
		share_qq = (ImageView) this.findViewById(R.id.share_qq);
		share_wx = (ImageView) this.findViewById(R.id.share_wx);
		share_wxc = (ImageView) this.findViewById(R.id.share_wxc);
		share_qqzone = (ImageView) this.findViewById(R.id.share_qqzone);
		share_sina = (ImageView) this.findViewById(R.id.share_sina);
		ll_save = (LinearLayout) this.findViewById(R.id.ll_save);
		ll_send = (LinearLayout) this.findViewById(R.id.ll_send);
		tv_recordedit_send = (TextView) this.findViewById(R.id.tv_recordedit_send);
		rl_record_operation = this.findViewById(R.id.rl_record_operation);

		cover_stub = (ViewStub) this.findViewById(R.id.change_cover_stub);
		music_stub = (ViewStub) this.findViewById(R.id.music_stub);
		effect_stub = (ViewStub) this.findViewById(R.id.effect_stub);
		sound_stub = (ViewStub) this.findViewById(R.id.sound_stub);

		iv_select_frame = (ImageView) this.findViewById(R.id.iv_select_frame);

		iv_edit_back.setOnClickListener(this);
		record_effects.setOnClickListener(this);
		record_music.setOnClickListener(this);
		record_musicedit.setOnClickListener(this);
		record_sound.setOnClickListener(this);
		tv_change_cover.setOnClickListener(this);

		share_sina.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_wx.setOnClickListener(this);
		share_wxc.setOnClickListener(this);
		share_qqzone.setOnClickListener(this);

		ll_save.setOnClickListener(this);
		ll_send.setOnClickListener(this);


		// Preselects WX, so shareChannel holds SHARE_WX from here on instead of the field's
		// initial SHARE_QQ.
		selectShareChannel(SHARE_WX);
		tv_recordedit_send.setText("发布并分享");
		// The trim button appears only when the track is at least as long as the clip; a shorter
		// track is hidden from trimming.
		if (!TextUtils.isEmpty(musicPath)) {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(musicPath);
			musicMs = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			if (musicMs < videoDuration) {
				record_musicedit.setVisibility(View.GONE);
			} else {
				record_musicedit.setVisibility(View.VISIBLE);
			}
		} else {
			record_musicedit.setVisibility(View.GONE);
		}
		// Playback of the whole clip starts as soon as the views are bound.
		startPlay();
	}

	/**
	 * 发布分享渠道
	 */
	private static final int SHARE_QQ = 1;
	/**
	 * Channel ids for selectShareChannel. A value of -1 means no channel, which the upload-success
	 * branch treats as no sharing.
	 */
	private static final int SHARE_WX = 2;
	private static final int SHARE_WXC = 3;
	private static final int SHARE_QQ_ZONE = 4;
	private static final int SHARE_SINA = 5;

	@Override
	public void setBroadcastFilter(IntentFilter intentFilter) {
		// Adds the two actions that onReceive handles to the base activity's filter.
		super.setBroadcastFilter(intentFilter);
		intentFilter.addAction("act_key_hide");            //虚拟键隐藏广播
		intentFilter.addAction("record_music_use");
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}


	@Override
	public void onReceive(String type, int progress, Bundle bundle) {
		super.onReceive(type, progress, bundle);
		DebugLog.error("-------" + type);
		// When the navigation keys hide, the bottom bar is laid out again 500 ms later.
		if (type.equals("act_key_hide")) {//虚拟键隐藏
			if (rl_record_operation != null) {
				rl_record_operation.postDelayed(new Runnable() {
					@Override
					public void run() {
						rl_record_operation.requestLayout();
					}
				}, 500);

			}
		} else if ("record_music_use".equals(type)) {
			if (bundle != null) {
				dealMusicPath(bundle.getString("locationMusicPath", ""));
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 carries the chosen track path in the extras. Any other code, including a
		// cancelled picker, leaves the music as it was.
		if (resultCode == 100) {//选择了混音文件
			Bundle extras = data.getExtras();
			String locationMusicPath = extras.getString("locationMusicPath");
			DebugLog.infoWithTag(TAG, "选择的混音文件地址：" + locationMusicPath);
			dealMusicPath(locationMusicPath);
		}
	}
	/**
	 * Choosing a track resets the trim to the whole track and sends the new music and mix to the
	 * editor. An empty path changes nothing; a track that can't be read drops the music. The trim
	 * button only shows when the track is at least as long as the video, since only then is there
	 * anything to trim.
	 */
	private void dealMusicPath(String locationMusicPath) {
		if (!TextUtils.isEmpty(locationMusicPath)) {
			musicPath = locationMusicPath;
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				mmr.setDataSource(musicPath);
				musicMs = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			} catch (RuntimeException e) {
				ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "本地音乐文件丢失，请重新下载");
				musicPath = "";
				musicMs = 0;
				record_musicedit.setVisibility(View.GONE);
				mTXVideoEditer.setBGM(null);
				return;
			} finally {
				// release runs on both paths, including the early return above.
				try {
					mmr.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A newly chosen track always starts untrimmed, covering its full length.
			mSelectedBeginMs = 0;
			mSelectedEndMs = musicMs;
			if (musicMs < videoDuration) {
				record_musicedit.setVisibility(View.GONE);
			} else {
				record_musicedit.setVisibility(View.VISIBLE);
			}
			mTXVideoEditer.setBGM(musicPath);
			setMixVolume();
			mTXVideoEditer.setBGMStartTime(mSelectedBeginMs, mSelectedEndMs);
		}
	}

	@Override
	protected void onDestroy() {

		// The timer and all pending handler messages are dropped first, so no progress tick
		// reaches views being torn down. The editor then stops, loses this activity as generate
		// listener, cancels any generation and is released.
		super.onDestroy();
		stopTimer();
		if (mTXVideoEditer != null) {
			stopPlay();
			mTXVideoEditer.setVideoGenerateListener(null);
			mTXVideoEditer.cancel();
			mTXVideoEditer.release();
		}
		// FrameExtractor is a shared instance, so its frames are freed here. The preprocess
		// manager is null if the activity closed within the first 120 ms.
		FrameExtractor.getInstance().release();
		if (txugcPreprocessManager != null) {
			txugcPreprocessManager.release();
		}
	}

	public void startPlay() {

		startPlay(0, videoDuration);
	}

	/**
	 * Used after the music range changes, so the new music segment plays from the clip start.
	 */
	public void restartPlay() {

		stopPlay();
		startPlay(0, videoDuration);
	}

	public void startPlay(long startTime, long endTime) {
		mTXVideoEditer.startPlayFromTime(startTime,endTime);
		// Every start, including a restart, puts the state at 1.
		mCurrentState = 1;
	}

	public void resumePlay() {

		// Only a paused clip (state 3) can be resumed.
		if (mCurrentState == 3) {
			mTXVideoEditer.resumePlay();
			mCurrentState = 2;
		}
	}

	public void pausePlay() {

		// Only a started or resumed clip is paused. In state 6 after a seek, the editor is not
		// asked to pause.
		if ((mCurrentState == 2) || (mCurrentState == 1)) {
			mTXVideoEditer.pausePlay();
			mCurrentState = 3;
		}
	}

	public void stopPlay() {

		// In states 0, 6 and 8 the editor is not told to stop. Generation, in particular, is not
		// stopped here and is left to stopGenerate.
		if (mCurrentState == 2 || mCurrentState == 1 || mCurrentState == 4 || mCurrentState == 3) {
			mTXVideoEditer.stopPlay();
			mCurrentState = 4;
		}
	}

	/**
	 * Starts fresh from the stopped, idle or single-frame states, resumes from paused, and does
	 * nothing while playing or generating. pressMotion relies on this to have the clip running
	 * from the chosen position when an effect begins.
	 */
	public void startPlayAccordingState(long startTime, long endTime) {
		if (mCurrentState == 4 || mCurrentState == 0 || mCurrentState == 6) {
			startPlay(startTime, endTime);
		} else if (mCurrentState == 3) {
			resumePlay();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only a clip that onPause paused, and only when the screen is not locked.
		// Otherwise it stays paused until the user acts.
		if (!mKeyguardManager.inKeyguardRestrictedInputMode() && mCurrentState == 3) {
			resumePlay();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses the preview and cancels an active generation, which resets the
		// state to 0. A save or send cut short this way has to be started again.
		pausePlay();
		if (mCurrentState == 8) {
			stopGenerate();
		}
	}

	/**
	 * Preview stops and the state becomes 8 before generation, so onPause can recognise and cancel
	 * it. The cut spans the whole clip and the output goes to nativeEncordPath.
	 */
	private void startGenerateVideo() {
		stopPlay();
		mCurrentState = 8;
		mTXVideoEditer.setCutFromTime(0, videoDuration);
		mTXVideoEditer.setVideoGenerateListener(this);
		// Sets the editor's private mPreProcessStart field to false before generating. Any
		// exception here, such as a missing field, is ignored and generation goes ahead.
		try {
			Field preProcessStartField = TXVideoEditer.class.getDeclaredField("mPreProcessStart");
			preProcessStartField.setAccessible(true);
			preProcessStartField.set(mTXVideoEditer, false);
			preProcessStartField.setAccessible(false);
		} catch (Exception e) {
		}
		mTXVideoEditer.generateVideo(3,nativeEncordPath);
	}

	private void stopGenerate() {
		if (mCurrentState == 8) {
			mCurrentState = 0;
			if (mTXVideoEditer != null) {
				mTXVideoEditer.cancel();
			}
		}
	}

	/**
	 * Called from onGenerateComplete on success. The record gets the new path, status 1 when
	 * publishing or 2 when only saving, and the typed title, and is saved before the UI step.
	 * Publishing then shows an upload dialog and requests a token with the stored cover time and
	 * the music path; saving just closes the dialog.
	 */
	public void onSaveVideoSuccess() {
		nativeVideo.setNativeEncordPath(nativeEncordPath);
		if (isPublish) {
			nativeVideo.setStatus(1);
		} else {
			nativeVideo.setStatus(2);
		}
		nativeVideo.setTitle(ed_title.getText().toString());
		ZalvoTiaApplication.saveNativeVideo(nativeVideo);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isPublish) {
					mProcessingDialog.setContent("正在上传", false);
					mProcessingDialog.setProgress("0%");
					mProcessingDialog.show();
					getVideoUploadToken(nativeVideo.getNativeEncordPath(), ed_title.getText().toString(), nativeVideo.getCoverTime(), musicPath);
				} else {
					mProcessingDialog.dismiss();
					ToastUtil.showMiddleToast(TXUGCVideoEditActivity.this, "视频已保存至" + nativeEncordPath);
				}
			}
		});
	}

	/**
	 * The selected channel, or -1 after the user taps the selected one again to clear it.
	 */
	private int shareChannel = SHARE_QQ;

	private void selectShareChannel(int channel) {

		// Lights the icon matching channel and dims the others; with -1 all five are dimmed.
		share_qq.setImageResource(channel == SHARE_QQ ? R.drawable.share_qq_s : R.drawable.share_qq_n);
		share_wx.setImageResource(channel == SHARE_WX ? R.drawable.share_wx_s : R.drawable.share_wx_n);
		share_wxc.setImageResource(channel == SHARE_WXC ? R.drawable.share_wxc_s : R.drawable.share_wxc_n);
		share_qqzone.setImageResource(channel == SHARE_QQ_ZONE ? R.drawable.share_qqzone_s : R.drawable.share_qqzone_n);
		share_sina.setImageResource(channel == SHARE_SINA ? R.drawable.share_sina_s : R.drawable.share_sina_n);
		shareChannel = channel;
	}

	@Override
	public void onClick(View v) {

		// Fast repeated taps are dropped before any case runs, which also stops save or send from
		// starting two generations.
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_edit_back:
				finish();
				break;
			case R.id.tv_change_cover://封面
				if (!prestrainSuccess) {
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "请稍等，正在加载视频信息");
					return;
				}
				showCoverView();
				break;
			case R.id.cover_close://封面
				goneCoverView();
				break;
			// Without a selected frame the panel stays open. The cover time is stored in seconds,
			// so a frame at 2500 ms gives 2.5, and it is saved at once, apart from any later save
			// or send.
			case R.id.cover_ok:
				if (selectFrame != null) {
					nativeVideo.setCoverTime(selectFrame.timeMs / 1000f);
					ZalvoTiaApplication.saveNativeVideo(nativeVideo);
					goneCoverView();
				}
				break;

			case R.id.record_musicedit:
				showMusicTrimView();
				break;
			// Without music the tap opens the library directly; with music it opens a popup to
			// change or remove it.
			case R.id.record_music:
				if (TextUtils.isEmpty(musicPath)) {
					Intent intent = new Intent(this, MusicLibraryActivity.class);
					startActivityForResult(intent, 100);
				} else {
					initPopupWindow(v);
				}
				break;
			case R.id.record_effects://特效
				if (!prestrainSuccess) {
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "请稍等，正在加载视频信息");
					return;
				}
				showEffectView();
				break;
			case R.id.effect_close:
			case R.id.effect_ok:
				goneEffectView();
				break;
			case R.id.effect_playstatus:
				// The play button toggles by state: playing pauses, paused resumes, stopped
				// restarts from 0, and after a seek (state 6) it plays from the seek position to
				// the end.
				if (mCurrentState == 1 || mCurrentState == 2) {
					pausePlay();
					effect_playstatus.setImageResource(R.drawable.ic_play);
				} else if (mCurrentState == 3) {
					resumePlay();
					effect_playstatus.setImageResource(R.drawable.ic_pause);
				} else if (mCurrentState == 4) {
					startPlay();
					effect_playstatus.setImageResource(R.drawable.ic_pause);
				} else if (mCurrentState == 6) {
					startPlayAccordingState(mVideoProgressController.getCurrentTimeMs(), videoDuration);
					effect_playstatus.setImageResource(R.drawable.ic_pause);
				}
				break;
			case R.id.record_sound:
				showSoundView();
				break;
			case R.id.share_sina:
				// Each share button toggles: tapping the selected channel clears it to -1, and
				// tapping another channel selects that one.
				if (shareChannel == SHARE_SINA) {
					selectShareChannel(-1);
				} else {
					selectShareChannel(SHARE_SINA);
				}
				break;
			case R.id.share_qq:
				if (shareChannel == SHARE_QQ) {
					selectShareChannel(-1);
				} else {
					selectShareChannel(SHARE_QQ);
				}
				break;
			case R.id.share_wx:
				if (shareChannel == SHARE_WX) {
					selectShareChannel(-1);
				} else {
					selectShareChannel(SHARE_WX);
				}
				break;
			case R.id.share_wxc:
				if (shareChannel == SHARE_WXC) {
					selectShareChannel(-1);
				} else {
					selectShareChannel(SHARE_WXC);
				}
				break;
			case R.id.share_qqzone:
				if (shareChannel == SHARE_QQ_ZONE) {
					selectShareChannel(-1);
				} else {
					selectShareChannel(SHARE_QQ_ZONE);
				}
				break;
			case R.id.ll_save:
				if (!prestrainSuccess) {
					ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "视频加载中,请稍等");
					return;
				}
				StatisticsUtil.onEventAndTrack("930014");
				// isPublish is cleared before generation starts, because onSaveVideoSuccess reads
				// it later to choose between saving and uploading.
				isPublish = false;
				mProcessingDialog.setContent("正在处理", false);
				mProcessingDialog.show();
				isPublish = false;
				startGenerateVideo();
				break;
			case R.id.ll_send:
				if (!prestrainSuccess) {
					ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "视频加载中,请稍等");
					return;
				}
				StatisticsUtil.onEventAndTrack("930013");
				// Generation runs first, and the upload only follows from onSaveVideoSuccess once
				// the edited file exists.
				isPublish = true;
				mProcessingDialog.setContent("正在处理", false);
				mProcessingDialog.show();
				startGenerateVideo();
				break;
			case R.id.motion_rl_delete:
				deleteLastMotion();
				break;
			default:
				break;
		}
	}

	/**
	 * 甜点配乐部分
	 */
	private volatile long currentvideoTime;
	/**
	 * These are instance fields, but as final ints with constant initializers they are constant
	 * expressions, so the handler's switch can use them as case labels.
	 */
	public final int MUSIC_PLAY_PROGRESS = 10;//配乐播放时间
	public final int MUSIC_PLAY_START = 11;
	TXUGCVideoEditActivity.MusicTimerTask mTimerTask;
	Timer mTimer;

	private class MusicTimerTask extends TimerTask {
		@Override
		public void run() {

			// The clock counts timer ticks rather than reading the editor's position. It is
			// written here on the Timer thread and rewound on the UI thread, and both writes hold
			// the activity lock.
			synchronized (TXUGCVideoEditActivity.this) {
				currentvideoTime = currentvideoTime + timeInterval;
			}
			mHandler.sendEmptyMessage(MUSIC_PLAY_PROGRESS);
		}
	}

	/**
	 * Used both as the schedule period and as the clock step, so the clock advances 400 ms per
	 * tick.
	 */
	private static final  long  timeInterval = 400;

	/**
	 * 音频均衡处理
	 */
	private int volumeProgress = 50; //音量大小设置
	private View soundContentView;
	private View sound_touch;
	private ImageView sound_close, sound_ok;
	private SeekBar solo_seekbar;

	private void showSoundView() {

		// The panel is inflated from its stub only once and reused after that. The main bottom bar
		// is hidden while the panel shows.
		if (soundContentView == null) {
			sound_stub.setLayoutResource(R.layout.record_sound_setting);
			soundContentView = sound_stub.inflate();
			findViewbySound(soundContentView);
		}
		soundContentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
		soundContentView.setVisibility(View.VISIBLE);
		rl_record_operation.setVisibility(View.INVISIBLE);
	}

	private void goneSoundView() {

		// Once inflated, a ViewStub passes setVisibility on to the view it inflated, so hiding the
		// stub hides the panel. The other gone methods rely on the same behaviour.
		if (sound_stub != null) {
			sound_stub.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
			sound_stub.setVisibility(View.GONE);
		}
		rl_record_operation.setVisibility(View.VISIBLE);
	}

	private void findViewbySound(View view) {

		sound_touch = view.findViewById(R.id.sound_touch);
		sound_close = (ImageView) view.findViewById(R.id.sound_close);
		sound_ok = (ImageView) view.findViewById(R.id.sound_ok);
		solo_seekbar = (SeekBar) view.findViewById(R.id.solo_seekbar);
		// Tapping outside, close and OK all just hide the panel. Volume changes apply live as the
		// slider moves, so none of these undoes them.
		sound_touch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				goneSoundView();
			}
		});

		sound_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				goneSoundView();
			}
		});

		sound_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goneSoundView();
			}
		});

		solo_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// volumeProgress runs from 0 to 100: 100 is all video sound, 0 is all music.
				volumeProgress = progress;
				setMixVolume();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		// On first inflate, moving the slider from its default to 50 fires the listener, which
		// resets volumeProgress to 50. The extra setMixVolume covers a slider already at 50, where
		// no change is reported.
		solo_seekbar.setProgress(50);
		setMixVolume();
	}

	/**
	 * 底部特效处理部分
	 */
	private View effectContentView;
	private ImageView effect_playstatus, effect_close, effect_ok;

	/**
	 * While true, preview progress drives the effect timeline, and reaching the end stops playback
	 * instead of looping it.
	 */
	private boolean isShowEffect = false;
	private void showEffectView() {
		// Playback stops on entry, so effects start from a still frame picked on the timeline. The
		// delete button's visibility is refreshed from the marks that already exist.
		stopPlay();
		isShowEffect = true;
		if (effectContentView == null) {
			effect_stub.setLayoutResource(R.layout.record_effect_setting);
			effectContentView = effect_stub.inflate();
			findViewByEffect(effectContentView);
		}
		effectContentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
		effectContentView.setVisibility(View.VISIBLE);
		updataDeleteBtn();
		rl_record_operation.setVisibility(View.INVISIBLE);
	}

	private void goneEffectView() {
		if (effect_stub != null) {
			effect_stub.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
			effect_stub.setVisibility(View.GONE);
		}
		rl_record_operation.setVisibility(View.VISIBLE);
		// Leaving the panel restarts full playback from the start, with the recorded effects
		// applied.
		startPlay();
		isShowEffect = false;
	}

	private void findViewByEffect(View view) {

		effect_playstatus = (ImageView) view.findViewById(R.id.effect_playstatus);
		mVideoProgressView = (VideoProgressView) view.findViewById(R.id.editer_video_progress_view);
		mBtnSpirit = (NSGifView) view.findViewById(R.id.btn_soul);
		mBtnSplit = (NSGifView) view.findViewById(R.id.btn_split);
		mBtnLightWave = (NSGifView) view.findViewById(R.id.btn_light_wave);
		mBtnDark = (NSGifView) view.findViewById(R.id.btn_black);
		effect_close = (ImageView) view.findViewById(R.id.effect_close);
		effect_ok = (ImageView) view.findViewById(R.id.effect_ok);
		mRlDelete = (RelativeLayout) view.findViewById(R.id.motion_rl_delete);

		int res_Spirit = ViewUtil.getResourceIdByName("effect_soul");
		int res_Split = ViewUtil.getResourceIdByName("effect_split");
		int res_LightWave = ViewUtil.getResourceIdByName("effect_light_wave");
		int res_Dark = ViewUtil.getResourceIdByName("effect_black");
		Uri uri_Spirit = Uri.parse("res://com.ns.mmlive/" + res_Spirit);
		Uri uri_Split = Uri.parse("res://com.ns.mmlive/" + res_Split);
		Uri uri_LightWave = Uri.parse("res://com.ns.mmlive/" + res_LightWave);
		Uri uri_Black = Uri.parse("res://com.ns.mmlive/" + res_Dark);
		mBtnSpirit.loadUri(uri_Spirit, true);
		mBtnSplit.loadUri(uri_Split, true);
		mBtnLightWave.loadUri(uri_LightWave, true);
		mBtnDark.loadUri(uri_Black, true);

		effect_playstatus.setOnClickListener(this);
		// The effect buttons use touch rather than click, because an effect lasts as long as its
		// button is held.
		mBtnSpirit.setOnTouchListener(this);
		mBtnSplit.setOnTouchListener(this);
		mBtnLightWave.setOnTouchListener(this);
		mBtnDark.setOnTouchListener(this);
		mRlDelete = (RelativeLayout) view.findViewById(R.id.motion_rl_delete);
		mRlDelete.setOnClickListener(this);

		effect_close.setOnClickListener(this);
		effect_ok.setOnClickListener(this);
		initVideoProgressLayout();
	}

	private VideoProgressController mVideoProgressController;

	private VideoProgressController.OnVideoProgressSeekListener mVideoProgressSeekListener = new VideoProgressController.OnVideoProgressSeekListener() {
		// Dragging the timeline previews single frames. After a drag the play icon shows, because
		// playback is left paused in state 6.
		@Override
		public void onVideoProgressSeek(long currentTimeMs) {

			TXCLog.i(TAG, "onVideoProgressSeek, currentTimeMs = " + currentTimeMs);
			previewAtTime(currentTimeMs);
		}

		@Override
		public void onVideoProgressSeekFinish(long currentTimeMs) {

			TXCLog.i(TAG, "onVideoProgressSeekFinish, currentTimeMs = " + currentTimeMs);
			previewAtTime(currentTimeMs);
			effect_playstatus.setImageResource(R.drawable.ic_play);
		}
	};

	private void initVideoProgressLayout() {
		Point outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
		// The timeline width is the screen width minus 80 dp; for example, 1080 px at 3x density
		// gives 1080 − 240 = 840 px.
		int progressWidth = outSize.x - CommonUtils.dip2px(ZalvoTiaApplication.appContext, 80);
		mVideoProgressView.setViewWidth(progressWidth);

		// Thumbnails come from the shared FrameExtractor, so the timeline shows whatever
		// preprocessing had produced when the panel first opened.
		List<Bitmap> thumbnailList = FrameExtractor.getInstance().getThumbnailList();
		mVideoProgressView.setThumbnailData(thumbnailList);

		mVideoProgressController = new VideoProgressController(videoDuration);
		mVideoProgressController.setVideoProgressView(mVideoProgressView);
		mVideoProgressController.setOnVideoProgressSeekListener(mVideoProgressSeekListener);
		mVideoProgressController.setViewWidth(progressWidth);

		// The coloured mark layer is sized to the controller's total width and added on top of it;
		// pressMotion and upMotion draw marks on it.
		mColorfulProgress = new ColorfulProgress(this);
		mColorfulProgress.setWidthHeight(mVideoProgressController.getTotalWidth(), getResources().getDimensionPixelOffset(R.dimen.video_progress_height));
		mVideoProgressController.addColorfulProgress(mColorfulProgress);
	}

	public void previewAtTime(long timeMs) {

		// Pauses first so a running preview does not replace the shown frame. It then records the
		// time and enters state 6, from which startPlayAccordingState starts afresh at that time.
		pausePlay();
		mTXVideoEditer.previewAtTime(timeMs);
		mPreviewAtTime = timeMs;
		mCurrentState = 6;

	}


	/**
	 * 封面设置
	 */
	private View coverContentView;
	private ImageView cover_close, cover_ok;
	private View handler_view;
	private TextView tv_change_cover;
	private ViewStub cover_stub, music_stub, effect_stub, sound_stub;
	/**
	 * The adapter's backing list is cleared and refilled in place rather than replaced, so the
	 * existing adapter sees new frames after a notify.
	 */
	private List<FrameExtractor.FrameBean> frameList = new ArrayList<>();
	private void showCoverView() {
		if (coverContentView == null) {
			cover_stub.setLayoutResource(R.layout.record_cover_setting);
			coverContentView = cover_stub.inflate();
			findViewByCover(coverContentView);
		}
		coverContentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
		coverContentView.setVisibility(View.VISIBLE);
		rl_record_operation.setVisibility(View.INVISIBLE);
	}

	private void findViewByCover(View view) {
		handler_view = view.findViewById(R.id.handler_view);
		cover_close = (ImageView) view.findViewById(R.id.cover_close);
		cover_ok = (ImageView) view.findViewById(R.id.cover_ok);
		cover_close.setOnClickListener(this);
		cover_ok.setOnClickListener(this);

		recyleview = (AutoLocateHorizontalView) view.findViewById(R.id.recyleview);
		final LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyleview.setLayoutManager(manager);
		recyleview.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
			private int  lastPos = -1;
			@Override
			public void selectedPositionChanged(int pos) {

				DebugLog.infoWithTag("ZalvoTia", "pos:" + pos);
				// Repeated reports of the same position are ignored. A new position shows its
				// frame both in the overlay and as the cover.
				if (lastPos == pos) {
					return;
				}
				if (iv_select_frame.getVisibility() != View.VISIBLE) {
					iv_select_frame.setVisibility(View.VISIBLE);
				}
				selectFrame = frameList.get(pos);
				iv_select_frame.setImageBitmap(selectFrame.bitmap);
				iv_cover.setImageBitmap(selectFrame.bitmap);
				lastPos = pos;
			}
		});

		ViewTreeObserver vto = recyleview.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Runs once: the listener removes itself on the first layout pass, when the list
				// width is known. Cells are sized for seven frames across; a 700 px list gives 100
				// px cells and a handle 3 dp larger.
				recyleview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int width = recyleview.getWidth() / 7;
				FrameLayout.LayoutParams handlerParams = (FrameLayout.LayoutParams) handler_view.getLayoutParams();
				handlerParams.width = width + CommonUtils.dip2px(ZalvoTiaApplication.appContext, 3);
				handlerParams.height = handlerParams.width;
				handler_view.setLayoutParams(handlerParams);
				FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) recyleview.getLayoutParams();
				listParams.height = width;
				recyleview.setLayoutParams(listParams);
				frameList.clear();
				frameList.addAll(FrameExtractor.getInstance().getFrameList());
				if (coverListAdapter == null) {
					coverListAdapter = new FrameAdapter(frameList);
					recyleview.setAdapter(coverListAdapter);
				} else {
					coverListAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void goneCoverView() {
		if (cover_stub != null) {
			cover_stub.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
			cover_stub.setVisibility(View.GONE);
		}
		// Cancel and OK both close here. After cancel the last scrolled frame stays on iv_cover,
		// but only cover_ok stores its time.
		iv_select_frame.setVisibility(View.GONE);
		rl_record_operation.setVisibility(View.VISIBLE);
	}


	/**
	 * 将录制完成的视频发布
	 */

	public void getVideoUploadToken(final String filepath, String desc, float coverTime,String mmidStr) {
		String mids = "";
		String defaultSource = "0";
		// The music id is the file name after the last slash, cut at its first underscore;
		// /m/123_song.mp3 gives 123. Without music the id is sent empty.
		if (!TextUtils.isEmpty(mmidStr)) {
			int end = mmidStr.lastIndexOf("/");
			mids = mmidStr.substring(end + 1);
			mids = mids.substring(0, mids.indexOf("_"));
		}
		// The source is the record's import marker, or "0" when it has none.
		String source = (nativeVideo != null && !TextUtils.isEmpty(nativeVideo.getImportVideo())) ? nativeVideo.getImportVideo() : defaultSource;

		NSHttpClient httpClient = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("id", videoIndex);
		params.put("source", source);
		params.put("musicid", mids);
		params.put("desc", desc);
		params.put("time", Float.valueOf(coverTime));
		// topicid is sent only when an actid extra was given.
		if (actid != -1) {
			params.put("topicid", actid);
		}
		String url = "https://api.videoapp.example/dynamic/videoshort/getUploadToken";
		httpClient.getRequest(url, params, new BaseJsonHttpResponseHandler<UploadTokenResult>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UploadTokenResult response) {
				// An upload only starts on code 200 with at least one token, and only the first
				// token is used. A null parse result gives no toast but still sends the failure
				// message.
				if (response != null && response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
					UploadToken token = response.getData().get(0);
					uploadVideo(filepath, token.getKey(), token.getToken());
				} else {
					if (response != null) {
						String message = response.getMessage();
						ToastUtil.showToast(TXUGCVideoEditActivity.this, (TextUtils.isEmpty(message) ? "上传短视频失败" : message) + "  错误码" + response.getCode());
					}
					Message msg = mHandler.obtainMessage();
					msg.what = UPLOADVIDEO_FAIL;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, UploadTokenResult errorResponse) {
				CommonUtils.showMessage("网络异常，上传短视频失败");
				Message msg = mHandler.obtainMessage();
				msg.what = UPLOADVIDEO_FAIL;
				mHandler.sendMessage(msg);
			}

			// Malformed JSON is logged and null is returned instead of throwing, so the result
			// still reaches onSuccess.
			@Override
			protected UploadTokenResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				UploadTokenResult uploadTokenResult = null;
				Gson gson = new GsonBuilder().create();
				try {
					uploadTokenResult = gson.fromJson(rawJsonData, UploadTokenResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return uploadTokenResult;
			}
		});
	}

	private void uploadVideo(String filePath, String data, String token) {
		// A new uploader with default settings is built for each upload. This activity listens for
		// both progress and result, and the token's key and token strings are passed straight
		// through.
		PLUploadSetting setUploadSetting = new PLUploadSetting();
		mVideoUploadManager = new PLShortVideoUploader(getApplicationContext(), setUploadSetting);
		mVideoUploadManager.setUploadProgressListener(this);
		mVideoUploadManager.setUploadResultListener(this);
		mVideoUploadManager.startUpload(filePath, data, token);
	}

	@Override
	public void onUploadProgress(final String filePath, final double percent) {
		// percent is treated as a 0–1 fraction, so 0.42 shows 42. The dialog is updated on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProcessingDialog != null) {
					mProcessingDialog.setProgress("" + (int) (percent * 100));
				}
			}
		});
		DebugLog.infoWithTag("ZalvoTia", "短视频上传路径：" + filePath + "  上传进度：" + percent);
	}

	@Override
	public void onUploadVideoSuccess(JSONObject jsonObject) {
		// The dialog closes on the UI thread, while the success message goes to the handler, which
		// removes the local record and finishes the activity.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProcessingDialog != null) {
					mProcessingDialog.dismiss();
				}
			}
		});
		DebugLog.infoWithTag("ZalvoTia", "短视频上传成功：" + jsonObject.toString());
		Message msg = mHandler.obtainMessage();
		msg.what = UPLOADVIDEO_SUCCESS;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onUploadVideoFailed(int errorCode, String error) {
		DebugLog.infoWithTag("ZalvoTia", "短视频上传失败：" + error + "  错误码：" + errorCode);
		Message msg = mHandler.obtainMessage();
		msg.what = UPLOADVIDEO_FAIL;
		mHandler.sendMessage(msg);
	}

	/**
	 * 配乐设置popupwindow
	 */
	public View popView;
	public PopupWindow popupWindow;
	public TextView tv_01, tv_02, tv_cancel;
	public LinearLayout ll_pop;

	public void initPopupWindow(View view) {
		// The popup and its views are built once and reused, while the listeners are attached
		// again on each show. A background drawable together with outside-touchable lets a tap
		// outside dismiss it.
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
		this.ll_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		this.tv_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				Intent intent = new Intent(TXUGCVideoEditActivity.this, MusicLibraryActivity.class);
				startActivityForResult(intent, 100);
			}
		});
		this.tv_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// Removes the music: clears the path and length, hides the trim button and tells
				// the editor to drop the background track.
				musicPath = "";
				musicMs = 0;
				record_musicedit.setVisibility(View.GONE);
				mTXVideoEditer.setBGM(null);
			}
		});
		this.tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}


	/**
	 * 配乐裁剪部分
	 */
	private View musicTrimContentview;
	private MusicTrimView music_tracks;
	private TextView tv_musictrim_time;
	ImageView trim_close;
	private View mHandlerRight, mHandlerLeft;
	/**
	 * Trim range in ms within the track. It comes from calculateRange, or is the whole track after
	 * dealMusicPath, and feeds setBGMStartTime and the progress bar.
	 */
	private long mSelectedBeginMs, mSelectedEndMs;
	/**
	 * Track view width in px, read after layout. Every pixel-to-fraction conversion divides by it.
	 */
	private int mSlicesTotalLength;

	private void showMusicTrimView() {

		if (musicTrimContentview == null) {
			music_stub.setLayoutResource(R.layout.record_music_trim);
			musicTrimContentview = music_stub.inflate();
			findViewByMusicTrim(musicTrimContentview);
		}
		// initMusicTrim runs on every opening, not just the first, so the handles go back to the
		// ends and playback of the range restarts each time.
		initMusicTrim();
		musicTrimContentview.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
		musicTrimContentview.setVisibility(View.VISIBLE);
		rl_record_operation.setVisibility(View.INVISIBLE);
	}

	private void goneMusicTrimView() {
		if (music_stub != null) {
			music_stub.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
			music_stub.setVisibility(View.GONE);
		}
		// stopTimer also clears all pending handler messages, including a delayed start or reset,
		// before full playback restarts.
		stopTimer();
		if (music_tracks != null) {
			music_tracks.reset();
		}
		rl_record_operation.setVisibility(View.VISIBLE);
		restartPlay();
	}

	private void findViewByMusicTrim(View view) {

		trim_close = (ImageView) view.findViewById(R.id.musictrim_close);
		musictrim_ok = (ImageView) view.findViewById(R.id.musictrim_ok);
		tv_musictrim_time = (TextView) view.findViewById(R.id.tv_musictrim_time);

		music_tracks = (MusicTrimView) view.findViewById(R.id.music_tracks);
		mHandlerLeft = view.findViewById(R.id.handler_left);
		mHandlerRight = view.findViewById(R.id.handler_right);

		trim_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Close resets only the stored range fields to the whole track; no new range is
				// sent to the editor here.
				mSelectedBeginMs = 0;
				mSelectedEndMs = musicMs;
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

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The left handle uses its own x plus the touch offset inside it. The right handle
				// uses the raw screen x made relative to the track. The range is recalculated only
				// on release.
				float newX = v.getX() + event.getX();
				updateHandlerLeftPosition(newX);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					calculateRange(true, false);
				}
				return true;
			}
		});

		mHandlerRight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				updateHandlerRightPosition(event.getRawX());
				if (event.getAction() == MotionEvent.ACTION_UP) {
					calculateRange(false, true);
				}
				return true;
			}
		});

		ViewTreeObserver vto = music_tracks.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The track width is only known after layout; the listener removes itself once it
				// has read it, since each opening of the panel adds a new one.
				mSlicesTotalLength = music_tracks.getWidth();
				music_tracks.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		// -1000 and 1000 lie beyond either end, so the clamps in the update methods push the
		// handles to the far left and far right.
		updateHandlerLeftPosition(-1000);
		updateHandlerRightPosition(1000);
		// All pending handler messages are cleared before the start is scheduled, so repeated
		// openings do not stack up starts.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(MUSIC_PLAY_START, 500);
	}

	private void updateHandlerLeftPosition(float newX) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHandlerLeft.getLayoutParams();
		// Clamps the left margin to between 0 and the right handle's x minus the left handle's
		// width, so the handles cannot cross; with the right handle at 600 and a 40 px left
		// handle, 700 becomes 560.
		if ((mHandlerLeft.getWidth() + newX) > mHandlerRight.getX()) {
			params.leftMargin = (int) (mHandlerRight.getX() - mHandlerLeft.getWidth());
		} else if (newX < 0) {
			params.leftMargin = 0;
		} else {
			params.leftMargin = (int) newX;
		}
		mHandlerLeft.setLayoutParams(params);
	}

	private void updateHandlerRightPosition(float newX) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHandlerRight.getLayoutParams();
		// Works in right margins measured from the track's right edge. A touch past the end snaps
		// to margin 0, and one left of the left handle is placed from the left handle's position.
		// Otherwise margin = width − x − handle width; width 800, x 700 and handle 40 give 60.
		int x = (int) (newX - music_tracks.getX());
		if (x < mHandlerLeft.getX() + mHandlerLeft.getWidth()) {
			int position = music_tracks.getWidth() - (int) mHandlerLeft.getX() - mHandlerLeft.getWidth();
			params.rightMargin = position - mHandlerLeft.getWidth();
		} else if (x > mSlicesTotalLength - mHandlerRight.getWidth()) {
			params.rightMargin = 0;
		} else {
			params.rightMargin = mSlicesTotalLength - x - mHandlerRight.getWidth();
		}
		mHandlerRight.setLayoutParams(params);
	}

	/**
	 * Pixel ends of the range on the track, passed to MusicTrimView.updateProgress together with
	 * the current fill.
	 */
	private int leftX, rightX;
	/**
	 * The previous bar fraction, or -1 to force the next reading to be drawn.
	 */
	private float lastProgress = -1;

	private void calculateRange(boolean isLeft, boolean isRight) {
		// Begin is taken at the left handle's centre and end at the right handle's right edge,
		// both as fractions of the track width. With the track at x 0, width 800, a left handle at
		// 80 and a right handle at 560, each 40 wide: begin 100/800 = 0.125 and end 600/800 =
		// 0.75, so a 60000 ms track trims to 7500–45000.
		float beginPercent = ((((mHandlerLeft.getX() + mHandlerLeft.getWidth() / 2 - music_tracks.getX()) * 1) / mSlicesTotalLength));
		float endPercent = ((((mHandlerRight.getX() + mHandlerRight.getWidth() - music_tracks.getX()) * 1) / mSlicesTotalLength));

		beginPercent = clamp(beginPercent);
		endPercent = clamp(endPercent);
		Log.i(TAG, "总宽度：" + mSlicesTotalLength + "  begin percent: " + beginPercent + " end percent: " + endPercent);
		leftX = (int) (mSlicesTotalLength * beginPercent);
		rightX = (int) (mSlicesTotalLength * endPercent);
		mSelectedBeginMs = (long) (musicMs * beginPercent);
		mSelectedEndMs = (long) (musicMs * endPercent);
		Log.i(TAG, "new range: " + mSelectedBeginMs + "-" + mSelectedEndMs);
		updateRangeText();
		// When the track is longer than the clip but the chosen span is shorter, the handle just
		// moved is pushed back to one clip length from the other end: trimWidth = width ×
		// videoDuration / musicMs, so 800 × 15000/60000 = 200 px. The range is not applied on this
		// call; the delayed reset reads it again after layout.
		if (musicMs > videoDuration && ((mSelectedEndMs - mSelectedBeginMs) < videoDuration)) {//配乐时长大于视频时长，且裁剪时长小于视频时长
			int trimWidth = (int) (mSlicesTotalLength * (videoDuration * 1.0f / musicMs));//按照时长比例来算，这个数值小于总宽度
			if (isLeft) {
				Log.i(TAG, "左指针重置到30s的位置");
				int leftPosition = rightX - trimWidth - mHandlerLeft.getWidth() / 2;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHandlerLeft.getLayoutParams();
				params.leftMargin = leftPosition < 0 ? 0 : leftPosition;
				mHandlerLeft.setLayoutParams(params);
				mHandler.sendEmptyMessageDelayed(MUSIC_PLAY_RESET, 300);

				ToastUtil.showShortToast(this, "裁剪时长小于视频时长,自动定位至最佳位置");
				return;
			} else if (isRight) {
				Log.i(TAG, "右指针重置到的位置");
				int rightPosition = mSlicesTotalLength - leftX - trimWidth;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHandlerRight.getLayoutParams();
				params.rightMargin = rightPosition < 0 ? 0 : rightPosition;
				mHandlerRight.setLayoutParams(params);
				mHandler.sendEmptyMessageDelayed(MUSIC_PLAY_RESET, 300);

				ToastUtil.showShortToast(this, "裁剪时长小于视频时长,自动定位至最佳位置");
				return;
			}
		}
		// When the track is shorter than the clip and the span falls more than 1 ms short of the
		// whole track, both handles return to the ends so the whole track is used.
		if (((mSelectedEndMs - mSelectedBeginMs) - musicMs < -1) && musicMs < videoDuration) {
			Log.i(TAG, "左右指针重置到最大位置");
			updateHandlerLeftPosition(-1000);
			updateHandlerRightPosition(1000);
			mHandler.sendEmptyMessageDelayed(MUSIC_PLAY_RESET, 300);

			ToastUtil.showShortToast(this, "配乐时长小于30s,自动裁剪最大值");
			return;
		}
		// Only a range that passed both checks reaches the editor. Playback restarts from the clip
		// start and the timer restarts with its clock at 0, so the bar and the audio begin
		// together.
		setMixVolume();
		mTXVideoEditer.setBGMStartTime(mSelectedBeginMs, mSelectedEndMs);
		restartPlay();
		Log.i(TAG, "混音的起始和结束位置 new range: " + mSelectedBeginMs + "-" + mSelectedEndMs);
		if (mTimer != null) {
			stopTimer();
		}
		startTimer();
	}

	private float clamp(float value) {
		if (value < 0) {
			return 0;
		}
		if (value > 1) {
			return 1;
		}
		return value;
	}

	private void updateRangeText() {
		// Shows whole seconds, rounding up only when the remainder is over 900 ms: 29950 ms shows
		// 30s and 29800 ms shows 29s.
		if (((mSelectedEndMs - mSelectedBeginMs) % 1000) > 900) {
			tv_musictrim_time.setText("时长: " + (((mSelectedEndMs - mSelectedBeginMs) / 1000) + 1) + "s");
		} else {
			tv_musictrim_time.setText("时长: " + ((mSelectedEndMs - mSelectedBeginMs) / 1000) + "s");
		}
	}

	private void startTimer() {
		// Creates the timer and task when absent, zeroes the clock and schedules at once with a
		// 400 ms period. A TimerTask can be scheduled only once, so calculateRange stops the old
		// timer first to get fresh objects.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TXUGCVideoEditActivity.MusicTimerTask();
		}
		currentvideoTime = 0;
		if (mTimer != null && mTimerTask != null) {
			mTimer.schedule(mTimerTask, 0, timeInterval);
		}
	}


	private void stopTimer() {
		// Cancels and discards both objects so the next start builds new ones. It also removes
		// every pending handler message and callback, not just the music ones.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onGenerateProgress(final float progress) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// progress is a 0–1 fraction and is shown as a whole-number percentage.
				mProcessingDialog.setProgress((int)(progress * 100) + "%");
			}
		});
	}

	@Override
	public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
		// retCode 0 goes on to saving or uploading; any other code closes the dialog and shows the
		// editor's message. The state becomes 0 either way, so pause and stop do nothing until
		// playback is started again.
		if (result.retCode == 0) {
			onSaveVideoSuccess();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mProcessingDialog != null && mProcessingDialog.isShowing()) {
						mProcessingDialog.dismiss();
					}
				}
			});
			ToastUtil.showToast(ZalvoTiaApplication.appContext, result.descMsg);
		}
		mCurrentState = 0;
	}

	@Override
	public void onPreviewProgress(int time) {
		// time is divided by 1000 to get ms. The timeline follows it only while the effect panel
		// is open and the clip is playing.
		int currentTimeMs = time / 1000;
		if (isShowEffect &&(mCurrentState == 2 || mCurrentState == 1)) {
			mVideoProgressController.setCurrentTimeMs(currentTimeMs);
		}
	}

	@Override
	public void onPreviewFinished() {
		// Outside the effect panel the clip loops from the start straight through the editor, and
		// mCurrentState is left unchanged. Inside the panel playback stops and the timeline
		// returns to 0.
		if (mTXVideoEditer != null && !isShowEffect) {
			mTXVideoEditer.startPlayFromTime(0,videoDuration);
		}
		if (isShowEffect) {
			stopPlay();
			mVideoProgressController.setCurrentTimeMs(0);
			effect_playstatus.setImageResource(R.drawable.ic_play);
		}
	}

	/**
	 * 甜点按钮触摸部分
	 */
	private void pressMotion(final int motionType) {

		// The effect starts at the timeline position, and nothing happens at the very end of the
		// clip. mStartMark records whether the matching release should end it. Playback is started
		// or resumed from that position before the editor begins the effect, and a coloured mark
		// begins on the timeline.
		long currentPos = mVideoProgressController.getCurrentTimeMs();
		if (currentPos == videoDuration) {
			mStartMark = false;
			return;
		}
		mStartMark = true;
		startPlayAccordingState(currentPos, videoDuration);
		mTXVideoEditer.startEffect(motionType,currentPos);
		switch (motionType) {
			case 0:
				mColorfulProgress.startMark(getResources().getColor(R.color.spirit_out_color_press));
				break;
			case 1:
				mColorfulProgress.startMark(getResources().getColor(R.color.screen_split_press));
				break;
			case 2:
				mBtnDark.setBackgroundResource(R.drawable.shape_motion_dark_press);
				mColorfulProgress.startMark(getResources().getColor(R.color.dark_illusion_press));
				break;
			case 3:
				mColorfulProgress.startMark(getResources().getColor(R.color.light_wave_press));
				break;
			default:
				break;
		}
	}

	private void upMotion(final int motionType) {
		if (!mStartMark) {
			return;
		}
		// Pausing first fixes the position the timeline reports, which is then given to the editor
		// as the effect's end.
		pausePlay();
		mColorfulProgress.endMark();
		long currentPos = mVideoProgressController.getCurrentTimeMs();
		mTXVideoEditer.stopEffect(motionType, currentPos);
		effect_playstatus.setImageResource(R.drawable.ic_play);
		updataDeleteBtn();
	}
	private ColorfulProgress mColorfulProgress;
	private boolean mStartMark;
	public void updataDeleteBtn() {
		// The delete button shows only while at least one mark exists.
		int size = mColorfulProgress.getMarkListSize();
		if (size > 0) {
			mRlDelete.setVisibility(View.VISIBLE);
		} else {
			mRlDelete.setVisibility(View.GONE);
		}
	}

	private void deleteLastMotion() {

		// Removes the newest mark and moves the timeline and preview to where it began. The
		// editor's last effect is deleted even when no mark came back.
		ColorfulProgress.ProgressMark data = mColorfulProgress.removeLastMark();
		if (data != null) {
			mVideoProgressController.setCurrentTimeMs(data.timeMs);
			previewAtTime(data.timeMs);
		}
		mTXVideoEditer.deleteLastEffect();
		updataDeleteBtn();
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {

		// A second finger going down while one effect button is held is taken but ignored, so only
		// one effect records at a time. A cancelled gesture is handled the same as a release.
		if (mIsOnTouch && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}

		// Buttons map to effect types as soul 0, split 1, black 2 and light wave 3. Press and
		// release pass the same type, so the editor stops the effect it started.
		if (v.getId() == R.id.btn_soul) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				pressMotion(0);
				mIsOnTouch = true;
			}
			if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				upMotion(0);
				mIsOnTouch = false;
			}
			return true;
		} else if (v.getId() == R.id.btn_split) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				pressMotion(1);
				mIsOnTouch = true;
			}
			if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				upMotion(1);
				mIsOnTouch = false;
			}
			return true;
		} else if (v.getId() == R.id.btn_light_wave) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				pressMotion(3);
				mIsOnTouch = true;
			}
			if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				upMotion(3);
				mIsOnTouch = false;
			}
			return true;
		} else if (v.getId() == R.id.btn_black) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				pressMotion(2);
				mIsOnTouch = true;
			}
			if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				upMotion(2);
				mIsOnTouch = false;
			}
			return true;
		}
		// Touches on any other view are not consumed.
		return false;
	}
}
