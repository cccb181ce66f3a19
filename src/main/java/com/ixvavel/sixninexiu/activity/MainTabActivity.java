package com.ixvavel.sixninexiu.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cmic.sso.sdk.auth.TokenListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cloud.SpeechUtility;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.bean.AnnouncementBean;
import com.ixvavel.sixninexiu.bean.MusicType;
import com.ixvavel.sixninexiu.bean.MusicTypeResult;
import com.ixvavel.sixninexiu.bean.SignGiftInfo;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ApiConstants;
import com.ixvavel.sixninexiu.common.util.AuthDialog;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.PkHomeConfig;
import com.ixvavel.sixninexiu.common.util.RatingDialogPrefs;
import com.ixvavel.sixninexiu.common.util.RtmpIpUtil;
import com.ixvavel.sixninexiu.common.util.SignUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.UpdateChecker;
import com.ixvavel.sixninexiu.common.util.VideoShareHelper;
import com.ixvavel.sixninexiu.common.util.ViewUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.database.NotifySettingsManager;
import com.ixvavel.sixninexiu.fragment.DiscoveryFragment;
import com.ixvavel.sixninexiu.fragment.LiveHallFragment;
import com.ixvavel.sixninexiu.fragment.MainVideoFragment;
import com.ixvavel.sixninexiu.fragment.MbLiveRoomFragment;
import com.ixvavel.sixninexiu.fragment.PersonalFragment;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.pk.QualifyingHomeFragment;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.BaiduLoginManager;
import com.ixvavel.sixninexiu.login.ErrorCodes;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.LoginEntryActivity;
import com.ixvavel.sixninexiu.login.LoginErrorHandler;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.ThirdPartyLogin;
import com.ixvavel.sixninexiu.account.onekeylogin.LoginCallback;
import com.ixvavel.sixninexiu.onekeylogin.OneKeyLoginConfig;
import com.ixvavel.sixninexiu.onekeylogin.OneKeyLoginHelper;
import com.ixvavel.sixninexiu.view.JXFragmentTabHost;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.rtmp.TXLiveBase;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ContactNotificationMessage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainTabActivity extends BaseActivity implements LoginCallback, BaiduLoginManager.BaiduLoginCallback,
        ThirdPartyLogin.ThirdPartyLoginCallback, IUnReadMessageObserver {

    public static final String ACTIVITY_TAG = "MainTabActivity";
	private JXFragmentTabHost mTabHost;
    @SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
    		switch (msg.what) {
    		case MSG_UPDATE_LINE_IP:
    			RtmpIpUtil.initWangSuIp();
    			RtmpIpUtil.initQiniuIp();
    			if (mHandler != null) {
    				// The refresh re-posts itself every 5 minutes (5 * 60 * 1000 = 300000 ms) for
    				// as long as mHandler is non-null. Clearing the handler on exit is what stops
    				// the loop.
    				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LINE_IP, 5 * 60 * 1000);
				}
    			break;
    		case MSG_SHOW_SIGN:
    			isShowSign();
    			break;
    		}
		}
	};
	private Class<?> fragmentArray[] = { LiveHallFragment.class ,MainVideoFragment.class,  DiscoveryFragment.class,
            PersonalFragment.class };
	// 定义数组来存放按钮图片
	private int mImageViewArray[] = { R.drawable.ns_maintab_livehall_btn,R.drawable.ns_maintab_micro_video_btn,
            R.drawable.ns_maintab_discovery_btn, R.drawable.ns_maintab_personalcenter_btn};
	// Tab选项卡的文字
	private String mTextviewArray[] = { "直播","视频","发现", "我的" };
	public static final int MSG_UPDATE_LINE_IP = 1;
	private LayoutInflater layoutInflater;
	private LinearLayout loginLayout;
	private String nickname, headimage;
	private Dialog dialog = null;
	private AlertDialog signDialog;
	private List<SignGiftInfo> gInfts = new ArrayList<>();
	private LoginErrorHandler mTokenHelper;
	private static boolean newIMMsg;
	public static final int MSG_SHOW_SIGN = 2;
	// 微信登录
	private ImageView login_weixin_iv;
	// 官方登录
	private ImageView login_official_iv;
	// QQ登录
	private ImageView login_qq_iv;
	// 百度登录
	private ImageView login_baidu_iv;
	private static final String CM_SOURCE = "cmquick";
	private TokenListener mListener;
	private RelativeLayout rl_login_layout;
	private View iv_login_button;
	private Dialog mDialog;
	/**
	 * 是否显示任务状态；点击任务后设置为false（表示：不显示了）
	 */
	private static boolean showTaskStatus = true;
	private PushManager pushManager;
	private String tag;
	private UMShareAPI umShareAPI;
	private AuthDialog boundDialogUtils;
	private String mAccessToken;
	private String mOpenId;
	private String connectResultId;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// 注册`appId`
		SpeechUtility.createUtility(getApplicationContext(), "appid=" + ApiConstants.IFLYTEK_APP_ID);
        umShareAPI = UMShareAPI.get(this);
		checkSpeedIpNodeTask();
        DebugLog.infoWithTag(ACTIVITY_TAG, "腾讯短视频 SDK 版本 ：" + TXLiveBase.getSDKVersionStr());
		// The SDK instance lives in a static field, so this setup runs once per process.
		if (OneKeyLoginConfig.ssoSdk == null) {
			OneKeyLoginConfig.ssoSdk = com.cmic.sso.sdk.auth.AuthnHelper.getInstance(this.getApplicationContext());//获取sdk单例对象
			OneKeyLoginConfig.ssoSdk.getPhoneInfo(OneKeyLoginConfig.appId, OneKeyLoginConfig.appKey, 8000L, mListener);
			OneKeyLoginConfig.ssoSdk.setDebugMode(false);//配置日志
			OneKeyLoginConfig.ssoSdk.setAuthThemeConfig(new com.cmic.sso.sdk.AuthThemeConfig.Builder()
					.c(Color.parseColor("#00ffffff"))
					.d(ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext) / 4)
					.e(ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext) / 18)
					.b(true)
					.build());
			View view = View.inflate(this, R.layout.title_tab_bar, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText("使用手机号一键登录");
			view.findViewById(R.id.left_btn).setVisibility(View.GONE);
			//设置自定义顶部适配
			OneKeyLoginConfig.ssoSdk.addAuthRegistViewConfig("title_button_umcskd_authority_finish", new com.cmic.sso.sdk.AuthRegisterViewConfig.Builder()
					.setView(view)
					.setRootViewId(1)
					.setCustomInterface(new com.cmic.sso.sdk.utils.rglistener.CustomInterface() {
						@Override
						public void onClick(Context context) {
						}
					})
					.build());
		}
		OneKeyLoginConfig.ssoSdk.getPhoneInfo(OneKeyLoginConfig.appId, OneKeyLoginConfig.appKey, 8000L, mListener);
		OneKeyLoginConfig.ssoSdk.setDebugMode(false);
		mListener = new OneKeyLoginHelper(this).createAuthListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		umShareAPI.onActivityResult(requestCode, resultCode, data);
		// The login panel is hidden once a user is logged in and shown otherwise. The
		// rl_login_layout panel is only ever hidden from here.
		if(ZalvoTiaApplication.cacheManager.isLogin() && loginLayout != null){
			loginLayout.setVisibility(View.GONE);
			iv_login_button.setVisibility(View.GONE);
			rl_login_layout.setVisibility(View.GONE);
		}else {
			if(loginLayout != null){
				loginLayout.setVisibility(View.VISIBLE);
				iv_login_button.setVisibility(View.VISIBLE);
			}
		}
	}

	public void checkSpeedIpNodeTask(){
		// The first line-IP refresh runs at once, and later ones follow from the self-rescheduling
		// message.
		mHandler.sendEmptyMessage(MSG_UPDATE_LINE_IP);
	}
	boolean lastStatusTranslate = false;
	private void initView() {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (JXFragmentTabHost) findViewById(R.id.tb_main);

		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				boolean hidden = false;
				// Tab ids are the label strings. On the video tab the recommend view stays visible
				// only while recommend is selected, and every other tab hides it.
				if (TextUtils.equals("视频", tabId)) {
					hidden = !MainVideoFragment.isRecommendSelected();
					checkTabBgState(true);
					switchStatusBarMode(false);
				} else {
					checkTabBgState(false);
					// The personal tab and the video tab use mode false, and the remaining tabs
					// use mode true.
					if (TextUtils.equals("我的", tabId)) {
						switchStatusBarMode(false);
					} else {
						switchStatusBarMode(true);
					}
					hidden = true;
				}
				Bundle bundle = new Bundle();
				bundle.putBoolean("isHiddenRecomend", hidden);
				MessageBus.getInstance().post("recommend_hide", bundle);
			}
		});
		mTabHost.getTabWidget().setDividerDrawable(null);
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			View tabView = mTabHost.getTabWidget().getChildAt(i);
			ViewGroup.LayoutParams params = tabView.getLayoutParams();
			// Each tab button is forced to a height of 54 dp.
			params.height = CommonUtils.dpToPxChecked(this, 54.0f);
			mTabHost.getTabWidget().getChildAt(i).setLayoutParams(params);

			if (i == 0) {
				tag = tabSpec.getTag();
				mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping the live tab while it is already selected does not reselect it.
						// It moves the hall to its inner tab 1 and, when the hall has a valid
						// current index, posts a double-click event.
						if (mTabHost.getCurrentTab() != 0) {
							StatisticsUtil.onEventAndTrack("91001");
							mTabHost.setCurrentTab(0);
						} else {
							// The hall fragment is found by the tag of the first tab spec, which
							// is the tab label.
							LiveHallFragment hallFragment = (LiveHallFragment) getSupportFragmentManager().findFragmentByTag(tag);
							if (hallFragment != null) {
								hallFragment.selectTab(1);
								if (hallFragment.getCurrentTabIndex()!=-1) {
									MessageBus.getInstance().post("action_main_page_double_click");
									StatisticsUtil.onEventAndTrack("910011");
								}
								
							}
						}
					}
				});
			}
			if (1 == i) {
				mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mTabHost.getCurrentTab() != 1) {
							mTabHost.setCurrentTab(1);
							StatisticsUtil.onEventAndTrack("91003");
						}
					}
				});
			}
			if (2 == i) {
				mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mTabHost.getCurrentTab() != 2) {
							mTabHost.setCurrentTab(2);
							StatisticsUtil.onEventAndTrack("91004");
						}
					}
				});
			}
			if (3 == i) {
				mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mTabHost.getCurrentTab() != 3) {
							StatisticsUtil.onEventAndTrack("91005");
							mTabHost.setCurrentTab(3);
							// The first visit to the personal tab records the click, and that
							// record hides its red dot in refreshTabView.
							if (!AppConfig.getInstance().isClickDiscover()) {
								// 如果没有点击过我的就隐藏个人中心的滴滴小红点儿
								AppConfig.getInstance().setClickDiscover(true);
							}
							refreshTabView(3);
						}
					}
				});
			}
		}

		login_baidu_iv = (ImageView) findViewById(R.id.login_baidu_btn);
		login_official_iv = (ImageView) findViewById(R.id.login_zalvotia_btn);
		login_qq_iv = (ImageView) findViewById(R.id.login_tencent_btn);
		login_weixin_iv = (ImageView) findViewById(R.id.login_wx_btn);
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		iv_login_button = findViewById(R.id.iv_login_button);
		rl_login_layout = (RelativeLayout) findViewById(R.id.rl_login_layout);
		iv_login_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The floating button and the expanded panel toggle each other.
				iv_login_button.setVisibility(View.INVISIBLE);
				rl_login_layout.setVisibility(View.VISIBLE);
				
			}
		});
		rl_login_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_login_button.setVisibility(View.VISIBLE);
				rl_login_layout.setVisibility(View.INVISIBLE);
				
			}
		});
		// 监听百度登录按钮
		login_baidu_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog();
				BaiduLoginManager.create(MainTabActivity.this).login(new BaiduLoginManager.BaiduLoginCallback() {

							@Override
							public void baiduLoginCallBack(String userId, String accessToken, String from,
									String nickname) {
								register(MainTabActivity.this, userId, accessToken, from, nickname);

							}

							@Override
							public void dialogDismiss() {

							}
						});
			}
		});
		login_official_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取授权
				showProgressDialog();
				OneKeyLoginConfig.ssoSdk.loginAuth(OneKeyLoginConfig.appId, OneKeyLoginConfig.appKey, mListener);
			}
		});
		login_qq_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog();
				ThirdPartyLogin.authorize(umShareAPI, MainTabActivity.this,
						SHARE_MEDIA.QQ, MainTabActivity.this);
			}
		});
		login_weixin_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog();
				ThirdPartyLogin.authorize(umShareAPI, MainTabActivity.this,
                        SHARE_MEDIA.WEIXIN, MainTabActivity.this);
			}
		});
		if(ZalvoTiaApplication.cacheManager.isLogin()){
			loginLayout.setVisibility(View.GONE);
			iv_login_button.setVisibility(View.GONE);
			rl_login_layout.setVisibility(View.GONE);
		}
		//判断APP是否有更新
		UpdateChecker.getInstance().checkUpdate(this, false, null);
		onBrowsableIntent(getIntent());
	}

	

	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.ns_maintab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		ImageView imageView_tag = (ImageView) view.findViewById(R.id.imageview_tag);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);

		textView.setTextColor(getResources().getColorStateList(R.color.ns_maintab_text_color));
		return view;
	}

	@Override
	protected void onResumeFragments() {
		Log.i(ACTIVITY_TAG, "onResume");
		super.onResumeFragments();
	}

	@Override
	protected void onStart() {
		// 设置推送开关
		NotifySettingsManager notifySettingsManager = new NotifySettingsManager(getApplicationContext());
		int Level = notifySettingsManager.getTimeQuantum();
		if (Level == 0) {
			if (pushManager == null) {
				pushManager = PushManager.getInstance();
			}
			// Push is turned on only when the stored time quantum is 0 and push is currently off.
			// Other levels leave the push state unchanged.
			if (activity != null && !pushManager.isPushTurnedOn(activity)) {
				pushManager.turnOnPush(activity);
			}
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(ACTIVITY_TAG, "onDestroy");
	}
	@Override
	public void onBackPressed() {
		CommonUtils.showConfirmDialog(this, getString(R.string.hall_cacle), getString(R.string.ensure),
                getString(R.string.Exit), AppConstants.modeSecond, new CommonUtils.DialogCallback() {
					
					@Override
					public void confirm(String editString) {
						
					}
					
					@Override
					public void cancle() {
						try {
							if (!isFinishing()) {
								// The cancel action, whose button is labelled 确定 (ensure), closes the
								// app. The confirm action does nothing.
								MainTabActivity.this.finish();
							}
							ZalvoTiaApplication.clearNotifications();
                            MessageBus.getInstance().post("action_refersh_message_center", Broadcaster.DEFAULT_TYPE, null);
                            ZalvoTiaApplication.cacheManager.release();
                            if(mHandler != null){
                            	mHandler.removeCallbacksAndMessages(null);
								// Nulling the handler ends the five-minute IP refresh, because the
								// handler re-posts only while it is non-null.
								mHandler = null;
							}
						} catch (Exception e) {
							CrashReport.postCatchedException(e);
						}
					}
				});
	}
	/**
	 * 一键注册对话框
	 */
	private void showOneKeyRegistryDialog() {
		if(activity == null || (activity != null && activity.isFinishing())){
			return;
		}
		dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(activity).inflate(R.layout.ns_onekeyregist_dialog, null);
		
		window.setContentView(view);

		CircularImageView iconImageView = (CircularImageView) view.findViewById(R.id.iv_onkeyregist_icon);
		TextView nickNameTextView = (TextView) view.findViewById(R.id.tv_onkeyregist_nickname);
		Button onkeyRegistButton = (Button) view.findViewById(R.id.bt_onekeyregist);
		Button haveAccountButton = (Button) view.findViewById(R.id.bt_haveAccount);
		ImageView sinaImageView = (ImageView) view.findViewById(R.id.iv_sina_login);
		ImageView qqImageView = (ImageView) view.findViewById(R.id.iv_qq_login);
		ImageView deleteImageView = (ImageView) view.findViewById(R.id.ns_onekeyregist_del);
		ImageView baiduImageView = (ImageView) view.findViewById(R.id.iv_baidu_login);
		ImageView weixinImageView = (ImageView) view.findViewById(R.id.iv_wx_login);
		nickNameTextView.setText(nickname);
		ImageLoader.getInstance().displayImage(headimage, iconImageView,
                new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						iconImageView.setImageResource(R.drawable.anthor_moren);
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						iconImageView.setImageResource(R.drawable.anthor_moren);
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});

		deleteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		onkeyRegistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onekeyRegister(nickname, headimage);
			}
		});
		haveAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainTabActivity.this, LoginEntryActivity.class);
				startActivity(intent);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		sinaImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdPartyLogin.authorize(umShareAPI, MainTabActivity.this,
                        SHARE_MEDIA.SINA, MainTabActivity.this);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		qqImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdPartyLogin.authorize(umShareAPI, MainTabActivity.this,
                        SHARE_MEDIA.QQ, MainTabActivity.this);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		
		baiduImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaiduLoginManager.create(MainTabActivity.this).login(MainTabActivity.this);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		
		weixinImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMShareAPI.get(MainTabActivity.this);
				ThirdPartyLogin.authorize(umShareAPI, MainTabActivity.this,
                        SHARE_MEDIA.WEIXIN, MainTabActivity.this);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mHandler != null){
			// This drops pending line-IP refreshes and sign checks so they do not run after
			// destruction.
			mHandler.removeCallbacksAndMessages(null);
		}
		dismissProgressDialog();
        ZalvoTiaApplication.cacheManager.setRunning(false);
        // Clearing the field makes later dialog calls bail out after destruction.
        activity = null;
		Log.i(ACTIVITY_TAG, "onDestroy");
		//退出rongyun
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
		RongIM.getInstance().disconnect();
	}
	public MainTabActivity activity = null;

	@Override
	protected void onResume() {
		super.onResume();
		judgeRating();
		refreshTabView(3);
		// The bind dialog appears for a charged, logged-in, one-key-registered user who has not
		// changed the password.
		if (ZalvoTiaApplication.cacheManager.isLogin() && ZalvoTiaApplication.isUseOnkeyRegist()
				&& !ZalvoTiaApplication.isOnkeyRegistChangePwd() && ZalvoTiaApplication.isCharged()) {
			if (boundDialogUtils == null) {
				boundDialogUtils = new AuthDialog();
			}
			boundDialogUtils.show(activity);
		}
        if(ZalvoTiaApplication.cacheManager.isLogin() && loginLayout != null){
            loginLayout.setVisibility(View.GONE);
            iv_login_button.setVisibility(View.GONE);
            rl_login_layout.setVisibility(View.GONE);
        }else {
			if(loginLayout != null){
				loginLayout.setVisibility(View.VISIBLE);
				iv_login_button.setVisibility(View.VISIBLE);
			}
		}
        if(ZalvoTiaApplication.cacheManager.isLogin() ){
			getConversationPush();
			getPushMessage();
			// Once the task has been clicked (act_task_click), this dot logic is skipped for the
			// rest of the process, because the flag is static.
			if (showTaskStatus) {
				// Task status 1 or a pending IM message shows the dot. Otherwise the dot is hidden
				// only for a user who is not logged in, has no guide flag, or is an anchor.
				if (ZalvoTiaApplication.currentUser.getTaskStatus() == 1) {
					showPersonalCenterTag();
				} else if(newIMMsg){
                    showPersonalCenterTag();
				}else if(!ZalvoTiaApplication.cacheManager.isLogin()
						|| !new NotifySettingsManager(MainTabActivity.this).isGuide()
						|| ZalvoTiaApplication.currentUser.getIs_anchor() != 0){
					hidePersonalCenterTag();
				}
			}
		}
        if(ZalvoTiaApplication.cacheManager.isLogin() && loginLayout != null){
            loginLayout.setVisibility(View.GONE);
            iv_login_button.setVisibility(View.GONE);
            rl_login_layout.setVisibility(View.GONE);
        }else {
			if(loginLayout != null){
				loginLayout.setVisibility(View.VISIBLE);
				iv_login_button.setVisibility(View.VISIBLE);
			}
		}
		dismissProgressDialog();
	}

	/**
	 * 获取公告
	 */
	private void getAnnouncement(){
		NSHttpClient httpClient = NSHttpClient.create();
		httpClient.getRequest("https://api.liveapp.example/live/notice/getNoticeList", null, new BaseJsonHttpResponseHandler<AnnouncementBean>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final AnnouncementBean response) {
				// Anything other than code 200 with a non-empty list shows nothing. A parse error
				// reaches here as a null response.
				if(response != null && response.getCode() == 200){
					if(response.getData() != null && response.getData().size() > 0){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Every entry in the list gets its own dialog, so several
								// announcements stack on top of each other.
								for(int i = 0 ; i < response.getData().size() ; i++){
									showAnnouncementDialog(MainTabActivity.this, response.getData().get(i));
								}
							}
						});
					}
				}
			}

			@Override
			protected AnnouncementBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				AnnouncementBean newsBannerResult;
				try {
					newsBannerResult = gson.fromJson(rawJsonData, AnnouncementBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return null;
				}
				return newsBannerResult;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnnouncementBean errorResponse) {
					ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"获取公告信息出错,请重试!");
			}
		});
	}

	/**
	 * 显示公告
	 * @param context
	 */
	public void showAnnouncementDialog(Context context,final AnnouncementBean.DataBean announcement){
		if (announcement==null) {
			return;
		}
		// The server version must be an integer string, because a non-numeric value throws here.
		int netVersion = Integer.parseInt(announcement.getVersion());
		int localVersion = AppConfig.getInstance().getAnnounceVersion();
		// An announcement shows only when its version is newer than the stored one. The stored
		// version is updated when the dialog is dismissed, so each version appears once.
		if(netVersion <= localVersion){
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(context).inflate(R.layout.ns_announcement_dialog_layout, null);
		window.setContentView(view);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView tv_title = (TextView) view.findViewById(R.id.tv_main_tittle);
		TextView tv_second_title = (TextView) view.findViewById(R.id.tv_second_tittle);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		Button bt_go_to = (Button) view.findViewById(R.id.bt_go_to);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close_bt);
		tv_title.setText(announcement.getTitle());
		tv_second_title.setText(announcement.getSubtitle());
		tv_content.setText(announcement.getContent());
		bt_go_to.setText(announcement.getBtname());

		bt_go_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AdvertiseActivity.class);
				intent.putExtra("url",announcement.getLink());
				intent.putExtra("title",announcement.getTitle());
				startActivity(intent);
				dialog.dismiss();
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The version is recorded on any dismissal, whether from the close icon, the go-to
				// button or the back key, since the dialog is cancelable.
				AppConfig.getInstance().setAnnounceVersion(Integer.parseInt(announcement.getVersion()));
			}
		});
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.errorWithTag(ACTIVITY_TAG, "onSaveInstanceState");
    }

	private void onekeyRegister(String nickname, String headimage) {
		LoginRequest.oneKeyRegister(nickname, headimage, new LoginRequest.LoginCallback() {
			@Override
			public void success(Object data) {
				if(dialog != null){
					dialog.dismiss();
				}
				UserBase userBase = (UserBase) data;
				ToastUtil.showToast(MainTabActivity.this, "一键注册成功");
				ZalvoTiaApplication.setUseOnkeyRegist(true);
				ZalvoTiaApplication.setOnkeyRegistChangePwd(false);
				StatisticsUtil.onEvent(MainTabActivity.this.getApplicationContext(), "94015");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
							loginLayout.setVisibility(View.GONE);
							iv_login_button.setVisibility(View.GONE);
							rl_login_layout.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void error(int errorCode) {
				if(dialog != null){
					dialog.dismiss();
				}
				ErrorCodes.showErrorToast(MainTabActivity.this, errorCode);
			}

			@Override
			public void neterror(int errorCode, String errorMsg) {
				ErrorCodes.showErrorToastWithMessage(MainTabActivity.this, errorCode, errorMsg);
			}
		});
	}

	private void refreshTabView(int mTag) {
		if (mTabHost != null) {
			View tabView = mTabHost.getTabWidget().getChildAt(mTag);
			ImageView imageView_tag = (ImageView) tabView.findViewById(R.id.imageview_tag);
			switch (mTag) {

			case 3:
				if (imageView_tag == null) {
					return;
				} else {

					// The personal-tab dot shows until the tab has been clicked. It is also forced
					// visible for a logged-in non-anchor user when the guide flag is set.
					if (AppConfig.getInstance().isClickDiscover()) {
						imageView_tag.setVisibility(View.GONE);
					} else {
						imageView_tag.setVisibility(View.VISIBLE);
					}
                    if(ZalvoTiaApplication.cacheManager.isLogin()){
                        NotifySettingsManager notifySettingsManager = new NotifySettingsManager(this);
                        boolean isGuide = notifySettingsManager.isGuide();
                        if(isGuide){
                            if(ZalvoTiaApplication.currentUser.getIs_anchor() == 0){
                                imageView_tag.setVisibility(View.VISIBLE);
                            }
                        }
                    }
				}
				break;
			case 4:
				if (imageView_tag == null) {
					return;
				} else {
					boolean useOnkeyRegist = ZalvoTiaApplication.isUseOnkeyRegist();
					boolean onkeyRegistChangePwd = ZalvoTiaApplication.isOnkeyRegistChangePwd();
					int totalNum = ZalvoTiaApplication.anchorNotifyCount + ZalvoTiaApplication.activityNotifyCount;
					if ((ZalvoTiaApplication.cacheManager.isLogin() && useOnkeyRegist
							&& !onkeyRegistChangePwd )|| totalNum>0) {
						imageView_tag.setVisibility(View.GONE);
					} else {
						imageView_tag.setVisibility(View.GONE);
					}

				}
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 获取一键注册的用户信息
	 */
	private void getOneKeyRegistryDate() {
		LoginRequest.fetchRandomNickname(new LoginRequest.LoginCallback() {
			@Override
			public void success(Object data) {
				if (data != null) {
					UserBase userBase = (UserBase) data;
					nickname = userBase.getNickname();
					headimage = userBase.getAvatarUrl120();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showOneKeyRegistryDialog();
						}
					});
				}
			}

			@Override
			public void error(int errorCode) {
				ErrorCodes.showErrorToast(MainTabActivity.this, errorCode);
			}

			@Override
			public void neterror(int errorCode, String errorMsg) {
				ErrorCodes.showErrorToastWithMessage(MainTabActivity.this, errorCode, errorMsg);
			}
		});
	}

	@Override
	public void baiduLoginCallBack(String userId, String accessToken, String from, String nickname) {
		thirdLogin(userId, accessToken, from, nickname);
	}

	@Override
	public void dialogDismiss() {
		dismissProgressDialog();
	}

	private void thirdLogin(String openId, String accessToken, String source, String nickName) {
		LoginRequest.thirdPartyLogin(openId, accessToken, source, nickName,new LoginRequest.LoginCallback() {
			@Override
			public void success(Object o) {
				dismissProgressDialog();
				if(ZalvoTiaApplication.cacheManager.isLogin() && loginLayout != null){
                    loginLayout.setVisibility(View.GONE);
                    iv_login_button.setVisibility(View.GONE);
                    rl_login_layout.setVisibility(View.GONE);
                }else {
					if(loginLayout != null){
						loginLayout.setVisibility(View.VISIBLE);
						iv_login_button.setVisibility(View.VISIBLE);
					}
				}
				// Platform analytics are sent only when tryAcquireFlag returns false. The platform
				// strings compared are "qq", "weixin" and "baidu".
				if (!CommonUtils.tryAcquireFlag()) {
					if(!TextUtils.isEmpty(source)) {
						if (source.equals("qq")) {
							StatisticsUtil.onEvent(MainTabActivity.this.getApplicationContext(), "94010");
						}else if (source.equals("weixin")){
							StatisticsUtil.onEvent(MainTabActivity.this.getApplicationContext(), "94011");
						}else if (source.equals("baidu")){
							StatisticsUtil.onEvent(MainTabActivity.this.getApplicationContext(), "94012");
						}
					}
				}
				ToastUtil.showToast(MainTabActivity.this, "登录成功");
				if (mHandler != null) {
					// The daily sign check runs 1.5 s after a successful login, but only while the
					// handler exists.
					mHandler.sendEmptyMessageDelayed(MSG_SHOW_SIGN, 1500);
				}
				refreshPersonalInfo();
			}

			@Override
			public void error(int errorCode) {
                dismissProgressDialog();
				ErrorCodes.showErrorToast(MainTabActivity.this, errorCode);
			}

			@Override
			public void neterror(int errorCode, String errorMsg) {
                dismissProgressDialog();
				ErrorCodes.showErrorToastWithMessage(MainTabActivity.this, errorCode, errorMsg);
			}
		});
	}

	/**
	 * 微信登录回调
	 */
	@Override
	public void wxLoginCallBack(String openId, String accessToken, String type) {
		thirdLogin(openId, accessToken, type, "");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("TAG", "Main_onNewIntent 触发了");
		super.onNewIntent(intent);
		if (intent != null){
		   Bundle mBundle = intent.getExtras();
		   if (mBundle != null){
			   Bundle bundle = mBundle.getBundle("bundle");
			   if (bundle == null) {
				   Log.e("TAG", "Main_onNewIntent 触发了       Bundle 为null");
				   return;
			   }
			   String content = bundle.getString("className", "");
			   // The PK home tag opens the qualifying page and skips every other branch, including
			   // the deep-link check.
			   if (TextUtils.equals(content, PkHomeConfig.pkHomeTag)) {
				   Intent intent1 = new Intent(this,FullScreenSubPageActivity.class);
				   intent1.putExtra("CLASSFRAMENT", QualifyingHomeFragment.class);
				   startActivity(intent1);
				   return;
			   }
			   if (!bundle.getBoolean("pushOutActivity")) {
				   Log.e("TAG", "liveroom触发");
					Intent intent1 = new Intent(this,
							MBLiveRoomActivity.class);
					AnchorNotification notification = (AnchorNotification) bundle
							.getSerializable("notification");
					// Only room types 6 and 0 get an AnchorInfo. An empty status leaves the status
					// at its default.
					if (notification != null && (notification.getRoom_type()==6 || notification.getRoom_type()==0)) {
						AnchorInfo info = new AnchorInfo();
						info.setRid(notification.getRoomid());
						if (!TextUtils.isEmpty(notification.getStatus())) {
							info.setStatus(Integer.parseInt(notification
									.getStatus()));
						}
						info.setPhonehallposter(notification.getHostimage());
						info.setHeadimage120(notification.getHostimage());
						bundle.putSerializable("mb_anchor", info);
					}

					// The same bundle object is forwarded, so mb_anchor added above travels with
					// it.
					intent1.putExtra("bundle", mBundle.getBundle("bundle"));
					intent1.putExtra("CLASSFRAMENT",
							MbLiveRoomFragment.class);
					startActivity(intent1);
				} else {
				   Log.e("TAG", "pushActivity触发");
				   Intent intent1 = new Intent(this, AdvertiseActivity.class);
				   Bundle bundle2 = new Bundle();
	               bundle2.putBundle("bundle", bundle);
				   intent1.putExtras(bundle2);
				   startActivity(intent1);
			   }
		   }
		   // Deep links are checked after the push extras, unless an earlier branch has already
		   // returned.
		   onBrowsableIntent(intent);
		}
	}

	private void onBrowsableIntent(Intent intent){
		if (intent == null) {
			return;
		}
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
			if (uri != null) {
				try {
                    // The link is split on every '=' in the whole URI string, not just in its
                    // query.
                    String[] split = uri.toString().split("=");
					// A URI with no '=' carries no room id, so no room is opened.
					if (split.length == 1) {
						return;
					}
                    String roomId = "";
					int roomType = 0;
					if (split.length == 2) {
						roomId = split[1].substring(0, split[1].length());
					} else if (split.length >= 3) {
						// With three or more parts the room id runs up to the first '&' of the
						// middle part, and the third part is parsed as the room type. For example,
						// "...?rid=88&type=6" gives roomId "88" and roomType 6. A middle part with
						// no '&' or a non-numeric type throws, and the catch below drops the link.
						roomId = split[1].substring(0, split[1].indexOf("&"));
						if (!TextUtils.isEmpty(split[2])) {
							roomType = Integer.valueOf(split[2]);
						}
					}
                    Intent intent1 = new Intent(this, MBLiveRoomActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("roomType", roomType);
                    bundle.putString("roomId", roomId);
					AnchorInfo info = new AnchorInfo();
					info.setRid(roomId);
					// Links opened this way always mark the anchor status as 1.
					info.setStatus(1);
					bundle.putSerializable("mb_anchor", info);
					intent1.putExtra("CLASSFRAMENT", MbLiveRoomFragment.class);
                    intent1.putExtra("bundle", bundle);
					startActivity(intent1);
				} catch (Exception e) {
					// 链接格式不符时忽略
				}
			}
		}
	}

	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;

		} else {
			winParams.flags &= ~bits;

		}
		win.setAttributes(winParams);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.ns_maintab_activity);
		if (ZalvoTiaApplication.isNetworkReady) {
            ZalvoTiaApplication.getInstance().init2(getApplication());
		}
		mTokenHelper = new LoginErrorHandler();
		getUserInfo();
		handlerIntent(getIntent());
		// The activity field is set here. onStart, the one-key dialog and the bind dialog all read
		// it, and the dialog returns early while it is null.
		activity = this;
		// showMainTabGuide always returns false, so the sign check is always scheduled 1.5 s after
		// the content view is set.
		if (!showMainTabGuide()) {
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_SIGN, 1500);
		}
		if(ZalvoTiaApplication.cacheManager != null
                && ZalvoTiaApplication.cacheManager.isLogin()) {
			getAnnouncement();
		}
        ZalvoTiaApplication.setFirstRun(false);
        ZalvoTiaApplication.setLegacyFlag(false);
		// initView runs after the intent and user info are handled. It also runs the deep-link
		// check on the launch intent.
		initView();
		IMAppContext.getInstance().initMsg();
		if (ZalvoTiaApplication.currentUser != null) {
			// The IM token is stored in UserConfig under the uid as a string. An empty token skips
			// the IM connection.
			String token = UserConfig.getInstance().getString(ZalvoTiaApplication.currentUser.getUid() + "");
			if (!TextUtils.isEmpty(token)) {
				RongIM.connect(token, IMAppContext.getInstance().getConnectCallback());
			}
		}
		Conversation.ConversationType[] conversationTypes = {
				Conversation.ConversationType.PRIVATE,
				Conversation.ConversationType.GROUP,
				Conversation.ConversationType.SYSTEM,
				Conversation.ConversationType.PUBLIC_SERVICE,
				Conversation.ConversationType.APP_PUBLIC_SERVICE
		};
		// The unread count covers these five conversation types. onDestroy removes the observer.
		RongIM.getInstance().addUnReadMessageCountChangedObserver(this, conversationTypes);
		getMusicType();
		StatisticsUtil.onEventAndTrack("94205");
	}
	private void handlerIntent(Intent intent){
		if(intent == null){
			return;
		}
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			Bundle pushBundle = mBundle.getBundle("bundle");
			if (pushBundle != null) {
				String content = pushBundle.getString("className", "");
				if (TextUtils.equals(content, PkHomeConfig.pkHomeTag)) {
					Intent intent1 = new Intent(this,FullScreenSubPageActivity.class);
					intent1.putExtra("CLASSFRAMENT", QualifyingHomeFragment.class);
					startActivity(intent1);
					return;
				}
				if (!pushBundle.getBoolean("pushOutActivity")) {
					// An offline push opens the room directly and stops here.
					if ("offline".equals(pushBundle.getString("pushAppstatus"))) {
						CommonUtils.openAnchorRoom(this, pushBundle.getInt("roomType"),
                                pushBundle.getString("roomId"), pushBundle.getInt("isPlay"), "");
						return;
					}
					// isPlay 0 opens the anchor's home page instead of the room.
					if (pushBundle.getInt("isPlay") == 0) {
						Intent intent1 = new Intent(this, TranslucentSubPageActivity.class);
						intent1.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
						Bundle bundle = new Bundle();
						bundle.putInt("roomType", pushBundle.getInt("roomType"));
						bundle.putString("uid", pushBundle.getString("anchorId"));
						intent1.putExtras(bundle);
						startActivity(intent1);
					} else {
						CommonUtils.openAnchorRoom(this, pushBundle.getInt("roomType"),
                                pushBundle.getString("roomId"), pushBundle.getInt("isPlay"), "");
					}
				} else {
					// pushOutActivity wraps the push bundle under "bundle" and forwards it to
					// AdvertiseActivity.
					Intent intent1 = new Intent(this, AdvertiseActivity.class);
					Bundle bundle = new Bundle();
                    bundle.putBundle("bundle", pushBundle);
					intent1.putExtras(bundle);
					startActivity(intent1);
				}
			}
		}
	}
	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("com.zalvotia.logining");
		filter.addAction("com.zalvotia.login");
		filter.addAction("com.zalvotia.maintabactivity");
		filter.addAction("vd_up_ok");
		filter.addAction("mv_tab_change");
		filter.addAction("pk_go_pk");
		filter.addAction("act_set_main_tab_position");
		filter.addAction("act_task_click");
	}

	@Override
	public void onReceive(String action, int code, Bundle bundle) {
		if (action == "com.zalvotia.logining") {
			if (mTabHost != null && mTabHost.getTabWidget() != null && mTabHost.getTabWidget().getChildAt(0) != null) {
				CommonUtils.createNonCancelableLoadingDialog(this, getString(R.string.live_login_more));
				return;
			}
		} else if (action == "com.zalvotia.maintabactivity") {
			if (mTabHost != null) {
				// Showing the tab bar is delayed by 500 ms, while hiding it happens immediately.
				if (bundle.getBoolean("hiddenOrShow")) {
					mTabHost.postDelayed(new Runnable() {
						@Override
						public void run() {
							mTabHost.setVisibility(View.VISIBLE);
						}
					}, 500);
				} else {
					mTabHost.setVisibility(View.GONE);

				}
			}
		} else if ("com.zalvotia.login".equals(action)) {
			getUserInfo();
		}else if ("vd_up_ok".equals(action)) {
            // The video share runs 200 ms later, and only if this activity is still on top.
            mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (ViewUtil.isTopActivity(MainTabActivity.this, MainTabActivity.class.getName())) {
                            new VideoShareHelper().shareVideo(bundle.getInt("share_type"), MainTabActivity.this);
						}
					}
				}, 200);
		}else if ("mv_tab_change".equals(action)) {
			if (bundle.getBoolean("sl_recommend")) {
				checkTabBgState(true);
			}else{
				checkTabBgState(false);
			}
		}
		else if ("pk_go_pk".equals(action)) {
			if (mTabHost != null) {
				mTabHost.setCurrentTab(0);
				mTabHost.getTabWidget().getChildAt(0).setSelected(true);
			}
		}else if ("act_set_main_tab_position".equals(action)) {
			int position = bundle.getInt("position", -1);
			// A missing position is passed as -1 and ignored.
			if (position == -1) {
				return;
			}
			if (mTabHost != null) {
				mTabHost.setCurrentTab(position);
				mTabHost.getTabWidget().getChildAt(position).setSelected(true);
			}
		}else if ("act_task_click".equals(action)) {
			showTaskStatus = false;
			hidePersonalCenterTag();
		}
	}

	private void hidePersonalCenterTag() {
		if (mTabHost != null) {
			View tabView = mTabHost.getTabWidget().getChildAt(3);
			ImageView imageView_tag = (ImageView) tabView.findViewById(R.id.imageview_tag);
			if (imageView_tag == null) {
				return;
			} else {
				imageView_tag.bringToFront();
				imageView_tag.setVisibility(View.GONE);
			}
		}
	}
	private void showPersonalCenterTag() {
		if (mTabHost != null) {
			View tabView = mTabHost.getTabWidget().getChildAt(3);
			ImageView imageView_tag = (ImageView) tabView.findViewById(R.id.imageview_tag);
			if (imageView_tag == null) {
				return;
			} else {
				imageView_tag.bringToFront();
				imageView_tag.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void sinaCallBack(String openId, String accessToken, String type) {
		thirdLogin(openId, accessToken, type, "");

	}

	@Override
	public void qqCallBack(String openId, String accessToken, String type) {
		thirdLogin(openId, accessToken, type, "");

	}

    public  void getUserInfo(){
        if(ZalvoTiaApplication.currentUser == null){
            return;
        }
        NSHttpClient httpClient = NSHttpClient.create();
        // The user-info request has a 1000 ms timeout.
        httpClient.setTimeout(1000);
        httpClient.getRequest("https://api.liveapp.example/user/getuserinfo", new NSRequestParams(), new NSJsonResponseHandler<UserInfoResult>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, UserInfoResult response) {
                if (response != null) {
                    // Code 4101 carries a replacement token. It is stored and the rest of the
                    // payload is ignored. An empty token only shows a toast.
                    if (response.getCode() == 4101) {
                        if (!TextUtils.isEmpty(response.getData().getToken())) {
                            ZalvoTiaApplication.cacheManager.saveToken(response.getData().getToken());
                        } else {
                            ToastUtil.showToast(ZalvoTiaApplication.appContext, "token服务器异常");
                        }
                        return;
                    }
                    UserBase userBase = response.getData();
                    if (userBase != null) {
                        ZalvoTiaApplication.currentUser.setMoney(userBase.getMoney());
                        ZalvoTiaApplication.currentUser.setPhone(userBase.getPhone());
                        ZalvoTiaApplication.currentUser.setNickname(userBase.getNickname());
                        if (!TextUtils.isEmpty(userBase.getHeadimage120())) {
                            ZalvoTiaApplication.currentUser.setAvatarUrl120(userBase.getHeadimage120());
                        }
                        ZalvoTiaApplication.currentUser.setWealth(userBase.getWealth());
                        ZalvoTiaApplication.currentUser.setWealthlevel(userBase.getWealthlevel());
                        ZalvoTiaApplication.currentUser.setTokencoin(userBase.getTokencoin());
                        ZalvoTiaApplication.currentUser.setNextlevelvalues(userBase.getNextlevelvalues());
                        ZalvoTiaApplication.currentUser.setWealthlevel(userBase.getWealthlevel());
                        ZalvoTiaApplication.currentUser.setSex(userBase.getSex());
                        ZalvoTiaApplication.currentUser.setStealthState(userBase.getStealthState());
                        ZalvoTiaApplication.currentUser.setStealthDueTime(userBase.getStealthDueTime());
                        ZalvoTiaApplication.currentUser.setRid(userBase.getRid());
                        ZalvoTiaApplication.currentUser.setIs_anchor(userBase.getIs_anchor());
                        ZalvoTiaApplication.currentUser.setVipId(userBase.getVipId());
                        ZalvoTiaApplication.currentUser.setIsCharge(userBase.getIsCharge());
                        ZalvoTiaApplication.currentUser.setCredit(userBase.getCredit());
                        ZalvoTiaApplication.currentUser.setIsCert(userBase.getIsCert());
                        ZalvoTiaApplication.currentUser.setIdentity(userBase.getIdentity());
                        ZalvoTiaApplication.currentUser.setPictureState(userBase.getPictureState());
                        ZalvoTiaApplication.currentUser.setPictureDueTime(userBase.getPictureDueTime());
                        ZalvoTiaApplication.currentUser.setDt_ticket(userBase.getDt_ticket());
                        // saveUser runs before the fan, follow, task and bag fields below are set
                        // on the user.
                        ZalvoTiaApplication.cacheManager.saveUser(ZalvoTiaApplication.currentUser);
                        ZalvoTiaApplication.currentUser.setFansNum(userBase.getFansNum());
                        ZalvoTiaApplication.currentUser.setFollowNum(userBase.getFollowNum());
                        ZalvoTiaApplication.currentUser.setTaskStatus(userBase.getTaskStatus());
                        ZalvoTiaApplication.currentUser.setIsOneBag(userBase.getIsOneBag());
                        // With an IM token in the response, the token is stored under the uid and
                        // a connection is made. Without one, a new token is requested instead.
                        if (!TextUtils.isEmpty(userBase.getIm_token())) {
                            UserConfig.getInstance().saveString(ZalvoTiaApplication.currentUser.getUid()+"", userBase.getIm_token());
                            IMUserInfoManager.getInstans().connectToRongYun();
                        } else {
                            IMUserInfoManager.getInstans().getRongyunToken();
                        }
                    }
					refreshTabView(3);
                }else if (!TextUtils.isEmpty(rawJsonResponse) && mTokenHelper != null) {
                    mTokenHelper.handleErrorResponse(MainTabActivity.this, rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, String rawJsonData) {
                // Only a 400 status logs the user out, quits IM and opens the login screen. Other
                // failures are ignored.
                if (statusCode == 400) {
                    CommonUtils.logout2();
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "用户信息异常，请重新登录");
                    IMUserInfoManager.getInstans().quit();
                    startActivity(new Intent(MainTabActivity.this, LoginActivity.class));
                }
            }
        });
    }

	private void getConversationPush() {
		if (getIntent() != null && getIntent().hasExtra("PUSH_CONVERSATIONTYPE")
				&& getIntent().hasExtra("PUSH_TARGETID")) {
			final String conversationType = getIntent().getStringExtra("PUSH_CONVERSATIONTYPE");
			final String targetId = getIntent().getStringExtra("PUSH_TARGETID");
			getIntent().removeExtra("PUSH_CONVERSATIONTYPE");
			getIntent().removeExtra("PUSH_TARGETID");
			// valueOf throws when the extra is not a valid conversation type name.
			RongIM.getInstance().getConversation(Conversation.ConversationType.valueOf(conversationType), targetId,
					new RongIMClient.ResultCallback<Conversation>() {
						@Override
						public void onSuccess(Conversation conversation) {
							if (conversation != null
									&& !(conversation.getLatestMessage() instanceof ContactNotificationMessage)) {
								Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
										.appendPath("conversation").appendPath(conversationType)
										.appendQueryParameter("targetId", targetId).build();
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(uri);
								startActivity(intent);
							}
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
						}
					});
		}
	}

	private void getPushMessage() {
		Intent intent = getIntent();
		// Only rong-scheme links whose path contains push_message are handled. Without a stored
		// token the user is sent to login, and when a token exists a reconnect is attempted only
		// if IM is not already connected.
		if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")
				&& intent.getData().getPath().contains("push_message")) {
			String token = UserConfig.getInstance().getString(ZalvoTiaApplication.currentUser.getUid() + "");
			if (TextUtils.isEmpty(token)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else if (!RongIM.getInstance().getCurrentConnectionStatus()
					.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
				RongIM.connect(token, new RongIMClient.ConnectCallback() {
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
					}

					@Override
					public void onSuccess(String userId) {
					}

					@Override
					public void onTokenIncorrect() {
					}
				});
			}
		}
	}

	private void isShowSign() {
		String user;
        if(ZalvoTiaApplication.currentUser != null){
			user = ZalvoTiaApplication.currentUser.getUsername();
		}else{
			user = ZalvoTiaApplication.deviceIdentity;
		}
	    String currentDate =CommonUtils.getCurrentDateString();
		// The preference file is named after the username, or after the device identity when no
		// user is logged in.
		SharedPreferences preferences = getSharedPreferences(user, Context.MODE_PRIVATE);
		String sDate = preferences.getString("date", "");
		// The sign screen is requested at most once per calendar day for each user key. An empty
		// stored date means no check has happened before.
		if(TextUtils.isEmpty(sDate)){
			startSignActivity();
			// The date is saved right after the request starts, so a failed sign-info fetch still
			// counts as today's check.
			CommonUtils.saveStringPreference(MainTabActivity.this, user, "date", CommonUtils.getCurrentDateString());
		}else{
			if(!sDate.equals(currentDate)){
				startSignActivity();
				CommonUtils.saveStringPreference(MainTabActivity.this, user, "date", CommonUtils.getCurrentDateString());
			}
		}
	}
	public void startSignActivity() {
		if(ZalvoTiaApplication.currentUser != null ){
				SignUtil.getInstance().fetchSignInfo(new SignUtil.SignInfoCallback() {
					@Override
					public void onSuccess(SignInfoNew resultNew) {
						if(resultNew != null && resultNew.data != null && (MainTabActivity.this != null)){
							if (ZalvoTiaApplication.currentUser != null) {
								ZalvoTiaApplication.currentUser.mSignDataNew = resultNew.data;
							}
							// A sign status of 1 skips the sign screen. The fetched data is still
							// cached on the current user before this check.
							if(resultNew.data.getSignStatus() == 1){
								return;
							}
							Intent intent = new Intent(MainTabActivity.this, SignActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("SignCellInfo",resultNew.data);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}

					@Override
					public void onFailure() {

					}
				});
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
    private void judgeRating(){
        if(RatingDialogPrefs.isRatingEnabled()){
			CommonUtils.showRatingDialog(this);
		}
    }

    @Override
    public void onCountChanged(int count) {
        // A count of zero or less clears the flag and hides the personal-tab dot. A positive count
        // shows the dot and notifies listeners.
        if(count <= 0){
            newIMMsg = false;
            hidePersonalCenterTag();
        }else{
            newIMMsg = true;
			showPersonalCenterTag();
			MessageBus.getInstance().post("act_im_new_msg_fresh");
        }
    }
    /**
	 * 获取音乐信息
	 */
	private void getMusicType() {
		NSHttpClient client = NSHttpClient.create();
		client.postRequest("https://api.liveapp.example/dynamic/music/getMusicTypeList", null, new BaseJsonHttpResponseHandler<MusicTypeResult>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MusicTypeResult response) {
                if(response!= null && response.getCode() ==200) {
                	StringBuilder idsBuilder = new StringBuilder();
					StringBuilder namesBuilder = new StringBuilder();
                    if (response.getData()!=null) {
                        for (MusicType type: response.getData()) {
							// Types missing either an id or a name are skipped, so the two lists
							// stay aligned by position.
							if (!TextUtils.isEmpty(type.getId()) && !TextUtils.isEmpty(type.getMtype())) {
								idsBuilder.append(type.getId() + ",");
								namesBuilder.append(type.getMtype() + ",");
							}
						}
						// Both strings keep a trailing comma, for example "1,2," and "pop,rock,".
						// They are saved only when at least one type passed the check above.
						if (!TextUtils.isEmpty(idsBuilder.toString()) && !TextUtils.isEmpty(namesBuilder.toString())) {
							ZalvoTiaApplication.saveMusicType(idsBuilder.toString(),namesBuilder.toString());
						}
                    }
                }
			}

			@Override
			protected MusicTypeResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				MusicTypeResult anchorTopResult;
				try {
					anchorTopResult = gson.fromJson(rawJsonData, MusicTypeResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return null;
				}
				return anchorTopResult;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, MusicTypeResult errorResponse) {

			}
		});
	}

	private void checkTabBgState(boolean translucent) {
		DebugLog.error("ck -----");
		// Nothing happens when the requested state matches the last one. The flag only changes
		// inside the update listener, so it stays unchanged until the first animation frame runs.
		if (lastStatusTranslate==translucent) {
			return;
		}
		DebugLog.error("ck -----11111");
		if (translucent) {
			ValueAnimator animator = ValueAnimator.ofFloat(1.0f,0.0f);
			animator.setDuration(180);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float fraction = (float) animation.getAnimatedValue();
					// The fraction goes from 1.0 to 0.0, so the background fades from white to
					// black over 180 ms. For example, a fraction of 0.5 gives (int)127.5 = 127, a
					// mid gray.
					int  alpha = (int) (fraction * 255);
					int backgroundColor = Color.argb(255,alpha, alpha, alpha);
					lastStatusTranslate = true;
					mTabHost.setBackgroundColor(backgroundColor);
				}
			});
			animator.start();
		}else{
			ValueAnimator animator = ValueAnimator.ofFloat(0.0f,1.0f);
			animator.setDuration(180);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float fraction = (float) animation.getAnimatedValue();
					// This is the reverse fade, from black at 0.0 to white (255, 255, 255) at 1.0.
					int  alpha = (int) (fraction * 255);
					int backgroundColor = Color.argb(255,alpha, alpha, alpha);
					lastStatusTranslate = false;
					mTabHost.setBackgroundColor(backgroundColor);
				}
			});
			animator.start();
		}
	}

	/**************************************     一键登录     ********************************************/

	@Override
	public void showLoading() {
		showProgressDialog();
	}

	@Override
	public void dissLoading() {
		dismissProgressDialog();
	}

	@Override
	public void showErrorToast(int errorCode, String msg) {
		ErrorCodes.showErrorToastWithMessage(this, errorCode, msg);
	}

	@Override
	public void showErrorToast(int errorCode) {
		ErrorCodes.showErrorToast(this, errorCode);
	}

	@Override
	public void gotoSuccess(Object o) {
		if(ZalvoTiaApplication.cacheManager.isLogin() && loginLayout != null){
			loginLayout.setVisibility(View.GONE);
			iv_login_button.setVisibility(View.GONE);
			rl_login_layout.setVisibility(View.GONE);
			refreshPersonalInfo();
		}
		UserBase userBase = (UserBase) o;
		// A first login without an edited password leads to the confirm-password screen.
		boolean firstLogin = userBase.isFirstLogin();
		boolean isEditedPwd = userBase.isEditedPwd();
		if(!isEditedPwd && firstLogin){
			startActivity(new Intent(this, OneKeyConfirmPasswordActivity.class));
		}
    }

	@Override
	public void gotoFailed() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("from", 2);
		// After login returns, onActivityResult shows or hides the login panel again.
		startActivityForResult(intent, 20);
		CommonUtils.applyOpenTransition(MainTabActivity.this, false);
    }

	private void startRecordShortVideo() {
		// Repeated taps within the fast-click window are ignored. A user who is not logged in goes
		// to login instead.
		if (CommonUtils.isFastClick()) {
			return;
		}
		if (ZalvoTiaApplication.currentUser == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		CommonUtils.openVideoRecorder(this);
		StatisticsUtil.onEventAndTrack("930009");
	}

	private void showProgressDialog(){
		mDialog = CommonUtils.createLoadingDialog(this,
                getResources().getString(R.string.login_logining), true);
		// Each call creates a new dialog and replaces the reference, so only the latest one can be
		// dismissed through mDialog.
		mDialog.show();
	}

	private void dismissProgressDialog(){
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	private void register(final Context context, String openId, String accessToken, String source, String nickName) {
		LoginRequest.thirdPartyLogin(openId, accessToken, source, nickName, new LoginRequest.LoginCallback() {

			@Override
			public void success(Object o) {
				if(ZalvoTiaApplication.cacheManager.isLogin() && loginLayout != null){
					loginLayout.setVisibility(View.GONE);
					iv_login_button.setVisibility(View.GONE);
					rl_login_layout.setVisibility(View.GONE);
				}else {
					if(loginLayout != null){
						loginLayout.setVisibility(View.VISIBLE);
						iv_login_button.setVisibility(View.VISIBLE);
					}
				}
				// The same analytics rule applies here.
				if (!CommonUtils.tryAcquireFlag()) {
					if(!TextUtils.isEmpty(source)) {
						if (source.equals("qq")) {
							StatisticsUtil.onEvent(MainTabActivity.this.getApplicationContext(), "94010");
						}else if (source.equals("weixin")){
							StatisticsUtil.onEvent(MainTabActivity.this.getApplicationContext(), "94011");
						}else if (source.equals("baidu")){
							StatisticsUtil.onEvent(MainTabActivity.this.getApplicationContext(), "94012");
						}
					}
				}
				dismissProgressDialog();
                if (context != null) {
					Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
				    refreshPersonalInfo();
				}
                if (dialog != null) {
					dialog.dismiss();
				}
                //登录成功 获取融云token 链接融云
				IMUserInfoManager.getInstans().getRongyunToken();
                IMAppContext.getInstance().initMsg();
			}

			@Override
			public void error(int code) {
				ErrorCodes.showErrorToast((Activity) context, code);
			}

			@Override
			public void neterror(int code, String msg) {
				ErrorCodes.showErrorToastWithMessage((Activity) context, code, msg);
			}
		});
	}

	private void refreshPersonalInfo() {
		// Only the personal tab (index 3) is refreshed, and only while it is current. Fragments
		// are tagged with their tab label because tabs are added with the label as their tag.
		if (mTabHost != null && mTabHost.getCurrentTab() == 3) {
			PersonalFragment fragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[3]);
			if (fragment != null) {
				fragment.onResume();
			}
		}
	}

	@Override
	public void onCancel(String view_tag) {
        dismissProgressDialog();
        if (!TextUtils.isEmpty(view_tag)) {
            ToastUtil.showShortToast(this, view_tag);
        }
	}

	@Override
	protected void setStatusBar() {
		com.jaeger.library.StatusBarUtil.setTranslucentForImageView(this, null);
		switchStatusBarMode(true);
	}

	private void switchStatusBarMode(boolean lightMode) {
		if (lightMode) {
			com.jaeger.library.StatusBarUtil.setLightMode(this);
		} else {
			com.jaeger.library.StatusBarUtil.setDarkMode(this);
		}
	}

	private boolean showMainTabGuide(){
		return false;
	}

}
