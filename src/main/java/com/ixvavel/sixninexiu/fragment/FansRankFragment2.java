/*
 * Shows a voice room's ranking panel as a ViewPager of list pages, with a tab strip and three
 * tappable header labels. onCreateView reads the room id and a type (default 8) from the arguments
 * and builds the views once. onActivityCreated then starts async requests: the mic-order list
 * always, plus either the fans and anchor rank lists when type is 10 or the single contribution
 * list otherwise. Each success callback refills a shared list field, attaches a new adapter and
 * recomputes the empty layout for the visible page. A Handler counts the first mic entry's
 * remaining time down once per second, and a broadcast action reloads the mic list.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FansRankAdapter2;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo;
import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo.DataBean;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FloatFragmentPanel;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the three header labels, mapping each one to a pager index.
 */
@SuppressLint("SimpleDateFormat")
public class FansRankFragment2 extends BaseFragment implements OnClickListener {

	/**
	 * One empty-state layout is shared by all pages, so its visibility always reflects whichever
	 * page updateEmptyView was last called for.
	 */
	private LinearLayout	emptyLayout;
	private TextView		tvNoData;
	/**
	 * Tapping these labels selects pages 0, 1 and 2, and updateTabColors recolors them as the
	 * pager scrolls.
	 */
	private TextView		tvNow, tvMonth, tvAnchorStar;
	private ViewPager		viewPager;
	private View			rootView;
	private LinearLayout	llFans;
	private View			loadingLayout;
	/**
	 * Computed lazily on the first updateTabColors call while it is still zero.
	 */
	private int				indicatorWidth;

	private PagerSlidingTabStrip	tabStrip;

	/**
	 * Indexed by pager position, so it needs at least as many entries as pageViews has pages.
	 */
	private String[]	tabTitles;
	/**
	 * Page order is the mic list, then the contribution or fans list, then the star list in type
	 * 10. The same indexes are used by onClick, updateTabColors and updateEmptyView.
	 */
	private ArrayList<ListView>		pageViews;

	/**
	 * Both listeners come from setListeners and are used only by gift taps and refreshRoom. They
	 * must be set before a type-10 gift button is pressed.
	 */
	private LiveRoomView	roomActionListener;
	private FloatFragmentPanel	rankListener;

	/**
	 * The value 10 switches on the three-page layout, the gift buttons and the extra rank
	 * requests; any other value gives two pages with follow buttons.
	 */
	private int										type	= 8;

	private Dialog									loadingDialog;

	private Activity								activity;

    private FansRankAdapter2 monthAdapter;
    private FansRankAdapter2 anchorAdapter;
	private ListView										monthList;

	/**
	 * Backs page 1, and is filled by loadFansRank in type 10 or by loadRankList otherwise.
	 */
	private List<UserBase>									monthData		= new ArrayList<>();
	/**
	 * Backs page 0. It is replaced wholesale by the mic list response, and the countdown reads and
	 * edits its first element.
	 */
	private List<DataBean>				nowData			= new ArrayList<>();

	private ListView										nowList;

	/**
	 * Stays null until the first mic list success, and the countdown stops while it is null.
	 */
	private RankAdapter										rankAdapter;

	private Context context;

	private ListView anchorStarList;
	private List<UserBase> anchorData =	new ArrayList<>();

	/**
	 * Only a rank list success clears this flag, so a mic list success alone leaves page swipes
	 * unable to update the empty view.
	 */
	private boolean loading = true;												// 是否在加载中

	/**
	 * Copied from the "rid" argument; when it is empty the requests omit the rid parameter.
	 */
	private String roomId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment must be created with arguments; "type" falls back to 8 when absent.
		roomId = getArguments().getString("rid");
		type = getArguments().getInt("type", 8);
		// Because rootView is kept, initViews runs once per fragment instance, and the inflated
		// lists and their adapters survive view recreation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_special_list_layout, null);
			initViews(rootView, inflater);
		}

		return rootView;
	}

	@SuppressLint("HandlerLeak")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The mic list is requested in both modes, since it always fills page 0.
		loadAnchorMicList(roomId);

		// Type 10 fills page 1 from the fans ranking and page 2 from the anchor ranking; other
		// types fill page 1 from the contribution list only.
		if (type == 10) {
			loadAnchorRank();
			loadFansRank();
		} else {
			loadRankList(roomId);
		}
	}

	/**
	 * 加载富豪榜
	 */
	private void loadFansRank() {
		// Requests the room ranking with type "fans", and on success binds the parsed users to
		// page 1.
		final NSHttpClient httpUtil = NSHttpClient.getInstance();
		NSRequestParams requestParams = new NSRequestParams();
		if (!TextUtils.isEmpty(roomId)) {
			requestParams.put("rid", roomId);
		}
		requestParams.put("type", "fans");
		httpUtil.request("https://api.liveshow.example/voiceroom/roomRankList?", requestParams, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showMessage(ZalvoTiaApplication.appContext, "获取贡献值信息失败!");
			}

			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
			    // The list is cleared before parsing, so a non-200 code or a JSON error leaves it
			    // empty without touching the loading flag.
			    if (monthData == null) {
			        monthData = new ArrayList<>();
                } else {
			        monthData.clear();
                }
				try {
					JSONObject obj = new JSONObject(responseString);
					String code = obj.optString("code");
					// optString turns a numeric code 200 into "200" and yields "" when the key is
					// absent, so a missing code reaches the error toast.
					if ("200".equals(code)) {
						// getJSONArray throws when "data" is missing or is not an array, which
						// lands in the catch block and shows the failure toast.
						JSONArray array = obj.getJSONArray("data");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								UserBase user = parseUser(jsonObject);
								monthData.add(user);
							}
						}

						// Either rank list succeeding hides the loading layout and clears the
						// flag, and each success builds a fresh adapter over the same list.
						loadingLayout.setVisibility(View.GONE);
						loading = false;
                        monthAdapter = new FansRankAdapter2(context, monthData);
						monthList.setAdapter(monthAdapter);
						// Only the page currently shown is checked, and other pages are rechecked
						// when they are selected.
						updateEmptyView(viewPager.getCurrentItem());
					} else {
						ToastUtils.showMessage(ZalvoTiaApplication.appContext, "获取贡献值失败!错误代码:" + code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showMessage(ZalvoTiaApplication.appContext, "获取贡献值信息失败!");
				}
			}
		});
	}

	// 加载明星榜
	private void loadAnchorRank() {
		// Same flow as loadFansRank but with type "anchor", filling anchorData for page 2. It is
		// only called in type 10, where anchorStarList exists.
		final NSHttpClient httpUtil = NSHttpClient.getInstance();
		NSRequestParams requestParams = new NSRequestParams();
		if (!TextUtils.isEmpty(roomId)) {
			requestParams.put("rid", roomId);
		}
		requestParams.put("type", "anchor");
		httpUtil.request("https://api.liveshow.example/voiceroom/roomRankList?", requestParams, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showMessage(ZalvoTiaApplication.appContext, "获取贡献值信息失败!");
			}

			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
			    if (anchorData == null) {
			        anchorData = new ArrayList<>();
                } else {
			        anchorData.clear();
                }
				try {
					JSONObject obj = new JSONObject(responseString);
					String code = obj.optString("code");
					if ("200".equals(code)) {
						JSONArray array = obj.getJSONArray("data");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								UserBase user = parseUser(jsonObject);
								anchorData.add(user);
							}
						}

						// Shares the loading flag with the fans request, so whichever of the two
						// finishes first ends the loading state.
						loadingLayout.setVisibility(View.GONE);
						loading = false;
                        anchorAdapter = new FansRankAdapter2(context, anchorData);
						anchorStarList.setAdapter(anchorAdapter);
						updateEmptyView(viewPager.getCurrentItem());
					} else {
						ToastUtils.showMessage(ZalvoTiaApplication.appContext, "获取贡献值失败!错误代码:" + code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showMessage(ZalvoTiaApplication.appContext, "获取贡献值信息失败!");
				}
			}
		});
	}

	private void initViews(View rootView, LayoutInflater inflater) {
		// Asks the parent not to intercept touches so that swipes inside the panel reach the pager
		// and lists. Returning false lets the event continue to the children.
		rootView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rootView.getParent().requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});
		// Runs from onCreateView, where getActivity is already attached; both fields then point to
		// the same activity.
		context = activity = getActivity();
		llFans = (LinearLayout) rootView.findViewById(R.id.ll_fans);
		LayoutParams layoutParams = llFans.getLayoutParams();
		// The panel height is three fifths of the long screen side, with the multiply done first
		// in integer math: 1920 gives 5760 / 5 = 1152 pixels.
		layoutParams.height = ZalvoTiaApplication.getScreenLongSide(context) * 3 / 5;
		llFans.setLayoutParams(layoutParams);
		viewPager = (ViewPager) rootView.findViewById(R.id.mblive_fans_pager);

		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.ns_song_tab);
		tabStrip.setShouldExpand(true);
		tabStrip.setTextColorResources(R.color.public_selece_textcolor, R.color.text_color_navigate);
		tabStrip.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
		// An initial padding of one tenth of the short side, e.g. 108 for 1080, which
		// updateIndicator replaces once updateTabColors runs.
		tabStrip.setIndicatorPadding(ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext) / 10);
		loadingLayout = rootView.findViewById(R.id.loading_layout);

		// The page lists are inflated without a parent because the pager adapter adds them to its
		// container itself.
		monthList = (ListView) LayoutInflater.from(context).inflate(R.layout.mb_live_fans_listview, null);
		nowList = (ListView) LayoutInflater.from(context).inflate(R.layout.mb_live_fans_listview, null);

		emptyLayout = (LinearLayout) rootView.findViewById(R.id.mb_live_fans_nodata);
		tvNoData = (TextView) rootView.findViewById(R.id.tv_nodata_content);
		tvNoData.setText("暂无数据");
		// Starts hidden so that nothing flashes as empty before any response arrives.
		emptyLayout.setVisibility(View.GONE);
		tvNow = (TextView) rootView.findViewById(R.id.mblive_fans_now);
		tvNow.setText("出场主播");
		tvNow.setOnClickListener(this);
		tvMonth = (TextView) rootView.findViewById(R.id.mblive_fans_month);
		tvMonth.setText("房间贡献");
		tvMonth.setOnClickListener(this);
		tvAnchorStar = (TextView) rootView.findViewById(R.id.mblive_anchor_star);
		tvAnchorStar.setOnClickListener(this);
		// The star list and its label exist only in type 10; otherwise anchorStarList stays null
		// and setupViewPager leaves page 2 out.
		if (type == 10) {
			anchorStarList = (ListView) LayoutInflater.from(context).inflate(R.layout.mb_live_fans_listview, null);
			tvAnchorStar.setVisibility(View.VISIBLE);
		}
		tvAnchorStar.setOnClickListener(this);
		View headerView = inflater.inflate(R.layout.mblive_sounds_room_list_header, null);
		ImageView sounds_room_logo = (ImageView) headerView.findViewById(R.id.sounds_room_logo);
		TextView sounds_room_content = (TextView) headerView.findViewById(R.id.sounds_room_content);
		// A header is added for just these two room ids. It goes on nowList before its adapter is
		// set, which older ListView versions require.
		if ("666".equals(roomId)) {
			sounds_room_logo.setImageResource(R.drawable.mb_live_sounds_room_logo);
			sounds_room_content.setText(R.string.sounds_room_title);
			nowList.addHeaderView(headerView);
		} else if ("999".equals(roomId)) {
			sounds_room_logo.setImageResource(R.drawable.mb_live_xuanwu_room_logo);
			sounds_room_content.setText(R.string.xuanwu_room_title);
			nowList.addHeaderView(headerView);
		}

		// setupViewPager needs the lists created above, and updateTabColors(0) needs the labels,
		// so these two calls come last.
		setupViewPager();
		updateTabColors(0);
	}

	public void setListeners(LiveRoomView roomActionListener, FloatFragmentPanel rankListener) {
		this.roomActionListener = roomActionListener;
		this.rankListener = rankListener;
	}

	/**
	 * Builds the fixed page list and titles, then wires the pager, its scroll listener and the tab
	 * strip.
	 */
	private void setupViewPager() {
		pageViews = new ArrayList<>();
		pageViews.add(nowList);
		pageViews.add(monthList);
		// 麦序主播有额外的明星榜
		if (type == 10) {
			tabTitles = new String[] { "麦序", "富豪榜", "明星榜" };
			if (anchorStarList != null) {
				pageViews.add(anchorStarList);
			}
		} else {
			tabTitles = new String[] { "出场主播", "房间贡献" };
		}

		// The adapter serves the prebuilt list views directly, so each page object is the view
		// itself and isViewFromObject compares by identity.
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public CharSequence getPageTitle(int position) {
				return tabTitles[position];
			}

			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pageViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageViews.get(position));
				return pageViews.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		// While loading is true, selecting a page leaves the empty layout as it is; scrolling
		// always recolors the labels using the left-most visible page index.
		viewPager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (loading) {
				    return;
                }
				updateEmptyView(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				updateTabColors(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		tabStrip.setViewPager(viewPager);

		// This listener only mirrors scroll progress into the label colors; selection and state
		// changes are ignored here.
		tabStrip.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				updateTabColors(position);
			}
		});
	}

	/**
	 * For index 1, only tvMonth gets the highlight color and the other two get the hint color; the
	 * indicator is then resized for that label.
	 */
	private void updateTabColors(int index) {
		if (indicatorWidth == 0) {
			indicatorWidth = ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext) - CommonUtils.dip2px(context, 60.0F);
		}

		tvNow.setTextColor((index == 0) ? context.getResources().getColor(R.color.mb_liveroom_head_desc_bg) : context.getResources().getColor(R.color.chat_input_hint));
		tvMonth.setTextColor((index == 1) ? context.getResources().getColor(R.color.mb_liveroom_head_desc_bg) : context.getResources().getColor(R.color.chat_input_hint));
		tvAnchorStar.setTextColor((index == 2) ? context.getResources().getColor(R.color.mb_liveroom_head_desc_bg) : context.getResources().getColor(R.color.chat_input_hint));
		updateIndicator(index);
	}

	@SuppressLint("NewApi")
	public void updateIndicator(int position) {
		int textWidth = 0;
		switch (position) {
		case 0:
			textWidth = CommonUtils.getTextWidth(tvNow, tvNow.getText().toString());
			break;
		case 1:
			textWidth = CommonUtils.getTextWidth(tvMonth, tvMonth.getText().toString());
			break;
		case 2:
			textWidth = CommonUtils.getTextWidth(tvAnchorStar, tvAnchorStar.getText().toString());
			break;
		default:
			break;
		}
		tabStrip.setIndicatorPadding(textWidth - 30);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mblive_fans_now:
			viewPager.setCurrentItem(0);
			break;
		case R.id.mblive_fans_month:
			viewPager.setCurrentItem(1);
			break;
		case R.id.mblive_anchor_star:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}

	}

	/**
	 * The opt getters never throw: a missing number becomes 0 and a missing string becomes "", so
	 * each parsed user has non-null strings.
	 */
	private UserBase parseUser(JSONObject obj) {
		UserBase user = new UserBase();
		user.setUid(obj.optLong("uid"));
		user.setTotalprice(obj.optLong("totalprice"));
		user.setNickname(obj.optString("nickname"));
		user.setHeadimage120(obj.optString("headimage120"));
		user.setWealth(obj.optLong("wealth"));
		user.setWealthlevel(obj.optInt("wealth_level"));
		user.setStar(obj.optInt("star"));
		user.setFamilyBadge(obj.optString("familyBadge"));
		user.setMemberType(obj.optInt("memberType"));
		return user;
	}

	/**
	 * Creates and shows the dialog only if none exists yet and a context is available.
	 */
	public void showLoading() {
		if (loadingDialog == null && context != null) {
			loadingDialog = CommonUtils.createLoadingDialog(context, "加载中...", false);
			loadingDialog.show();
		}
	}

	/**
	 * Dismisses only a dialog that is currently showing and keeps the instance.
	 */
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing all callbacks cancels both the pending countdown tick and any delayed
		// refreshRoom runnable, so neither runs after the views are gone.
		if (countdownHandler != null) {
			countdownHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Each page shows the empty layout only when its list is empty.
	 */
	private void updateEmptyView(int position) {
		// Positions above 2 match no case and leave the visibility unchanged.
		switch (position) {
			case 0:
				if (nowData.isEmpty()) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (monthData.isEmpty()) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (anchorData.isEmpty()) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
				break;
		}
	}

	// 房间贡献
	public void loadRankList(String roomId) {
		// Public entry for the contribution list, sent without a type parameter; it fills
		// monthData for page 1 exactly as loadFansRank does.
		final NSHttpClient httpUtil = NSHttpClient.getInstance();
		NSRequestParams requestParams = new NSRequestParams();
		if (!TextUtils.isEmpty(roomId)) {
			requestParams.put("rid", roomId);
		}
		httpUtil.request("https://api.liveshow.example/voiceroom/rankList", requestParams, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showMessage(ZalvoTiaApplication.appContext, "获取贡献值信息失败!");
			}

			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                if (monthData == null) {
                    monthData = new ArrayList<>();
                } else {
                    monthData.clear();
                }
				try {
					JSONObject obj = new JSONObject(responseString);
					String code = obj.optString("code");
					if ("200".equals(code)) {
						JSONArray array = obj.getJSONArray("data");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								UserBase user = parseUser(jsonObject);
								monthData.add(user);
							}
						}

						loadingLayout.setVisibility(View.GONE);
						loading = false;
						anchorAdapter = new FansRankAdapter2(context, monthData);
						monthList.setAdapter(anchorAdapter);
						updateEmptyView(viewPager.getCurrentItem());
					} else {
						ToastUtils.showMessage(ZalvoTiaApplication.appContext, "获取贡献值失败!错误代码:" + code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showMessage(ZalvoTiaApplication.appContext, "获取贡献值信息失败!");
				}
			}
		});
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void setBroadcastFilter(IntentFilter intentFilter) {
		intentFilter.addAction("action_sounds_room_list");
	}

	@Override
	public void onReceive(String action, int operation, Bundle bundle) {
		// Only the sounds-room-list action reloads the mic list, and it reuses the stored roomId.
		if (action.equals("action_sounds_room_list")) {
			loadAnchorMicList(roomId);
		}
	}

	private void loadAnchorMicList(String roomId) {
		final NSHttpClient httpUtil = NSHttpClient.getInstance();
		NSRequestParams requestParams = new NSRequestParams();
		if (!TextUtils.isEmpty(roomId)) {
			requestParams.put("rid", roomId);
		}
		// The handler's parseResponse converts the raw JSON into SoundsRoomRankInfo before the
		// success or failure callback receives it.
		httpUtil.request("https://api.liveshow.example/voiceroom/anchorMicList", requestParams, new BaseJsonHttpResponseHandler<SoundsRoomRankInfo>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, SoundsRoomRankInfo response) {
				handleSuccess(statusCode, headers, rawJsonData, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, String rawJsonData, SoundsRoomRankInfo response) {
				handleFailure(statusCode, headers, t, rawJsonData, response);
			}

			@Override
			protected SoundsRoomRankInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return parseInfo(rawJsonData, isFailure);
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonData, SoundsRoomRankInfo response) {
				// Nothing is touched once the fragment is detached or its activity is finishing,
				// and a null response is also ignored.
				if (response != null && getActivity() != null) {
					if (!getActivity().isFinishing()) {
						// Only code 200 refreshes page 0; any other code shows a toast and leaves
						// the old rows in place.
						if (response.getCode() == 200) {
                            if (nowData == null) {
                                nowData = new ArrayList<>();
                            } else {
                                nowData.clear();
                            }
							// This replaces nowData with the list from the response, so the clear
							// above only empties the previous list. The adapter and the countdown
							// both read the new list, and nothing is copied. A response without
							// data keeps the cleared list, so the page shows as empty.
							if (response.getData() != null) {
								nowData = response.getData();
							}
							// A new adapter is built for each response, with type deciding whether
							// the rows show follow or gift buttons.
							rankAdapter = new RankAdapter(getActivity(), nowData, type);
							rankAdapter.notifyDataSetChanged();
							nowList.setAdapter(rankAdapter);
							updateEmptyView(viewPager.getCurrentItem());
							// This starts the one-second countdown for the first entry. A new mic
							// list response cancels the tick already queued before starting a new
							// chain.
							countdownHandler.removeMessages(1);
							countdownHandler.sendEmptyMessageDelayed(1, 1000);
						} else {
							ToastUtils.showMessage(getActivity(), "获取麦序信息出错 code ==" + response.getCode());
						}
					}
				}
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable t, String rawJsonData, SoundsRoomRankInfo response) {
				ToastUtils.showMessage(getActivity(), "获取麦序信息出错,请重试!");
			}

			// A syntax error is logged and null is returned, so handleSuccess ignores the response
			// without a toast.
			protected SoundsRoomRankInfo parseInfo(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				SoundsRoomRankInfo vodRankInfo = null;
				try {
					vodRankInfo = gson.fromJson(rawJsonData, SoundsRoomRankInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return vodRankInfo;
			}
		});
	}

	/**
	 * 关注房间的主播
	 */
	public void followAnchor(final TextView followView, final int position, final DataBean anchor) {

		// URL encoding is turned off on the client before this request is sent.
		final NSHttpClient anchor_followhttp = NSHttpClient.getInstance();
		anchor_followhttp.setURLEncodingEnabled(false);

		NSRequestParams follow_params = new NSRequestParams();

		follow_params.put("followuid", anchor.getUid());
		// The uid of the tapped row's anchor is sent as the user to follow.
		follow_params.put("identify", 1);

		anchor_followhttp.request("https://api.liveshow.example/user/subscribeFollow", follow_params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {

				handleSuccess(statusCode, headers, rawJsonResponse, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, String rawJsonData, BaseResultInfo response) {
				handleFailure(statusCode, headers, t, rawJsonData, response);
			}

			@Override
			protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

				return parseInfo(rawJsonData, isFailure);
			}

			// Unlike the mic list parser, a syntax error is rethrown here instead of being turned
			// into a null result.
			protected BaseResultInfo parseInfo(String rawJsonData, boolean isFailure) throws Throwable {

				Gson gson = new GsonBuilder().create();
				BaseResultInfo followerInfo = null;
				try {

					followerInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {

					e.printStackTrace();
					throw e;
				}
				return followerInfo;
			}

			public void handleSuccess(int statusCode, Header[] arg1, String arg2, BaseResultInfo result) {

				if (result != null && getActivity() != null) {

					if (!getActivity().isFinishing()) {

						// On success the button is hidden and the anchor marked followed, so a
						// later rebind keeps the button hidden because getView checks getIsFollow.
						// Following the top row also posts a refresh action on the message bus.
						if (result.getCode() == 200) {
							ToastUtils.show(getActivity(), "关注成功！");
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										followView.setVisibility(View.GONE);
									}
								});
							}
							anchor.setIsFollow(1);
							if (position == 0) {
								MessageBus.getInstance().post("action_refersh");
							}
						} else if (4403 == result.getCode()) {
							ToastUtils.show(getActivity(), "不是主播，无法关注！");
						} else if (4404 == result.getCode()) {
							ToastUtils.show(getActivity(), "用户在您的黑名单列表，无法关注！");
						} else if (4405 == result.getCode()) {
							ToastUtils.show(getActivity(), "您被对方拉黑了，无法关注！");
						} else {

							String msg = result.getMessage();
							if (TextUtils.isEmpty(msg)) {
								msg = "关注失败！ 错误码 = " + result.getCode();
							}
							ToastUtils.show(getActivity(), msg);
						}

					}
				}

			}

			public void handleFailure(int statusCode, Header[] headers, Throwable t, String rawJsonData, BaseResultInfo response) {

				ToastUtils.show(getActivity(), "网络连接超时，请重试");
			}
		});
	}

	// 倒计时
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick stops the chain when there is no data, no adapter or no time left.
				// Otherwise it subtracts one second and schedules the next tick.
				if (nowData.isEmpty() || rankAdapter == null) {
					return;
				}
				long temp_sec = nowData.get(0).getOuttime();
				if (temp_sec <= 0) {
					return;
				}
				// Tracing outtime 2: the first tick sets 1, the second sets 0 and schedules again,
				// and the third sees 0 and stops, after which row 0 hides its time.
				temp_sec -= 1;
				nowData.get(0).setOuttime((int) temp_sec);
				rankAdapter.notifyDataSetChanged();
				countdownHandler.sendEmptyMessageDelayed(1, 1000);
				break;
			}
		}
	};

	/**
	 * Binds mic-order entries to rows. It holds the same list object as nowData, so countdown
	 * edits appear after notifyDataSetChanged.
	 */
	private class RankAdapter extends BaseAdapter {
		private Context context;
		private List<DataBean> data;
		private int type;

		public RankAdapter(Context context, List<DataBean> data, int type) {
			this.context = context;
			this.data = data;
			this.type = type;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v;
			final DataBean anchor = data.get(position);
			if (convertView == null) {
				v = View.inflate(this.context, R.layout.mb_sounds_room_list_item, null);

				holder = new ViewHolder();
				holder.rankCount = (TextView) v.findViewById(R.id.mb_rank_count);
				holder.avatar = (CircularImageView) v.findViewById(R.id.mb_rank_avatar);
				holder.nickname = (TextView) v.findViewById(R.id.mb_rank_nickname);
				holder.time = (TextView) v.findViewById(R.id.tv_time);
				holder.subscribe = (TextView) v.findViewById(R.id.mb_live_sounds_subscribe);
				holder.gift = (TextView) v.findViewById(R.id.mb_live_sounds_gift);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}

			// Ranks are one-based, so position 0 shows "1".
			holder.rankCount.setText(position + 1 + "");

			// The remaining time appears only on row 0. When outtime is 0 the time view is
			// hidden.
			if (position == 0) {
				if (anchor.getOuttime() != 0) {
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText("剩余时间: " + CommonUtils.formatCountdown(anchor.getOuttime()));
				} else {
					holder.time.setVisibility(View.GONE);
				}
			} else {
				holder.time.setVisibility(View.GONE);
			}
			// The avatar's tag holds the last loaded image path, so a recycled row reloads its
			// image only when the path differs.
			if (holder.avatar.getTag() == null || !anchor.getHeadimage().equals(holder.avatar.getTag())) {
				ZalvoTiaApplication.displayImage(holder.avatar, anchor.getHeadimage());
				holder.avatar.setTag(anchor.getHeadimage());
			}
			holder.nickname.setText(anchor.getNickname());

			// Listeners are set again on every bind so that recycled rows capture the current
			// position and anchor, not those of the row they replaced.
			if (type != 10) {
				holder.gift.setVisibility(View.GONE);
				if (anchor.getIsFollow() == 0) {
					holder.subscribe.setVisibility(View.VISIBLE);
				} else {
					holder.subscribe.setVisibility(View.GONE);
				}

				holder.subscribe.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						followAnchor(holder.subscribe, position, anchor);
					}
				});
			} else {
				// In type 10 a gift tap sets the anchor as the gift receiver, restores the float
				// panel and then schedules refreshRoom; setListeners must have been called first.
				holder.subscribe.setVisibility(View.GONE);
				holder.gift.setVisibility(View.VISIBLE);
				holder.gift.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The uid is boxed into a Long to build the UserBase that is made the
						// gift's receiver.
						UserBase giftTarget = new UserBase(Long.valueOf(anchor.getUid()), anchor.getNickname());
						roomActionListener.setGiftTarget(giftTarget);
						rankListener.restoreFloat();
						refreshRoom();
					}
				});
			}

			return v;
		}

		/**
		 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView	rankCount;
			CircularImageView		avatar;
			TextView	nickname;
			TextView	time;
			TextView	subscribe;
			TextView	gift;
		}
	}

	private void refreshRoom() {
		// Posted on countdownHandler, so onDestroyView cancels it if the view is destroyed within
		// the 200 ms delay.
		countdownHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				roomActionListener.hideLoading();
			}
		}, 200);
	}
}
