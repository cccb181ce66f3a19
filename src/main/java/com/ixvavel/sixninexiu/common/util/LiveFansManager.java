/*
 * Singleton that shows a live room's fan ranking panel with two pages, day and month. init must
 * supply a context, stub and room id before show(). The first show() inflates the stub, looks up
 * views on the Activity and requests the room's fans; the response fills two FansRankAdapter lists
 * and installs the ViewPager. Tab taps and page swipes both go through updateTabs to keep the
 * highlight in step with the page, and hide() resets to the first page.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FansRankAdapter;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveFansManager implements OnClickListener {
	/**
	 * Created lazily without synchronisation and cleared by release().
	 */
	private static LiveFansManager instance;
	private Context mContext;
	private ViewStub mStub;
	private View panel;
	private LinearLayout thisTimeLayout;
	private LinearLayout thisMonthLayout;
	private ImageView thisDayImage;
	private ImageView thisMonthImage;
	private TextView thisTimeText;
	private TextView thisMonthText;
	private ViewPager mViewPager;
	private ArrayList<ListView> pages;
	private ListView dayListView;
	private ListView mouthListView;
	private String roomId;
	private List<UserBase> dayFans;
	private List<UserBase> mouthFans;
	private FansRankAdapter dayAdapter;
	private FansRankAdapter monthAdapter;
	private Dialog loadingDialog;
	private RelativeLayout mReturn;

	private LiveFansManager() {

	}

	public static LiveFansManager getInstance() {
		if (instance == null) {
			instance = new LiveFansManager();
		}
		return instance;
	}

	/**
	 * Must run before show(); the context must be an Activity, because initViews and the loading
	 * dialog cast it.
	 */
	public void init(Context mContext, ViewStub mStub, String roomId) {
		this.mContext = mContext;
		this.mStub = mStub;
		this.roomId = roomId;
	}

	/**
	 * First call inflates and loads; later calls play live_hostinfo_show and reveal the existing
	 * panel without reloading.
	 */
	public void show() {
		if (panel == null) {
			mStub.setLayoutResource(R.layout.live_room_fans);
			panel = mStub.inflate();
			initViews();
		} else {
			panel.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.live_hostinfo_show));
			panel.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		// Views are looked up on the Activity rather than on the inflated panel, so these ids must
		// resolve in the activity's hierarchy.
		Activity mActivity = (Activity) mContext;

		thisTimeLayout = (LinearLayout) mActivity
				.findViewById(R.id.thistime);
		thisMonthLayout = (LinearLayout) mActivity
				.findViewById(R.id.thismonth);
		thisTimeLayout.setOnClickListener(this);
		thisMonthLayout.setOnClickListener(this);

		mViewPager = (ViewPager) mActivity
				.findViewById(R.id.fansviewpager);
		thisDayImage = (ImageView) mActivity
				.findViewById(R.id.dayimage);
		thisMonthImage = (ImageView) mActivity
				.findViewById(R.id.monthimage);
		thisTimeText = (TextView) mActivity
				.findViewById(R.id.daytext);
		thisMonthText = (TextView) mActivity
				.findViewById(R.id.monthtext);
		// Both pages come from the same layout, detached from any parent; the pager adapter
		// attaches them later.
		dayListView = (ListView) LayoutInflater.from(mContext).inflate(
				R.layout.live_room_fans_listview, null);
		mouthListView = (ListView) LayoutInflater.from(mContext).inflate(
				R.layout.live_room_fans_listview, null);
		// Runs once per inflation, so the ranking shown is the one fetched when the panel first
		// opened.
		loadFans();

		mReturn= (RelativeLayout) mActivity.findViewById(R.id.view_close_btn);
		mReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});

	}

	private void loadFans() {
		// Fresh lists each time, so a repeat load never appends to old results.
		dayFans = new ArrayList<UserBase>();
		mouthFans = new ArrayList<UserBase>();
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		client.getRequest("https://api.liveroom.example/room/getroomfans", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtil.info("LiveFansManager", "responseString"
								+ responseString);
						// The dialog is created in onStart, which the handler runs before the
						// response arrives, so it is set by this point.
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						JSONObject object;
						try {
							if (responseString != null) {
								object = new JSONObject(responseString);
						// optString also turns a numeric code into text, so both "200" and 200
						// match.
						if ("200".equals(object.optString("code"))) {
								JSONObject dataObject = object
										.optJSONObject("data");
								// The day and month arrays are parsed with parseUser and kept in
								// server order.
								JSONArray arrays = dataObject
										.optJSONArray("day");
							for (int i = 0; i < arrays.length(); i++) {
							        UserBase user = parseUser(arrays
											.getJSONObject(i));
								dayFans.add(user);
							}
								arrays = dataObject.optJSONArray("month");
							for (int i = 0; i < arrays.length(); i++) {
							        UserBase user = parseUser(arrays
											.getJSONObject(i));
								mouthFans.add(user);
							}
							dayAdapter = new FansRankAdapter(mContext,
									dayFans);
							monthAdapter = new FansRankAdapter(
									mContext, mouthFans);
						setupPager();
						} else {
						CommonUtils.showCustomToast("初始化信息失败，请重试");
						}
							}
						} catch (Exception e) {
							// A parse failure is only printed; the dialog is already dismissed and
							// the pager is left without an adapter.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						CommonUtils.showCustomToast("网络连接超时,请重试");
					}
					@Override
					public void onStart() {
						// The dialog is built once and reused on later requests.
						if (loadingDialog != null) {
							loadingDialog.show();
						} else {
							loadingDialog = CommonUtils
									.createLoadingDialog(
											(Activity) mContext,
											"加载粉丝信息……", true);
							loadingDialog.show();
						}
					}
				});

	}
	/**
	 * optLong, optInt and optString return 0 or "" for missing keys, so absent fields do not
	 * throw.
	 */
	private UserBase parseUser(JSONObject object) {
		UserBase base = new UserBase();
		base.setUid(object.optLong("uid"));
		base.setTotalprice(object.optLong("totalprice"));
		base.setNickname(object.optString("nickname"));
		base.setAvatarUrl120(object.optString("headimage120"));
		base.setWealth(object.optLong("wealth"));
		base.setWealthlevel(object.optInt("wealth_level"));
		base.setStar(object.optInt("star"));
		return base;
	}

	private void setupPager() {
		pages = new ArrayList<ListView>();
		dayListView.setAdapter(dayAdapter);
		mouthListView.setAdapter(monthAdapter);
		pages.add(dayListView);
		pages.add(mouthListView);
		// Page 0 is the day list and page 1 the month list, matching the indexes used by
		// updateTabs and onClick.
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(pages.get(position));
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}
			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}
		});
		// Swiping updates the tab highlight the same way a tab tap does.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				updateTabs(position);
			}
		});

	}

	private void updateTabs(int index) {

		// Indexes other than 0 and 1 leave the tabs unchanged.
		switch (index) {
		case 0:
			// 当前贡献
			thisDayImage
					.setImageResource(R.drawable.fans_checked);
			thisMonthImage
					.setImageResource(R.drawable.fans_unchecked);
			thisTimeText
					.setTextColor(mContext.getResources().getColor(
							R.color.public_selece_textcolor));
			thisMonthText.setTextColor(mContext.getResources()
					.getColor(R.color.text_color_title));
			break;
		case 1:
			// 当月贡献
			thisDayImage
					.setImageResource(R.drawable.fans_unchecked);
			thisMonthImage
					.setImageResource(R.drawable.fans_checked);
			thisTimeText.setTextColor(mContext.getResources()
					.getColor(R.color.text_color_title));
			thisMonthText
					.setTextColor(mContext.getResources().getColor(
							R.color.public_selece_textcolor));
			break;
		}
	}

	/**
	 * A tab tap sets the highlight and then moves the pager; if the page changes, onPageSelected
	 * calls updateTabs again with the same index.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.thistime:
			updateTabs(0);
			mViewPager.setCurrentItem(0);
			break;

		case R.id.thismonth:
			updateTabs(1);
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Only drops the static reference; the next getInstance() returns a new manager that needs
	 * init() again.
	 */
	public void release() {
		instance = null;
	}

	/**
	 * Hiding plays the close animation and resets to the day tab, so the panel reopens on page 0.
	 */
	public boolean hide() {
		if (panel != null && panel.getVisibility() == View.VISIBLE) {
			panel.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.live_hostinfo_close));
			panel.setVisibility(View.GONE);
			updateTabs(0);
			mViewPager.setCurrentItem(0);
			return true;
		}
		return false;
	}

}
