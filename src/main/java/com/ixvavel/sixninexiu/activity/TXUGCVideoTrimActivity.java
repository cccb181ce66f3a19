/*
 * Lets the user pick a video from the system chooser, choose a 10 to 30 second clip from it, and
 * pass the result to TXUGCVideoEditActivity. After a pick, init loads the file into a
 * TXVideoEditer and sizes a thumbnail strip. The strip's full width stands for fillWithTime
 * milliseconds, and scrolling the strip adds exceedTime to both ends of the selection. Two drag
 * handles over the strip set the selection: calculateRange turns their pixel positions into
 * mSelectedBeginMs and mSelectedEndMs and replays the preview. onDone either has the SDK cut the
 * selected range or copies the source file as is, then records a NativeVideo and opens the next
 * screen.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FrameAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.view.AutoHorizontalView;
import com.ixvavel.sixninexiu.view.txugc.EditorPaths;
import com.ixvavel.sixninexiu.view.txugc.FrameExtractor;
import com.ixvavel.sixninexiu.view.txugc.PreprocessCallback;
import com.ixvavel.sixninexiu.view.txugc.PreprocessManager;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TXUGCVideoTrimActivity extends NoTitleBaseActivity implements TXVideoEditer.TXVideoGenerateListener,
		TXVideoEditer.TXVideoPreviewListener {

	private static final String TAG = "ZalvoTia";
	private Dialog mProcessingDialog;
	private FrameLayout mPreview; //视频图像展示View
	private View trim_content;
	private View mHandlerLeft, mHandlerRight;
	private AutoHorizontalView recyleview;
	TextView trim_time;
	private KeyguardManager mKeyguardManager;
	private String selectedFilepath;//选择的文件路径
	private FrameAdapter coverListAdapter;
	/**
	 * Number of thumbnails that fit across the strip width, which covers fillWithTime; the whole
	 * video gets totalCount thumbnails.
	 */
	public static final int SLICE_COUNT = 7; //幀的数量
	private int actid = -1;
	private List<FrameExtractor.FrameBean> frameList = new ArrayList<>();
	/**
	 * Thumbnail count for the whole video, SLICE_COUNT * videoDuration / fillWithTime in integer
	 * division; it sets how many frames PreprocessManager produces and how many milliseconds one
	 * strip item stands for.
	 */
	int totalCount;
	/**
	 * 修剪的起止时间
	 */
	private long mSelectedBeginMs, mSelectedEndMs, fillWithTime;
	/*
	 * 缩略图列表的总宽度
	 */
	private int mSlicesTotalLength;
	//视频的总时长
	private long videoDuration;
	/**
	 * Playback state code: 0 initial or finished, 1 started by startPlay, 2 resumed, 3 paused, 4
	 * stopped, 8 generating; pausePlay, resumePlay and stopPlay only call the editor from the
	 * states they list, so 0 and 8 make them no-ops.
	 */
	private int mCurrentState;
	private String nativeEncordPath;
	/**
	 * Millisecond timestamp used to name the output files and passed on as the key of the saved
	 * NativeVideo.
	 */
	private String videoIndex;
	/**
	 * Output file for both the SDK trim and the plain copy in onDone.
	 */
	private String recordPath;
	//视频编辑对象
	private TXVideoEditer mTXVideoEditer;
	/**
	 * 视频预处理
	 */
	PreprocessManager txugcPreprocessManager;

	/**
	 * Message codes for handler: TRIM_START places both handles at start-up, TRIM_RESET recomputes
	 * the range from where the handles ended up, and UPDATA_COVER_BG reloads strip thumbnails.
	 */
	private final int TRIM_START = 10, TRIM_RESET = 11,
			UPDATA_COVER_BG = 12;
	/**
	 * Set to the strip's selected item times the milliseconds per item, and added to both handle
	 * times before playing or cutting.
	 */
	private int exceedTime = 0;//listview滑出屏幕所占的时间
	/**
	 * Any handle touch sets this, and in onDone that forces an SDK trim instead of a copy.
	 */
	private boolean isModifyVideo = false;//视频是否修改过


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TRIM_START:
					// -1000 is clamped to a left margin of 0, so the left handle starts at the
					// strip's left edge.
					updateHandlerLeftPosition(-1000);
					// mSelectedEndMs starts equal to fillWithTime, so the ratio is 1 and the right
					// handle lands at the strip's right end; for example with a 700 px strip at x
					// = 20 this passes 720, which gives a right margin of 0.
					float rightPosition = mSlicesTotalLength * ((float) mSelectedEndMs / fillWithTime) + recyleview.getX();
					updateHandlerRightPosition(rightPosition);
					// The 200 ms delay gives layout time to apply the new margins before
					// calculateRange reads the handles' getX values.
					handler.sendEmptyMessageDelayed(TRIM_RESET, 200);
					break;
				case TRIM_RESET:
					calculateRange(false, false);
					break;
				case UPDATA_COVER_BG:
					// Frames are read again from the shared FrameExtractor each time
					// PreprocessManager reports progress, so the strip fills in as thumbnails
					// become ready.
					frameList.clear();
					frameList.addAll(FrameExtractor.getInstance().getFrames());
					if (coverListAdapter == null) {
						coverListAdapter = new FrameAdapter(frameList);
						recyleview.setAdapter(coverListAdapter);
					} else {
						coverListAdapter.notifyDataSetChanged();
					}
					break;
			}
		}
	};

	@Override
	protected void setContentView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout is not set here; it is set by init once a video has been picked, and
		// onActivityResult handles the chooser's answer under request code 0.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		if (getIntent().getExtras() != null) {
			// -1 when the caller sent no actid; the value is only forwarded to the edit screen.
			actid = getIntent().getExtras().getInt("actid", -1);
		}
		startActivityForResult(Intent.createChooser(intent, "选择要导入的视频"), 0);
		mKeyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
		mProcessingDialog = CommonUtils.createRecordVideoDialog(this, "正在处理", false);
		// Clears frames left in the shared extractor so the strip starts empty.
		FrameExtractor.getInstance().clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only if onPause paused a running preview (state 3) and the screen is not locked.
		if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {
			if (mCurrentState == 3) {
				resumePlay();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Before any video is loaded the state is 0, so this makes no editor call while
		// mTXVideoEditer is still null.
		pausePlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isModifyVideo = false;
		if (mTXVideoEditer != null) {
			stopPlay();
			//取消视频生成的回调
			mTXVideoEditer.setVideoGenerateListener(null);
			mTXVideoEditer.cancel();
			mTXVideoEditer.release();
		}
		FrameExtractor.getInstance().clear();
		if (txugcPreprocessManager != null) {
			txugcPreprocessManager.release();
		}
		if (handler != null) {
			// Drops pending TRIM_* and UPDATA_COVER_BG messages so none runs after destroy.
			handler.removeCallbacksAndMessages(null);
		}
	}

	private void play() {
		// Handle times are relative to the strip's visible window, so exceedTime shifts them to
		// absolute video times; for example 5000 to 25000 with exceedTime 13500 plays 18500 to
		// 38500.
		int trimStartTime = (int) mSelectedBeginMs + exceedTime;
		int trimEndTime = (int) mSelectedEndMs + exceedTime;
		startPlay(trimStartTime, trimEndTime);
	}

	private void init(String path) {
		setContentView(R.layout.activity_trim);
		mPreview = findViewById(R.id.preview);
		videoIndex = System.currentTimeMillis() + "";
		recordPath = EditorPaths.basePath + "/trimmed_" + videoIndex + ".mp4";
		nativeEncordPath = EditorPaths.basePath + "edited_" + videoIndex + ".mp4";

		mTXVideoEditer = new TXVideoEditer(this);
		mTXVideoEditer.setVideoPath(path);
		videoDuration = mTXVideoEditer.getTXVideoInfo().duration;//视频时长
		Log.i(TAG, "video duration: " + videoDuration + "  宽 = "
				+ mTXVideoEditer.getTXVideoInfo().width + " 高 = " + mTXVideoEditer.getTXVideoInfo().height);
		// 计算修剪起点和重点
		if (videoDuration > 30000) {//视频时间大于30秒,则截取开始截取开始30秒
			fillWithTime = 30000;
			mSelectedEndMs = 30000;
		} else if (videoDuration > 10000) {//大于10 小于30 整个视频全选
			fillWithTime = videoDuration;
			mSelectedEndMs = videoDuration;
		} else {
			ToastUtil.showToast(ZalvoTiaApplication.appContext, "导入的视频时长必须大于10秒");
			finish();
			return;
		}
		totalCount = (int) (SLICE_COUNT *videoDuration / fillWithTime);
		//初始化预览
		initPlayerLayout();
		initVideoFrameList();
		// Each progress callback schedules a strip refresh 50 ms later; success needs no extra
		// step.
		txugcPreprocessManager=new PreprocessManager(this, path, totalCount, new PreprocessCallback() {
			@Override
			public void success() {

			}

			@Override
			public void process() {
				handler.sendEmptyMessageDelayed(UPDATA_COVER_BG, 50);
			}
		});
	}

	private void initPlayerLayout() {
		TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
		param.videoView = mPreview;
		param.renderMode = 2;
		mTXVideoEditer.initWithPreview(param);
		// The preview listener makes onPreviewFinished restart playback, so the selection loops.
		mTXVideoEditer.setTXVideoPreviewListener(this);

	}

	private void initVideoFrameList() {
		recyleview = findViewById(R.id.recyleview);
		mHandlerLeft = findViewById(R.id.handler_left);
		mHandlerRight = findViewById(R.id.handler_right);
		trim_content = findViewById(R.id.trim_content);
		trim_time = findViewById(R.id.tv_trim_time);
		mHandlerLeft.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isModifyVideo = true;
				// Adds the touch offset to the handle's own x to get a position in the parent,
				// which becomes the new left margin; the range is only recomputed when the finger
				// lifts.
				float x = v.getX() + event.getX();
				updateHandlerLeftPosition(x);

				if (event.getAction() == MotionEvent.ACTION_UP) {
					calculateRange(true, false);
				}
				return true;
			}
		});
		mHandlerRight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isModifyVideo = true;
				// Uses the raw screen x, which updateHandlerRightPosition turns into a
				// strip-relative position by subtracting the strip's x.
				float x = event.getRawX();
				updateHandlerRightPosition(x);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					calculateRange(false, true);
				}
				return true;
			}
		});

		recyleview.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The strip's width is only known after layout; the listener removes
						// itself so this setup runs once.
						recyleview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						mSlicesTotalLength = recyleview.getWidth();
						Log.i(TAG, "slice edge: " + mSlicesTotalLength / SLICE_COUNT);
						TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
								getResources().getDisplayMetrics());

						//更新数据适配器
						frameList.clear();
						frameList.addAll(FrameExtractor.getInstance().getFrames());
						if (coverListAdapter == null) {
							coverListAdapter = new FrameAdapter(frameList);
							recyleview.setAdapter(coverListAdapter);
						} else {
							coverListAdapter.notifyDataSetChanged();
						}
					}
				});
		recyleview.setOnSelectedPositionChangedListener(new AutoHorizontalView.OnSelectedPositionChangedListener() {
			// Remembers the last item so repeated reports of the same position do not restart
			// playback.
			private int oldSelect = 0;

			/**
			 * 选中item变化的回调
			 */
			@Override
			public void selectedPositionChanged(int finishSelectedPosition) {
				if (oldSelect != finishSelectedPosition) {
					oldSelect = finishSelectedPosition;
					DebugLog.infoWithTag(TAG, "滑动 选择的item " + finishSelectedPosition);
					// Example: a 45 s video with totalCount 10 gives 4500 ms per item, so item 3
					// gives exceedTime 13500.
					exceedTime = (int) (finishSelectedPosition * ((float) videoDuration / totalCount));//listview滑出屏幕所占的时间
					if (exceedTime < 0) {
						exceedTime = 0;
					}
					DebugLog.infoWithTag(TAG, "listview 滑出屏幕所占的时间" + exceedTime);
					play();
				}
			}
		});
		// The 300 ms delay gives the first layout pass time to run, so mSlicesTotalLength is set
		// before TRIM_START positions the handles.
		handler.sendEmptyMessageDelayed(TRIM_START, 300);
	}


	private void updateHandlerLeftPosition(float x) {
		RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mHandlerLeft.getLayoutParams();
		// Keeps the left handle from passing the right handle and from going left of 0, so the
		// margin stays between 0 and the right handle's x minus this handle's width.
		if (mHandlerLeft.getWidth() + x > mHandlerRight.getX()) {
			mParams.leftMargin = (int) (mHandlerRight.getX() - mHandlerLeft.getWidth());
		} else {
			if (x < 0) {
				mParams.leftMargin = 0;
			} else {
				mParams.leftMargin = (int) x;
			}
		}
		mHandlerLeft.setLayoutParams(mParams);
	}


	private void updateHandlerRightPosition(float x) {
		RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mHandlerRight.getLayoutParams();
		// Example: a 700 px strip, a 30 px handle and a strip-relative left of 400 give a right
		// margin of 700 - 400 - 30 = 270; past 670 the margin is 0, and left of the left handle's
		// right edge the margin is set from the left handle's position and width.
		int left = (int) (x - recyleview.getX());
		if (left < (mHandlerLeft.getX() + mHandlerLeft.getWidth())) { //防当前标尺穿过另一个标尺
			mParams.rightMargin = recyleview.getWidth() - (int) mHandlerLeft.getX()
					- mHandlerLeft.getWidth() - mHandlerLeft.getWidth();
		} else if (left > mSlicesTotalLength - mHandlerRight.getWidth()) {
			mParams.rightMargin = 0;
		} else {
			mParams.rightMargin = mSlicesTotalLength - left - mHandlerRight.getWidth();
		}
		mHandlerRight.setLayoutParams(mParams);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			String filePath = CommonUtils.getPathFromUri(this, uri);
			selectedFilepath = filePath;
			Log.i(TAG, "Select file: " + selectedFilepath);
			if (selectedFilepath != null && !"".equals(selectedFilepath)) {
				init(selectedFilepath);
			}
		} else {
			//未选择视频 退出
			finish();
		}
	}

	private void calculateRange(boolean isModifyLeft, boolean isModifyRight) {
		// Begin is read from the left handle's left edge and end from the right handle's right
		// edge, each as a fraction of the strip width; for example 140 px and 560 px on a 700 px
		// strip with a 30000 ms window give 6000 to 24000 ms.
		float percentBegin = (mHandlerLeft.getX() - recyleview.getX()) * 1.0F / mSlicesTotalLength;
		float rightHandleX = mHandlerRight.getX();
		float percentEnd = (rightHandleX + mHandlerRight.getWidth() - recyleview.getX()) * 1.0F / mSlicesTotalLength;
		percentBegin = clamp(percentBegin);
		percentEnd = clamp(percentEnd);
		Log.i(TAG, "begin percent: " + percentBegin + " end percent: " + percentEnd);
		mSelectedBeginMs = (long) (percentBegin * fillWithTime);
		mSelectedEndMs = (long) (percentEnd * fillWithTime);
		Log.i(TAG, "new range: " + mSelectedBeginMs + "-" + mSelectedEndMs);

		updateRangeText();
		//判断滑动时间是否大于30秒
		if (mSelectedEndMs - mSelectedBeginMs > 30000) {
			if (isModifyLeft) {//左边的标尺正在移动
				float begin = (float) mSlicesTotalLength * (mSelectedEndMs -
						30000) / fillWithTime;
				updateHandlerLeftPosition(begin);
				handler.sendEmptyMessageDelayed(TRIM_RESET, 300);
				return;
			} else if (isModifyRight) {//右边的标尺正在移动
				float right = (float) mSlicesTotalLength *
						(mSelectedBeginMs + 30000) / fillWithTime + recyleview.getX();
				updateHandlerRightPosition(right);
				handler.sendEmptyMessageDelayed(TRIM_RESET, 300);
				return;
			}
		}
		//预览
		play();
	}

	/**
	 * 完成进入下一步
	 *
	 * @param view
	 */
	public void onDone(View view) {
		// The SDK trims whenever handles moved, the strip was scrolled, the video is over 30 s,
		// or the file is over 8 MB or cannot be checked. Otherwise the source is copied byte for
		// byte.
		if (isModifyVideo || isSelectLargeFile() || videoDuration > 30000 || exceedTime > 0) {
			Log.i(TAG, "trim to file path: " + recordPath + " range: " +
					mSelectedBeginMs + " - " + mSelectedEndMs);
			// Rounds the length up to whole seconds before the 10 to 30 s check: 10200 ms counts
			// as 11 s, 9000 ms as 9 s and is rejected, 30000 ms as 30 s and is accepted.
			long selectTime = (mSelectedEndMs - mSelectedBeginMs) % 1000 > 0 ? 1 : 0;
			if ((mSelectedEndMs - mSelectedBeginMs) / 1000 + selectTime < 10
					|| (mSelectedEndMs - mSelectedBeginMs) / 1000 + selectTime > 30) {
				ToastUtil.showShortToast(TXUGCVideoTrimActivity.this, "裁剪的视频时长要在10-30秒");
				return;
			}
			if (mProcessingDialog != null && !mProcessingDialog.isShowing()) {
				mProcessingDialog.show();
			}
			long trimStartTime = mSelectedBeginMs + exceedTime;//裁剪起始时间
			long trimEndTime = mSelectedEndMs + exceedTime;//裁剪结束时间
			// Preview stops before generation, and state 8 keeps pause and stop calls from
			// touching the editor while it generates.
			stopPlay();
			mCurrentState = 8;
			DebugLog.infoWithTag(TAG, " trimStartTime = " + trimStartTime + " trimEndTime = " + trimEndTime);
			//视频裁剪接口
			mTXVideoEditer.setCutFromTime(trimStartTime, trimEndTime);
			mTXVideoEditer.setVideoGenerateListener(this);
			try {
				// Sets the editor's private mPreProcessStart flag to false through reflection; any
				// exception, such as the field not existing, is ignored and generation goes ahead.
				Field field = TXVideoEditer.class.getDeclaredField("mPreProcessStart");
				field.setAccessible(true);
				field.set(mTXVideoEditer, false);
				field.setAccessible(false);
			} catch (Exception e) {
			}

			// The result arrives in onGenerateComplete, which dismisses the dialog.
			mTXVideoEditer.generateVideo(3, recordPath);
		} else {//用户没有修改过视频且文件不大于8M，直接复制文件
			if (mProcessingDialog != null && !mProcessingDialog.isShowing()) {
				mProcessingDialog.show();
			}
			stopPlay();
			long time = System.currentTimeMillis();
			// The copy runs on the calling thread and the time it takes is logged; on failure the
			// screen stays so the user can try again.
			boolean isCopied = copyFile();
			DebugLog.error("time  = " + (System.currentTimeMillis() - time));
			if (isCopied) {
				goNextStep();
			} else {
				if (mProcessingDialog != null && mProcessingDialog.isShowing()) {
					mProcessingDialog.dismiss();
				}
				ToastUtil.showToast(ZalvoTiaApplication.appContext, "视频处理失败");
			}
		}
	}

	//判断选择的是否为小视频 大于使用腾讯的转码
	private boolean isSelectLargeFile() {
		// A missing path or missing file counts as large, which sends onDone to the SDK trim.
		if (TextUtils.isEmpty(selectedFilepath)) {
			return true;
		} else {
			File file = new File(selectedFilepath);
			if (file.exists()) {
				// Integer division by 1 MiB means a file counts as large only from 9 MiB (9437184
				// bytes) on; 8.9 MiB gives 8 and is copied.
				return file.length() / (1024 * 1024) > 8;
			} else return true;
		}
	}

	//复制文件
	private boolean copyFile() {
		/**
		 * 利用FileUtils中的工具类方法
		 */
		return FileUtils.copyFile(new File(selectedFilepath), new File(recordPath));
	}

	//复制文件完成之后 进入下一步
	private void goNextStep() {
		if (mProcessingDialog != null && mProcessingDialog.isShowing()) {
			mProcessingDialog.dismiss();
		}
		// Records the output under videoIndex for the edit screen, which gets the same index and
		// actid; onGenerateComplete does the same on success.
		NativeVideo nativeVideo = new NativeVideo();
		nativeVideo.setVideoIndex(videoIndex);
		nativeVideo.setNativeRecordPath(recordPath);
		nativeVideo.setImportVideo("1");
		ZalvoTiaApplication.saveNativeVideo(nativeVideo);
		Intent intent = new Intent(TXUGCVideoTrimActivity.this, TXUGCVideoEditActivity.class);
		intent.putExtra("videoIndex", videoIndex);
		intent.putExtra("actid", actid);
		startActivity(intent);
		finish();
		mCurrentState = 0;
	}

	//开始预览  trimStartTime（预览起始时间） trimEndTime（预览结束时间）
	public void startPlay(long trimStartTime, long trimEndTime) {
		mTXVideoEditer.startPlayFromTime(trimStartTime, trimEndTime);
		mCurrentState = 1;
	}

	//页面暂停时使用
	public void pausePlay() {
		if (mCurrentState == 2 ||
				mCurrentState == 1) {
			mTXVideoEditer.pausePlay();
			mCurrentState = 3;
		}
	}

	//整个页面恢复时使用
	public void resumePlay() {
		if (mCurrentState == 3) {
			mTXVideoEditer.resumePlay();
			mCurrentState = 2;
		}
	}

	//页面结束 取消预览时调用
	public void stopPlay() {
		if (mCurrentState == 2
				|| mCurrentState == 1
				|| mCurrentState == 4
				|| mCurrentState == 3) {
			mTXVideoEditer.stopPlay();
			mCurrentState = 4;
		}
	}

	public void onCancle(View view) {
		finish();
	}

	private void updateRangeText() {
		// Rounds up like onDone, so 12001 ms shows as 13s.
		long selectTime = (mSelectedEndMs - mSelectedBeginMs) % 1000 > 0 ?
				(mSelectedEndMs - mSelectedBeginMs) / 1000 + 1 :
				(mSelectedEndMs - mSelectedBeginMs) / 1000;
		trim_time.setText("时长: " + selectTime + "s");
	}

	/****************************
	 * VideoGenerateListener 视频生成回调
	 ****************************************/
	@Override
	public void onGenerateProgress(float progress) {
	}

	@Override
	public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
		if (mProcessingDialog != null && mProcessingDialog.isShowing()) {
			mProcessingDialog.dismiss();
		}
		// retCode 0 means success; otherwise the SDK's message is shown and the screen stays, and
		// in both cases the state returns to 0.
		if (result.retCode == 0) {
			NativeVideo nativeVideo = new NativeVideo();
			nativeVideo.setVideoIndex(videoIndex);
			nativeVideo.setNativeRecordPath(recordPath);
			nativeVideo.setImportVideo("1");
			ZalvoTiaApplication.saveNativeVideo(nativeVideo);
			Intent intent = new Intent(TXUGCVideoTrimActivity.this, TXUGCVideoEditActivity.class);
			intent.putExtra("videoIndex", videoIndex);
			intent.putExtra("actid", actid);
			startActivity(intent);
			finish();
		} else {
			ToastUtil.showToast(ZalvoTiaApplication.appContext, result.descMsg);
		}
		mCurrentState = 0;
	}

	/*********************************TXVideoPreviewListener*********************************************/
	@Override
	public void onPreviewProgress(int time) {
	}

	@Override
	public void onPreviewFinished() {
		// Restarts the preview over the current selection each time it ends.
		play();
	}


	/**
	 * Keeps handle fractions in 0 to 1 so times never fall outside the strip's window.
	 */
	private float clamp(float val) {
		if (val < 0) {
			val = 0;
		} else if (val > 1) {
			val = 1;
		}
		return val;
	}
}
