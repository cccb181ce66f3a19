/*
 * Drives the personal-center tab: it inflates and caches one view tree, fills it from the shared
 * ZalvoTiaApplication.currentUser, and routes taps to onClick by view id. On each resume,
 * refreshUserUi first paints cached user data. fetchUserInfo then requests fresh fields, copies
 * them into currentUser and paints again, so currentUser is the state shared by views, click
 * handlers and network callbacks. Most click branches send a logged-out user to LoginActivity or a
 * login prompt before opening a page, often a SubPageActivity told which fragment to host through
 * the CLASSFRAMENT extra. Side flows cover sign-in data, the stealth toggle and its server
 * requests, badge loading and caching, RongIM unread counts, and a title bar whose background
 * alpha follows the scroll position.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.statusbar.compat.StatusBarHelper;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.ContractActivity;
import com.ixvavel.sixninexiu.activity.MBPhoneLiveActivity;
import com.ixvavel.sixninexiu.activity.MyMessageActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.activity.SignActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Badge;
import com.ixvavel.sixninexiu.bean.BadgesData;
import com.ixvavel.sixninexiu.bean.BadgesResult;
import com.ixvavel.sixninexiu.bean.SignDataNew;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.SignUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.UserSessionManager;
import com.ixvavel.sixninexiu.database.NotifySettingsManager;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.LoginDismissListener;
import com.ixvavel.sixninexiu.login.LoginErrorHandler;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.view.CustomNestedScrollView;
import com.ixvavel.sixninexiu.view.CustomNestedScrollView.OnScrollListener;
import com.ixvavel.sixninexiu.view.MyToggleButton;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的页面
 */
public class PersonalFragment extends BaseFragment implements OnClickListener,
		OnScrollListener {
	/**
	 * Lower bound used by the balance checks in updateBalance and by onScroll to detect the top
	 * position.
	 */
	private static final int ZERO = 0;// 数值量为零
	/**
	 * Amounts from this value up to and including YI_UNIT are divided by it before formatting, so
	 * 25000 becomes 2.5 and is passed to formatWan.
	 */
	public static final long WAN_UNIT = 10000;
	/**
	 * Amounts strictly above this value are divided by it, so 250000000 becomes 2.5 and is passed
	 * to formatYi.
	 */
	public static final long YI_UNIT = 100000000;

	/**
	 * Inflated once and kept across view recreation. onCreateView reuses it, and onDestroyView
	 * detaches it from its old parent so it can be attached again.
	 */
	private View rootView;// 根布局
	/** 页面布局 */
	private RelativeLayout titleLayout;// 标题
	private TextView titleView;// 标题文本
	private LinearLayout personalInfoLayout;// 个人信息部分
	private View guideView;// 引导页面
	/** 未登陆布局 */
	private LinearLayout loginLayout;// 登陆按钮布局
	/** 已登陆布局 */
	private LinearLayout loggedInLayout;// 已登陆布局
	private CircularImageView headImage;// 头像
	private LinearLayout userProfileLayout;// 用户信息部分
	private TextView userIdView;// 用户ID
	private TextView fansCountView;// 粉丝数
	private TextView attentionView;// 关注
	private TextView nicknameView;// 昵称
	private ImageView levelIcon;//等级图标
	private ImageView settingIcon;// 设置
	private ImageView arrowIcon;// 箭头
	/** 我的任务 */
	private RelativeLayout messageLayout;// 消息中心
	private TextView msgCountView;// 信息数目
	private RelativeLayout taskLayout;// 任务
	private RelativeLayout signLayout;// 签到
	private RelativeLayout shopLayout;// 商城
	private RelativeLayout activityLayout;// 活动
	private FrameLayout liveFrame;//我的直播框
	private TextView taskNoticeView;// 任务通知
	/** 标题布局 */
	private RelativeLayout titleContainer;// 标题部分
	/**
	 * Stays 0 until the first global layout of titleContainer. It is then the title container
	 * height minus the title bar height, and onScroll uses it as the distance over which the bar
	 * fades in.
	 */
	private int scrollRange;// 滚动范围
	private CustomNestedScrollView rootScrollView;// 跟滚动布局
	/** 用户购买列表 */
	private TextView tvSpare;// 充值信息
	private TextView balanceHint;//充值提示
	private View rechargeLayout;// 充值布局
	private View myLiveLayout;// 我的直播
	private TextView stealthDueView;// 过期时间
	private MyToggleButton stealthToggle;//隐身开关

	/** 我的列表 */
	private Dialog loadingDialog;/* 加载框 */
	/**
	 * URL list that hasBadges rebuilds from badgesData, or that loadBadges fills from the saved
	 * list when no user is logged in.
	 */
	List<String> badgeUrls = new ArrayList<String>();
	/**
	 * Set only when a personal-badge fetch succeeds with code 200. It can still be null when the
	 * badge page is opened, and it is passed there as a Serializable.
	 */
	private BadgesData badgesData;// 徽章数据
	/** 列表数据 */
	private int[] iconResIds;//icon图片资源id
	private String[] itemTitles;//item标题
	/**
	 * loadBadges requests personal badges only while this is 0. onCreate and the badge-refresh
	 * broadcast reset it to 0.
	 */
	public int badgeFetchState = 0;//徽章状态
	/**
	 * Static, so it is shared by every instance and can be set without a reference to this
	 * fragment. When it is true, the next onResume clears it and reapplies the stealth UI.
	 */
	public static boolean needRefresh = false;//是否需要刷新

	/**
	 * Created in onCreate. It is used only when parsing or applying the user-info response throws,
	 * to pass the raw response on for error handling.
	 */
	private LoginErrorHandler loginHelper;
	private LoginDismissListener loginStateListener;// 登陆监听
	/**
	 * 初始化视图
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Views are looked up and wired only on the first call. Later calls return the same tree,
		// so every view field set in initViews stays valid.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_personal_root,
					container, false);
			initItemResources();// 初始化item资源
			initViews();
		}
		return rootView;
	}

	/**
	 * 初始化监听器
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginHelper=new LoginErrorHandler();
		// Runs when the login flow is dismissed and picks the layout from
		// UserSessionManager.isLoggedIn rather than from currentUser.
		loginStateListener = new LoginDismissListener() {

			@Override
			public void onDismiss() {
				if (!UserSessionManager.isLoggedIn) {// 登出状态
					showLoggedOutState();
				} else {// 登陆状态
					// bindUserInfo reads currentUser fields directly, so this branch relies on
					// currentUser being set whenever isLoggedIn is true.
					bindUserInfo();
				}
			}
		};
		badgeFetchState = 0;
		// Registration is skipped when no login manager exists yet. In that case this fragment
		// never hears login-dismiss events.
		if (ZalvoTiaApplication.getLoginManager() != null) {
			ZalvoTiaApplication.getLoginManager().addDismissListener(loginStateListener);
		}
	}

	/**
	 * 销毁视图
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view that still has a parent cannot be added to another container, so the cached root
		// is removed here before onCreateView returns it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}
	/**
	 * 销毁事件
	 */
	@Override
	public void onDestroy() {
		// Unregistering drops the manager's reference to the anonymous listener, which holds a
		// reference to this fragment.
		if (loginStateListener != null) {
			ZalvoTiaApplication.getLoginManager().removeDismissListener(loginStateListener);
		}
		super.onDestroy();
	}

	/**
	 * 绑定用户信息
	 */
	private void bindUserInfo() {
		// Swaps the logged-out layout for the logged-in one. The caller must make sure currentUser
		// is not null, since every following line reads it.
		loginLayout.setVisibility(View.GONE);
		loggedInLayout.setVisibility(View.VISIBLE);
		nicknameView.setText(ZalvoTiaApplication.currentUser.getNickname());
		levelIcon.setVisibility(View.VISIBLE);
		levelIcon.setImageResource(CommonUtils.getUserLevelIcon(ZalvoTiaApplication.currentUser.getWealthlevel()));
		userProfileLayout.setVisibility(View.VISIBLE);
		userIdView.setText("ID : " + ZalvoTiaApplication.currentUser.getUid());
		// The counts are shown as the raw number, two spaces, then the label.
		attentionView.setText(ZalvoTiaApplication.currentUser.getFollowNum() + "  关注");
		fansCountView.setText(ZalvoTiaApplication.currentUser.getFansNum() + "  粉丝");
	}

	/**
	 * 初始化item图片资源和标题
	 */
	private void initItemResources() {
		// The array order fixes the positions used in initViews: 0 recharge, 1 props, 2 my live, 3
		// short video, 4 badges, 5 true-love anchor, 6 guard, 7 service center.
		iconResIds = new int[] { R.drawable.icon_personal_recharge,// 充值
				R.drawable.icon_personal_props,// 道具
				R.drawable.icon_personal_my_live,// 我的直播
				R.drawable.icon_personal_short_video,// 短视频
				R.drawable.icon_personal_badges,// 徽章
				R.drawable.icon_personal_loveanchor,// 真爱主播
				R.drawable.icon_personal_guard,// 守护团
				R.drawable.icon_personal_service };// 服务中心

		itemTitles = getResources().getStringArray(
				R.array.personal_center_item_tilte_new);
	}

	/**
	 * 初始化页面布局
	 */
	private void initViews() {
		// 新手提示
		guideView = rootView.findViewById(R.id.personal_center_guide);
		// 标题
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
		// Adjusts the title bar to the status bar and applies the status bar style for the hosting
		// activity.
		StatusBarHelper.adjustTitleView(getActivity(), titleLayout);
		StatusBarHelper.applyStatusBarStyle(getActivity());
		// 登陆布局
		loginLayout = (LinearLayout) rootView.findViewById(R.id.ll_login_layout);//未登录布局
		loggedInLayout = (LinearLayout) rootView.findViewById(R.id.ll_logined_layout);//已登录布局
		
		// The logged-in layout starts hidden. It becomes visible only through bindUserInfo, which
		// refreshUserUi or the login listener calls.
		loginLayout.setOnClickListener(this);
		loggedInLayout.setVisibility(View.GONE);

		headImage = (CircularImageView) rootView.findViewById(R.id.head_img);
		userProfileLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_profile);
		userIdView = (TextView) rootView.findViewById(R.id.tv_user_id);
		fansCountView = (TextView) rootView.findViewById(R.id.tv_fans_count);
		attentionView = (TextView) rootView.findViewById(R.id.tv_attention);
		settingIcon = (ImageView) rootView.findViewById(R.id.iv_setting);
		nicknameView = (TextView) rootView.findViewById(R.id.textView_personal_userName);
		nicknameView.setOnClickListener(this);
		levelIcon = (ImageView) rootView.findViewById(R.id.icon_user_level);
		arrowIcon = (ImageView) rootView.findViewById(R.id.personal_center_arrow);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		personalInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_personal_info);
		/** 滑动效果 */
		rootScrollView = (CustomNestedScrollView) rootView.findViewById(R.id.root_scroll_view);
		titleContainer = (RelativeLayout) rootView.findViewById(R.id.rl_title);
		// Heights are known only after layout, so this listener waits for the first global layout
		// and removes itself so it runs only once. For example, a container of 400 px and a title
		// bar of 120 px give a scroll range of 280.
		titleContainer.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							titleContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							scrollRange = titleContainer.getHeight() - titleLayout.getHeight();
							// The scroll listener is attached only after scrollRange is computed,
							// so onScroll never divides by the initial 0.
							rootScrollView.setOnScrollListener(PersonalFragment.this);
						}
					});
		/** 点击事件 **/
		settingIcon.setOnClickListener(this);// 设置按钮
		arrowIcon.setOnClickListener(this);// 个人资料
		fansCountView.setOnClickListener(this);// 粉丝列表
		attentionView.setOnClickListener(this);// 关注列表
		headImage.setOnClickListener(this);// 用户个人资料
		personalInfoLayout.setOnClickListener(this); // 个人资料
		
		/*** 我的任务 **/
		messageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_message);// 我的消息
		taskLayout = (RelativeLayout) rootView.findViewById(R.id.rl_task);// 我的任务
		signLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sign);// 我的签到
		shopLayout = (RelativeLayout) rootView.findViewById(R.id.rl_shop);// 商城
		activityLayout = (RelativeLayout) rootView.findViewById(R.id.rl_activity);// 活动
		liveFrame = (FrameLayout) rootView.findViewById(R.id.fl_live);//我的直播框
		taskNoticeView = (TextView) rootView.findViewById(R.id.tv_task_notice);// 任务通知
		// The task notice starts hidden until updateTaskNotice reads the user's task status.
		taskNoticeView.setVisibility(View.INVISIBLE);

		liveFrame.setVisibility(View.GONE);
		messageLayout.setOnClickListener(this);// 我的消息
		taskLayout.setOnClickListener(this);// 我的任务
		signLayout.setOnClickListener(this);// 我的签到
		shopLayout.setOnClickListener(this);// 商城
		activityLayout.setOnClickListener(this);// 活动
		liveFrame.setOnClickListener(this);//我的直播

		msgCountView = (TextView) rootView.findViewById(R.id.tv_msg_count);// 消息数目

		/** 布局配置 **/
		// 充值
		rechargeLayout = rootView.findViewById(R.id.layout_recharge);
		// Each bindMenuItem position must match the icon and title order set in initItemResources.
		bindMenuItem(rechargeLayout, 0);
		balanceHint = (TextView) rechargeLayout.findViewById(R.id.tv_cell_hint);// 充值提示
		// balanceHint has to be assigned on the line above before updateBalance can show or hide
		// it.
		updateBalance();// 更新余额

		// 我的道具
		View propsLayout = rootView.findViewById(R.id.layout_my_props);
		bindMenuItem(propsLayout, 1);
		// 我的直播
		myLiveLayout = rootView.findViewById(R.id.layout_my_live);
		bindMenuItem(myLiveLayout, 2);
		//短视频
		View shortVideoLayout=rootView.findViewById(R.id.layout_my_short_video);
		bindMenuItem(shortVideoLayout, 3);
		// 我的徽章
		View badgeLayout = rootView.findViewById(R.id.layout_my_badge);
		bindMenuItem(badgeLayout, 4);
		// 真爱主播
		View traeLovelayout = rootView.findViewById(R.id.layout_truelove_anchor);
		bindMenuItem(traeLovelayout, 5);
		// 守护团
		View guardLayout = rootView.findViewById(R.id.layout_guard);
		bindMenuItem(guardLayout, 6);
		// 隐身状态
		View stealthLayout = rootView.findViewById(R.id.layout_my_stealth);
		// The stealth row is bound separately because it has a toggle and a due-date text instead
		// of an indexed icon and title.
		bindStealthItem(stealthLayout);

		// 服务中心
		View serviceLayout = rootView.findViewById(R.id.layout_personal_service);
		bindMenuItem(serviceLayout, 7);
		// 更新主播相关的几个布局 
		updateAnchorViews();
		// 更新任务消息通知
		updateTaskNotice();
		// 初始化未读信息数目
		if (ZalvoTiaApplication.currentUser != null) {
			// 获取未读信息数目
			RongIM.getInstance().getTotalUnreadCount(
					new ResultCallback<Integer>() {
						@Override
						public void onSuccess(Integer count) {
							// updateUnreadCount turns the raw count into hidden, a number, or a
							// "lots" background.
							updateUnreadCount(count); // 更新未读信息数目
						}

						@Override
						public void onError(ErrorCode errorCode) {
							// If the count cannot be read, the badge is blanked and hidden instead
							// of keeping a stale number.
							msgCountView.setText("");// 去除文本
							msgCountView.setVisibility(View.INVISIBLE);// 隐藏布局
						}
					});
		}
	}

	/**
	 * 更新任务通知
	 */
	private void updateTaskNotice() {
		// The notice appears only when the logged-in user's task status is exactly 1. Opening the
		// task page sets the status back to 0.
		if (ZalvoTiaApplication.currentUser == null) {
			taskNoticeView.setVisibility(View.INVISIBLE);
		} else if (ZalvoTiaApplication.currentUser.getTaskStatus() == 1) {
			taskNoticeView.setVisibility(View.VISIBLE);// 显示通知
		} else {
			taskNoticeView.setVisibility(View.INVISIBLE);// 隐藏通知
		}
	}

	
	/**
	 * 更新余额
	 */
	private void updateBalance() {
		// With no user, the balance line is hidden entirely.
		if (ZalvoTiaApplication.currentUser == null) {
			balanceHint.setVisibility(View.GONE);
		} else {
			balanceHint.setVisibility(View.VISIBLE);
			String balanceText = "";
			// The formatting branch runs when either amount is zero or more. If both are negative,
			// balanceText stays empty and the hint shows blank text.
			if (ZalvoTiaApplication.currentUser.getMoney() >= ZERO || ZalvoTiaApplication.currentUser.getTokencoin() >= ZERO) {//有九币元宝
				String moneyText = "";
				String tokenText = "";
				// Both bounds are inclusive here. 10000 gives formatWan(1.0), 100000000 gives
				// formatWan(10000.0), and only 100000001 and above reach the formatYi branch.
				if (ZalvoTiaApplication.currentUser.getMoney() >= WAN_UNIT && ZalvoTiaApplication.currentUser.getMoney() <=YI_UNIT ) {//九币换算为万
					moneyText = CommonUtils.formatWan(ZalvoTiaApplication.currentUser.getMoney()/ (double) WAN_UNIT);// 格式化
				} else if (ZalvoTiaApplication.currentUser.getMoney() > YI_UNIT ) {//九币换算为亿
					moneyText = CommonUtils.formatYi(ZalvoTiaApplication.currentUser.getMoney()/ (double) YI_UNIT);// 格式化
				} else {
					// Amounts below 10000 are shown as the plain integer, for example 9999.
					moneyText = "" + ZalvoTiaApplication.currentUser.getMoney();
				}
				// Same thresholds as the money amount above, applied to the token coin amount.
				if (ZalvoTiaApplication.currentUser.getTokencoin() >= WAN_UNIT && ZalvoTiaApplication.currentUser.getTokencoin() <= YI_UNIT) {//元宝换算为万
					tokenText = CommonUtils.formatWan(ZalvoTiaApplication.currentUser.getTokencoin()/ (double) WAN_UNIT);// 格式化
				} else if (ZalvoTiaApplication.currentUser.getTokencoin() > YI_UNIT) {//元宝换算为亿
					tokenText = CommonUtils.formatYi(ZalvoTiaApplication.currentUser.getTokencoin()/ (double) YI_UNIT);// 格式化
				} else {
					tokenText = "" + ZalvoTiaApplication.currentUser.getTokencoin();//元宝
				}

				// Both formatted strings fill the two placeholders of the personal_balance string
				// resource, money first and token coin second.
				balanceText = getResources().getString(R.string.personal_balance, moneyText, tokenText);
				}
			balanceHint.setText(balanceText);
		}
	}

	/**
	 * 显示登出状态
	 */
	public void showLoggedOutState() {
		// Resets every user-specific part of the header to its logged-out look, including the
		// default avatar and the hidden balance hint.
		loginLayout.setVisibility(View.VISIBLE);
		loggedInLayout.setVisibility(View.GONE);
		levelIcon.setVisibility(View.INVISIBLE);// 隐藏用户等级
		userProfileLayout.setVisibility(View.GONE);// 隐藏用户信息

		headImage.setImageResource(R.drawable.icon_login_avatar);// 默认头像
		balanceHint.setVisibility(View.GONE);// 隐藏余额提示
	}

	/**
	 * 更新主播的几个布局
	 */
	private void updateAnchorViews() {
		// In all three branches the activity entry is hidden and the shop entry is shown. Only the
		// two live entry points depend on whether is_anchor equals 1.
		if (ZalvoTiaApplication.currentUser == null) {// 如果当前用户为空
			activityLayout.setVisibility(View.GONE);// 隐藏活动
			shopLayout.setVisibility(View.VISIBLE);// 显示商城
			liveFrame.setVisibility(View.GONE);//隐藏我的直播按钮
			myLiveLayout.setVisibility(View.GONE);//隐藏主播端
		} else {// 已登陆
			if (ZalvoTiaApplication.currentUser.getIs_anchor() == 1) {// 是主播
				activityLayout.setVisibility(View.GONE);
				shopLayout.setVisibility(View.VISIBLE);
				liveFrame.setVisibility(View.VISIBLE);
				myLiveLayout.setVisibility(View.VISIBLE);
			} else {// 未成为注册为主播
				activityLayout.setVisibility(View.GONE);
				shopLayout.setVisibility(View.VISIBLE);
				liveFrame.setVisibility(View.GONE);
				myLiveLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The cell layout must contain iv_left_icon and iv_cell_title. Because the cell registers this
	 * fragment as its click listener, onClick tells cells apart by the cell's own view id.
	 */
	private void bindMenuItem(View view, int position) {
		CommonUtils.applyRipple(view, true);
		view.setOnClickListener(this);
		ImageView iconView = (ImageView) view.findViewById(R.id.iv_left_icon);// 图标
		iconView.setImageResource(iconResIds[position]);
		TextView titleView = (TextView) view.findViewById(R.id.iv_cell_title);
		titleView.setText(itemTitles[position]);
	}

	/**
	 * 点击事件响应
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// A click that CommonUtils reports as too soon after the previous one is dropped before
		// any navigation happens.
		if (CommonUtils.isFastClick600()) {
			return;
		}
		// Intents and resources below need the hosting activity, so clicks that arrive while
		// detached are ignored.
		if(getActivity() == null){
			return;
		}
		switch (id) {
		// A logged-out tap here shows a non-cancelable dialog with the login prompt text instead
		// of opening LoginActivity.
		case R.id.tv_attention :// 关注列表
			if (ZalvoTiaApplication.currentUser == null && getActivity() != null) {
				CommonUtils.createNonCancelableLoadingDialog(getActivity(),
						getResources().getString(
								R.string.live_login_audience));
			} else {// 登陆状态
				Intent attention = new Intent(getActivity(),
						SubPageActivity.class);
				// SubPageActivity receives the fragment class to host under CLASSFRAMENT. The uid
				// is passed as a string built from the numeric id.
				attention.putExtra("CLASSFRAMENT", FansAttentionFragment.class);
				Bundle attentionBundle = new Bundle();
				attentionBundle.putString("uid", "" + ZalvoTiaApplication.currentUser.getUid());
				attention.putExtras(attentionBundle);
				startActivity(attention);
			}
			break;
		case R.id.tv_fans_count://粉丝列表
			if (ZalvoTiaApplication.currentUser == null && getActivity() != null) {
				CommonUtils.createNonCancelableLoadingDialog(getActivity(),
						getResources().getString(
								R.string.live_login_audience));
			} else {
				// 点击进入粉丝页面
				Intent fans = new Intent(getActivity(), SubPageActivity.class);
				fans.putExtra("CLASSFRAMENT",FansListFragment.class);
				Bundle args = new Bundle();
				args.putString("uid", "" + ZalvoTiaApplication.currentUser.getUid());
				fans.putExtras(args);
				startActivity(fans);
			}
			break;
		// The login layout does anything only while no user is cached. When a user exists, the tap
		// falls through to break.
		case R.id.ll_login_layout://未登录布局
			if (ZalvoTiaApplication.currentUser == null) {
				Intent toLogin = new Intent(getActivity(), LoginActivity.class);
				startActivity(toLogin);
				return;
			}
			break;

		case R.id.textView_personal_userName:// 默认显示
			if (ZalvoTiaApplication.currentUser == null) {
				Intent toLogin = new Intent(getActivity(), LoginActivity.class);
				startActivity(toLogin);
				return;
			}
			break;

		case R.id.iv_setting://设置页面
			// 点击进入设置页面
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.head_img:// 头像进入个人页面
			if (ZalvoTiaApplication.currentUser == null && getActivity() != null) {
				CommonUtils.createNonCancelableLoadingDialog(getActivity(),
						getResources().getString(
								R.string.live_login_audience));
				return;
			} else {
				// Anchors get PersonalHomePageFragment with only the uid. Other users get
				// UserPageFragment with both uid and accountid.
				if (ZalvoTiaApplication.currentUser.getIs_anchor() == 1) {//个人主播主页
					Intent pageIntent = new Intent(getActivity(),
							TranslucentSubPageActivity.class);
					pageIntent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
					Bundle args = new Bundle();
					args.putString("uid", "" + ZalvoTiaApplication.currentUser.getUid());
					pageIntent.putExtras(args);
					getActivity().startActivity(pageIntent);
				} else {//个人用户主页
					Intent pageIntent = new Intent(getActivity(),
							TranslucentSubPageActivity.class);
					pageIntent.putExtra("CLASSFRAMENT", UserPageFragment.class);
					Bundle args = new Bundle();
					args.putString("uid", "" + ZalvoTiaApplication.currentUser.getUid());
					args.putString("accountid", ZalvoTiaApplication.currentUser.getAccountid());
					pageIntent.putExtras(args);
					getActivity().startActivity(pageIntent);
				}
			}
			break;
		// Both ids share this branch, which routes like the avatar branch except that a logged-out
		// user is sent straight to LoginActivity.
		case R.id.ll_personal_info:
		case R.id.personal_center_arrow:// 进入个人页面
			if (ZalvoTiaApplication.currentUser == null && getActivity() != null) {
				Intent toLogin = new Intent(getActivity(), LoginActivity.class);
				startActivity(toLogin);
				return;
			} else {
				if (ZalvoTiaApplication.currentUser.getIs_anchor() == 1) {//个人主播主页
					Intent pageIntent = new Intent(getActivity(),
							TranslucentSubPageActivity.class);
					pageIntent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
					Bundle args = new Bundle();
					args.putString("uid", "" + ZalvoTiaApplication.currentUser.getUid());
					pageIntent.putExtras(args);
					getActivity().startActivity(pageIntent);
				} else {//个人用户主页
					Intent pageIntent = new Intent(getActivity(),
							TranslucentSubPageActivity.class);
					pageIntent.putExtra("CLASSFRAMENT", UserPageFragment.class);
					Bundle args = new Bundle();
					args.putString("uid", "" + ZalvoTiaApplication.currentUser.getUid());
					args.putString("accountid", ZalvoTiaApplication.currentUser.getAccountid());
					pageIntent.putExtras(args);
					getActivity().startActivity(pageIntent);
				}
			}
			break;
		case R.id.rl_message:// 我的消息
			if (ZalvoTiaApplication.currentUser == null) {
				Intent toLogin = new Intent(getActivity(), LoginActivity.class);
				startActivity(toLogin);
				return;
			} else {// 跳转到消息界面
				// The analytics event is sent before the message screen opens.
				StatisticsUtil.onEventAndTrack("92904");			
				startActivity(new Intent(getActivity(),MyMessageActivity.class));
			}
			break;
		case R.id.rl_shop:// 商城

			if (ZalvoTiaApplication.currentUser == null) {
				Intent toLogin = new Intent(getActivity(), LoginActivity.class);
				startActivity(toLogin);
				return;
			}
			// The shop page opens first, and then the analytics event is sent.
			openShopPage();
			StatisticsUtil.onEventAndTrack("92907");
			break;
		case R.id.rl_sign:// 我的签到
			if (ZalvoTiaApplication.currentUser == null) {
				Intent toLogin = new Intent(getActivity(), LoginActivity.class);
				startActivity(toLogin);
				return;
			}
			// requestSignIn either opens the sign page from cached data or fetches the data first
			// with a loading dialog.
			requestSignIn();//请求签到
			StatisticsUtil.onEventAndTrack("92906");
			break;
		case R.id.rl_task:// 我的任务
			// 点击任务按钮
			if (ZalvoTiaApplication.currentUser == null) {
				Intent toLogin = new Intent(getActivity(), LoginActivity.class);
				startActivity(toLogin);
				return;
			}
			//进入任务中心
			String taskUrl = "https://www.showroom.example/mobileapp/mobile_task?openSource=1&token="
							+ ZalvoTiaApplication.currentUser.getToken();
			// The task page URL carries the user's session token as a query parameter, and noShare
			// turns off sharing in the web page activity.
			Intent task = new Intent(getActivity(),AdvertiseActivity.class);
			task.putExtra("url", taskUrl);
			task.putExtra("advertiseMentTitle","我的任务");
			task.putExtra("noShare", true);// 不显示分享
			getActivity().startActivity(task);

			// 隐藏通知
			ZalvoTiaApplication.currentUser.setTaskStatus(0);
			// The notice is hidden locally and act_task_click is posted on MessageBus, so
			// receivers of that action learn that the task page was opened.
			taskNoticeView.setVisibility(View.INVISIBLE);
			MessageBus.getInstance().post("act_task_click", Broadcaster.DEFAULT_TYPE, null);
			// 统计
			StatisticsUtil.onEventAndTrack("92905");
			break;
			//我的直播
		case R.id.fl_live:// 我的直播
			if (ZalvoTiaApplication.currentUser == null) {
				Intent toLogin = new Intent(getActivity(), LoginActivity.class);
				startActivity(toLogin);
				return;
			}
			//跳转到直播界面
			Intent mylive = new Intent(getActivity(), MBPhoneLiveActivity.class);
			startActivity(mylive);
			// Plays the custom open animation for the live screen, with no exit animation for this
			// screen.
			getActivity().overridePendingTransition(R.anim.mb_phonelive_activity_open, 0);
			break;
		case R.id.layout_recharge://充值
			if (ZalvoTiaApplication.currentUser == null) {
				Intent toLogin = new Intent(getActivity(), LoginActivity.class);
				startActivity(toLogin);
				return;
			}
			// Recharge opens the payment activity with no extras.
			startActivity(new Intent(getActivity(), ZhifuActivity.class));
			break;
		case R.id.layout_my_props://道具
			if (ZalvoTiaApplication.currentUser == null) {
				Intent toLogin = new Intent(getActivity(), LoginActivity.class);
				startActivity(toLogin);
				return;
			}
			openPropsPage();
			break;
		case R.id.layout_my_live:// 我的直播
			if (ZalvoTiaApplication.currentUser == null) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			// 判断当前是否为主播
			if (ZalvoTiaApplication.currentUser.getIs_anchor() == 1) {
				// Anchors open their live results page. Non-anchors with isCert equal to 1 open
				// the signing-application page, and all others go to ContractActivity.
				Intent intent = new Intent(getActivity(),AdvertiseActivity.class);
				String url = "https://www.showroom.example/mobileapp/mobile_result?uid=" 
							+ ZalvoTiaApplication.currentUser.getUid()
							+ "&token=" + ZalvoTiaApplication.currentUser.getToken();
				intent.putExtra("url", url);
				intent.putExtra("advertiseMentTitle", "我的直播");
				intent.putExtra("noShare", true);// 不显示分享
				getActivity().startActivity(intent);
			} else {
				// 判断是是否已经申请签约
				if (ZalvoTiaApplication.currentUser.getIsCert() == 1) {// 已经申请签约
					Intent intent = new Intent(getActivity(),AdvertiseActivity.class);
					String url = "https://www.showroom.example/mobileapp/mobile_apply?uid=" 
								+ ZalvoTiaApplication.currentUser.getUid()
								+ "&token=" + ZalvoTiaApplication.currentUser.getToken();
					intent.putExtra("url", url);
					intent.putExtra("advertiseMentTitle", "申请签约");
					intent.putExtra("noShare", true);// 不显示分享
					startActivity(intent);
				} else {
					startActivity(new Intent(getActivity(), ContractActivity.class));
				}
			}
			break;
		case R.id.layout_my_short_video:// 我的短视频
			if (ZalvoTiaApplication.currentUser == null) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			openShortVideoPage();
			break;
		case R.id.layout_my_badge: // 徽章
			if (ZalvoTiaApplication.currentUser == null) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			// Unlike the other sub-pages, the arguments go inside a nested Bundle stored under the
			// "bundle" extra. They carry the is_anchor value and badgesData, which may still be
			// null.
			Intent badgeIntent = new Intent(getActivity(), SubPageActivity.class);
			badgeIntent.putExtra("CLASSFRAMENT", PersonalBadgesFragment.class);
			Bundle badgeBundle = new Bundle();
			badgeBundle.putInt("userType", ZalvoTiaApplication.currentUser.getIs_anchor());
			badgeBundle.putSerializable("badgesData", badgesData);
			badgeIntent.putExtra("bundle", badgeBundle);
			startActivity(badgeIntent);
			break;
		case R.id.layout_truelove_anchor://真爱主播
			if (ZalvoTiaApplication.currentUser == null) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			openTrueLovePage();
			break;
		case R.id.layout_guard: // 守护团
			if (ZalvoTiaApplication.currentUser == null) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			openGuardPage();
			break;
		case R.id.layout_my_stealth://隐身状态
			if (ZalvoTiaApplication.currentUser == null) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			// The toggle's current status is handed to toggleStealth, which decides from the
			// user's stealth state whether to send a request, show a dialog or just reset the
			// toggle.
			boolean status = stealthToggle.getStatus();//获取现在的状态
			toggleStealth(status);
			break;
		case R.id.layout_personal_service://服务中心
			// Service center is the only menu cell with no login check.
			startActivity(new Intent(getActivity(), ServiceCenterActivity.class));
			break;
		}
	}

	/**
	 * 页面恢复
	 */
	@Override
	public void onResume() {
		// The guide appears only when the cache holds a user, the guide flag is set and the user
		// is not an anchor (is_anchor equals 0).
		super.onResume();
		//判断是否有缓存
		if (ZalvoTiaApplication.cacheManager.hasCurrentUser() && new NotifySettingsManager(getActivity()).isGuide()
				&& ZalvoTiaApplication.currentUser.getIs_anchor() == 0) {
			guideView.setVisibility(View.VISIBLE);// 显示新手引导页面
		} else {
			guideView.setVisibility(View.GONE);// 隐藏新手引导页面
		}
		// Cached values are painted first. fetchUserInfo then repaints when its response or
		// failure arrives, so the screen is not empty while waiting.
		refreshUserUi();// 刷新用户信息

		// 获取用户信息
		fetchUserInfo();
		updateAnchorViews();// 更新主播布局

		/** 重新设置隐身状态 **/
		if (needRefresh) {
			// The flag is cleared before updating, so one request to refresh causes exactly one
			// stealth UI update.
			needRefresh = false;
			updateStealthUi();
		}

		// 刷新消息中心

		MessageBus.getInstance().post("action_refersh_message_center", Broadcaster.DEFAULT_TYPE, null);
		// 个人中心切换到该tab时，进行未读信息获取
		if (ZalvoTiaApplication.currentUser != null) {
			// The unread count is read again on each resume, so the badge reflects messages
			// received while the tab was hidden.
			RongIM.getInstance().getTotalUnreadCount(
					new ResultCallback<Integer>() {
						@Override
						public void onSuccess(Integer count) {
							updateUnreadCount(count); // 更新未读信息数目
						}

						@Override
						public void onError(ErrorCode errorCode) {
							// The view field is checked because this callback can run after the
							// views are gone.
							if (msgCountView != null) {
								msgCountView.setText("");
								msgCountView.setVisibility(View.INVISIBLE);
							}
						}
					});
		}
	}

	/**
	 * 刷新用户信息
	 */
	private void refreshUserUi() {
		// Without a user, the logged-out layout is shown and no badge or balance work is done.
		if (ZalvoTiaApplication.currentUser == null) {
			showLoggedOutState();// 显示登出状态
			return;
		}

		// 绑定用户信息
		if (ZalvoTiaApplication.currentUser.getAvatarUrl120() != null) {
			// The avatar URL last loaded is kept as the view's tag, so the image is reloaded only
			// when the URL changes and not on every resume.
			if (headImage.getTag() == null || !TextUtils.equals(headImage.getTag().toString(), ZalvoTiaApplication.currentUser.getAvatarUrl120())) {
				ZalvoTiaApplication.displayImage(headImage, ZalvoTiaApplication.currentUser.getAvatarUrl120());
			}
			headImage.setTag(ZalvoTiaApplication.currentUser.getAvatarUrl120());
		}
		// Concatenating with an empty string makes a null nickname display as the text "null".
		// bindUserInfo on the next line sets the nickname again.
		nicknameView.setText("" + ZalvoTiaApplication.currentUser.getNickname());
		bindUserInfo();//绑定用户信息
		updateBalance();//更新余额

		// loadBadges may start a network request. Its result is stored for later and does not
		// repaint anything here.
		loadBadges();// 加载徽章
		updateTaskNotice();//更新任务消息通知
		updateAnchorViews();//更新主播的几个布局
	}

	/**
	 * 签到请求
	 */
	public void requestSignIn() {
		// Cached sign data is reused only when it exists, has a date, and isLiveRunning is false.
		// Otherwise fresh data is fetched behind a loading dialog.
		if (ZalvoTiaApplication.currentUser != null 
			&& ZalvoTiaApplication.currentUser.mSignDataNew != null 
			&& !ZalvoTiaApplication.isLiveRunning	
			&& ZalvoTiaApplication.currentUser.mSignDataNew.date != null) {
			openSignPage(ZalvoTiaApplication.currentUser.mSignDataNew);//直接打开签到页面
		} else {
			// Kept in a field so that both callbacks can dismiss it.
			loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "获取签到信息中..", true);
			loadingDialog.show();
			SignUtil.getInstance().fetchSignInfo(new SignUtil.SignInfoCallback() {
				@Override
				public void onSuccess(SignInfoNew signInfo) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// 签到信息不为空
					if (signInfo != null) {
						// Success requires data, an attached activity and code 200. The data is
						// then cached on currentUser so the next tap can skip the network, and
						// isLiveRunning is cleared.
						if (signInfo.data != null && getActivity() != null && signInfo.getCode() == 200) {
							// 获取数据成功
							if (ZalvoTiaApplication.currentUser != null) {
								ZalvoTiaApplication.currentUser.mSignDataNew = signInfo.data;
							}
							openSignPage(signInfo.data);
							ZalvoTiaApplication.isLiveRunning = false;
						} else {// 接口异常
							// A non-200 code or missing data shows the server's message. A null
							// signInfo only dismisses the dialog.
							ToastUtil.showToast(getActivity(), "签到失败,错误原因:" + signInfo.getMessage());
						}
					}
				}

				@Override
				public void onFailure() {// 网络异常签到信息获取失败
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// 签到信息为空
					ToastUtil.showToast(getActivity(), "获取签到信息失败!");
					// Setting the flag makes the next requestSignIn fetch again even if sign data
					// is cached.
					ZalvoTiaApplication.isLiveRunning =true;
				}
			});
		}
	}

	/**
	 * 获取用户信息
	 */
	public void fetchUserInfo() {
		// The request needs a logged-in user whose fields it will overwrite.
		if (ZalvoTiaApplication.currentUser == null) {
			return;
		}
		NSHttpClient request = NSHttpClient.create();
		// The timeout value 1000 is passed to NSHttpClient, and the inline comment reads it as one
		// second.
		request.setTimeout(1000);//1秒请求
		NSRequestParams params = new NSRequestParams();
		request.setURLEncodingEnabled(false);
		String url = "https://api.showroom.example/user/getuserinfo";
		request.getRequest(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (responseString != null) {
					Gson gson = new Gson();
					try {
						// 获取用户信息接口
						UserInfoResult userInfoResult = gson.fromJson(
								responseString, UserInfoResult.class);
						if (userInfoResult != null && userInfoResult.getData() != null) {
							// For code 4101 only the token is stored through cacheManager. The
							// return exits onSuccess, so no user fields are copied and
							// refreshUserUi below is skipped for this response.
							if (userInfoResult.getCode() == 4101) {
								if (!TextUtils.isEmpty(userInfoResult.getData().getToken())) {
									ZalvoTiaApplication.cacheManager.updateToken(userInfoResult.getData().getToken());
								} else {
									ToastUtil.showToast(ZalvoTiaApplication.appContext,"token服务器异常");
								}
								return;
							}
							// Copies the listed fields from the response into currentUser. The
							// avatar is replaced only when the response gives a non-empty one, so
							// an empty value keeps the old avatar.
							UserBase u = userInfoResult.getData();
							ZalvoTiaApplication.currentUser.setMoney(u.getMoney());
							ZalvoTiaApplication.currentUser.setWealth(u.getWealth());
							ZalvoTiaApplication.currentUser.setTokencoin(u.getTokencoin());
							ZalvoTiaApplication.currentUser.setNextlevelvalues(u.getNextlevelvalues());
							ZalvoTiaApplication.currentUser.setNickname(u.getNickname());
							if (!TextUtils.isEmpty(u.getHeadimage120())) {
								ZalvoTiaApplication.currentUser.setAvatarUrl120(u.getHeadimage120());
							}

							// 设置用户的隐身时间和状态
							ZalvoTiaApplication.currentUser.setStealthState(u.getStealthState());
							ZalvoTiaApplication.currentUser.setStealthDueTime(u.getStealthDueTime());
							ZalvoTiaApplication.currentUser.setWealthlevel(u.getWealthlevel());
							ZalvoTiaApplication.currentUser.setRid(u.getRid());
							ZalvoTiaApplication.currentUser.setIs_anchor(u.getIs_anchor());
							ZalvoTiaApplication.currentUser.setVipId(u.getVipId());
							ZalvoTiaApplication.currentUser.setPhone(u.getPhone());
							ZalvoTiaApplication.currentUser.setIsCharge(u.getIsCharge());
							ZalvoTiaApplication.currentUser.setIsCert(u.getIsCert());
							ZalvoTiaApplication.currentUser.setFansNum(u.getFansNum());
							ZalvoTiaApplication.currentUser.setFollowNum(u.getFollowNum());
							ZalvoTiaApplication.currentUser.setTaskStatus(u.getTaskStatus());
							ZalvoTiaApplication.currentUser.setIsOneBag(u.getIsOneBag());
							//更新隐身
							updateStealthUi();
						}
					} catch (Exception e) {
						// Any exception while parsing or copying sends the raw response to
						// loginHelper. The UI is still refreshed below from whatever currentUser
						// holds.
						if(loginHelper!=null){
							loginHelper.handleErrorResponse(getActivity(), responseString);
						}
						
					}
				}
				// The response can arrive after the fragment is detached, and refreshUserUi uses
				// resources and views, so it runs only while the fragment is added.
				if (isAdded()) {
					refreshUserUi();// 刷新ui
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
						// A failed request still repaints from cached currentUser values.
						if (isAdded()) {
							refreshUserUi();// 刷新ui
						}
			}
		});
	}

	/**
	 * 切换隐身状态
	 */
	public void toggleStealth(boolean status) {
		// 判断隐身状态
		if (ZalvoTiaApplication.currentUser.getStealthState() == 1) {// 有隐身
			// State 1 with status true sends a request with switchs set to 0. On code 200 the
			// toggle goes off and user info is fetched again. Any other outcome puts the toggle
			// back on. With status false, nothing happens.
			if (status) {// 点击切换隐身
				NSHttpClient mHttpClient = NSHttpClient.create();
				NSRequestParams params = new NSRequestParams();
				params.put("switchs", 0); // 是否打开隐身：0:不开启；1:开启！
				params.put("mac", ZalvoTiaApplication.deviceIdentity);// mac地址
				if (ZalvoTiaApplication.currentUser != null) {
					params.put("token", ZalvoTiaApplication.currentUser.getToken());// token
				}
				String url = "https://api.showroom.example/user/userstatus";
				mHttpClient.getRequest(url, params, new TextHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (responseString != null) {
							try {
								JSONObject jsonobj = new JSONObject(responseString);
								String code = jsonobj.optString("code");
								if (code.equals("200")) {// 接口请求数据成功
									CommonUtils.showCustomToast("进入在线状态");
									// Fetching user info again brings the server's stealth state
									// into currentUser, and fetchUserInfo then calls
									// updateStealthUi.
									fetchUserInfo(); // ui没有变化
									stealthToggle.setGiftStatus(false);
								} else {
									// A non-200 code restores the toggle to on and shows the
									// server's message.
									stealthToggle.setGiftStatus(true);
									String message = jsonobj.optString("message");
									CommonUtils.showCustomToast(message);
								}
							} catch (Exception e) {
								e.printStackTrace();
								stealthToggle.setGiftStatus(true);
								CommonUtils.showCustomToast("状态切换失败，请重试");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A network failure also restores the toggle to on.
						stealthToggle.setGiftStatus(true);
						CommonUtils.showCustomToast("网络连接超时");
					}
				});
			}
		} else if (ZalvoTiaApplication.currentUser.getStealthState() == 2) {// 有隐身卡，打开按钮关闭隐身
			// In state 2, status true only resets the toggle to off. Status false asks for
			// confirmation before sending switchs set to 1.
			if (status) {
				stealthToggle.setGiftStatus(false);
			} else {
				CommonUtils.showConfirmDialog(
						getActivity(),
						" 隐身状态消费不进入榜单",
						1,
						false,
						new CommonUtils.DialogCallback() {

							@Override
							public void confirm(String edittext) {
								NSHttpClient mHttpClient = NSHttpClient.create();
								NSRequestParams params = new NSRequestParams();
								params.put("switchs", 1); // 是否打开隐身：0:不开启；1:开启！
								params.put("mac", ZalvoTiaApplication.deviceIdentity);// mac地址
								if (ZalvoTiaApplication.currentUser != null) {
									params.put("token", ZalvoTiaApplication.currentUser.getToken());// token
								}
								String url = "https://api.showroom.example/user/userstatus";
								mHttpClient.getRequest(url, params, new TextHttpResponseHandler() {
											@Override
											public void onSuccess(int statusCode, Header[] headers,
													String responseString) {
												// Logs the raw response of the turn-on request at
												// error level.
												DebugLog.error("--vivo--" + responseString);
												if (responseString != null) {
													try {
														JSONObject jsonobj = new JSONObject(responseString);
														String code = jsonobj.optString("code");
														if (code.equals("200")) {// 接口请求数据成功
															// On code 200 the toggle turns on. Any other code, a
															// parse error or a network failure leaves it off.
															stealthToggle.setGiftStatus(true);
															CommonUtils.showCustomToast("进入隐身状态");
															fetchUserInfo(); // ui没有变化
														} else {
															stealthToggle.setGiftStatus(false);
															String message = jsonobj.optString("message");
															CommonUtils.showCustomToast(message);
														}
													} catch (Exception e) {
														e.printStackTrace();
														stealthToggle.setGiftStatus(false);
														CommonUtils.showCustomToast("状态切换失败，请重试");
													}
												}
											}

											@Override
											public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
												stealthToggle.setGiftStatus(false);
												CommonUtils.showCustomToast("网络连接超时");
											}

											@Override
											public void onStart() {
											}
										});
							}

							@Override
							public void cancle() {
								// Cancelling the confirmation leaves the toggle off and sends
								// nothing.
								stealthToggle.setGiftStatus(false);
							}
						});
			}
		} else {// 没有隐身
			// All other stealth states send no request. Status true resets the toggle, and status
			// false shows a tip whose confirm opens ShopFragment with toPage 3.
			if (status) {
				stealthToggle.setGiftStatus(false);
			} else {
				CommonUtils.showTipDialog(
						getActivity(),
						"您的隐身卡没购买或者已经到期了，现在就去商城购买吧",
						3, new CommonUtils.DialogCallback() {

							@Override
							public void confirm(String edittext) {
								// Both confirm and cancel reset the toggle to off before anything
								// else.
								stealthToggle.setGiftStatus(false);
								Intent intent = new Intent(getActivity(), SubPageActivity.class);
								intent.putExtra("CLASSFRAMENT", ShopFragment.class);
								Bundle bundleShop = new Bundle();
								bundleShop.putInt("toPage", 3);// 页面选择
								intent.putExtras(bundleShop);
								startActivity(intent);
							}

							@Override
							public void cancle() {
								stealthToggle.setGiftStatus(false);
							}
						});
			}
		}
	}

	/**
	 * 绑定隐身
	 */
	private void bindStealthItem(View view) {
		// Same ripple and click wiring as bindMenuItem, but the row id routes to the stealth
		// branch of onClick.
		CommonUtils.applyRipple(view, true);// 设置点击动画
		view.setOnClickListener(this);// 设置点击监听
		stealthDueView = (TextView) view.findViewById(R.id.tv_stealthduetime);// 隐身过期时间
		stealthToggle = (MyToggleButton) view.findViewById(R.id.mytogglebutton);// 隐身切换开关
		ImageView iconView = (ImageView) view.findViewById(R.id.iv_left_icon);// 图标
		iconView.setImageResource(R.drawable.icon_personal_invisibility);
		// stealthDueView and stealthToggle must be assigned above before this call, because
		// updateStealthUi writes to both.
		updateStealthUi();
	}

	/**
	 * 更新隐身
	 */
	public void updateStealthUi() {
		// Maps the stealth state to the UI. State 1 turns the toggle on and shows remaining days,
		// state 2 turns it off and shows days, state 3 shows the expired text, and any other value
		// hides everything.
		if (ZalvoTiaApplication.currentUser == null) {
			stealthDueView.setVisibility(View.GONE);
			stealthToggle.setGiftStatus(false);
		} else {
			if (ZalvoTiaApplication.currentUser.getStealthState() == 1) {// 有隐身
				stealthToggle.setGiftStatus(true);
				// For state 1, days show only when a due time is set and at least one day remains,
				// so a result of 0 hides the text.
				if (ZalvoTiaApplication.currentUser.getStealthDueTime() > 0) {
					if (remainingDays(ZalvoTiaApplication.currentUser.getStealthDueTime()) <= 0) {
						stealthDueView.setVisibility(View.GONE);
					} else {
						stealthDueView.setVisibility(View.VISIBLE);
						stealthDueView.setText("有效期："+ remainingDays(ZalvoTiaApplication.currentUser.getStealthDueTime()) + "天");
					}
				} else {
					stealthDueView.setVisibility(View.GONE);//隐藏到期时间
				}
			} else if (ZalvoTiaApplication.currentUser.getStealthState() == 2) {// 有隐身卡，但是关闭
				stealthDueView.setVisibility(View.VISIBLE);	
				// For state 2 the text stays visible when remainingDays returns 0 and is hidden
				// only for negative results.
				if (remainingDays(ZalvoTiaApplication.currentUser.getStealthDueTime()) < 0) {
					stealthDueView.setVisibility(View.GONE);
				} else {
					stealthDueView.setText("有效期：" + remainingDays(ZalvoTiaApplication.currentUser.getStealthDueTime()) + "天");
				}
				stealthToggle.setGiftStatus(false);
			} else if (ZalvoTiaApplication.currentUser.getStealthState() == 3) {
				stealthDueView.setVisibility(View.VISIBLE);
				stealthDueView.setText("已过期,点击续费");
				stealthToggle.setGiftStatus(false);
			} else {// 没有隐身卡
				stealthDueView.setVisibility(View.GONE);
				stealthToggle.setGiftStatus(false);
			}
		}
	}

	/**
	 * 计算到期时间(秒)距今的剩余天数
	 */
	public int remainingDays(long time) {
		// Due time is in seconds and the current time is converted from milliseconds. Integer
		// division truncates toward zero, then one is added. For example, 90000 s ahead gives
		// 90000/24/3600 = 1, plus 1 is 2. For 3600 s ahead the result is 1, and for 86400 s in the
		// past it is 0.
		int day = (int) (time - System.currentTimeMillis() / 1000) / 24 / 3600 + 1;

		return day;
	}

	/**
	 * 打开签到页面
	 */
	public  void openSignPage(SignDataNew signData){
		// The sign page receives the data as a Serializable under the key SignCellInfo.
		Intent intent=new Intent(getActivity(), SignActivity.class);
		 Bundle bundle=new Bundle();
		bundle.putSerializable("SignCellInfo", signData);
		 intent.putExtras(bundle);
		 startActivity(intent);
	}
	
	

	@Override
	public boolean registerReceiver() {
		// Always true. The actions this fragment reacts to are added in setBroadcastFilter and
		// handled in onReceive.
		return true;
	}

	/**
	 * 点击商店页面
	 */
	public void openShopPage() {
		// Each of these page openers sends only the hosted fragment class, with no arguments,
		// except the short-video opener below.
		Intent intent = new Intent(getActivity(), SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", ShopFragment.class);
		startActivity(intent);
	}

	/**
	 * 点击道具页面
	 */
	public void openPropsPage() {
		Intent intent = new Intent(getActivity(), SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", MyPropsFragment.class);
		startActivity(intent);
	}

	/**
	 * 点击守护团
	 */
	public void openGuardPage() {
		Intent intent = new Intent(getActivity(), SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", GuardFragment.class);
		startActivity(intent);
	}

	/**
	 * 打开守护管理页面
	 */
	public void openSecondaryPage() {
		Intent intent = new Intent(getActivity(), SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", GuardManageFragment.class);
		startActivity(intent);
		
	}

	
	/**
	 * 点击真爱主播
	 */
	public void openTrueLovePage() {
		Intent intent = new Intent(getActivity(), SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", TrueLoveFragment.class);
		startActivity(intent);
	}

	/**
	 * 打开短视频页面
	 */
	public void openShortVideoPage() {
		Intent intent = new Intent(getActivity(), SubPageActivity.class);
		Bundle bundle = new Bundle();
		// Reads the uid from currentUser, so callers must check login first, as onClick does.
		bundle.putString("uid", "" + ZalvoTiaApplication.currentUser.getUid());
		intent.putExtras(bundle);
		intent.putExtra("CLASSFRAMENT", MyShortVideoFragment.class);
		startActivity(intent);
	}

	/**
	 * 加载徽章
	 */
	private void loadBadges() {
		// Logged out: saved badge URLs are copied into badgeUrls. If none are saved, system badges
		// are fetched and saved for a later call, and badgeUrls stays unchanged for now.
		if (ZalvoTiaApplication.currentUser == null) {
			List<String> savedBadgeUrls = CommonUtils.getSavedStringList();
			if (savedBadgeUrls != null && savedBadgeUrls.size() > 0) {
				badgeUrls.clear();
				badgeUrls.addAll(savedBadgeUrls);
			} else {
				// 获取系统徽章
				fetchSysBadges();
			}
		} else {
			// Logged in: personal badges are fetched only while badgeFetchState is 0.
			if (badgeFetchState == 0) {
				// 有用户信息
				fetchMyBadges();
			}
		}
	}

	/**
	 * 获取我的徽章
	 */
	private void fetchMyBadges() {
		NSHttpClient mHttpClient = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		String url = "https://api.showroom.example/ucenter/my/myBadge";
		// BaseJsonHttpResponseHandler calls parseResponse to build the object that it then passes
		// to onSuccess or onFailure. Here that object is a BadgesResult from Gson, or null.
		mHttpClient.getRequest(url, params, new BaseJsonHttpResponseHandler() {

			/**
			 * 加载徽章成功
			 */
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				handleBadgesSuccess(statusCode, headers, rawJsonResponse,
						(BadgesResult) response);
			}

			/**
			 * 传送相关信息
			 */
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				return parseBadges(rawJsonData, isFailure);
			}

			/**
			 * 加载徽章失败
			 */
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					Object errorResponse) {
				// Failures are ignored, so badgesData keeps its previous value.
				handleBadgesFailure(statusCode, headers, throwable, rawJsonData,
						(BadgesResult) errorResponse);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			protected BadgesResult parseBadges(String rawJsonData,
					boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				BadgesResult badgesResult = null;
				try {
					// Malformed JSON is caught and yields null, which the success handler treats
					// as an error response.
					badgesResult = gson.fromJson(rawJsonData,BadgesResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return badgesResult;
			}

			/**
			 * 成功操作
			 */
			public void handleBadgesSuccess(int statusCode, Header[] headers,
					String rawJsonData, BadgesResult badgesResult) {
				DebugLog.error("获取徽章" + rawJsonData);
				// Only code 200 with data replaces badgesData. Anything else shows a toast and
				// keeps the old data.
				if (badgesResult != null && badgesResult.getCode() == 200&& badgesResult.getData() != null) {// 200成功
					badgesData = badgesResult.getData();
				} else {// 接口数据异常
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据请求失败，请刷新页面。");
				}
			}

			/**
			 * 失败操作
			 */
			public void handleBadgesFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					BadgesResult errorResponse) {
			}
		});
	}

	/**
	 * 判断是否有徽章
	 */
	private boolean hasBadges() {
		// 徽章数据为空
		if (badgesData == null) {
			return false;
		}
		// Rebuilds badgeUrls from scratch. Activity badge URLs go first, then anchor or user task
		// badges chosen by is_anchor, each with the fixed suffix appended. It returns true when at
		// least one URL was added.
		badgeUrls.clear();
		// 活动徽章
		List<Badge> actBadgeList = badgesData.getActBageList();
		if (actBadgeList != null && actBadgeList.size() > 0) {
			for (int i = 0; i < actBadgeList.size(); i++) {
				Badge actBadge = actBadgeList.get(i);
				badgeUrls.add(actBadge.getUrl());
			}
		}
		List<TaskBadge> taskBadgeList = null;
		// 如果当前用户不为空,并且是主播
		if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getIs_anchor() == 1) {
			// 获取主播徽章
			taskBadgeList = badgesData.getAnchorBadgeList();
		} else {
			// 获取用户徽章
			taskBadgeList = badgesData.getUserBadgeList();
		}
		if (taskBadgeList != null && taskBadgeList.size() > 0) {
			for (int i = 0; i < taskBadgeList.size(); i++) {
				TaskBadge taskBadge = taskBadgeList.get(i);
				// Task badge URLs get the same fixed suffix that cacheBadgeUrls appends.
				badgeUrls.add(taskBadge.getUrl() + "?9696");
			}
		}
		if (badgeUrls.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取系统徽章
	 */
	private void fetchSysBadges() {
		NSHttpClient mHttpClient = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		String url = "https://api.showroom.example/ucenter/my/sysBadge";
		// Same request and parsing pattern as fetchMyBadges, but success saves the URLs through
		// cacheBadgeUrls instead of setting badgesData, and failures show nothing.
		mHttpClient.getRequest(url, params, new BaseJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				handleBadgesSuccess(statusCode, headers, rawJsonResponse,
						(BadgesResult) response);
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				return parseBadges(rawJsonData, isFailure);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					Object errorResponse) {
				handleBadgesFailure(statusCode, headers, throwable, rawJsonData,
						(BadgesResult) errorResponse);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			protected BadgesResult parseBadges(String rawJsonData,
					boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				BadgesResult badgesResult = null;
				try {
					badgesResult = gson.fromJson(rawJsonData,
							BadgesResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return badgesResult;
			}

			public void handleBadgesSuccess(int statusCode, Header[] headers,
					String rawJsonData, BadgesResult badgesResult) {
				if (badgesResult != null && badgesResult.getCode() == 200&& badgesResult.getData() != null) {// 200成功
					// This local shadows the badgesData field, so the system badges never reach
					// the field.
					BadgesData badgesData = badgesResult.getData();
					cacheBadgeUrls(badgesData);
				}
			}

			public void handleBadgesFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					BadgesResult errorResponse) {
			}
		});
	}

	/**
	 * 缓存徽章
	 */
	private void cacheBadgeUrls(BadgesData badgesData) {
		// Collects activity badge URLs, then user badge URLs with the suffix, never anchor badges,
		// and saves them. loadBadges reads this list back when no user is logged in.
		List<String> urls = new ArrayList<String>();
		// 活动徽章
		List<Badge> actBadgeList = badgesData.getActBageList();
		if (actBadgeList != null && actBadgeList.size() > 0) {
			for (int i = 0; i < actBadgeList.size(); i++) {
				Badge actBadge = actBadgeList.get(i);
				urls.add(actBadge.getUrl());
			}
		}
		// 用户徽章
		List<TaskBadge> taskBadgeList = badgesData.getUserBadgeList();
		if (taskBadgeList != null && taskBadgeList.size() > 0) {
			for (int i = 0; i < taskBadgeList.size(); i++) {
				TaskBadge taskBadge = taskBadgeList.get(i);
				urls.add(taskBadge.getUrl() + "?9696");
			}
		}
		CommonUtils.saveStringList(urls);//保存徽章地址
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		super.setBroadcastFilter(filter);
		// The base filter is filled first, then the two actions that onReceive handles are added.
		filter.addAction("action_refersh_badge");// 刷新徽章
		filter.addAction("act_im_new_msg_fresh");// 刷新消息
	}

	/**
	 * 接收到消息进行页面刷新
	 */
	@Override
	public void onReceive(String action, int what, Bundle bundle) {
		// The base class handles the broadcast first, then this class checks its own two actions.
		super.onReceive(action, what, bundle);
		// 刷新徽章
		if (action.equals("action_refersh_badge")) {
			// Resetting the state lets loadBadges request personal badges again for a logged-in
			// user.
			badgeFetchState = 0;
			loadBadges();
		} else if (action.equals("act_im_new_msg_fresh")) {// 接收刷新消息广播
			if (ZalvoTiaApplication.currentUser != null) {
				// A new-message broadcast reads the total unread count again, the same way
				// onResume does.
				RongIM.getInstance().getTotalUnreadCount(new ResultCallback<Integer>() {
							@Override
							public void onSuccess(Integer count) {
								updateUnreadCount(count); // 更新未读信息数目
							}

							@Override
							public void onError(ErrorCode errorCode) {
								if (msgCountView != null) {
									msgCountView.setText("");
									msgCountView.setVisibility(View.INVISIBLE);
								}
							}
						});
			}
		}
	}

	/**
	 * 更新信息数量
	 */
	private void updateUnreadCount(int count) {
		// This can be called from async callbacks before the view exists, so a missing view is
		// skipped.
		if (msgCountView == null) {
			return;
		}
		if (ZalvoTiaApplication.currentUser == null) {
			msgCountView.setVisibility(View.INVISIBLE);// 隐藏
		} else {
			// A count of 0 or less hides the badge. A count of 3 shows "3" on the count
			// background, and a count of 6 shows no text on the "lots" background, since the
			// cut-off is above 5.
			if (count <= 0) {
				msgCountView.setVisibility(View.INVISIBLE);// 隐藏统计数目
				msgCountView.setText("");// 去除文本
			} else if (count > 5) {
				msgCountView.setVisibility(View.VISIBLE);
				msgCountView.setText("");
				msgCountView.setBackgroundResource(R.drawable.icon_personal_msg_lots);
			} else {
				msgCountView.setVisibility(View.VISIBLE);
				msgCountView.setText("" + count);
				msgCountView.setBackgroundResource(R.drawable.icon_personal_msg_count);
			}
		}
	}

	/***** 标题滚动监听 ****/

	@Override
	public void onScroll(int x, int y, int ox, int oy) {
		// At the top or in overscroll (y of 0 or less), the bar is made transparent. The
		// background resource set next replaces the color set on this line.
		if (y <=ZERO) {
			// 小于0或者-1
			titleLayout.setBackgroundColor(Color.argb(0, 48, 63, 159));
			titleLayout.setBackgroundResource(R.color.transparent);
		} else if (y > ZERO && y < scrollRange) {
			// Alpha grows in proportion to the scroll offset. With scrollRange 280 and y 70, scale
			// is 0.25 and alpha is 63.75, which is cast to 63.
			float scale = (float) y / scrollRange;
			float alpha = (255 * scale);
			titleLayout.setBackgroundColor(Color.argb((int) alpha, 255, 106,106));
		} else {
			// At or beyond scrollRange, the title bar uses the same color fully opaque.
			titleLayout.setBackgroundColor(Color.argb(255, 255, 106, 106));
		}
	}

}
