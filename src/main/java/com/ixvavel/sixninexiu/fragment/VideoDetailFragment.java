/*
 * Plays one recorded video in an IjkVideoView and builds the screen around it: timed barrage text,
 * anchor details, a comment tab and a heat-ranking tab, plus gift, follow, praise and share
 * actions. onCreateView reads the video record from the arguments and builds the views. It then
 * fires two requests: one for the detail data, whose success ends in startPlayback, and one for
 * the barrage map keyed by second. Player info callbacks post MSG_START or MSG_PROGRESS to
 * uiHandler, which advances playPosition once per second, redraws the seek bar and shows the
 * barrages for that second; completion posts MSG_COMPLETE to replay from the start. Comment,
 * barrage, gift, delete and praise calls each send a request and, on a 200 code, refresh the
 * comment tab or local state.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.fenlato.widget.media.IjkVideoView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorVideoBarrageDatas;
import com.ixvavel.sixninexiu.bean.AnchorVideoDetailsData;
import com.ixvavel.sixninexiu.bean.AnchorVideoDetailsDatas;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.DanmuItem;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.ShareAdvertise;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ChatInputBar;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.FollowHelper;
import com.ixvavel.sixninexiu.common.util.PlayerLoadingAnimator;
import com.ixvavel.sixninexiu.common.util.ShareHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.ResizeLayout;
import com.ixvavel.sixninexiu.view.ToggleLayout;
import com.ixvavel.sixninexiu.view.VideoXCDanmuView;
import com.statusbar.util.StatusBarHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener;

/**
 * Serves as the media player's info, error and completion listener and as the click handler for
 * every view given setOnClickListener(this). It is also handed to the comment fragment as that
 * fragment's callback object.
 */
public class VideoDetailFragment extends BaseFragment implements OnClickListener,OnCompletionListener
,OnErrorListener,OnInfoListener,
OnPreparedListener
{

	/**
	 * Message codes for uiHandler. MSG_PROGRESS is the per-second tick, MSG_START is the first
	 * tick after video rendering begins, and MSG_COMPLETE is the delayed replay after playback
	 * ends.
	 */
	private static final int MSG_PROGRESS = 5003;
	private static final int MSG_START    = 5004;
	private static final int MSG_COMPLETE = 5005;
	
	/** 播放页面 控件 */
	private IjkVideoView videoView;//播放器
	private ImageView playButton;
	private CircularImageView anchorAvatar;//主播头像
	private TextView playingTimeView;//当前播放时间
	private TextView endTimeView;//视频结束时间
	private SeekBar progressBar;//播放进度条

	private TextView anchorNameView;//主播昵称
	private TextView anchorDescView;//公告
	private ImageView shareView;//分享
	private ImageView praiseIcon;//点赞图片
	private TextView praiseNumView;
	private TextView attentionView;//是否是粉丝

	private TextView hotNumView;//热度
	private TextView backView;//返回
	private View titleLayout;
	private View controlLayout;
	private VideoXCDanmuView danmuView;
	private FollowHelper attentionHelper;//关注处理
	private ToggleLayout danmuSwitch;//弹幕开关
	/** 发表评论 */
    private ChatInputBar chatHelper;

	/** 标签页 */
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private VideoPagerAdapter pagerAdapter;
	private List<Fragment> fragments = new ArrayList<>();
	private AnchorVideoCommentFragment commentFragment;
	private AnchorVideoHotFragment rankFragment;//热度排行

    private VideoRoomBean.VideoInfo videoInfo;
	private AnchorInfo anchorInfo;
	private AnchorVideoDetailsData detailData;
	private Map<String, List<String>> barrageMap;//弹幕
	private UserBase targetUser = new UserBase();
    /**
     * Position in whole seconds. It is advanced by one on each tick rather than read from the
     * player. It is only reset from the player on rendering start, on buffering end, or after a
     * seek.
     */
    private int playPosition = 0;
    /**
     * Video length in whole seconds, taken as the player's millisecond duration divided by 1000
     * when rendering starts. It stays 0 until then, and updateProgress guards against that value.
     */
    private int duration;
    /**
     * onCompletion acts only while this is true and then clears it. MSG_COMPLETE sets it again
     * after restarting, so completion callbacks that repeat during the one-second delay post a
     * single replay.
     */
    private AtomicBoolean completionFlag = new AtomicBoolean(true);//避免重复处理播放完成
    /**
     * Gates the tick loop. startPlayback and the end of a seek-bar drag set it true; the start of
     * a drag and exit set it false.
     */
    private boolean progressActive;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the fragment. Every change that handleMessage makes to playPosition happens there.
	 */
	private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case MSG_PROGRESS:
                // Each tick shows the current second, fires the barrages keyed by that second,
                // then advances and reschedules itself. With duration 3, MSG_START shows 0 and
                // moves to 1. Later ticks show 1 and then 2, and the tick that shows 3 stops
                // rescheduling because 3 is not below 3.
                if(progressActive){
                    updateProgress(playPosition);
                    showBarragesAt(playPosition + "");
                    if(playPosition < duration){
                        playPosition++;
                        // Removing any pending tick before posting keeps a single tick in the
                        // queue. Without it, a tick also sent by a seek or by the play button
                        // would double the rate.
                        uiHandler.removeMessages(MSG_PROGRESS);
                        uiHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
                    }
                }
                break;
            // First tick after rendering starts. It shows second 0, sets the play icon, and hides
            // and stops the loading animation. It then advances to 1 so the tick one second later
            // shows second 1.
            case MSG_START:
                updateProgress(playPosition);
                updatePlayIcon();
                loadingStub.setVisibility(View.GONE);
                loadingHelper.cancelAnimation();
                playPosition++;
                uiHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
                break;
            case MSG_COMPLETE:
                // Restarts from the beginning by setting the same path again. Re-arming
                // completionFlag only after that lets the next end of playback be handled.
                startPlayback();
                completionFlag.set(true);
                break;
            default:break;
            }
        }
    };

	/**自定义礼物显示*/
	protected View selectedGiftView;
	private ViewStub giftNumStub;
	public View giftNumLayout;
	private EditText giftNumInput;//数量
	private TextView giftNumConfirm;//确定
    /**
     * Only a result of followed changes anything: it marks the cached detail as followed, hides
     * the follow button and posts an app-wide success event. A result of not followed is ignored,
     * and detailData must already be loaded.
     */
    private FollowHelper.FollowCallback followCallback = new FollowHelper.FollowCallback() {
    	

		@Override
		public void onFollowStateChanged(boolean followed) {
			if(attentionView != null && followed){//关注成功
				detailData.setIsfans(true);//本地关注
				attentionView.setVisibility(View.GONE);
				MessageBus.getInstance().post("action_attention_success", Broadcaster.DEFAULT_TYPE, null);//点击关注成功
			}
		}
	};
	/**礼物快捷*/
	private TextView giftMoneyView;
	private TextView giftCoinView;
	private TextView giftPayView;
	private TextView giftCountView;//礼物个数
	private Button giveGiftButton;//赠送礼物
	/**
	 * selectedGift and giftCount are what the give button sends; giftCount starts at 1 until the
	 * count list or the custom input changes it.
	 */
	protected GiftInfo selectedGift;
	protected int giftCount = 1;
	/**
	 * Filled from the detail response. The popup's item views are built from it only when the
	 * container is still empty.
	 */
	private ArrayList<GiftInfo> giftList = new ArrayList<>();//礼单列表
	private LinearLayout giftContainer;
	private PopupWindow giftPopup;//礼物PopupWindow
	/**
	 * Defaults to 0, so the first gift is highlighted and selected when the list is first filled.
	 */
	private int selectedGiftIndex;//选中礼物的索引


	private ViewStub loadingStub;//拉流动画
	private PlayerLoadingAnimator loadingHelper;

	private int screenWidth;
	private boolean fragmentAdded = false;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this screen's window is shown, because watching video involves
		// no touches.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		imageLoader = ImageLoader.getInstance();
		// Gift and avatar images show a stub drawable while loading, decode as RGB_565, are cached
		// on disk and are subsampled to fit their view.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ns_live_gift_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The video record must be read before initViews, because both tabs and the first requests
		// take it. Without a "videoInfo" argument no request is made and nothing plays.
		Bundle bundle = getArguments();
		if(bundle != null){
			videoInfo = (VideoRoomBean.VideoInfo) bundle.get("videoInfo");
		}
		if(videoInfo != null){
			// The default comment target is the video itself: uid is the video id and the nickname
			// is empty.
			resetTargetUser();
		}
		StatusBarHelper.setTranslucentForView(getActivity(),null);
		StatusBarHelper.setColor(getActivity(), getResources().getColor(R.color.black), 0);
		initViews(view);
		return view;
	}
	private void initViews(View view) {
		// Must be set before adjustVideoAreaHeight, which derives the video area height from it.
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		chatHelper = new ChatInputBar(getActivity(),view,this);
		// The list is cleared because the view can be rebuilt while the tab fragments are reused.
		// This keeps exactly two entries in the order the adapter indexes, with comments at 0 and
		// ranking at 1.
		fragments.clear();
		giftNumStub = (ViewStub) view.findViewById(R.id.vs_giftnum_input);
		ResizeLayout layout = (ResizeLayout) view.findViewById(R.id.rszl_root);
		if(commentFragment == null){//评论
			commentFragment = new AnchorVideoCommentFragment();
			commentFragment.setVideoInfo(videoInfo);
			commentFragment.setCallback(this);
		}
		fragments.add(commentFragment);
		if(rankFragment == null){//热度排行
			rankFragment = new AnchorVideoHotFragment();
			rankFragment.setVideoInfo(videoInfo);
		}
		fragments.add(rankFragment);

		loadingStub = (ViewStub) view.findViewById(R.id.player_loading_stub);
		if(loadingHelper==null && getActivity() !=null){
			// Created only once and only while attached to an activity; later view rebuilds keep
			// the first animator.
			loadingHelper = new PlayerLoadingAnimator(this, loadingStub, "1");
		}
		attentionHelper=new FollowHelper();//关注处理
		adjustVideoAreaHeight((FrameLayout) view.findViewById(R.id.fl_videoarea));
		titleLayout = view.findViewById(R.id.rl_videoinfo_titlte);//头部

		controlLayout = view.findViewById(R.id.rl_videoinfo_ctrl_layout);
		// Hides the title and control overlays one second after the view is built. A tap on
		// click_areas toggles both back together.
		titleLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				titleLayout.setVisibility(View.INVISIBLE);
				controlLayout.setVisibility(View.INVISIBLE);
			}
		}, 1000);
		//控制层弹出
		view.findViewById(R.id.click_areas).setOnClickListener(this);
		/*videoview设置*/
		videoView = (IjkVideoView) view.findViewById(R.id.ijk_videoview);
		videoView.setOnInfoListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);
		/*头部*/
		backView=(TextView) view.findViewById(R.id.tv_videoinfo_back);
		hotNumView=(TextView) view.findViewById(R.id.tv_videoinfo_hotNum);
		shareView=(ImageView) view.findViewById(R.id.iv_videoinfo_share);

		/*控制层*/
		playButton = (ImageView) view.findViewById(R.id.iv_playorstop);
		playButton.setOnClickListener(this);
		playingTimeView = (TextView) view.findViewById(R.id.tv_video_playingTime);
		endTimeView = (TextView) view.findViewById(R.id.tv_video_endTime);
		progressBar = (SeekBar) view.findViewById(R.id.seekbar);
		// Seeking happens only when the user releases the thumb; see SeekChangeListener.
		progressBar.setOnSeekBarChangeListener(new SeekChangeListener());
		
		backView.setOnClickListener(this);
		shareView.setOnClickListener(this);

		/*控制层以下*/
		anchorAvatar=(CircularImageView) view.findViewById(R.id.iv_anthoricon);
		anchorNameView = (TextView) view.findViewById(R.id.tv_anthor_name);
		anchorDescView = (TextView) view.findViewById(R.id.tv_anthor_describe);
		attentionView = (TextView) view.findViewById(R.id.tv_add_attention);
		praiseIcon = (ImageView) view.findViewById(R.id.iv_add_praise);
		praiseNumView = (TextView) view.findViewById(R.id.tv_praiseNum);
		attentionView.setOnClickListener(this);
		
		viewPager = (ViewPager) view.findViewById(R.id.videoinfo_viewPager);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.videoinfo_indicator);
		// Child fragment manager because the tabs live inside this fragment. An offscreen limit of
		// 2 keeps both tabs alive while switching.
		pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(2);
		tabStrip.setViewPager(viewPager);
		tabStrip.setTextColorResources(R.color.public_selece_textcolor,R.color.livehall_tab_text_unselected);
		tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
		tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(
				R.dimen.livehall_tab_textselect_size));
		tabStrip.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
			}
		});
		// Both requests run in parallel and in no fixed order. If barrages arrive after playback
		// starts, seconds already passed show none.
		if (videoInfo != null) {//加载视频信息
			loadVideoInfo("" + videoInfo.getVideoid());
			loadBarrages("" + videoInfo.getVideoid());//弹幕
		}

		danmuView = (VideoXCDanmuView) view.findViewById(R.id.rl_video_danmu);
		danmuSwitch = (ToggleLayout) view.findViewById(R.id.tl_video_danmu_switch);
		// Toggles the switch's checked state once after 200 ms without touching danmuView. Barrage
		// visibility at start comes from startPlayback calling danmuView.show().
		danmuSwitch.postDelayed(new Runnable() {

			@Override
			public void run() {
				danmuSwitch.onClick();
			}
		}, 200);

		view.findViewById(R.id.rl_video_danmu_switch_root).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps closer together than the CommonUtils 600 ms fast-click check are dropped,
				// so a double tap cannot flip the switch twice.
				if(CommonUtils.isFastClick600()){
					return;
				}
				danmuSwitch.onClick();
				// The switch is toggled first and then read, so the new state decides whether
				// barrages are shown or hidden.
				if (danmuSwitch.isChecked()) {
					danmuView.show();
				} else {
					danmuView.hide();
				}
			}
		});

		layout.setOnKeyboardShowListener(new ResizeLayout.KeyboardListener() {
			@Override
			public void onKeyboardHide() {
				// Closing the keyboard while the custom gift count input is visible closes that
				// input and reopens the gift popup.
				if(giftNumLayout != null){
					if(giftNumLayout.isShown()){
						hideCustomGiftInput();
					}
				}
			}

			@Override
			public void onKeyboardShow() {

			}

			@Override
			public void onBottomMarginChanged(int bottomMargin) {

			}
		});
	}

	/** 根据屏幕宽度调整视频区域的高度，按4:3的比例 */
	private void adjustVideoAreaHeight(FrameLayout flVideoArea) {
		LayoutParams params = flVideoArea.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		// Integer arithmetic: a 1080 px wide screen gives an 810 px tall area.
		params.height = screenWidth * 3 / 4;
		flVideoArea.setLayoutParams(params);
	}

    /**
     * Shows the position and total as formatted durations and maps the position onto a 0–100 bar.
     * With 45 s of 180 s, 45 * 100 / 180 gives 25. With duration 0 the bar stays at 0 instead of
     * dividing by zero.
     */
    public void updateProgress(int playPosition) {
        playingTimeView.setText(CommonUtils.formatDuration(getContext(), playPosition));
        endTimeView.setText(CommonUtils.formatDuration(getContext(), duration));
        progressBar.setEnabled(true);
        progressBar.setMax(100);
        if(duration == 0){
            progressBar.setProgress(0);
        } else {
            progressBar.setProgress(playPosition * 100 / duration);
        }
    }
    /**
     * Pauses the tick loop while the thumb is dragged, previews the target time, and seeks when
     * the thumb is released.
     */
    private class SeekChangeListener implements OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only while a drag is in progress does this preview the time under the thumb without
            // seeking. For example, 180 s at progress 50 shows 90 s. Ticks are removed so they do
            // not overwrite the preview.
            if (!progressActive) {
                uiHandler.removeMessages(MSG_PROGRESS);
                playingTimeView.setText(CommonUtils.formatDuration(getContext(), duration * progress / 100));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the tick loop for the length of the drag.
            progressActive = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Resumes ticking after the drag. The time is then pinned to the chosen second.
            progressActive = true;
            final int progress = seekBar.getProgress();
            if (videoView != null) {
                // seekTo takes milliseconds, so the second value is multiplied by 1000. Integer
                // division happens first. For example, duration 7 at 50% gives 3 s, which is 3000
                // ms. playPosition moves to the new second, and ticking resumes while playing.
                videoView.seekTo(duration * progress / 100 * 1000);
                updateProgress(duration * progress / 100);
                playPosition = duration * progress / 100;
                if (videoView.isPlaying()) {
                    uiHandler.removeMessages(MSG_PROGRESS);
                    uiHandler.sendEmptyMessage(MSG_PROGRESS);
                }
            }
        }

    }


	/**数据显示*/
	private void showVideoDetail() {
		// Does nothing until the detail request has stored detailData. Once it has, playback
		// always starts at the end, even when the anchor block is missing.
		if(detailData == null){
			return;
		}
		hotNumView.setText("热度：" + detailData.getVideoHot());
		anchorInfo = detailData.getAnchorinfo();
		if (anchorInfo != null) {
			//主播头像
			imageLoader.displayImage(anchorInfo.getHeadimage120(), anchorAvatar, imageOptions);
			anchorNameView.setText(anchorInfo.getNickname());//主播昵称
			// getResources throws when the fragment is detached, so the level badge is only set
			// while it is attached.
			if (isAdded()) {
				Drawable drawable = getResources().getDrawable(
						CommonUtils.getHostLevelIcon(anchorInfo.getCreditLevel()));
				// Compound drawables need bounds set; the intrinsic minimum size is used.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				anchorNameView.setCompoundDrawables(drawable, null, null, null);
				fragmentAdded = true;
			}
			anchorDescView.setText(anchorInfo.getPublicnotice());//主播公告
			if(detailData.isIsfans())//关注控制
			{
				attentionView.setVisibility(View.GONE);
			}
			else
			{
				attentionView.setVisibility(View.VISIBLE);
			}
			//点赞
			praiseIcon.setImageResource(detailData.getPraised() == 0?R.drawable.video_cancel_praise : R.drawable.video_praise);
			praiseIcon.setOnClickListener(detailData.getPraised() == 0 ?  this : null);
			// The like count comes from the list record passed in arguments, not from the detail
			// response, so praise() increments that record.
			praiseNumView.setText(videoInfo.getUpnum() + " 赞");
		}
		startPlayback();
	}

    /**
     * Stops any current playback before setting the new path, so a replay or a reload starts
     * cleanly from the start.
     */
    private void playVideo(String playUrl) {
        if(videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        videoView.setVideoPath(playUrl);
        videoView.start();
    }

    /**
     * Stops and releases the player and drops the reference. Later calls to startPlayback then
     * return early.
     */
    public void releasePlayer(){
        if(videoView != null){
            videoView.stopPlayback();
            videoView.release(true);
            videoView = null;
        }
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_anchorvideo_info_layout, null);
    }

    /**
     * Needs both the player and the video record. It shows the loading animation, which stays
     * until MSG_START hides it, and re-enables ticks and barrage display. Completion uses it to
     * replay from the start.
     */
    public void startPlayback() {
        if(videoView == null || videoInfo == null){
            return;
        }
        playVideo(videoInfo.getVideourl());
        DebugLog.error("play url = " + videoInfo.getVideourl());
        loadingStub.setVisibility(View.VISIBLE);
        loadingHelper.startAnimation();
        progressActive = true;
        danmuView.show();
    }
	
	/** 获取弹幕 */
	public void showBarragesAt(String currentTime){
		// The map is null until the barrage request succeeds, and then every second shows nothing.
		if(barrageMap == null){//无弹幕
			return;
		}
		// Keys are whole seconds as decimal strings; for example, second 12 looks up "12".
		List<String> contents = barrageMap.get(currentTime);
		if(contents!=null){
			for(String content:contents){
				showDanmu(content);
			}
		}
	}

    public void showDanmu(String content){
        DanmuItem item = new DanmuItem();
        // The key is the current time in milliseconds as a string; the text goes straight to the
        // barrage view.
        item.key = "" + System.currentTimeMillis();
        item.postContent = content;
        danmuView.sendDanmu(item);
    }

	/** 获取视频详情 */
	private void loadVideoInfo(String videoId) {
		// Builds a client with URL encoding turned off and sends a GET with the video id as "id".
		NSHttpClient httpClient = NSHttpClient.create();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("id", videoId);
		String url = "https://api.videoapp.example/dynamic/video/getPlayVideoInfo";
		httpClient.getRequest(url, params, new BaseJsonHttpResponseHandler<AnchorVideoDetailsDatas>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					AnchorVideoDetailsDatas response) {
				throwable.printStackTrace();
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headerArray,
					String rawJsonResponse, AnchorVideoDetailsDatas response) {
				// A null body or null data field means the JSON was missing or malformed, because
				// parseResponse returns null on a syntax error.
				if (response == null || response.getData() == null){
					CommonUtils.showCustomToast("服务器数据异常～");
					return;
				}
				// On code 200 it stores the detail and replaces the gift list, then shows the
				// detail and starts playback. Any other code shows the server's message.
				if(200 == response.getCode()){
					detailData = response.getData();
					giftList.clear();
					giftList.addAll(detailData.getGiftlist());
					showVideoDetail();
					// This runs after showVideoDetail and changes only the target uid, not the
					// nickname.
					targetUser.setUid(detailData.getVideo().getId());//设置视频Id（非主播Uid）
				}else{
					CommonUtils.showCustomToast(response.getMessage());
				}
			}

			@Override
			protected AnchorVideoDetailsDatas parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				DebugLog.error(rawJsonData + "rawjson");
				Gson gson = new GsonBuilder().create();
				AnchorVideoDetailsDatas datas;
				try {
					datas = gson.fromJson(rawJsonData, AnchorVideoDetailsDatas.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					datas = null;
				}
				return datas;
			}
		});
	}

	/** 获取弹幕 */
	private void loadBarrages(String videoId) {
		// Fetches the barrage map for the video, sending the id as "subid".
		NSHttpClient httpClient = NSHttpClient.create();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("subid", videoId);
		String url = "https://api.videoapp.example/dynamic/comment/getBarrage";
		httpClient.getRequest(url, params, new BaseJsonHttpResponseHandler<AnchorVideoBarrageDatas>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					AnchorVideoBarrageDatas response) {
				throwable.printStackTrace();
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headerArray,
					String rawJsonResponse, AnchorVideoBarrageDatas response) {
				// An empty or unparseable response leaves barrageMap as it was, so no barrages
				// appear and no message is shown.
				if (response == null || response.getData() == null){
					return;
				}
				barrageMap = response.getData();
			}

			@Override
			protected AnchorVideoBarrageDatas parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				AnchorVideoBarrageDatas datas;
				try {
					datas = gson.fromJson(rawJsonData, AnchorVideoBarrageDatas.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					datas = null;
				}
				return datas;
			}
		});
	}

	/** 页面统计 */
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page statistics session under the tag returned by getFragmentTag.
		StatisticsUtil.onPageEnd(getFragmentTag());
	}
	@Override
	public String getFragmentTag() {
		return "视频详情";
	}

	/**
	 * Two fixed tabs, whose titles follow the order of the fragments list. getItem returns the
	 * instances held in that list, not new ones.
	 */
	public class VideoPagerAdapter extends FragmentStatePagerAdapter {
		private String[] titles = new String[] { "弹幕评论", "热度排行" };

		public VideoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		public String[] getTitles() {
			return titles;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		@Override
		public int getCount() {
			return titles.length;
		}
		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 return null. getCount is 2, so the pager never asks for
			// them.
			Fragment fragment = null;
			switch (position) {
			case 0://弹幕评论
				fragment = fragments.get(0);
				break;
			case 1://热度排行
				fragment = fragments.get(1);
				break;
			}
			return fragment;
		}
	}
	
	@Override
	public void onCompletion(IMediaPlayer mp) {
        // Resets the bar to 0 and stops ticking. It then replays after one second through
        // MSG_COMPLETE, with completionFlag blocking further completions until then.
        if(completionFlag.get()){
            updateProgress(0);
            uiHandler.removeMessages(MSG_PROGRESS);
            uiHandler.sendEmptyMessageDelayed(MSG_COMPLETE, 1000);
            completionFlag.set(false);
        }
	}
	
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		return false;
	}
	
	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		DebugLog.infoWithTag("OnInfo", " what == " + what);
		// Rendering start takes the duration from the player, 125000 ms becoming 125 s, and
		// schedules MSG_START 80 ms later. Buffering end resyncs the position from the player,
		// 12500 ms becoming 12 s, and restarts ticking.
		switch (what) {
		case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            playPosition = 0;
            duration = videoView.getDuration() / 1000;
            uiHandler.sendEmptyMessageDelayed(MSG_START, 80);
			break;
		case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
            playPosition = videoView.getCurrentPosition() / 1000;
			uiHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 80);
			break;
		default:
			break;
		}
		// Returning false for every info code leaves each event marked as not handled here.
		return false;
	}
	
	@Override
	public void onPrepared(IMediaPlayer mp) {
	}
	/**
	 * Returns the same object each time; callers see later changes made by setTargetUser and
	 * resetTargetUser.
	 */
	public UserBase getTargetUser() {
		return targetUser;
	}

	/**
	 * Copies uid and nickname into the held object rather than replacing it. It then shows the
	 * reply hint and opens the keyboard, so the next comment goes to that user.
	 */
	public void setTargetUser(UserBase targetUser) {
		this.targetUser.setUid(targetUser.getUid());
		this.targetUser.setNickname(targetUser.getNickname());
		chatHelper.updateHint(this.targetUser);
		chatHelper.showKeyboard();
	}

	/**
	 * Points the next comment back at the video. The empty nickname is what makes sendComment
	 * leave out "touid".
	 */
	public void resetTargetUser() {
		this.targetUser.setUid(videoInfo.getVideoid());
		this.targetUser.setNickname("");
	}

	/**
	 * 发表评论
	 * @param content
	 */
	public void sendComment(final String content) {
		// The text is shown as a barrage immediately, before and regardless of the server result.
		showDanmu(content);
		NSHttpClient httpClient = NSHttpClient.create();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		// Type 3 marks a comment. "times" is the current playback second, and "touid" is added
		// only when a reply target with a nickname is set.
		params.put("type", 3);
		params.put("subid", videoInfo.getVideoid());
		params.put("times", playPosition);
		if (!TextUtils.isEmpty(targetUser.getNickname())) {
			params.put("touid", targetUser.getUid());
		}
		params.put("content", content);
		String url = "https://api.videoapp.example/dynamic/comment/addComment";
		httpClient.postRequest(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, BaseResultInfo response) {
				throwable.printStackTrace();
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headerArray,
					String rawJsonResponse, BaseResultInfo response) {
				DebugLog.error("-----rawJsonResponse = " + rawJsonResponse);
				if (response != null) {
					// On success, the reply target is reset to the video, the hint and input are
					// cleared, and the comment tab reloads. On failure the input is kept.
					if (response.getCode() == 200) {
						CommonUtils.showCustomToast("评论成功");
						resetTargetUser();
						chatHelper.updateHint(getTargetUser());
						chatHelper.clearInput();
						if (commentFragment != null){
							commentFragment.refresh();
						}
					} else {
						CommonUtils.showCustomToast("评论失败：" + response.getMessage());
					}
				} else {
					CommonUtils.showCustomToast("网络连接失败，请重试");
				}
			}

			@Override
			protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo info;
				try {
					info = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					info = null;
				}
				return info;
			}
		});
	}

	/**
	 * 发表弹幕
	 * @param content
	 */
	public void sendBarrage(final String content) {
		// Like sendComment but with type 4 and no reply target. Success only reloads the comment
		// tab, with no toast and no input changes.
		showDanmu(content);
		NSHttpClient httpClient = NSHttpClient.create();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("type", 4);
		params.put("subid", videoInfo.getVideoid());
		params.put("times", playPosition);
		params.put("content", content);
		String url = "https://api.videoapp.example/dynamic/comment/addBarrage";
		httpClient.postRequest(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, BaseResultInfo response) {
				throwable.printStackTrace();
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headerArray,
					String rawJsonResponse, BaseResultInfo response) {
				DebugLog.error("--rawJsonResponse--" + rawJsonResponse);
				if (response != null) {
					if (response.getCode() == 200) {
						if (commentFragment != null){
							commentFragment.refresh();
						}
					} else {
						CommonUtils.showCustomToast("操作失败：" + response.getMessage());
					}
				} else {
					CommonUtils.showCustomToast("网络连接失败，请重试");
				}
			}

			@Override
			protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo info;
				try {
					info = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					info = null;
				}
				return info;
			}
		});
	}

	/**
	 * 赠送礼物
	 * @param gift
	 */
	public void sendGift(final GiftInfo gift, final int count) {
		// Posts the video id, gift id and count. Nothing is charged locally; the server decides.
		NSHttpClient httpClient = NSHttpClient.create();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("videoId", videoInfo.getVideoid());
		params.put("gid", gift.getGid());
		params.put("count", count);
		String url = "https://api.videoapp.example/dynamic/video/sendGift";
		httpClient.postRequest(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, BaseResultInfo response) {
				throwable.printStackTrace();
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headerArray,
					String rawJsonResponse, BaseResultInfo response) {
				if (response != null) {
					if (response.getCode() == 200) {
						CommonUtils.showCustomToast("赠送成功");
						// On success it composes a barrage from the current user's name, the gift
						// name, "x" plus the count and the total price. For example, price 10 and
						// count 5 give "x5" and "50". sendBarrage then shows that barrage at once
						// and posts it.
						String name = ZalvoTiaApplication.currentUser.getNickname();
						String giftName = gift.getName();
						String giftCount = "x"+count;
						String giftPrice = "" + gift.getPrice() * count;
						String content = getContext().getString(R.string.video_send_gift_content, name, giftName, giftCount, giftPrice);
						sendBarrage(content);
					} else {
						CommonUtils.showCustomToast("赠送失败：" + response.getMessage());
					}
				} else {
					CommonUtils.showCustomToast("网络连接失败，请重试");
				}
			}

			@Override
			protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo info;
				try {
					info = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					info = null;
				}
				return info;
			}
		});
	}

	/**
	 * 删除评论
	 * @param commentId
	 */
	public void deleteComment(final String commentId) {
		// Sends a GET with type 3, the video id and the comment id. On success the comment tab
		// reloads.
		NSHttpClient httpClient = NSHttpClient.create();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("type", 3);
		params.put("subid", videoInfo.getVideoid());
		params.put("id", commentId);
		String url = "https://api.videoapp.example/dynamic/comment/delComment";
		httpClient.getRequest(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, BaseResultInfo response) {
				throwable.printStackTrace();
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headerArray,
					String rawJsonResponse, BaseResultInfo response) {
				if (response != null) {
					if (response.getCode() == 200) {
						CommonUtils.showCustomToast("删除成功");
						if (commentFragment != null){
							commentFragment.refresh();
						}
					} else {
						CommonUtils.showCustomToast("删除失败：" + response.getMessage());
					}
				} else {
					CommonUtils.showCustomToast("网络连接失败，请重试");
				}
			}

			@Override
			protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo info;
				try {
					info = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					info = null;
				}
				return info;
			}
		});
	}

	/** 显示长的礼单 */
	public void showGiftPopup() {
			// The popup is built once and reused. Its content is filled only while the container
			// has no children; otherwise only the user's balances are refreshed, so gift items are
			// never added twice.
			CommonUtils.hideKeyboard(getContext());
		if(giftPopup == null) {
			View giftView = LayoutInflater.from(getContext()).inflate(R.layout.ns_anchorvideo_gift, null);//礼物列表
			giftPopup = new PopupWindow(giftView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			giftPopup.setTouchable(true);
			giftPopup.setOutsideTouchable(true);
			giftPopup.setFocusable(true);
			giftPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			giftPopup.setAnimationStyle(R.style.bottomAnimation);
			giftPopup.update();
		}
		if(giftContainer == null || giftContainer.getChildCount() < 1){//无礼单
			View contentView = giftPopup.getContentView();
			initGiftPopup(contentView);
			fillGiftList();
		}else{
			if (ZalvoTiaApplication.currentUser != null) {
				giftMoneyView.setText("" + ZalvoTiaApplication.currentUser.getMoney());//九币
				giftCoinView.setText("" + ZalvoTiaApplication.currentUser.getTokencoin());//九豆
			}
		}

		// The count row's listener is set again on every show. It opens the list of preset counts.
		View v = giftPopup.getContentView().findViewById(R.id.count_layout);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showGiftCountPopup();//个数
			}
		});
		giftPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 初始化礼单PopupWindow
	 * @param contentView
	 */
	private void initGiftPopup(View contentView) {
		// Binds the popup's views and fixes the gift row at 100 dp high. It must run before
		// fillGiftList, which writes to these views.
		giftContainer = (LinearLayout) contentView.findViewById(R.id.giftcontainer);
		giftMoneyView = (TextView) contentView.findViewById(R.id.anchorvideo_gift_money);
		giftCoinView = (TextView) contentView.findViewById(R.id.anchorvideo_gift_coin);
		giftPayView = (TextView) contentView.findViewById(R.id.anchorvideo_gift_pay);
		giftCountView = (TextView) contentView.findViewById(R.id.anchorvideo_gift_count);
		giveGiftButton = (Button) contentView.findViewById(R.id.iv_giftGiveing_button);

		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) giftContainer.getLayoutParams();
		params.height = CommonUtils.dpToPxChecked(getContext(), 100);
		params.width = FrameLayout.LayoutParams.MATCH_PARENT;
		giftContainer.setLayoutParams(params);

		giveGiftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in gets the login prompt. Otherwise the selected gift
				// is sent with the current count, and nothing is sent when no gift is selected.
				if (!ZalvoTiaApplication.cacheManager.isLoggedIn()
						&& getActivity() != null) {
					CommonUtils.initLoginHelper(getActivity(),
							getString(R.string.anchor_dynamic_tips));
				} else {
					if (selectedGift != null) {
						sendGift(selectedGift, giftCount);
					}
				}
			}
		});
	}

	/** 下载礼物图片填充礼单 */
	private void fillGiftList() {
		// Inflates one 80 dp item per gift into the container, in list order. The item at
		// selectedGiftIndex is highlighted and becomes selectedGift.
		if (ZalvoTiaApplication.currentUser != null) {
			giftMoneyView.setText("" + ZalvoTiaApplication.currentUser.getMoney());//九币
			giftCoinView.setText("" + ZalvoTiaApplication.currentUser.getTokencoin());//九豆
		}
		int giftSize = giftList.size();
		for (int i = 0; i < giftSize; i++) {
			View giftItemView = View.inflate(getContext(), R.layout.ns_live_gift_item, null);
			final GiftInfo gift = giftList.get(i);
			LinearLayout ll = (LinearLayout) giftItemView.findViewById(R.id.gift_ll);
			final FrameLayout flone = (FrameLayout) giftItemView.findViewById(R.id.fl_gift_item);

			ImageView giftTag = (ImageView) giftItemView.findViewById(R.id.gift_tag);
			ImageView giftThumb = (ImageView) giftItemView.findViewById(R.id.gift_thumb);

			TextView giftName = (TextView) giftItemView.findViewById(R.id.gift_name);
			TextView giftPrice = (TextView) giftItemView.findViewById(R.id.gift_price);
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) ll.getLayoutParams();
			params.height = CommonUtils.dpToPxChecked(getContext(), 80);
			params.width = FrameLayout.LayoutParams.MATCH_PARENT;
			params.leftMargin = CommonUtils.dpToPxChecked(getContext(), 15);
			params.rightMargin = CommonUtils.dpToPxChecked(getContext(), 15);
			ll.setLayoutParams(params);
			if(selectedGiftIndex ==i) {
				flone.setBackgroundResource(R.drawable.shape_gift_rbtn_press);
				selectedGiftView = flone;
				selectedGift = gift;
			}else {
				flone.setBackgroundResource(R.drawable.shape_gift_rbtn_normal);
			}
			giftPrice.setText(gift.getPrice() + "九币");
			giftName.setText(gift.getName());
			giftName.setVisibility(View.VISIBLE);
			giftTag.setVisibility(View.GONE);
			// Thumbnail URLs are built from the gift id, and loading goes through the shared image
			// options.
			loadImage(giftThumb, "http://img.videoapp.example/resource/mobile/image/gift/mgift" + gift.getGid() + ".png");
			giftItemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ZalvoTiaApplication.cacheManager.isLoggedIn()
							&& getActivity() != null) {
						CommonUtils.initLoginHelper(getActivity(),
								getString(R.string.anchor_dynamic_tips));
					} else {
						// Moves the highlight: the previous item reverts to normal and this one is
						// pressed. The index is stored so a later refill highlights the same gift.
						if (selectedGiftView != null) {
							selectedGiftView.setBackgroundResource(R.drawable.shape_gift_rbtn_normal);
						}
						selectedGift = gift;
						selectedGiftIndex = giftList.indexOf(gift);
						flone.setBackgroundResource(R.drawable.shape_gift_rbtn_press);
						selectedGiftView = flone;
					}
				}
			});

			giftContainer.addView(giftItemView);
		}
	}
	/** 显示礼物数量选择列表 */
	private void showGiftCountPopup() {
        // Opens a small list of preset counts above the count row of the gift popup. Entry 0 opens
        // the custom number input.
        final String[] giftCountArray = getContext().getResources().getStringArray(R.array.gift_group_count);
		View v = giftPopup.getContentView().findViewById(R.id.count_layout);
		View anchorView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.room_pop_chat_to, null);
		ListView chatList = (ListView) anchorView.findViewById(R.id.chat_list);
		// The width is at least six characters at 13 dp each, and the popup is centered over the
		// row. At density 1 the minimum is 78 px; with a 60 px row at left 100, x is 100 - (78 -
		// 60) / 2 = 91.
		int width = CommonUtils.dpToPxChecked(getActivity(), 13) * 6; // 6个字的宽度
		int vWidth = v.getWidth();
		int x = 0;
		if (vWidth > width) {
			width = vWidth;
			x = v.getLeft();
		} else {
			x = v.getLeft() - ((width - vWidth) / 2);
		}
		int height = (int) (getContext().getResources()
				.getDimension(R.dimen.pop_group_gift_height));
		final PopupWindow popup = new PopupWindow(anchorView, width, height);
        chatList.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				ViewHolder holder = null;
				// Standard view recycling: a new row and holder are created only when there is no
				// view to reuse.
				if (convertView == null) {
					holder = new ViewHolder();
					view = View.inflate(
							getContext(), R.layout.ns_live_pop_chat_to_item1, null);
                    holder.text = (TextView) view.findViewById(R.id.text1);
                    holder.image = (ImageView) view.findViewById(R.id.image);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}
                holder.text.setText("" + giftCountArray[position]);
				holder.image.setVisibility(View.GONE);// 隐藏"√"
				return view;
			}
			class ViewHolder {
                TextView text;
                ImageView image;//√
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
                return giftCountArray.length;
			}
		});
        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(CommonUtils.isFastClick600()){//快速点击
					return;
				}
				// Entries after the first are parsed as integers into giftCount. The first entry
				// closes both popups and opens the custom input instead.
				if(position != 0) {
                    giftCountView.setText("" + giftCountArray[position]);
					giftCount = Integer.valueOf(giftCountArray[position]);
					popup.dismiss();
				}else {
					// 自定义
					popup.dismiss();
					if (giftPopup != null && giftPopup.isShowing()) {
						giftPopup.dismiss();
					}
					showCustomGiftInput();
				}
			}
		});
		popup.setOutsideTouchable(true);
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View giftBottom = giftPopup.getContentView().findViewById(R.id.gift_count_layout);
		// Positions the list so it sits above the count area at the bottom of the screen.
		int bottom = giftBottom.getHeight() - giftBottom.getPaddingTop();
		popup.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM, x, bottom);
	}
	/**
	 * 异步加载图片
	 *
	 * @param imageView
	 * @param url
	 */
	private void loadImage(ImageView imageView, String url) {
		// Images load only once the loader has been set in onCreate.
		if (imageLoader != null) {
			imageLoader.displayImage(url, imageView, imageOptions, null);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.click_areas:
				// A tap on the video area closes the chat input and toggles the title and control
				// overlays together.
				chatHelper.dismissInput();

				if(titleLayout.getVisibility()==View.INVISIBLE){
					titleLayout.setVisibility(View.VISIBLE);
					controlLayout.setVisibility(View.VISIBLE);
				}
				else {
					titleLayout.setVisibility(View.INVISIBLE);
					controlLayout.setVisibility(View.INVISIBLE);
				}
				break;

			case R.id.iv_videoinfo_share://分享
				if(videoInfo!=null&&detailData!=null){
					ShareAdvertise shareAd = new ShareAdvertise();
					shareAd.setShareTitle(videoInfo.getVideo_title());
					shareAd.setShareUrl(detailData.getShareurl());
					ShareHelper.shareAdvertiseWithoutCallback(getActivity(), shareAd);
				}
				break;

			case R.id.iv_playorstop:
			    // Pausing removes the tick; resuming sends one at once so the time keeps
			    // advancing. The icon is then updated from the player's state.
			    if(videoView.isPlaying()){
			        uiHandler.removeMessages(MSG_PROGRESS);
			        videoView.pause();
			    } else {
	                uiHandler.sendEmptyMessage(MSG_PROGRESS);
			        videoView.start();
			    }
			    updatePlayIcon();
				break;
			case R.id.tv_videoinfo_back://结束
				exit();
				break;

			case R.id.tv_add_attention://关注
				// Following needs a login. It also needs detailData, because the anchor uid comes
				// from its anchor block.
				if (!ZalvoTiaApplication.cacheManager.isLoggedIn()
						&& getActivity() != null) {
					CommonUtils.initLoginHelper(getActivity(),
							getString(R.string.anchor_dynamic_tips));
					break;
				}//获取主播信息才能关注
				if(getActivity()!=null&&detailData!=null){
				attentionHelper.toggleFollow(getActivity(), detailData.getAnchorinfo().getUid()+"", false, followCallback);
				}
				break;

			case R.id.iv_add_praise://点赞
				// Praise needs a login. The icon only has this listener while the video is not yet
				// praised.
				if (!ZalvoTiaApplication.cacheManager.isLoggedIn()
						&& getActivity() != null) {
					CommonUtils.initLoginHelper(getActivity(),
							getString(R.string.anchor_dynamic_tips));
					break;
				}
				praise();
				break;
			default:
		}
	}

	private void updatePlayIcon() {
	    if(videoView.isPlaying()){
	        playButton.setImageResource(R.drawable.video_stop);
	    } else {
	        playButton.setImageResource(R.drawable.video_play);
	    }
	}

	/**
	 * 添加点赞
	 */
	public void praise() {
		// Sends a GET with the video id and type 3, adding the user's token when a user is
		// present.
		NSHttpClient httpClient = NSHttpClient.create();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("subid", videoInfo.getVideoid());
		params.put("type", 3);
		if(ZalvoTiaApplication.currentUser != null){
			params.put("token", ZalvoTiaApplication.currentUser.getToken());
		}
		String url = "https://api.videoapp.example/dynamic/praise/addPraise";
		httpClient.getRequest(url, params, new BaseJsonHttpResponseHandler<CommentResult>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, String rawJsonData,
								  CommentResult response) {
				ToastUtil.showToast(getActivity(),"网络连接超时，请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headerArray,
								  String rawJsonResponse, CommentResult response) {
				// On success the detail is marked as praised and the like count is raised locally.
				// The icon's listener is replaced with an empty one, so further taps do nothing.
				if(response!=null&&200==response.getCode()){
					detailData.setPraised(1);
					videoInfo.setUpnum(videoInfo.getUpnum() + 1);
					praiseNumView.setText(videoInfo.getUpnum() + "赞");
					praiseIcon.setImageResource(R.drawable.video_praise);
					praiseIcon.setOnClickListener(new OnClickListener() {//取消点击事件

						@Override
						public void onClick(View v) {

						}
					});
				}
				else if(response!=null) {
					ToastUtil.showToast(getActivity(),"code == " + response.getCode() + " message == " + response.getMessage());
				}
			}

			@Override
			protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				CommentResult result;
				try {
					result = gson.fromJson(rawJsonData, CommentResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}
		});
	}


	/**
	 * Every key code returns true, but only KEYCODE_BACK calls exit.
	 */
	public boolean onKeyBack(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			exit();
		}
		return true;
	}
	
    /**
     * Releases the player first, then stops ticking and drops the handler. It then releases the
     * barrage view and finishes the activity.
     */
    public void exit(){
        releasePlayer();
        if(uiHandler!=null){
            progressActive = false;
            uiHandler = null;
        }
        danmuView.release();
        if(getActivity()!=null){
            getActivity().finish();
        }
    }

	/**
	 * 显示自定义礼物数量输入框
	 */
	private void showCustomGiftInput() {
		// Nothing happens unless the fragment is attached and the gift popup has already been
		// built.
		if (getActivity() == null) {
			return;
		}
		if (giftPopup == null) {
			return;
		}
		// The stub is inflated and its listeners attached only the first time. Later calls just
		// show the existing layout again.
		if(giftNumLayout == null)
		{
			giftNumStub.setLayoutResource(R.layout.live_custom_giftnum_layout);
			giftNumLayout = giftNumStub.inflate();
			giftNumInput = (EditText) giftNumLayout.findViewById(R.id.et_gift_othernum);
			giftNumConfirm = (TextView) giftNumLayout.findViewById(R.id.btn_giftnum_confirm);
			giftNumInput.addTextChangedListener(new TextWatcher() {
				// Value before the edit, or -1 when the field was empty. afterTextChanged compares
				// against it.
				private int temp =0;
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					if (TextUtils.isEmpty(s)) {
						temp = -1;
					} else {
						temp = Integer.valueOf(s.toString());
					}
					DebugLog.errorWithTag("sch","temp="+temp);
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Acts only when the value really changed or has extra leading zeros. This
					// stops the setText calls below from triggering this listener forever. For
					// example, "05" is stripped to "5" and set; the next pass sees 5 before and 5
					// after and stops.
					if((!TextUtils.isEmpty(s) || temp!=-1)
							&& (TextUtils.isEmpty(s)|| (Integer.valueOf(s.toString()) == 0 && s.toString().length()  > 1) || temp != Integer.valueOf(s.toString()))) {

						while (s.toString().length()  > 1 && s.toString().startsWith("0") ) {
							s.delete(0, 1);
						}

						// More than five digits clamps to 99999. The toast appears only when the
						// value was already 99999 before the edit.
						if(s.length() > 5) {
							if(temp == 99999){
								CommonUtils.showCustomToast("已到最大数量99999个");
								giftNumInput.setText("99999");
								giftNumInput.setSelection(5);
							}else {
								giftNumInput.setText("99999");
								giftNumInput.setSelection(5);
							}
						}else {
							giftNumInput.setText(s);
							giftNumInput.setSelection(s.length());
						}
					}
				}
			});
			giftNumInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						//判断是否是开启状态
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);//隐藏软键盘;
						}
						String s = giftNumInput.getText().toString().trim();
						// Empty input or zero keeps the keyboard action unhandled. Otherwise the
						// count label is updated, but giftCount is set only by the confirm button.
						if(TextUtils.isEmpty(s) || Integer.valueOf(s) == 0) {
							return false;
						} else {
							giftCountView.setText(s);
						}
						return true;
					}
					return false;
				}
			});
			giftNumConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final String s = giftNumInput.getText().toString().trim();
					// Empty input or zero is ignored. Otherwise the overlay is hidden and the gift
					// popup reopened, and both the label and giftCount take the typed number
					// before the field is cleared.
					if(TextUtils.isEmpty(s) || Integer.valueOf(s) == 0) {
						return;
					}
					giftNumLayout.setVisibility(View.INVISIBLE);
					showGiftPopup();
					giftCountView.setText(s);
					giftCount = Integer.valueOf(giftCountView.getText().toString().trim());
					giftNumInput.setText("");
					CommonUtils.hideKeyboard(getActivity());
				}
			});

			// Tapping the overlay cancels the input: the field is cleared and the gift popup comes
			// back.
			giftNumLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					giftNumLayout.setVisibility(View.INVISIBLE);
					giftNumInput.setText("");
					showGiftPopup();
					CommonUtils.hideKeyboard(getActivity());
				}
			});
		}
		giftNumLayout.setVisibility(View.VISIBLE);


		giftNumInput.setFocusable(true);
		giftNumInput.requestFocus();

		// The keyboard toggle runs 200 ms later on a Timer thread, after the input has been shown
		// and focused.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				CommonUtils.toggleKeyboard(giftNumInput.getContext());

			}
		}, 200);


	}
	/**
	 * Expects the input layout to be already inflated. The keyboard listener only calls it when
	 * giftNumLayout is non-null and shown.
	 */
	public void hideCustomGiftInput() {
		giftNumLayout.setVisibility(View.INVISIBLE);
		giftNumInput.setText("");
		showGiftPopup();
	}



}
