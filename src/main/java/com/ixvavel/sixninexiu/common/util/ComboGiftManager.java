/*
 * Drives a lazily inflated live-room panel with two tabs, four purchasable seats and a horizontal
 * car list, plus an anchor info header that only mode 0 shows and fills. The first show() inflates
 * the ViewStub, binds every view, routes their clicks to this object's onClick, and starts two
 * HTTP requests that fill the seat slots and the car list. The seat response sets a per-seat count
 * that onClick later passes to a confirmation dialog, and that dialog sends the seat purchase
 * request. Outside callers push live changes through updateSeat and onCarMessage, which change the
 * same seat fields and cars list that the requests fill.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.adapter.LiveCarAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.LiveCar;
import com.ixvavel.sixninexiu.bean.LiveCarResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every view field stays null until show() first inflates the stub. Public methods that may run
 * before that, such as updateSeat, setAnchorLevel and updateUpgradeProgress, therefore check their
 * views for null first.
 */
public class ComboGiftManager implements View.OnClickListener {
	private ViewStub viewStub;
	private View rootView;

	private Drawable seatNormalDrawable, seatSelectorDrawable, carSpaceNormalDrawable, carSpaceSelectorDrawable;
	private LinearLayout seatContainer, anchorInfoLayout;
	private HorizontalListView carListView;
	private FrameLayout touchInterceptor;
	@SuppressWarnings("unused")
	private ImageView headImage1, headImage2, headImage3, headImage4, seatImage1, seatImage2, seatImage3, seatImage4;
	@SuppressWarnings("unused")
	private TextView seatName1, seatName2, seatName3, seatName4, occupySeatButton, carSpaceButton, occupyText1, occupyText2, occupyText3, occupyText4;
	@SuppressWarnings("unused")
	private FrameLayout seatFrame1, seatFrame2, seatFrame3, seatFrame4;
	/**
	 * The default count prefilled in the seat dialog. It is the server's giftcount plus one for a
	 * held seat, or 1 for an empty seat, so a seat held with 5 offers 6.
	 */
	private int seatGiftCount1 = 1, seatGiftCount2 = 1, seatGiftCount3 = 1, seatGiftCount4 = 1;//抢座位需要的沙发数量
	/**
	 * One list instance is shared with the adapter. handleCars clears and refills it, and
	 * onCarMessage adds or removes entries, so the adapter only needs a notify call to show
	 * changes.
	 */
	private List<LiveCar> cars = new ArrayList<>();
	private LiveCarAdapter carAdapter;

	private int roomId;
	private PopupWindow popupWindow;

	private RoomInfo roomInfo;
	private LiveRoomView liveRoomView;
	/**
	 * Mode 0 shows and fills the anchor info header in initViews; any other value hides it.
	 */
	private int mode;
	private LinearLayout ns_live_anchorinfo_layout0;
	private Context context;
	private ImageView iv_anchor_avatar,iv_anchor_level,iv_anchor_level_next;
	private TextView tv_progress_tips,tv_anchor_play_time,tv_anchor_name;
	private MyRoundCornerProgressBar pb_anchor_uplevel_progress;
	private DisplayImageOptions displayOptions;

	/**
	 * roomInfo must be non-null because its rid is read at once. The image options use one
	 * placeholder while loading, for an empty URI and on failure, and cache decoded RGB_565
	 * bitmaps in memory.
	 */
	public ComboGiftManager(Context context, ViewStub viewStub,RoomInfo roomInfo,LiveRoomView liveRoomView,int mode) {
		this.context = context;
		this.viewStub = viewStub;
		this.roomId = roomInfo.getRid();
		this.roomInfo = roomInfo;
		this.liveRoomView = liveRoomView;
		this.mode = mode;
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.family_audit_default)
				.showImageForEmptyUri(R.drawable.family_audit_default)
				.showImageOnFail(R.drawable.family_audit_default)
				.showStubImage(R.drawable.family_audit_default)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/**
	 * The keyboard is hidden first. Only the first call inflates and runs initViews, which is what
	 * triggers both network loads; later calls reuse the existing view and fetch nothing again.
	 */
	public void show() {
		DisplayUtil.hideKeyboard(context);
		if (rootView == null) {
			viewStub.setLayoutResource(R.layout.ns_live_room_occupy_seat);
			rootView = viewStub.inflate();
			initViews(rootView);
		} else {
			// The slide-in animation is started just before the view becomes visible again. On the
			// first call the freshly inflated view appears without this animation.
			rootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
			rootView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Returns true only when the panel was inflated and visible, and it is then animated out. In
	 * every other case it returns false and changes nothing.
	 */
	public boolean hide() {
		if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
			rootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_out));
			rootView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * Binds every view, points their clicks at onClick, picks header visibility from mode, and
	 * then fires the seat and car requests. anchorInfoLayout and ns_live_anchorinfo_layout0 are
	 * looked up by the same id, so they refer to the same view.
	 */
	private void initViews(View rootView) {
		anchorInfoLayout = (LinearLayout) rootView.findViewById(R.id.ns_live_anchorinfo_layout);
		seatContainer = (LinearLayout) rootView.findViewById(R.id.ll_seat);
		carListView = (HorizontalListView) rootView.findViewById(R.id.car_listview);
		touchInterceptor = (FrameLayout) rootView.findViewById(R.id.interception_touch);
		seatImage1 = (ImageView) rootView.findViewById(R.id.image1);
		seatImage2 = (ImageView) rootView.findViewById(R.id.image2);
		seatImage3 = (ImageView) rootView.findViewById(R.id.image3);
		seatImage4 = (ImageView) rootView.findViewById(R.id.image4);
		seatName1 = (TextView) rootView.findViewById(R.id.name1);
		seatName2 = (TextView) rootView.findViewById(R.id.name2);
		seatName3 = (TextView) rootView.findViewById(R.id.name3);
		seatName4 = (TextView) rootView.findViewById(R.id.name4);
		occupyText1 = (TextView) rootView.findViewById(R.id.occupy1);
		occupyText2 = (TextView) rootView.findViewById(R.id.occupy2);
		occupyText3 = (TextView) rootView.findViewById(R.id.occupy3);
		occupyText4 = (TextView) rootView.findViewById(R.id.occupy4);
		headImage1 = (ImageView) rootView.findViewById(R.id.head1);
		headImage2 = (ImageView) rootView.findViewById(R.id.head2);
		headImage3 = (ImageView) rootView.findViewById(R.id.head3);
		headImage4 = (ImageView) rootView.findViewById(R.id.head4);
		seatFrame1 = (FrameLayout) rootView.findViewById(R.id.layout1);
		seatFrame2 = (FrameLayout) rootView.findViewById(R.id.layout2);
		seatFrame3 = (FrameLayout) rootView.findViewById(R.id.layout3);
		seatFrame4 = (FrameLayout) rootView.findViewById(R.id.layout4);
		touchInterceptor.setOnClickListener(this);
		occupyText1.setOnClickListener(this);
		occupyText2.setOnClickListener(this);
		occupyText3.setOnClickListener(this);
		occupyText4.setOnClickListener(this);
		seatFrame1.setOnClickListener(this);
		seatFrame2.setOnClickListener(this);
		seatFrame3.setOnClickListener(this);
		seatFrame4.setOnClickListener(this);

		ns_live_anchorinfo_layout0 = (LinearLayout) rootView.findViewById(R.id.ns_live_anchorinfo_layout);
		ns_live_anchorinfo_layout0.setOnClickListener(this);
		iv_anchor_avatar = (ImageView) rootView.findViewById(R.id.iv_anchor_avatar);
		iv_anchor_level = (ImageView) rootView.findViewById(R.id.iv_anchor_level);
		iv_anchor_level_next = (ImageView) rootView.findViewById(R.id.iv_anchor_level_next);
		tv_anchor_name = (TextView) rootView.findViewById(R.id.tv_anchor_name);
		tv_progress_tips = (TextView)rootView.findViewById(R.id.tv_progress_tips);
		tv_anchor_play_time = (TextView)rootView.findViewById(R.id.tv_anchor_play_time);
		pb_anchor_uplevel_progress = (MyRoundCornerProgressBar)rootView.findViewById(R.id.pb_anchor_uplevel_progress);

		occupySeatButton = (TextView) rootView.findViewById(R.id.occupy_seat_button);
		carSpaceButton = (TextView) rootView.findViewById(R.id.car_space_button);
		occupySeatButton.setOnClickListener(this);
		carSpaceButton.setOnClickListener(this);

		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps that come too soon after the previous one, as judged by isFastClick600, are
				// dropped before any other check.
				if (DisplayUtil.isFastClick600()) {
					return;
				}
				// A user who is not logged in is sent to the login screen whatever item was
				// tapped. This check uses cacheManager, while onClick checks currentUser instead.
				if (!ZalvoTiaApplication.cacheManager.isLoggedIn()) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					// the item after the last car opens the shop
					if (position == cars.size()) {
						// Only the position equal to cars.size() does anything; taps on car
						// entries are ignored. With 3 cars, position 3 opens ShopFragment with
						// toPage set to 2.
						Intent intent = new Intent(context, SubPageActivity.class);
						intent.putExtra("CLASSFRAMENT", ShopFragment.class);
						Bundle bundle = new Bundle();
						bundle.putInt("toPage", 2);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			}
		});

		if (mode == 0){
			anchorInfoLayout.setVisibility(View.VISIBLE);
			showAnchorInfo();
		}else{
			anchorInfoLayout.setVisibility(View.GONE);
		}

		// Both requests run at the same time and write into the views bound above. That is why
		// they start only after every field is assigned.
		loadSeatUsers();
		loadRoomCars();
	}

	/**
	 * Each drawable gets bounds equal to its minimum size because setCompoundDrawables draws
	 * nothing for a drawable whose bounds were never set. The height locals are computed but never
	 * read.
	 */
	private void loadDrawables() {
		seatNormalDrawable = context.getResources().getDrawable(R.drawable.seat_normal);
		seatNormalDrawable.setBounds(0, 0, seatNormalDrawable.getMinimumWidth(), seatNormalDrawable.getMinimumHeight());
		int seatNormalHeight = seatNormalDrawable.getMinimumHeight();
		seatSelectorDrawable = context.getResources().getDrawable(R.drawable.seat_selector);
		seatSelectorDrawable.setBounds(0, 0, seatSelectorDrawable.getMinimumWidth(), seatSelectorDrawable.getMinimumHeight());
		int seatSelectorHeight = seatSelectorDrawable.getMinimumHeight();
		carSpaceNormalDrawable = context.getResources().getDrawable(R.drawable.car_space_normal);
		carSpaceNormalDrawable.setBounds(0, 0, carSpaceNormalDrawable.getMinimumWidth(), carSpaceNormalDrawable.getMinimumHeight());
		int carSpaceNormalHeight = carSpaceNormalDrawable.getMinimumHeight();
		carSpaceSelectorDrawable = context.getResources().getDrawable(R.drawable.car_space_selector);
		carSpaceSelectorDrawable.setBounds(0, 0, carSpaceSelectorDrawable.getMinimumWidth(), carSpaceSelectorDrawable.getMinimumHeight());
		int carSpaceSelectorHeight = carSpaceSelectorDrawable.getMinimumHeight();
	}


	/**
	 * Tab 0 is seats and tab 1 is cars. The selected tab gets the highlight colour and its
	 * selector drawable, and the other tab gets the normal ones. Any other value leaves both tabs
	 * unselected and both containers invisible.
	 */
	private void updateTabs(int tab) {
		if (context == null) {
			return;
		}
		occupySeatButton.setTextColor(tab == 0 ? context.getResources().getColor(R.color.live_chat_username) : context
				.getResources().getColor(R.color.ns_live_guard_border_color));
		carSpaceButton.setTextColor(tab == 1 ? context.getResources().getColor(R.color.live_chat_username) : context
				.getResources().getColor(R.color.ns_live_guard_border_color));
		// The four drawables are loaded on the first tab switch rather than at inflation.
		if (seatNormalDrawable == null || seatSelectorDrawable == null || carSpaceNormalDrawable == null
				|| carSpaceSelectorDrawable == null) {
			loadDrawables();
		}
		occupySeatButton.setCompoundDrawables(null, tab == 0 ? seatSelectorDrawable : seatNormalDrawable, null, null);
		carSpaceButton.setCompoundDrawables(null, tab == 1 ? carSpaceSelectorDrawable : carSpaceNormalDrawable, null,
				null);

		// INVISIBLE instead of GONE keeps both containers taking up layout space, so the panel
		// keeps its size when tabs switch.
		seatContainer.setVisibility(tab == 0 ? View.VISIBLE : View.INVISIBLE);
		carListView.setVisibility(tab == 1 ? View.VISIBLE : View.INVISIBLE);
	}
	/***********
	 * 显示主播信息
	 ***************/
	private void showAnchorInfo() {
		// Runs only when both liveRoomView and roomInfo are set. The format string is resolved
		// through liveRoomView's activity rather than the stored context.
		if (liveRoomView != null && roomInfo != null){
			ZalvoTiaApplication.displayImage(iv_anchor_avatar, roomInfo.getHeadimage());
			setAnchorLevel(roomInfo.getCreditlevel());
			updateUpgradeProgress(roomInfo.getCredit());
			DebugLog.error("time = " + roomInfo.getOpentime());
			// An empty open time is replaced by "--:--" before it is formatted into
			// anchor_play_time.
			String playTime = liveRoomView.getActivity2().getResources()
					.getString(R.string.anchor_play_time,roomInfo.getOpentime().equals("") ? "--:--" :roomInfo.getOpentime());
			tv_anchor_play_time.setText(playTime);
			tv_anchor_name.setText(roomInfo.getNickname());
		}
	}
	/********
	 * 设置主播等级
	 * @param level
	 **********/
	public void setAnchorLevel(int level) {
		// Shows the current level icon and the next one. For level 7 the icons for "7" and "8" are
		// set. The method does nothing if the header views are not bound yet.
		if(iv_anchor_level != null && iv_anchor_level_next != null){
			DisplayUtil.setHostLevelImage("" + level, iv_anchor_level);
			DisplayUtil.setHostLevelImage("" + (level + 1), iv_anchor_level_next);
		}
	}
	/*****************
	 * 升级还差X九币，和当前级别进度条更新
	 * @param credit 九币值
	 *************/
	public void updateUpgradeProgress(String credit) {
		// Both gaps come from DisplayUtil, and the bar shows current progress as a percentage of
		// current plus remaining. The tip text is set even when the bar cannot be.
		long nextlevelGap = DisplayUtil.getNextLevelGap(credit);
		long currentLevelGap = DisplayUtil.getLevelProgress(credit);
		if (tv_progress_tips != null){
			tv_progress_tips.setText("升级还差"+nextlevelGap+"九币");
		}
		if (pb_anchor_uplevel_progress != null ){
			long levelGap = nextlevelGap+currentLevelGap;
			// The bar is only updated when the total is positive, which avoids dividing by zero.
			if (levelGap > 0) {
				levelGap = levelGap == 0 ? Long.parseLong(credit) : levelGap;
				// The multiply is done in long before dividing. With current 300 and remaining
				// 700, levelGap is 1000 and the bar shows 300*100/1000 = 30.
				int alreadyUpdatedValue = (int) ((currentLevelGap * 100L) / levelGap);
				pb_anchor_uplevel_progress.setProgress(alreadyUpdatedValue);
			}
		}
	}

	/***
	 * 请求座位用户
	 ***/
	private void loadSeatUsers() {
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		// The room id from the constructor is sent as rid; it is the only parameter of this
		// request.
		params.put("rid", roomId);
		client.getRequest("https://api.live-sample.example/room/getSeatUser", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// A null body is ignored silently. optString returns "" when code is missing, so a
				// missing code falls through to the error toast like any other non-200 value.
				if (response != null) {
					try {
						JSONObject json = new JSONObject(response);
						String code = json.optString("code");
						if ("200".equals(code)) {
							// Re-registers the same click listeners that initViews already set.
							occupyText1.setOnClickListener(ComboGiftManager.this);
							occupyText2.setOnClickListener(ComboGiftManager.this);
							occupyText3.setOnClickListener(ComboGiftManager.this);
							occupyText4.setOnClickListener(ComboGiftManager.this);
							seatFrame1.setOnClickListener(ComboGiftManager.this);
							seatFrame2.setOnClickListener(ComboGiftManager.this);
							seatFrame3.setOnClickListener(ComboGiftManager.this);
							seatFrame4.setOnClickListener(ComboGiftManager.this);

							// Seat data is keyed by the same ids that onClick passes to
							// showOccupyDialog and that updateSeat switches on. A missing data
							// object makes all four seats count as empty.
							JSONObject data = json.optJSONObject("data");
							if (data != null && data.has("2000018")) {
								JSONObject object = data.optJSONObject("2000018");
								// getString throws when srcnickname is absent. The catch below
								// then stops processing, and the seats after this one keep their
								// earlier state.
								seatName1.setText(object.getString("srcnickname"));
								// A srcUidStatus of 1 loads an empty URI, so the placeholder image
								// from displayOptions is shown instead of the user's head image.
								if (object.optInt("srcUidStatus") == 1) {
									ZalvoTiaApplication.imageLoader.displayImage("", headImage1, displayOptions);
								} else {
									ZalvoTiaApplication.imageLoader.displayImage(object.getString("srcheadimage120"), headImage1,
											displayOptions);
								}
								// optInt gives 0 for a missing giftcount, so the default becomes
								// 1. A giftcount of 5 gives 6.
								seatGiftCount1 = object.optInt("giftcount") + 1;
							} else {
								// For an empty seat the name is hidden and the dialog default goes
								// back to 1. The head image is left unchanged.
								seatName1.setVisibility(View.INVISIBLE);
								seatGiftCount1 = 1;
							}
							if (data != null && data.has("2000019")) {
								JSONObject object = data.optJSONObject("2000019");
								seatName2.setText(object.getString("srcnickname"));
								if (object.optInt("srcUidStatus") == 1) {
									ZalvoTiaApplication.imageLoader.displayImage("", headImage2, displayOptions);
								} else {
									ZalvoTiaApplication.imageLoader.displayImage(object.getString("srcheadimage120"), headImage2,
											displayOptions);
								}
								seatGiftCount2 = object.optInt("giftcount") + 1;
							} else {
								seatName2.setVisibility(View.INVISIBLE);
								seatGiftCount2 = 1;
							}
							if (data != null && data.has("2000020")) {
								JSONObject object = data.optJSONObject("2000020");
								seatName3.setText(object.getString("srcnickname"));
								if (object.optInt("srcUidStatus") == 1) {
									ZalvoTiaApplication.imageLoader.displayImage("", headImage3, displayOptions);
								} else {
									ZalvoTiaApplication.imageLoader.displayImage(object.getString("srcheadimage120"), headImage3,
											displayOptions);
								}
								seatGiftCount3 = object.optInt("giftcount") + 1;
							} else {
								seatName3.setVisibility(View.INVISIBLE);
								seatGiftCount3 = 1;
							}
							if (data != null && data.has("2000021")) {
								JSONObject object = data.optJSONObject("2000021");
								seatName4.setText(object.getString("srcnickname"));
								if (object.optInt("srcUidStatus") == 1) {
									ZalvoTiaApplication.imageLoader.displayImage("", headImage4, displayOptions);
								} else {
									ZalvoTiaApplication.imageLoader.displayImage(object.getString("srcheadimage120"), headImage4,
											displayOptions);
								}
								seatGiftCount4 = object.optInt("giftcount") + 1;
							} else {
								seatName4.setVisibility(View.INVISIBLE);
								seatGiftCount4 = 1;
							}
						} else {
							// Any code other than "200" only shows a toast; the seat views keep
							// whatever they showed before.
							ToastUtil.showToast(context, "初始化沙发信息失败，请重试");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A transport failure shows a toast and changes no seat state.
				ToastUtil.showToast(context, "网络连接超时,请重试");
			}
		});
	}

	/**
	 * 页面进入初始化房间座驾列表
	 **/
	private void loadRoomCars() {
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		// The typed handler parses the raw body with parseCars and then passes the result to
		// handleCars or handleCarsFailure.
		client.getRequest("https://api.live-sample.example/room/getRoomCar", params, new BaseJsonHttpResponseHandler<LiveCarResultInfo>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					LiveCarResultInfo response) {
				handleCarsFailure(statusCode, headers, throwable, rawJsonData, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LiveCarResultInfo response) {
				handleCars(statusCode, headers, rawJsonResponse, response);
			}

			@Override
			protected LiveCarResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return parseCars(rawJsonData, isFailure);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			// Malformed JSON is logged and toasted, and null is returned. handleCars then skips
			// the update and leaves the current list in place.
			protected LiveCarResultInfo parseCars(String rawJsonData, boolean isFailure) throws Throwable {
				LiveCarResultInfo resultInfo = null;
				Gson gson = new GsonBuilder().create();
				try {
					resultInfo = gson.fromJson(rawJsonData, LiveCarResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "数据解析异常，请重试");
				}
				return resultInfo;
			}

			public void handleCars(int statusCode, Header[] headers, String rawJsonResponse, LiveCarResultInfo response) {
				// A null response or null data leaves the existing list and adapter as they are.
				if (response != null && response.getData() != null) {
					cars.clear();
					for (LiveCar car : response.getData()) {
						// Cars whose stealth card is not 1 are always kept. Stealth cars are kept
						// only when their owner is the room's artist.
						if (car.getStealthCard() != 1) {
							cars.add(car);
						} else {
							if (car.getUid() == roomInfo.getArtistuid()){
								cars.add(car);
							}
						}
					}
					// A new adapter is built on every success but wraps the same cars list, so
					// later changes from onCarMessage still reach it.
					carAdapter = new LiveCarAdapter(context, cars, R.color.ns_live_big_car_color);
					carListView.setAdapter(carAdapter);
				}
			}

			// Every failure path shows the same timeout toast, whatever the status code or body.
			public void handleCarsFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					LiveCarResultInfo response) {
				ToastUtil.showToast(context, "网络连接超时，请重试");
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ns_live_anchorinfo_layout:
				// Opens the artist's personal home page in a translucent page, passing the artist
				// uid as a string.
				Intent intent = new Intent(context, TranslucentSubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
				Bundle bundle = new Bundle();
				bundle.putString("uid", roomInfo.getArtistuid() + "");
				intent.putExtras(bundle);
				context.startActivity(intent);
				break;
			case R.id.occupy_seat_button:
				if (ZalvoTiaApplication.currentUser == null) {
					DisplayUtil.initLoginHelper((Activity) context,
							ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_seat));
					return;
				}
				updateTabs(0);
				break;
			case R.id.car_space_button:
				if (ZalvoTiaApplication.currentUser == null) {
					DisplayUtil.initLoginHelper((Activity) context,
							ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_car));
					return;
				}
				updateTabs(1);
				updateTabs(1);
				break;
			case R.id.occupy1:
				if (ZalvoTiaApplication.currentUser == null) {
					DisplayUtil.initLoginHelper((Activity) context,
							ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_seat));
					return;
				}
				// The count is read when the click happens, so it reflects the latest
				// loadSeatUsers or updateSeat. The seat frame and its occupy label open the same
				// dialog.
				showOccupyDialog(seatGiftCount1, 2000018);
				break;
			case R.id.occupy2 :
				if (ZalvoTiaApplication.currentUser == null) {
					DisplayUtil.initLoginHelper((Activity) context,
							ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_seat));
					return;
				}
				showOccupyDialog(seatGiftCount2, 2000019);
				break;
			case R.id.occupy3:
				if (ZalvoTiaApplication.currentUser == null) {
					DisplayUtil.initLoginHelper((Activity) context,
							ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_seat));
					return;
				}
				showOccupyDialog(seatGiftCount3, 2000020);
				break;
			case R.id.occupy4:
				if (ZalvoTiaApplication.currentUser == null) {
					DisplayUtil.initLoginHelper((Activity) context,
							ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_seat));
					return;
				}
				showOccupyDialog(seatGiftCount4, 2000021);
				break;
			case R.id.layout1:
				if (ZalvoTiaApplication.currentUser == null) {
					DisplayUtil.initLoginHelper((Activity) context,
							ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_seat));
					return;
				}
				showOccupyDialog(seatGiftCount1, 2000018);
				break;
			case R.id.layout2 :
				if (ZalvoTiaApplication.currentUser == null) {
					DisplayUtil.initLoginHelper((Activity) context,
							ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_seat));
					return;
				}
				showOccupyDialog(seatGiftCount2, 2000019);
				break;
			case R.id.layout3:
				if (ZalvoTiaApplication.currentUser == null) {
					DisplayUtil.initLoginHelper((Activity) context,
							ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_seat));
					return;
				}
				showOccupyDialog(seatGiftCount3, 2000020);
				break;
			case R.id.layout4:
				if (ZalvoTiaApplication.currentUser == null) {
					DisplayUtil.initLoginHelper((Activity) context,
							ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_seat));
					return;
				}
				showOccupyDialog(seatGiftCount4, 2000021);
				break;
			// Taps on the touch interceptor are passed on to liveRoomView.notifyChanged; the panel
			// itself does not change here.
			case R.id.interception_touch: {
				liveRoomView.notifyChanged();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 抢占座位
	 **/
	private void buySeat(long count, int gId) {
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		params.put("count", count + "");
		params.put("gid", gId + "");
		params.put("token", ZalvoTiaApplication.currentUser.getToken());
		client.getRequest("https://api.live-sample.example/send/buySeat", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response != null) {
					try {
						JSONObject json = new JSONObject(response);
						String code = json.optString("code");
						// Success only shows a toast. The seat slot itself changes only when
						// updateSeat is called.
						if ("200".equals(code)) {
							ToastUtil.showToast(context, "抢座成功");
						}else if ("4601".equals(code)) {
							ToastUtil.showToast(context, "沙发数量不足");
						}else  if ("4202".equals(code)) {
							// Code 4202 opens the pay guide dialog instead of a toast. Code 4601
							// and all other non-200 codes show their own toasts.
							DialogHelper.showPayGuide(context,0);
						}
						 else{
							ToastUtil.showToast(context, "抢座失败，请重试");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.showToast(context, "网络连接超时,请重试");
			}
		});
	}

	/**
	 * 更新座位信息
	 * @param seatId 座位号
	 * @param name 用户昵称
	 * @param headImageUrl 用户头像
	 * @param giftCount 沙发数量
	 **/
	public void updateSeat(int seatId, String name, String headImageUrl, int giftCount) {
		// seatId must be one of the four seat ids; any other value is ignored. The count is stored
		// even if the views are not inflated yet. Views are touched only when bound, and the name
		// is made visible again because loadSeatUsers may have hidden it.
		switch (seatId) {
			case 2000018:
				if (seatName1 != null && headImage1 != null) {
					seatName1.setVisibility(View.VISIBLE);
					seatName1.setText(name);
					ZalvoTiaApplication.imageLoader.displayImage(headImageUrl, headImage1, displayOptions);
					 seatImage1.setImageResource(R.drawable.ns_live_seat);
				}
				// A giftCount of 9 makes the next dialog for this seat default to 10.
				seatGiftCount1 = giftCount + 1;
				break;
			case 2000019:
				if (seatName2 != null && headImage2 != null) {
					seatName2.setVisibility(View.VISIBLE);
					seatName2.setText(name);
					ZalvoTiaApplication.imageLoader.displayImage(headImageUrl, headImage2, displayOptions);
					 seatImage2.setImageResource(R.drawable.ns_live_seat);
				}
				seatGiftCount2 = giftCount + 1;
				break;
			case 2000020:
				if (seatName3 != null && headImage3 != null) {
					seatName3.setVisibility(View.VISIBLE);
					seatName3.setText(name);
					ZalvoTiaApplication.imageLoader.displayImage(headImageUrl, headImage3, displayOptions);
					 seatImage3.setImageResource(R.drawable.ns_live_seat);
				}
				seatGiftCount3 = giftCount + 1;
				break;
			case 2000021:
				if (seatName4 != null && headImage4 != null) {
					seatName4.setVisibility(View.VISIBLE);
					seatName4.setText(name);
					ZalvoTiaApplication.imageLoader.displayImage(headImageUrl, headImage4, displayOptions);
					 seatImage4.setImageResource(R.drawable.ns_live_seat);
				}
				seatGiftCount4 = giftCount + 1;
				break;
			default:
				break;
		}
	}

	/**
	 * 房间开通或关闭座驾消息
	 * @param type 0为开通，1为关闭
	 * @param message 用户信息
	 **/
	public void onCarMessage(int type, ChatMessage message) {
		// Type 0 adds a car only when the message carries a non-zero car id and no car with that
		// uid is listed, so each uid holds at most one entry. Type 1 removes the first entry with
		// that uid. Any other type is ignored.
		boolean contain = false;
		if (type == 0) {
			// Cars added here skip the stealth filter that handleCars applies to the server list.
			if (message != null && message.getCarId() != 0) {
				for (int i = 0; i < cars.size(); i++) {
					if (message.getUid() == cars.get(i).getUid()) {
						contain = true;
						break;
					}
				}
				if (!contain) {
					LiveCar car = new LiveCar();
					car.setCarId(message.getCarId());
					car.setUid(message.getUid());
					car.setCarName(message.getCarName());
					car.setNickname(message.getNickname());
					cars.add(car);
					// Before the first car response there is no adapter. The car is still added to
					// the list, and the list will be cleared when that response arrives.
					if (carAdapter != null) {
						carAdapter.notifyDataSetInvalidated();
						carAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (type == 1) {
			// For type 1 the message must be non-null, since its uid is read without a check.
			for (int i = 0; i < cars.size(); i++) {
				if (message.getUid() == cars.get(i).getUid()) {
					cars.remove(i);
					break;
				}
			}
			if (carAdapter != null) {
				carAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 抢座弹框
	 * @param count 默认沙发数
	 * @param gid 座位号
	 **/
	private void showOccupyDialog(final int count, final int gid) {
		// Room audio is muted for as long as the dialog is open. Cancel, confirm and the dismiss
		// listener each turn it back on.
		liveRoomView.setAudioEnabled(false);
		final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();

		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// The layout is inflated twice. Only the second copy, set as the window content below, has
		// its fields read and its listeners set.
		View diaViewr = inflater.inflate(R.layout.ns_live_occupy_seat_dialog, null);
		alertDialog.setView(diaViewr);
		alertDialog.show();
		Window win = alertDialog.getWindow();
		View diaVView = LayoutInflater.from(context).inflate(R.layout.ns_live_occupy_seat_dialog, null);
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		// The dialog is sized to 80% of the default display width, so a 1080-pixel display gives
		// 864.
		params.width = (int) (((WindowManager) diaVView.getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() / 10.0f * 8);
		alertDialog.getWindow().setAttributes(params);
		// Setting the content after show() replaces what the builder view provided.
		win.setContentView(diaVView);
		final EditText countInput = (EditText) diaVView.findViewById(R.id.eidt);
		// The input starts at the seat's default count, and the title shows the same number.
		countInput.setText(count + "");
		countInput.setFocusableInTouchMode(true);
		TextView titleText = (TextView) diaVView.findViewById(R.id.title);
		TextView cancelText = (TextView) diaVView.findViewById(R.id.cancel);
		TextView confirmText = (TextView) diaVView.findViewById(R.id.confirm);

		titleText.setText(context.getResources().getString(R.string.occupy_seat_tips, count + ""));

		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					liveRoomView.setAudioEnabled(true);
				}
			}
		});

		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty or non-numeric text shows a prompt and keeps the dialog open.
				if (!DisplayUtil.isValidString(countInput.getText().toString())) {
					DisplayUtil.showCustomToast("请输入数字");
					return;
				}
				long seatCount;
				// Text that does not fit in a long, such as twenty nines, throws here and shows
				// the same prompt. No lower bound is checked, so any value that parses is sent.
				try {
					seatCount = Long.valueOf(countInput.getText().toString());
				} catch (NumberFormatException e) {
					DisplayUtil.showCustomToast("请输入数字");
					return;
				}
				// The dialog closes before the request is sent, and the outcome is reported only
				// by buySeat's toasts or pay guide.
				if (alertDialog != null) {
					liveRoomView.setAudioEnabled(true);
					alertDialog.dismiss();
				}
				buySeat(seatCount, gid);
			}
		});

		// Covers dismissals that skip the buttons, such as back or an outside tap, so audio is
		// always turned back on.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (ComboGiftManager.this.liveRoomView != null) {
					ComboGiftManager.this.liveRoomView.setAudioEnabled(true);
				}
			}
		});
	}
}
