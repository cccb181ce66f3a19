/*
 * Shows a user's profile page in a collapsing header with two tabs, reading the target uid from
 * the host activity's intent extras. The layout is inflated once and cached; initViews then wires
 * every view, and loadUserInfo fetches the profile and passes it to bindUserInfo. bindUserInfo
 * fills the header views and also hands the same bean to the info tab fragment. An app bar offset
 * listener restyles the header as it moves between expanded, intermediate and collapsed states.
 * One onClick switch handles every tappable view: most branches first require a logged-in user,
 * then open another screen or send a follow, unfollow or friend request.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.statusbar.util.StatusBarHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.EditUserInfoActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.BadgeAdapter;
import com.ixvavel.sixninexiu.adapter.UserCarAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.MyPropsResult;
import com.ixvavel.sixninexiu.bean.UserPageInfoBean;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AnchorUserCardDialog;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;
import com.ixvavel.sixninexiu.lib.magicindicator.FragmentContainerHelper;
import com.ixvavel.sixninexiu.lib.magicindicator.MagicIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.view.ColorFlipPagerTitleView;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 */
public class UserPageFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Its image is swapped between a light and a dark back arrow by the app bar listener as the
	 * header expands or collapses.
	 */
	private ImageView backButton;



	private CircularImageView avatarView;
	private TextView nicknameText, fansText, followText, idText, countText;
	private ImageView levelIcon, vipIcon;
	private View contentView;
	/**
	 * Rebuilt by prepareBadges on every bind and handed to BadgeAdapter; it is cleared first so a
	 * second bind does not append duplicate URLs.
	 */
	private List<String> badgeUrls = new ArrayList<String>();
	/**
	 * Plain badge ids are wrapped between this prefix and badgeUrlSuffix, so an id "12" becomes
	 * prefix + "12" + "_B.png".
	 */
	private String badgeUrlPrefix = "http://img.img.streamhub.example/public/img/badge/";
	private String badgeUrlSuffix = "_B.png";


	/**
	 * Filled from IMUserInfoManager when the view is created; it chooses between the add-friend
	 * and send-message buttons and gates opening a chat.
	 */
	private Boolean isFriend = false;
	/**
	 * Read from the intent extra "uid". Later steps call uid.equals and Integer.parseInt(uid), so
	 * they expect a non-null numeric string.
	 */
	private String uid;
	/**
	 * Holds the last profile returned with code 200; it stays null until then, and the
	 * send-message branch returns early while it is null.
	 */
	private UserPageInfoBean.UserBean userBean;

	private HorizontalListView badgeList;
	private DisplayImageOptions imageOptions;
	private RelativeLayout cancelAttentionLayout, attentionLayout;
	private UserPageInfoFragment infoFragment;
	private ImageView backdropImage;
	private CollapsingToolbarLayout collapsingToolbar;
	/**
	 * Starts as null, so the first offset callback always applies a style, because null differs
	 * from every enum value.
	 */
	private CollapsingToolbarLayoutState currentState;
	private AppBarLayout appBar;
	private TextView toolbarTitleText;
	private RelativeLayout tabRoot;
	private ListView carList;
	private TextView anchorMoreText;
	private RelativeLayout sendMsgLayout, addFriendLayout;
	/**
	 * True only when a user is logged in and that user's uid equals the viewed uid; it picks the
	 * edit icon and edit screen over the report menu.
	 */
	private boolean isSelf = false;
	private TextView beautifulNumberText;
	private AnchorUserCardDialog moreMenu;
	private Toolbar toolbar;
	private ImageView emptyCarView;

	private TextView firstTabText,secondTabText;
	/**
	 * Index 0 is the info tab and index 1 the video tab, matching the order of tabTitles.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager viewPager;
	private FrameLayout bottomButtons, pendingVideoIcon;
	private PagerSlidingTabStrip tabStrip;
	private List<String> tabTitles;
	private View rootView;
	private int currentIndex = 0;

	/**
	 * Tracking the state lets the offset listener restyle views only when it enters a new state,
	 * not on every scroll pixel.
	 */
	private enum CollapsingToolbarLayoutState {
		EXPANDED,
		COLLAPSED,
		INTERNEDIATE
	}


	/**
	 * Returns null; the layout is inflated in onCreateView instead.
	 */
	@Override
	protected View inflate(LayoutInflater arg0) {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Re-checks own versus other page on each resume so the pending-video icon follows the current
	 * count of native videos. Needs the views from onCreateView and a non-null uid whenever a user
	 * is logged in.
	 */
	@Override
	public void onResume() {
		if (ZalvoTiaApplication.currentUser != null) {
			// Appending "" turns the numeric uid into a string for the comparison, so uid 1001
			// compares as "1001".
			if (uid.equals(ZalvoTiaApplication.currentUser.getUid() + "")) {
				bottomButtons.setVisibility(View.GONE);
				if (ZalvoTiaApplication.getNativeVideos().size() > 0) {
					pendingVideoIcon.setVisibility(View.VISIBLE);
				} else {
					pendingVideoIcon.setVisibility(View.GONE);
				}
			} else {
				bottomButtons.setVisibility(View.VISIBLE);
				pendingVideoIcon.setVisibility(View.GONE);
			}
		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The uid comes from the host activity's intent, not from fragment arguments; with no
		// extras, uid keeps its previous value.
		if(getActivity() != null) {
			Bundle extra = getActivity().getIntent().getExtras();
			if(extra != null) {
				uid = extra.getString("uid");

				DebugLog.error("uid = " + uid);

				// Friend status is checked once, from the local IM friend data, when the view is
				// created.
				isFriend = IMUserInfoManager.getInstans().hasFriend(uid);
			}
		}

		// contentView is cached, so view setup and both network loads run only on the first
		// creation; later calls return the same view unchanged.
		if (contentView == null) {
			contentView = inflater.inflate(
					R.layout.user_homepage_fragment_layout, container, false);

			// Avatar options for the universal image loader: RGB_565 uses 2 bytes per pixel
			// instead of 4. One placeholder covers stub, empty URI, failure and loading, and
			// images are disk-cached and downsampled by whole-number factors.
			imageOptions = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showStubImage(R.drawable.anthor_moren)
					.showImageForEmptyUri(R.drawable.anthor_moren)
					.showImageOnFail(R.drawable.anthor_moren)
					.showImageOnLoading(R.drawable.anthor_moren)
					.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
			// initViews must run before loadUserInfo, because the response callback writes into
			// the views and into infoFragment that initViews creates.
			initViews();

			loadUserInfo();

			loadVideoIndex();
		}

		return contentView;
	}

	/**
	 * GET request keyed by uid. parseResponse turns the body into a UserPageInfoBean, and
	 * onSuccess binds it only for a non-null bean with code 200; onFailure does nothing.
	 */
	private void loadUserInfo() {
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("uid", uid);
		client.getRequest("https://api.streamhub.example/im/getuserallinfo",
			params,
			new BaseJsonHttpResponseHandler<UserPageInfoBean>() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String responseString, UserPageInfoBean
										  userPageInfoBean) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString, UserPageInfoBean bean) {
					// A malformed body reaches here as null, and a non-200 code leaves the page
					// with its placeholders.
					if(bean != null && bean.getCode() == 200) {
						userBean = bean.getData();
						bindUserInfo(bean.getData());
					}
				}

				@Override
				protected UserPageInfoBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					Gson _gson = new GsonBuilder().create();
					UserPageInfoBean bean;
					try {
						bean = _gson.fromJson(rawJsonData, UserPageInfoBean.class);
					} catch (JsonSyntaxException _jse) {
						bean = null;
						_jse.printStackTrace();
					}

					return bean;
				}
			});
	}

	/**
	 * Fills the header from one profile bean, using the universal image loader for the round
	 * avatar and Glide for the blurred backdrop. Expects getAccountid() and getBadgeInfo() to be
	 * non-null.
	 */
	private void bindUserInfo(UserPageInfoBean.UserBean bean) {
		ZalvoTiaApplication.imageLoader.displayImage(bean.getPortrait(), avatarView, imageOptions);
		RequestOptions options = new RequestOptions()
			.centerCrop()
			.placeholder(R.drawable.personpage_head_bg)
			.error(R.drawable.personpage_head_bg)
			.dontAnimate()
			.priority(Priority.NORMAL);
		// Blurs the portrait with radius 18 and sampling 1, so the image is not downscaled before
		// blurring; the transformed result is disk-cached.
		RequestOptions bitmapTransform = RequestOptions
			.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(18, 1))
			.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
		// Glide.with needs an attached activity, so the backdrop is skipped if the response
		// arrives after the fragment is detached.
		if(getActivity() != null) {
			Glide.with(getActivity()).load(bean.getPortrait())
				.apply(bitmapTransform)
				.into(backdropImage);
		}

		nicknameText.setText(bean.getNickname());
		CommonUtils.setUserLevelIcon(bean.getWealthlevel() + "", levelIcon);
		// A resource id of 0 means the VIP level has no icon, so the view is hidden.
		int vipIconResId = CommonUtils.getAudienceVipIcon(bean.getVipid());
		if (vipIconResId == 0) {
			vipIcon.setVisibility(View.GONE);
		} else {
			vipIcon.setVisibility(View.VISIBLE);
			vipIcon.setImageResource(vipIconResId);
		}

		// The account id appears as a special number only when its length is 3 to 7: "8888" (4) is
		// shown, "12" (2) and "12345678" (8) are hidden.
		int USER_BEAUTIFUL_LNUMBER_LENGTH = 2;
		int FRAGMENT_USER_NICKNAME_MAX_LENGTH = 7;
		if (bean.getAccountid().length() > USER_BEAUTIFUL_LNUMBER_LENGTH
			&& bean.getAccountid().length() <= FRAGMENT_USER_NICKNAME_MAX_LENGTH) {
			beautifulNumberText.setVisibility(View.VISIBLE);
			beautifulNumberText.setText(bean.getAccountid());
		} else {
			beautifulNumberText.setVisibility(View.GONE);
		}

		// The adapter is replaced only when there is at least one badge URL; with none, the list
		// keeps whatever adapter it had.
		if (prepareBadges(bean)) {
			BadgeAdapter badgeListAdapter = new BadgeAdapter(
				getActivity(), badgeUrls);
			badgeList.setAdapter(badgeListAdapter);
		}

		fansText.setText(bean.getFansNum() + " 粉丝");
		followText.setText(bean.getFollowNum() + " 关注");

		// infoFragment is the info tab fragment created in initViews, so it is set here and receives
		// the same user data.
		if(infoFragment != null) {
			infoFragment.showUserInfo(bean);
		}

		// Only the value 1 counts as following and shows the unfollow button; any other value
		// shows the follow button.
		if (bean.getIs_follow() == 1) {
			attentionLayout.setVisibility(View.GONE);
			cancelAttentionLayout.setVisibility(View.VISIBLE);
		} else {
			attentionLayout.setVisibility(View.VISIBLE);
			cancelAttentionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests page 0 of type 1 from the user's short-video index, keyed by the same uid.
	 */
	private void loadVideoIndex() {
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("uid", uid);
		params.put("type", 1);
		params.put("page", 0);
		client.getRequest("https://api.streamhub.example/dynamic/videoshort/userIndex",
			params,
			new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, String s) {

				}

				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

				}
			});
	}




	/**
	 * Looks up and wires every view, decides own-page versus other-page controls, builds the tab
	 * indicator and pager, and installs the app bar listener last. Needs contentView inflated and
	 * uid already read.
	 */
	private void initViews() {
		// Makes the status bar translucent over fl_root so the header can draw behind it.
		StatusBarHelper.setTranslucentForView(getActivity(), contentView.findViewById(R.id.fl_root));
		backButton = contentView.findViewById(R.id.back_btn);
		avatarView = contentView.findViewById(R.id.user_icon);
		nicknameText = contentView.findViewById(R.id.user_nickname);
		levelIcon = contentView.findViewById(R.id.user_level_icon);
		vipIcon = contentView.findViewById(R.id.user_vip_icon);
		beautifulNumberText = contentView.findViewById(R.id.beautiful_number);

		backdropImage = contentView.findViewById(R.id.backdrop);
		idText = contentView.findViewById(R.id.tv_id);
		// String concatenation prints "ID: null" if no uid was passed.
		idText.setText("ID: " + uid);
		viewPager = contentView.findViewById(R.id.user_page_viewPager);
		badgeList = contentView.findViewById(R.id.hlv_badge_list);

		nicknameText = contentView.findViewById(R.id.user_nickname);
		fansText = contentView.findViewById(R.id.user_fans);
		followText = contentView.findViewById(R.id.user_attention);

		bottomButtons = contentView.findViewById(R.id.fl_bottom_btns);
		pendingVideoIcon = contentView.findViewById(R.id.fl_pending_video_icon);

		cancelAttentionLayout = contentView.findViewById(R.id.ll_cancel_attention);
		attentionLayout = contentView.findViewById(R.id.ll_attention);
		attentionLayout.setOnClickListener(this);
		cancelAttentionLayout.setOnClickListener(this);
		pendingVideoIcon.setOnClickListener(this);
		fansText.setOnClickListener(this);
		collapsingToolbar = contentView.findViewById(R.id.collapsing_toolbar);
		appBar = contentView.findViewById(R.id.appbar);
		toolbarTitleText = contentView.findViewById(R.id.toolbar_title);
		tabRoot = contentView.findViewById(R.id.rl_tab_root);
		toolbar = contentView.findViewById(R.id.toolbar);
		rootView = contentView.findViewById(R.id.fl_root);
		// Must come after toolbar, rootView and appBar are looked up, because adjustToolbarHeight
		// sizes all three.
		adjustToolbarHeight();

		// Same rule as onResume; with no logged-in user neither view's visibility is changed, so
		// the layout defaults remain.
		if (ZalvoTiaApplication.currentUser != null) {
			if (uid.equals(ZalvoTiaApplication.currentUser.getUid() + "")) {
				bottomButtons.setVisibility(View.GONE);
				if (ZalvoTiaApplication.getNativeVideos().size() > 0) {
					pendingVideoIcon.setVisibility(View.VISIBLE);
				} else {
					pendingVideoIcon.setVisibility(View.GONE);
				}
			} else {
				bottomButtons.setVisibility(View.VISIBLE);
				pendingVideoIcon.setVisibility(View.GONE);
			}
		}

		followText.setOnClickListener(this);
		sendMsgLayout = contentView.findViewById(R.id.ll_sendMsg);
		addFriendLayout = contentView.findViewById(R.id.ll_add_friend);
		anchorMoreText = contentView.findViewById(R.id.anchor_more);
		
		if (ZalvoTiaApplication.currentUser != null) {
			//如果是自己查看自己
			if (uid.equals(ZalvoTiaApplication.currentUser.getUid() + "")) {
				isSelf = true;
			}
		}
		
		// setCompoundDrawables draws nothing without bounds, unlike
		// setCompoundDrawablesWithIntrinsicBounds, so each drawable gets its minimum size first.
		if (isSelf) {
			Drawable dr = getResources().getDrawable(
					R.drawable.edit_user_profile_icon);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			anchorMoreText.setCompoundDrawables(null, null, dr, null);

		} else {
			Drawable dr = getResources().getDrawable(
					R.drawable.more);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			anchorMoreText.setCompoundDrawables(null, null, dr, null);
		}
		anchorMoreText.setOnClickListener(this);

		// A friend sees the send-message button; anyone else sees the add-friend button.
		if (isFriend) {
			addFriendLayout.setVisibility(View.GONE);
			sendMsgLayout.setVisibility(View.VISIBLE);
		} else {
			addFriendLayout.setVisibility(View.VISIBLE);
			sendMsgLayout.setVisibility(View.GONE);
		}
		
		addFriendLayout.setOnClickListener(this);
		sendMsgLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// Two titles, info then video, in the same order as the fragments list so tab index equals
		// page index.
		tabTitles = new ArrayList<>();
		tabTitles.add("资料");
		tabTitles.add("视频");

		final MagicIndicator indicator = contentView.findViewById(R.id.magic_indicator);
		CommonNavigator commonNavigator = new CommonNavigator(getActivity());
		// Adjust mode spreads the two titles evenly across the indicator's width.
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return tabTitles.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
				simplePagerTitleView.setTextSize(15);
				simplePagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.livehall_tab_text_unselected));
				simplePagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.public_selece_textcolor));
				simplePagerTitleView.setText(tabTitles.get(index));
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						viewPager.setCurrentItem(index);
					}
				});
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				// MODE_EXACTLY gives a fixed-length line of 16dp, 3dp high with 3dp rounded ends,
				// instead of one sized to the title.
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setLineWidth(UIUtil.dip2px(context, 16));
				indicator.setLineHeight(UIUtil.dip2px(context, 3));
				indicator.setRoundRadius(UIUtil.dip2px(context, 3));
				indicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
				return indicator;
			}
		});
		indicator.setNavigator(commonNavigator);
		LinearLayout titleContainer = commonNavigator.getTitleContainer();
		titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		// Only onPageSelected is forwarded, so the indicator animates to each newly selected tab
		// with a 2x overshoot over 300 ms rather than following finger drags.
		final FragmentContainerHelper indicatorHelper = new FragmentContainerHelper(indicator);
		indicatorHelper.setInterpolator(new OvershootInterpolator(2));
		indicatorHelper.setDuration(300);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicatorHelper.handlePageSelected(position);
			}
		});

		// With only two pages, a limit of 2 keeps both fragments alive, so the info tab keeps its
		// bound data while the video tab is shown.
		viewPager.setOffscreenPageLimit(2);


		// The video tab receives uid through its arguments, while the info tab gets its data later
		// through showUserInfo.
		infoFragment = new UserPageInfoFragment();
		VideoHallFragment videoFragment = new VideoHallFragment();
		Bundle args = new Bundle();
		args.putString("uid", uid);
		videoFragment.setArguments(args);

		// Clearing first means a repeated call replaces the pair instead of appending a second
		// one.
		fragments.clear();
		fragments.add(infoFragment);
		fragments.add(videoFragment);

		// getItem hands out the prebuilt instances, so infoFragment stays the same object that
		// bindUserInfo later updates.
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		viewPager.setAdapter(adapter);

		setupAppBarListener();
	}

	/**
	 * The toolbar gets the status bar height plus the value dpToPxChecked returns for 44, and a
	 * top padding one pixel taller than the status bar. Root padding is the status bar height once
	 * if it exceeds the value for 40, otherwise twice: with a 72 px bar and 120 returned for 40,
	 * padding is 144.
	 */
	private void adjustToolbarHeight() {
		ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
		lp.height = getStatusBarHeight() + CommonUtils.dpToPxChecked(getActivity(), 44) ;
		toolbar.setLayoutParams(lp);
		toolbar.setPadding(0, getStatusBarHeight() + 1, 0, 0);
		if (getStatusBarHeight() > CommonUtils.dpToPxChecked(getActivity(), 40)) {
			rootView.setPadding(0, getStatusBarHeight(), 0, 0);
		} else {
			rootView.setPadding(0, getStatusBarHeight() * 2, 0, 0);
		}

		// Deferred with post so rootView has been laid out and getHeight() returns its measured
		// size. Example: 72 + 132 + root height 400 + 30 gives an app bar height of 634.
		appBar.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams appBarLayoutParams = appBar.getLayoutParams();
				appBarLayoutParams.height = getStatusBarHeight() + CommonUtils.dpToPxChecked(getActivity(), 44) + rootView.getHeight() + CommonUtils.dpToPxChecked(getActivity(), 10);
				appBar.setLayoutParams(appBarLayoutParams);
			}
		});
	}

	/**
	 * verticalOffset is 0 when fully expanded and grows negative while collapsing. With a total
	 * scroll range of 600, offset 0 means expanded, -300 intermediate and -600 collapsed. The
	 * backdrop is shifted by the same offset so it scrolls with the header.
	 */
	private void setupAppBarListener() {
		appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				backdropImage.setTranslationY(verticalOffset);
				if (verticalOffset == 0) {
					if(getActivity() != null) {
						// Dark status bar mode is reapplied on every callback at offset 0, outside
						// the state check, while light mode is set only on entering COLLAPSED.
						StatusBarHelper.setDarkMode(getActivity());
					}
					if (currentState != CollapsingToolbarLayoutState.EXPANDED) {
						currentState = CollapsingToolbarLayoutState.EXPANDED;
						collapsingToolbar.setTitle("EXPANDED");
						toolbarTitleText.setTextColor(getResources().getColor(R.color.white));
						backButton.setImageResource(R.drawable.anchor_back_pic);
						tabRoot.setBackgroundColor(getResources().getColor(R.color.white));

						if (isSelf) {
							Drawable dr = getResources().getDrawable(
								R.drawable.edit_user_profile_icon);
							dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
							anchorMoreText.setCompoundDrawables(null, null, dr, null);

						} else {
							Drawable dr = getResources().getDrawable(
								R.drawable.more);
							dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
							anchorMoreText.setCompoundDrawables(null, null, dr, null);
						}
					}
				} else if (Math.abs(verticalOffset) >= appBarLayout
					.getTotalScrollRange()) {
					if (currentState != CollapsingToolbarLayoutState.COLLAPSED) {
						if(getActivity() != null) {
							StatusBarHelper.setLightMode(getActivity());
						}
						collapsingToolbar.setTitle("");
						currentState = CollapsingToolbarLayoutState.COLLAPSED;
						toolbarTitleText.setTextColor(getResources().getColor(R.color.black));
						backButton.setImageResource(R.drawable.anchor_back_pic_black);
						tabRoot.setBackgroundColor(getResources().getColor(R.color.white));

						// Black icon variants are used on the collapsed bar, mirroring the
						// white-background choice made for the expanded state.
						if (isSelf) {
							Drawable dr = getResources().getDrawable(
								R.drawable.edit_user_profile_icon_black);
							dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
							anchorMoreText.setCompoundDrawables(null, null, dr, null);

						} else {
							Drawable dr = getResources().getDrawable(
								R.drawable.more_black);
							dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
							anchorMoreText.setCompoundDrawables(null, null, dr, null);
						}
					}
				} else {
					if (currentState != CollapsingToolbarLayoutState.INTERNEDIATE) {
						if (currentState == CollapsingToolbarLayoutState.COLLAPSED) {
						}
						collapsingToolbar.setTitle("INTERNEDIATE");
						currentState = CollapsingToolbarLayoutState.INTERNEDIATE;
					}
				}
			}
		});
	}

	/**
	 * Builds badgeUrls from two lists: regular badge ids wrapped in the prefix and suffix, then
	 * task badges used as full URLs with a literal query suffix appended. Returns true only if at
	 * least one URL was added, so an empty result leaves the list adapter untouched.
	 */
	private boolean prepareBadges(UserPageInfoBean.UserBean bean) {
		boolean result = false;
		badgeUrls.clear();
		List<String> badges = bean.getBadgeInfo().getBadge();
		if (badges != null && badges.size() > 0) {
			for (int i = 0; i < badges.size(); i++) {
				badgeUrls.add(
					badgeUrlPrefix + badges.get(i) + badgeUrlSuffix);
			}
		}

		// Task badges are added after regular ones, so they always appear later in the row.
		badges = bean.getBadgeInfo().getTaskBadge();
		if(badges !=null && badges.size()>0){
			for (int i = 0; i < badges.size(); i++) {
				badgeUrls.add(badges.get(i) + "?9696");
			}
		}

		if (badgeUrls.size() > 0) {
			result = true;
		}

		return result;
	}

	/**
	 * Fetches the user's car list with URL encoding of parameters turned off. A failure shows a
	 * network toast; a non-200 code, missing data, a null list or an empty list shows the
	 * empty-car view.
	 */
	private void loadCarList(String uid) {
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("uid", uid);
		client.getRequest("https://api.streamhub.example/v2/room_userlist/getUserCarList",
			params,
			new BaseJsonHttpResponseHandler<MyPropsResult>() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String response,
										  MyPropsResult entity) {
					ToastUtil.showToast(ZalvoTiaApplication.appContext,
						"网络异常，加载座驾失败");
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
										  String rawJsonResponse,
										  MyPropsResult response) {
					if (response != null && response.getCode() == 200) {
						if (response.getData() != null
							&& response.getData().getCarlist() != null) {
							if (response.getData().getCarlist().size() > 0) {
								emptyCarView.setVisibility(View.GONE);
								// The empty view is hidden before the activity check, so a
								// response after detach ends with it hidden and no adapter set.
								if(getActivity() == null) {
									return;
								}

								UserCarAdapter adapter = new UserCarAdapter(
									getActivity(),
									response.getData().getCarlist());
								carList.setAdapter(adapter);

							} else {
								emptyCarView.setVisibility(View.VISIBLE);
							}
						} else {
							emptyCarView.setVisibility(View.VISIBLE);
						}
					} else {
						emptyCarView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				protected MyPropsResult parseResponse(String rawJsonData,
												  boolean isFailure) throws Throwable {
					// A JsonSyntaxException becomes null, which onSuccess treats like a missing
					// response and shows the empty-car view.
					Gson _gson = new GsonBuilder().create();
					MyPropsResult _result = null;
					try {
						_result = _gson.fromJson(rawJsonData, MyPropsResult.class);
					} catch (JsonSyntaxException _jse) {
						_jse.printStackTrace();
						_result = null;
					}
					return _result;
				}
			});
	}





	/**
	 * These overrides pass straight to BaseFragment without changing the filter, registration or
	 * received data.
	 */
	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		super.setBroadcastFilter(filter);
	}

	@Override
	public boolean registerReceiver() {
		return super.registerReceiver();
	}

	@Override
	public void onReceive(String action, int networkType, Bundle broadcastData) {
		super.onReceive(action, networkType, broadcastData);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Most branches start with the same check: with no logged-in user and an attached activity, a
	 * non-cancelable dialog shows the login prompt and the click ends.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.anchor_more:// 点击设置
		{
			if (ZalvoTiaApplication.currentUser == null && getActivity() != null) {
				CommonUtils.createNonCancelableLoadingDialog(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}

			// Own page opens the profile editor; any other page opens a report menu that receives
			// uid parsed as an int.
			if(isSelf) {// 查看自己
				Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
				startActivity(intent);
			} else {// 查看别人

				if(moreMenu == null) {
					// The menu object is created on first use and reused for later taps.
					moreMenu = new AnchorUserCardDialog();
				}
				moreMenu.showSimpleReportMenu(contentView, getActivity(), Integer.parseInt(uid));
			}
		}
			break;
		case R.id.back_btn://返回
			if(getActivity() != null) {
				getActivity().finish();
			}
			break;
		case R.id.fl_pending_video_icon:
			if (ZalvoTiaApplication.currentUser == null && getActivity() != null) {
				CommonUtils.createNonCancelableLoadingDialog(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}

			// The pending-video list opens inside SubPageActivity, which receives the fragment
			// class under the "CLASSFRAMENT" extra.
			Intent intent = new Intent(getActivity(), SubPageActivity.class);
			intent.putExtra("CLASSFRAMENT", PendingVideoFragment.class);
			startActivity(intent);
			break;
		case R.id.ll_add_friend:
			if (ZalvoTiaApplication.currentUser == null && getActivity() != null) {
				CommonUtils.createNonCancelableLoadingDialog(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}

			//判断由uid中得到的用户id是否为空
			if (TextUtils.isEmpty(uid)) {
				return;
			}

			//判断此用户id是否是自己的id
			if (Integer.parseInt(uid) == ZalvoTiaApplication.currentUser.getUid()) {
				ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "不能加自己为好友!");
				return;
			}


			// Sends the request; its result appears only as a toast or a register screen, and
			// isFriend is not changed here.
			sendFriendRequest();

			break;

		case R.id.ll_sendMsg:// 发送消息--打开聊天界面
			if (ZalvoTiaApplication.currentUser == null && getActivity() != null) {
				CommonUtils.createNonCancelableLoadingDialog(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}

			//判断由uid中得到的用户id是否为空？  userBean是否为空
			if (TextUtils.isEmpty(uid) || userBean == null) {
				return;
			}

			//判断此用户id是否是自己的id
			if (Integer.parseInt(uid) == ZalvoTiaApplication.currentUser.getUid()) {
				ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "不能给自己发送消息!");
				return;
			}

			//判断是否为好友
			if(!isFriend){
				ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "加为好友之后沟通更方便哦~");
				return;
			}

			//返回一个融云userInfo实体类
			UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(uid);
			// A cached entry gives the chat its stored name; otherwise the profile's nickname and
			// portrait are pushed into the IM cache first so the chat screen has them, then the
			// same chat is opened.
			if (userInfo != null) {//判断userInfo不为空
				IMUserInfoManager.getInstans().startPrivateChat(getActivity(), uid, userInfo.getName());//私聊
				IMAppContext.getInstance().popAllActivity();
			} else {
				userInfo = new UserInfo(uid, userBean.getNickname(), Uri.parse(userBean.getPortrait()));
				RongIM.getInstance().refreshUserInfoCache(userInfo);
				IMUserInfoManager.getInstans().startPrivateChat(getActivity(), uid, userBean.getNickname());
				IMAppContext.getInstance().popAllActivity();
			}
			break;
		case R.id.user_attention:
		{
			if (ZalvoTiaApplication.currentUser == null && getActivity() != null) {
				CommonUtils.createNonCancelableLoadingDialog(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}
			// The follow list gets uid through the extras bundle so it lists this user's follows,
			// not the viewer's.
			Intent listIntent = new Intent(getActivity(), SubPageActivity.class);
			listIntent.putExtra("CLASSFRAMENT", FansAttentionFragment.class);
			Bundle args = new Bundle();
			args.putString("uid", uid);
			listIntent.putExtras(args);
			startActivity(listIntent);
		}
			
			break;

		case R.id.user_fans:{
			if (ZalvoTiaApplication.currentUser == null && getActivity() != null) {
				CommonUtils.createNonCancelableLoadingDialog(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}
			// Same pattern as the follow list, opening the fans list for the viewed uid.
			Intent listIntent = new Intent(getActivity(), SubPageActivity.class);
			listIntent.putExtra("CLASSFRAMENT", FansListFragment.class);
			Bundle args = new Bundle();
			args.putString("uid", uid);
			listIntent.putExtras(args);
			startActivity(listIntent);
		}

			break;
		case R.id.ll_attention:
			if (ZalvoTiaApplication.currentUser == null && getActivity() != null) {
				CommonUtils.createNonCancelableLoadingDialog(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}
			// true selects the follow endpoint and false the unfollow endpoint in
			// changeFollowState.
			changeFollowState(true);
			break;
		case R.id.ll_cancel_attention:
			if (ZalvoTiaApplication.currentUser == null && getActivity() != null) {
				CommonUtils.createNonCancelableLoadingDialog(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}
			changeFollowState(false);
			break;
		default:
			break;
		}
	}

	/**
	 * The tab matching index gets the selected color and the other the normal color; any index
	 * other than 0 or 1 leaves both tabs in the normal color.
	 */
	private void updateTabTextColors(int index) {
		firstTabText.setTextColor(index == 0 ?
			getActivity().getResources().getColor(R.color.mb_liveroom_head_desc_bg) :
			getActivity().getResources().getColor(R.color.chat_input_hint));

		secondTabText.setTextColor(index == 1 ?
			getActivity().getResources().getColor(R.color.mb_liveroom_head_desc_bg) :
			getActivity().getResources().getColor(R.color.chat_input_hint));
		updateIndicatorPadding(index);
	}

	/**
	 * Sets the strip's indicator padding to the measured width of the selected tab's text plus 10,
	 * so a 48 px title gives 58; any other position gives 10.
	 */
	@SuppressLint("NewApi")
	public void updateIndicatorPadding(int position) {
		int paddingWidth = 0;
		switch (position) {
			case 0:
				paddingWidth = CommonUtils.measureTextWidth(firstTabText, firstTabText.getText().toString());
				break;
			case 1:
				paddingWidth = CommonUtils.measureTextWidth(secondTabText, secondTabText.getText().toString());
				break;
		}
		tabStrip.setIndicatorPadding(paddingWidth + 10);
	}



	/**
	 * 发送请求加对方为好友
	 */
	private void sendFriendRequest(){
		// POSTs dstuid with a fixed request text. Code 200 toasts the server message; 408 first
		// opens RegisterActivity with type 3 when attached, then toasts; any other code also
		// toasts. A body that fails to parse shows a parse-error toast and becomes null, so
		// onSuccess does nothing.
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("dstuid", uid);
		params.put("content", "请求加为好友");
		client.postRequest("https://api.streamhub.example/im/sendfriendrequest", params,
			new BaseJsonHttpResponseHandler<BaseResultInfo>() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData,
										  BaseResultInfo errorResponse) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
										  String rawJsonResponse,
										  BaseResultInfo response) {
					if (response != null) {
						if (response.getCode() == 200) {
							ToastUtil.showShortToast(ZalvoTiaApplication.appContext, response.getMessage());
						} else if (response.getCode() == 408) {
							if(getActivity() != null) {
								Intent in = new Intent(getActivity(),
									RegisterActivity.class);
								in.putExtra("type", 3);
								getActivity().startActivity(in);
							}
							
							ToastUtil.showShortToast(ZalvoTiaApplication.appContext, response.getMessage());
						} else {
							ToastUtil.showShortToast(ZalvoTiaApplication.appContext, response.getMessage());
						}
					}
				}

				@Override
				protected BaseResultInfo parseResponse(String rawJsonData,
												   boolean isFailure) throws Throwable {
					Gson _gson = new GsonBuilder().create();
					BaseResultInfo _info = null;
					try {
						_info = _gson.fromJson(rawJsonData, BaseResultInfo.class);
					} catch (JsonSyntaxException _jse) {
						ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "数据解析异常!");
						_info = null;
						_jse.printStackTrace();
					}
					return _info;
				}
			});
	}

	/**
	 * Looks up the system dimension "status_bar_height"; getIdentifier returns 0 when it is
	 * missing, so the height falls back to 0. Needs an attached activity.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getActivity().getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 改变关注状态
	 */
	private void changeFollowState(final boolean isAttention) {
		// One method serves both follow and unfollow, choosing the endpoint by flag with the same
		// followuid parameter. On code 200 it swaps the two buttons and posts
		// "action_follow_change" on MessageBus with the new status and uid.
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		// 关注主播为true
		params.put("followuid", uid);
		client.getRequest(isAttention ? "https://api.streamhub.example/dynamic/videoshort/followUser"
				: "https://api.streamhub.example/dynamic/videoshort/cancleFollowUser", params,
				new BaseJsonHttpResponseHandler<BaseResultInfo>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
											  Throwable throwable, String rawJsonData,
											  BaseResultInfo response) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
											  String rawJsonResponse, BaseResultInfo response) {
						if (response != null && response.getCode() == 200) {
							if (isAttention) {
								attentionLayout.setVisibility(View.GONE);
								cancelAttentionLayout.setVisibility(View.VISIBLE);
								Bundle bundle = new Bundle();
								bundle.putBoolean("attention_status",
									isAttention);
								bundle.putString("uid", uid);
								MessageBus.getInstance().post("action_follow_change", bundle);
							} else {
								attentionLayout.setVisibility(View.VISIBLE);
								cancelAttentionLayout.setVisibility(View.GONE);
								Bundle bundle = new Bundle();
								bundle.putBoolean("attention_status",
									isAttention);
								bundle.putString("uid", uid);
								MessageBus.getInstance().post("action_follow_change", bundle);
							}
						}

						// The server message is toasted whenever it is non-empty, including
						// responses with a non-200 code, so failures are reported here too.
						if (response != null && !TextUtils.isEmpty(response.getMessage())) {
							ToastUtil.showShortToast(ZalvoTiaApplication.appContext, response.getMessage());
						}

					}

					@Override
					protected BaseResultInfo parseResponse(String rawJsonData,
													   boolean isFailure) throws Throwable {
						// A JsonSyntaxException shows a retry toast and becomes null, so onSuccess
						// neither swaps buttons nor posts the change.
						Gson _gson = new GsonBuilder().create();
						BaseResultInfo _response;
						try {
							_response = _gson.fromJson(rawJsonData,
									BaseResultInfo.class);
						} catch (JsonSyntaxException _jse) {
							_response = null;
							ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据解析异常，请重试");
							_jse.printStackTrace();
						}
						return _response;
					}
				});
	}
}
