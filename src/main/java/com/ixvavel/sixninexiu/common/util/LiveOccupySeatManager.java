/*
 * Builds and runs a slide-up panel in a live room with three tabs: competitive seats, the cars of
 * viewers in the room, and the anchor's guards. The first show() inflates the panel from a
 * ViewStub and binds its views. It then fills in the anchor's details and starts three requests
 * whose callbacks fill the seat, car and guard views. The minimum purchase for each seat is kept
 * in seat1Count to seat4Count. These are written by the seat request and by showSeatUser, and read
 * when a seat is tapped to prefill the purchase dialog that ends in buySeat. Room entry and exit
 * events reach updateCarList, which edits the carList shared with the car adapter.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.adapter.AudienceGuardAdapter;
import com.ixvavel.sixninexiu.adapter.LiveCarAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.GuardResultInfo;
import com.ixvavel.sixninexiu.bean.LiveCar;
import com.ixvavel.sixninexiu.bean.LiveCarResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the single click listener for the seats, tab buttons, anchor avatar, guard chairs and
 * add-guard view, so onClick tells them apart by view id.
 */
public class LiveOccupySeatManager implements View.OnClickListener {

	/**
	 * Cast to Activity in bindViews, onClick and showBuySeatDialog, so it must be an Activity.
	 */
	private Context context;
	/**
	 * A ViewStub inflates only once, so show() inflates it on the first call only and keeps the
	 * result in seatView.
	 */
	private ViewStub seatStub;

	/**
	 * May be null; loadGuardList, refreshAnchorInfo and the avatar branch of onClick check for
	 * null before using it.
	 */
	private LiveRoomView liveRoomListener;
	private RoomInfo roomInfo;
	
	/**
	 * The same list object is handed to carAdapter, so loadRoomCars and updateCarList change it in
	 * place and then notify the adapter.
	 */
	private List<LiveCar> carList = new ArrayList<LiveCar>();
	/**
	 * Cleared before each listGuards call, because listGuards appends; only the first six entries
	 * reach the header chairs.
	 */
	private List<GuardEntity> guardList = new ArrayList<GuardEntity>();

	private LinearLayout seatLayout;
	private HorizontalListView carListView;
	private ListView guardListView;
	private TextView addGuardView,progressTipsView,anchorPlayTimeView,anchorNameView;
	private View seatView;
	private LiveCarAdapter carAdapter;
	protected AudienceGuardAdapter guardListAdapter;
	private int roomType;
	/**
	 * Each value is the amount prefilled in that seat's purchase dialog. It starts at 1, resets to
	 * 1 when the server reports the seat empty, and otherwise becomes the current count plus one.
	 */
	private int seat1Count=1,seat2Count=1,seat3Count=1,seat4Count=1;

	/**
	 * Copied from roomInfo at construction and sent as rid by the seat, car and purchase requests;
	 * the guard request takes its rid from liveRoomListener instead.
	 */
	private int roomId;

	private TextView seatName1;
	private TextView seatOccupy1;
	private ImageView seatHead1;
	private LinearLayout guardLayout1,guardLayout2,guardLayout3,guardLayout4,guardLayout5,guardLayout6;
	private ImageView guardTypeIcon1,guardTypeIcon2,guardTypeIcon3,guardTypeIcon4,guardTypeIcon5,guardTypeIcon6;
	private ImageView anchorLevelView,anchorLevelNextView,anchorAvatarView;
	private CircularImageView guardAvatar1,guardAvatar2,guardAvatar3,guardAvatar4,guardAvatar5,guardAvatar6;
	private TextView guardName1,guardName2,guardName3,guardName4,guardName5,guardName6;
	private CircularImageView personalAvatar;
	
    private MyRoundCornerProgressBar upLevelProgressBar;
	private TextView seatName2;
	private TextView seatOccupy2;
	private ImageView seatHead2;
	private TextView seatName3;
	private TextView seatOccupy3;
	private ImageView seatHead3;
	private TextView seatName4;
	private TextView seatOccupy4;
	private ImageView seatHead4;
	private FrameLayout seatLayout1,seatLayout2,seatLayout3,seatLayout4;
	private ImageView seatImage1,seatImage2,seatImage3,seatImage4;

	private RelativeLayout guardRootLayout;

	/**
	 * Set true when the guard request starts and on a code-200 reply, and false on failure, a null
	 * parse or a non-200 code.
	 */
	protected boolean guardDataLoaded;

	private View loadingLayout;

	private LinearLayout occupySeatButton;

	private LinearLayout carSpaceButton;

	private LinearLayout guardButton;

	private LinearLayout carSeatLayout;

	/**
	 * The same fallback drawable covers the stub, empty-URI, failure and loading states, so an
	 * empty URL shows that default image.
	 */
	private DisplayImageOptions seatImageOptions;

	private FrameLayout interceptionLayout;

	public LiveOccupySeatManager(Context context, ViewStub stub,
			RoomInfo roomInfo, LiveRoomView listener, int roomType) {

		this.context = context;
		this.roomType = roomType;
		this.seatStub = stub;
		this.roomId = roomInfo.getRid();
		this.roomInfo=roomInfo;
		this.liveRoomListener = listener;
		// RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT decodes large
		// avatars downsampled by a whole-number factor.
		this.seatImageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.family_audit_default)
				.showImageForEmptyUri(R.drawable.family_audit_default).showImageOnFail(R.drawable.family_audit_default)
				.showImageOnLoading(R.drawable.family_audit_default).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	/**
	 * The first call inflates and binds the views, which also starts all the network loads. Later
	 * calls only animate the existing panel back in, so the data is not reloaded.
	 */
	public void show() {
		DisplayUtil.hideKeyboard(context);
		// A null seatView means the stub has not been inflated yet, because seatView is assigned
		// only here.
		if (seatView == null) {
			seatStub.setLayoutResource(R.layout.ns_mblive_room_occupy_seat);
			seatView = seatStub.inflate();
			bindViews(seatView);
		} else {
			seatView.startAnimation(AnimationUtils.loadAnimation(context,R.anim.push_bottom_in));
			seatView.setVisibility(View.VISIBLE);
		}
	}

	/** Shows the panel on its guard tab, listing the guards handed over (the anchor card's, as the server now has them). */
	public void showGuardList(List<GuardEntity> guards) {
		// Must run first: guardListView and the chair views exist only after the first inflate. On
		// that first call, bindViews also starts loadGuardList, whose reply later clears this list
		// and replaces it.
		show();
		guardList.clear();
		listGuards(guards);
		updateTabSelection(2);
	}

	/** Fills the guard chairs and the guard tab's list with these guards, after guardList was cleared. */
	private void listGuards(List<GuardEntity> guards) {
		// Builds a new adapter each time, so the list view always shows the current guardList.
		guardList.addAll(guards);
		refreshGuardSeats();
		guardListAdapter = new AudienceGuardAdapter(context, guardList,6, R.color.white);
		guardListView.setAdapter(guardListAdapter);
		// Runs after setAdapter because it measures the rows that the adapter produces.
		adjustListViewHeight(guardListView);
	}

	/**
	 * Returns true only when the panel was visible and has just been hidden. It returns false if
	 * the panel was never inflated or is already gone.
	 */
	public boolean hide() {
		if (seatView != null && seatView.getVisibility() == View.VISIBLE) {
			seatView.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_out));
			seatView.setVisibility(View.GONE);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Looks up every view, wires the listeners, then fills the anchor info and starts the seat,
	 * car and guard requests. It finishes on the seat tab, which is the tab shown while those
	 * replies are pending.
	 */
	private void bindViews(View view) {
		seatLayout= (LinearLayout) view.findViewById(R.id.ll_seat);
		carListView = (HorizontalListView) view
				.findViewById(R.id.car_listview);
		carSeatLayout= (LinearLayout) view.findViewById(R.id.ll_seat_car);
		guardRootLayout= (RelativeLayout) view.findViewById(R.id.rl_guard);
		interceptionLayout= (FrameLayout) view.findViewById(R.id.interception_touch);
		
		//可抢座位父布局
		this.seatImage1= (ImageView) view.findViewById(R.id.image1);
		this.seatImage2= (ImageView) view.findViewById(R.id.image2);
		this.seatImage3= (ImageView) view.findViewById(R.id.image3);
		this.seatImage4= (ImageView) view.findViewById(R.id.image4);
		
		//可抢座位-昵称
		this.seatName1= (TextView) view.findViewById(R.id.name1);
		this.seatName2= (TextView) view.findViewById(R.id.name2);
		this.seatName3= (TextView) view.findViewById(R.id.name3);
		this.seatName4= (TextView) view.findViewById(R.id.name4);
		
		//抢座
		this.seatOccupy1= (TextView) view.findViewById(R.id.occupy1);
		this.seatOccupy2= (TextView) view.findViewById(R.id.occupy2);
		this.seatOccupy3= (TextView) view.findViewById(R.id.occupy3);
		this.seatOccupy4= (TextView) view.findViewById(R.id.occupy4);
		
		//可抢座头像
		this.seatHead1= (ImageView) view.findViewById(R.id.head1);
		this.seatHead2= (ImageView) view.findViewById(R.id.head2);
		this.seatHead3= (ImageView) view.findViewById(R.id.head3);
		this.seatHead4= (ImageView) view.findViewById(R.id.head4);
		
		this.seatLayout1= (FrameLayout) view.findViewById(R.id.layout1);
		this.seatLayout2= (FrameLayout) view.findViewById(R.id.layout2);
		this.seatLayout3= (FrameLayout) view.findViewById(R.id.layout3);
		this.seatLayout4= (FrameLayout) view.findViewById(R.id.layout4);
		
		interceptionLayout.setOnClickListener(this);
		seatOccupy1.setOnClickListener(this);
		seatOccupy2.setOnClickListener(this);
		seatOccupy3.setOnClickListener(this);
		seatOccupy4.setOnClickListener(this);
		seatLayout1.setOnClickListener(this);
		seatLayout2.setOnClickListener(this);
		seatLayout3.setOnClickListener(this);
		seatLayout4.setOnClickListener(this);
		
		//主播信息
		anchorAvatarView= (ImageView) view.findViewById(R.id.iv_anchor_avatar);
		anchorLevelView= (ImageView) view.findViewById(R.id.iv_anchor_level);
		anchorLevelNextView= (ImageView) view.findViewById(R.id.iv_anchor_level_next);
		anchorNameView= (TextView) view.findViewById(R.id.tv_anchor_name);
		progressTipsView= (TextView) view.findViewById(R.id.tv_progress_tips);
		anchorPlayTimeView= (TextView) view.findViewById(R.id.tv_anchor_play_time);
		upLevelProgressBar = ((MyRoundCornerProgressBar) view
			      .findViewById(R.id.pb_anchor_uplevel_progress));
		
		anchorAvatarView.setOnClickListener(this);
		
			
		//守护列表
		loadingLayout=view.findViewById(R.id.loading_layout);
		guardListView= (ListView) view.findViewById(R.id.guard_listview);
		addGuardView= (TextView) view.findViewById(R.id.tv_add_guard);
		// Needs an Activity context for its inflater; the header holds the six guard chairs and
		// the anchor avatar.
		LayoutInflater mInflater = ((Activity)context).getLayoutInflater();
		View headerLayout =mInflater.inflate(R.layout.ns_mblive_guardlist_header, null);
		bindGuardViews(headerLayout);
		// Added before any adapter is set. listGuards sets the adapter later, and older Android
		// versions reject addHeaderView once an adapter is present.
		guardListView.addHeaderView(headerLayout);
		addGuardView.setOnClickListener(this);
		
		//底部工具栏
		occupySeatButton= (LinearLayout) view.findViewById(R.id.ll_occupy_seat_button);
		carSpaceButton= (LinearLayout) view.findViewById(R.id.ll_car_space_button);
		guardButton= (LinearLayout) view.findViewById(R.id.ll_guard_button);
		
		occupySeatButton.setOnClickListener(this);
		carSpaceButton.setOnClickListener(this);
		guardButton.setOnClickListener(this);

		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// isFastClick600 drops taps that repeat too quickly. Only a position equal to
				// carList.size(), an item after the last car, opens the shop; taps on cars do
				// nothing.
				if(DisplayUtil.isFastClick600())return;
				if (position == carList.size()) {
					Intent intent = new Intent(context, SubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", ShopFragment.class);
					Bundle bundle = new Bundle();
					// The shop opens on page 2 here, while the guard chairs open it on page 1.
					bundle.putInt("toPage", 2);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});

		refreshAnchorInfo();
		loadSeatUsers();
		loadRoomCars();
		loadGuardList();
		updateTabSelection(0);
	}
	
	/**
	 * Uses the listener's room id, unlike the seat and car requests, and returns without a request
	 * when there is no listener.
	 */
	private void loadGuardList() {
		if(liveRoomListener==null)return;
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", liveRoomListener.getRoomId());
		client.getRequest("https://api.liveshow.example/room/getGuardList", params, new BaseJsonHttpResponseHandler<GuardResultInfo>() {

			@Override
			public void onStart() {
				super.onStart();
				loadingLayout.setVisibility(View.VISIBLE);
				// Set as soon as the request starts, before any reply; onSuccess and onFailure
				// overwrite it.
				guardDataLoaded = true;
			}
			
			
			@Override
			protected GuardResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					Gson gson = new GsonBuilder().create();
					GuardResultInfo info = null;
					try {
						info = gson.fromJson(rawJsonData, GuardResultInfo.class);
					}catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					return info;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String jsonData, GuardResultInfo info) {
				loadingLayout.setVisibility(View.GONE);
				addGuardView.setVisibility(View.VISIBLE);
				// Cleared on every successful reply. With a null or non-200 result the list stays
				// empty, but the chairs are not refreshed and keep whatever they showed before.
				guardList.clear();
				if (info != null) {
					if (info.getCode() == 200) {
						guardDataLoaded = true;
						listGuards(info.getData());
					}else {
						ToastUtil.showToast(context, "初始化信息失败，请重试");
						guardDataLoaded = false;
					}
				}else {
					guardDataLoaded = false;
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData,
					GuardResultInfo info) {
				loadingLayout.setVisibility(View.GONE);
				// The add-guard entry is hidden after a network failure and shown again on the
				// next successful reply.
				addGuardView.setVisibility(View.GONE);
				guardDataLoaded = false;
				ToastUtil.showToast(context, "网络连接超时，请重试");

			}

		});
	}

	/**
	 * Sets the list's height to the sum of all its rows plus the dividers between them, so it
	 * shows every row without scrolling itself. For example, an adapter count of 3 (the header
	 * plus two guards) with 60px rows and a 1px divider gives 180 + 1 × 2 = 182px.
	 */
	private void adjustListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		//如果没有设置数据适配器，则ListView没有子项，返回。
		//获取ListView对应的Adapter
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
			//listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(index, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0); //计算子项View 的宽高
			totalHeight+=listItem.getMeasuredHeight(); //统计所有子项的总高度

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
		//listView.getDividerHeight()获取子项间分隔符的高度
		//params.height设置ListView完全显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Puts the room's head image in the centre avatar, then fills chairs in list order. With n
	 * guards, n from 0 to 6, the first n chairs are filled and the rest are reset. With more than
	 * six, the default branch shows the first six; for example, four guards fill chairs 1–4 and
	 * empty 5–6.
	 */
	private void refreshGuardSeats() {
		if(this.liveRoomListener!=null){
			RoomInfo room=liveRoomListener.getRoomInfo();
			if(room!=null){
				ZalvoTiaApplication.displayImage(personalAvatar,room.getHeadimage());
			}
		}
		if(this.guardList!=null){
			switch (this.guardList.size()) {
			case 0:
				fillGuardSeat(guardLayout1,guardAvatar1,guardName1,guardTypeIcon1,null);
				fillGuardSeat(guardLayout2,guardAvatar2,guardName2,guardTypeIcon2,null);
				fillGuardSeat(guardLayout3,guardAvatar3,guardName3,guardTypeIcon3,null);
				fillGuardSeat(guardLayout4,guardAvatar4,guardName4,guardTypeIcon4,null);
				fillGuardSeat(guardLayout5,guardAvatar5,guardName5,guardTypeIcon5,null);
				fillGuardSeat(guardLayout6,guardAvatar6,guardName6,guardTypeIcon6,null);
				break;
			case 1:
				fillGuardSeat(guardLayout1,guardAvatar1,guardName1,guardTypeIcon1,this.guardList.get(0));
				
				fillGuardSeat(guardLayout2,guardAvatar2,guardName2,guardTypeIcon2,null);
				fillGuardSeat(guardLayout3,guardAvatar3,guardName3,guardTypeIcon3,null);
				fillGuardSeat(guardLayout4,guardAvatar4,guardName4,guardTypeIcon4,null);
				fillGuardSeat(guardLayout5,guardAvatar5,guardName5,guardTypeIcon5,null);
				fillGuardSeat(guardLayout6,guardAvatar6,guardName6,guardTypeIcon6,null);
				break;
			case 2:
				fillGuardSeat(guardLayout1,guardAvatar1,guardName1,guardTypeIcon1,this.guardList.get(0));
				fillGuardSeat(guardLayout2,guardAvatar2,guardName2,guardTypeIcon2,this.guardList.get(1));
				
				fillGuardSeat(guardLayout3,guardAvatar3,guardName3,guardTypeIcon3,null);
				fillGuardSeat(guardLayout4,guardAvatar4,guardName4,guardTypeIcon4,null);
				fillGuardSeat(guardLayout5,guardAvatar5,guardName5,guardTypeIcon5,null);
				fillGuardSeat(guardLayout6,guardAvatar6,guardName6,guardTypeIcon6,null);
				break;
			case 3:
				fillGuardSeat(guardLayout1,guardAvatar1,guardName1,guardTypeIcon1,this.guardList.get(0));
				fillGuardSeat(guardLayout2,guardAvatar2,guardName2,guardTypeIcon2,this.guardList.get(1));
				fillGuardSeat(guardLayout3,guardAvatar3,guardName3,guardTypeIcon3,this.guardList.get(2));
				
				fillGuardSeat(guardLayout4,guardAvatar4,guardName4,guardTypeIcon4,null);
				fillGuardSeat(guardLayout5,guardAvatar5,guardName5,guardTypeIcon5,null);
				fillGuardSeat(guardLayout6,guardAvatar6,guardName6,guardTypeIcon6,null);
				break;
			case 4:
				fillGuardSeat(guardLayout1,guardAvatar1,guardName1,guardTypeIcon1,this.guardList.get(0));
				fillGuardSeat(guardLayout2,guardAvatar2,guardName2,guardTypeIcon2,this.guardList.get(1));
				fillGuardSeat(guardLayout3,guardAvatar3,guardName3,guardTypeIcon3,this.guardList.get(2));
				fillGuardSeat(guardLayout4,guardAvatar4,guardName4,guardTypeIcon4,this.guardList.get(3));
				
				fillGuardSeat(guardLayout5,guardAvatar5,guardName5,guardTypeIcon5,null);
				fillGuardSeat(guardLayout6,guardAvatar6,guardName6,guardTypeIcon6,null);
				break;
			case 5:
				fillGuardSeat(guardLayout1,guardAvatar1,guardName1,guardTypeIcon1,this.guardList.get(0));
				fillGuardSeat(guardLayout2,guardAvatar2,guardName2,guardTypeIcon2,this.guardList.get(1));
				fillGuardSeat(guardLayout3,guardAvatar3,guardName3,guardTypeIcon3,this.guardList.get(2));
				fillGuardSeat(guardLayout4,guardAvatar4,guardName4,guardTypeIcon4,this.guardList.get(3));
				fillGuardSeat(guardLayout5,guardAvatar5,guardName5,guardTypeIcon5,this.guardList.get(4));
				
				fillGuardSeat(guardLayout6,guardAvatar6,guardName6,guardTypeIcon6,null);
				break;
			case 6:
				fillGuardSeat(guardLayout1,guardAvatar1,guardName1,guardTypeIcon1,this.guardList.get(0));
				fillGuardSeat(guardLayout2,guardAvatar2,guardName2,guardTypeIcon2,this.guardList.get(1));
				fillGuardSeat(guardLayout3,guardAvatar3,guardName3,guardTypeIcon3,this.guardList.get(2));
				fillGuardSeat(guardLayout4,guardAvatar4,guardName4,guardTypeIcon4,this.guardList.get(3));
				fillGuardSeat(guardLayout5,guardAvatar5,guardName5,guardTypeIcon5,this.guardList.get(4));
				fillGuardSeat(guardLayout6,guardAvatar6,guardName6,guardTypeIcon6,this.guardList.get(5));
				
				break;
				
			default:
				fillGuardSeat(guardLayout1,guardAvatar1,guardName1,guardTypeIcon1,this.guardList.get(0));
				fillGuardSeat(guardLayout2,guardAvatar2,guardName2,guardTypeIcon2,this.guardList.get(1));
				fillGuardSeat(guardLayout3,guardAvatar3,guardName3,guardTypeIcon3,this.guardList.get(2));
				fillGuardSeat(guardLayout4,guardAvatar4,guardName4,guardTypeIcon4,this.guardList.get(3));
				fillGuardSeat(guardLayout5,guardAvatar5,guardName5,guardTypeIcon5,this.guardList.get(4));
				fillGuardSeat(guardLayout6,guardAvatar6,guardName6,guardTypeIcon6,this.guardList.get(5));
				
				break;
			}
		}
	}

	/**
	 * An empty chair gets a default avatar, no name and a hidden type icon, and keeps this class
	 * as its click listener so tapping it opens the guard shop. A filled chair loses its listener,
	 * so tapping it does nothing.
	 */
	private void fillGuardSeat(LinearLayout layout,CircularImageView iv,TextView nameTV,ImageView typeIcon,GuardEntity guard){
		if(guard==null){
			nameTV.setText("");
			iv.setImageResource(R.drawable.anthor_moren);
			typeIcon.setVisibility(View.INVISIBLE);
			layout.setOnClickListener(this);
		}else {
			nameTV.setText(guard.getNickname());
			ZalvoTiaApplication.displayImage(iv,guard.getHeadimage());
			ZalvoTiaApplication.displayImage(typeIcon,guard.getUrl());
			typeIcon.setVisibility(View.VISIBLE);
			layout.setOnClickListener(null);
		}
	}

	/**
	 * All six chairs start clickable; fillGuardSeat later removes the listener from occupied ones.
	 */
	private void bindGuardViews(View headerLayout) {
		
		//守护列表头布局-----主播椅子
		
		this.guardLayout1=(LinearLayout) headerLayout.findViewById(R.id.ll_guard_1);
		this.guardAvatar1=(CircularImageView) headerLayout.findViewById(R.id.iv_guard_1);
		this.guardTypeIcon1=(ImageView) headerLayout.findViewById(R.id.iv_guard_1_type);
		this.guardName1=(TextView) headerLayout.findViewById(R.id.tv_guard_1);
		
		this.guardLayout2=(LinearLayout) headerLayout.findViewById(R.id.ll_guard_2);
		this.guardAvatar2=(CircularImageView) headerLayout.findViewById(R.id.iv_guard_2);
		this.guardTypeIcon2=(ImageView) headerLayout.findViewById(R.id.iv_guard_2_type);
		this.guardName2=(TextView) headerLayout.findViewById(R.id.tv_guard_2);
		
		this.guardLayout3=(LinearLayout) headerLayout.findViewById(R.id.ll_guard_3);
		this.guardAvatar3=(CircularImageView) headerLayout.findViewById(R.id.iv_guard_3);
		this.guardTypeIcon3=(ImageView) headerLayout.findViewById(R.id.iv_guard_3_type);
		this.guardName3=(TextView) headerLayout.findViewById(R.id.tv_guard_3);
		
		this.guardLayout4=(LinearLayout) headerLayout.findViewById(R.id.ll_guard_4);
		this.guardAvatar4=(CircularImageView) headerLayout.findViewById(R.id.iv_guard_4);
		this.guardTypeIcon4=(ImageView) headerLayout.findViewById(R.id.iv_guard_4_type);
		this.guardName4=(TextView) headerLayout.findViewById(R.id.tv_guard_4);
		
		this.guardLayout5=(LinearLayout) headerLayout.findViewById(R.id.ll_guard_5);
		this.guardAvatar5=(CircularImageView) headerLayout.findViewById(R.id.iv_guard_5);
		this.guardTypeIcon5=(ImageView) headerLayout.findViewById(R.id.iv_guard_5_type);
		this.guardName5=(TextView) headerLayout.findViewById(R.id.tv_guard_5);
		
		this.guardLayout6=(LinearLayout) headerLayout.findViewById(R.id.ll_guard_6);
		this.guardAvatar6=(CircularImageView) headerLayout.findViewById(R.id.iv_guard_6);
		this.guardTypeIcon6=(ImageView) headerLayout.findViewById(R.id.iv_guard_6_type);
		this.guardName6=(TextView) headerLayout.findViewById(R.id.tv_guard_6);
		this.personalAvatar= (CircularImageView) headerLayout.findViewById(R.id.iv_personal_info);
		
		this.guardLayout1.setOnClickListener(this);
		this.guardLayout2.setOnClickListener(this);
		this.guardLayout3.setOnClickListener(this);
		this.guardLayout4.setOnClickListener(this);
		this.guardLayout5.setOnClickListener(this);
		this.guardLayout6.setOnClickListener(this);
	}

	/**
	 * Index 0 is the seat tab, 1 the car tab and 2 the guard tab. Tabs 0 and 1 share carSeatLayout
	 * and switch between seatLayout and carListView inside it. INVISIBLE is used instead of GONE,
	 * so hidden parts keep their layout space.
	 */
	private void updateTabSelection(int index) {
		if(context==null)return;
		occupySeatButton.setBackgroundColor(index==0?context.getResources().getColor(R.color.public_selece_textcolor):context.getResources().getColor(R.color.black));
		carSpaceButton.setBackgroundColor(index==1?context.getResources().getColor(R.color.public_selece_textcolor):context.getResources().getColor(R.color.black));
		guardButton.setBackgroundColor(index==2?context.getResources().getColor(R.color.public_selece_textcolor):context.getResources().getColor(R.color.black));

		carSeatLayout.setVisibility(index==0||index==1?View.VISIBLE:View.INVISIBLE);
		guardRootLayout.setVisibility(index==2?View.VISIBLE:View.INVISIBLE);
		seatLayout.setVisibility(index==0?View.VISIBLE:View.INVISIBLE);
		carListView.setVisibility(index==1?View.VISIBLE:View.INVISIBLE);

	}

	/**
	 * Reads only the RoomInfo given at construction; it does nothing when either that or the
	 * listener is null.
	 */
	private void refreshAnchorInfo() {
		if(liveRoomListener==null || this.roomInfo==null)
		return;
		ZalvoTiaApplication.displayImage(anchorAvatarView,roomInfo.getHeadimage());
		setAnchorLevel(roomInfo.getCreditlevel());
		updateUpgradeProgress(roomInfo.getCredit());
		Logger.error("time = "+roomInfo.getOpentime());

		String timeStr = "--:--";
		// Comparing from the literal avoids an exception when getOpentime returns null. Only an
		// empty string falls back to the placeholder.
		if(!"".equals(roomInfo.getOpentime())){
			timeStr=roomInfo.getOpentime();
		}
		anchorPlayTimeView.setText(timeStr);
		anchorNameView.setText(roomInfo.getNickname());
	}
	
	/**
	 * 设置主播等级
	 * @param level
	 */
	public void setAnchorLevel(int level){
		if (anchorLevelView != null && anchorLevelNextView != null) {
			DisplayUtil.setHostLevelImage("" + level, anchorLevelView);
			DisplayUtil.setHostLevelImage("" + (level + 1), anchorLevelNextView);
		}
	}
	
	/**
	 * Shows the amount still needed and a bar filled to 100 × progress / (progress + gap). For
	 * example, a level progress of 300 with a gap of 700 gives 30. A progress of 0 sets 0
	 * directly, so no division happens even when the gap is also 0. Views still null before
	 * inflation are skipped.
	 */
	public void updateUpgradeProgress(String expstr){
		long nextGap=DisplayUtil.getNextLevelGap(expstr);
		long percent=DisplayUtil.getLevelProgress(expstr);
		if(progressTipsView!=null){
			progressTipsView.setText("升级还差"+nextGap+"九币");
		}
		if(upLevelProgressBar!=null) {
			if(percent==0) upLevelProgressBar.setProgress(0);
			else upLevelProgressBar.setProgress((int) (100 * percent / (percent + nextGap)));
		}
	}

	/**
	 * The reply's data object is keyed by each seat's gid as a string. A present key shows that
	 * seat's holder and sets its count to giftcount + 1; for example, a giftcount of 9 means the
	 * next purchase starts at 10. An absent key only resets the count to 1 and leaves the name and
	 * avatar as they were.
	 */
	private void loadSeatUsers() {
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		client.getRequest("https://api.liveshow.example/room/getSeatUser", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						ToastUtil.showToast(context, "网络连接超时,请重试");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String response) {
						if (response != null) {
							try {
								JSONObject jsonObj = new JSONObject(response);
								// The code is read as a string and compared to "200", so a numeric
								// or string code in the JSON both match.
								String code = jsonObj.optString("code");
								if ("200".equals(code)) {
									seatOccupy1.setOnClickListener(LiveOccupySeatManager.this);
									seatOccupy2.setOnClickListener(LiveOccupySeatManager.this);
									seatOccupy3.setOnClickListener(LiveOccupySeatManager.this);
									seatOccupy4.setOnClickListener(LiveOccupySeatManager.this);
									seatLayout1.setOnClickListener(LiveOccupySeatManager.this);
									seatLayout2.setOnClickListener(LiveOccupySeatManager.this);
									seatLayout3.setOnClickListener(LiveOccupySeatManager.this);
									seatLayout4.setOnClickListener(LiveOccupySeatManager.this);
									JSONObject data = jsonObj
											.optJSONObject("data");

									if (data != null
											&& data.has("2000018"))
									{
										JSONObject obj = data
												.optJSONObject("2000018");
										seatName1.setText(obj
												.getString("srcnickname"));
										seatName1.setVisibility(View.VISIBLE);
										seatHead1.setVisibility(View.VISIBLE);
										// An srcUidStatus of 1 loads an empty URI, which
										// seatImageOptions turns into the default drawable instead
										// of the holder's avatar.
										if(obj.getInt("srcUidStatus")==1){
											ZalvoTiaApplication.imageLoader.displayImage(
													"",
													seatHead1,
													seatImageOptions);
										}else {
											ZalvoTiaApplication.imageLoader.displayImage(
													obj.getString("srcheadimage120"),
													seatHead1,
													seatImageOptions);
										}
										// optInt gives 0 for a missing giftcount, so the count
										// falls back to 1.
										seat1Count = 1 + obj
												.optInt("giftcount");

									}else {
										seat1Count = 1;
									}
									if (data != null
											&& data.has("2000019")) {
										JSONObject obj = data
												.optJSONObject("2000019");
										seatName2.setText(obj
												.getString("srcnickname"));
										seatName2.setVisibility(View.VISIBLE);
										seatHead2.setVisibility(View.VISIBLE);
										if(obj.getInt("srcUidStatus")==1){
											ZalvoTiaApplication.imageLoader.displayImage(
													"",
													seatHead2,
													seatImageOptions);
										}else {
											ZalvoTiaApplication.imageLoader.displayImage(
													obj.getString("srcheadimage120"),
													seatHead2,
													seatImageOptions);
										}
										seat2Count = 1 + obj
												.optInt("giftcount");
									}else {
										seat2Count = 1;
									}
									if (data != null
											&& data.has("2000020")) {
										JSONObject obj = data
												.optJSONObject("2000020");
										seatName3.setText(obj
												.getString("srcnickname"));
										seatName3.setVisibility(View.VISIBLE);
										seatHead3.setVisibility(View.VISIBLE);
										if(obj.getInt("srcUidStatus")==1){
											ZalvoTiaApplication.imageLoader.displayImage(
													"",
													seatHead3,
													seatImageOptions);
										}else {
											ZalvoTiaApplication.imageLoader.displayImage(
													obj.getString("srcheadimage120"),
													seatHead3,
													seatImageOptions);
										}
										seat3Count = 1 + obj
												.optInt("giftcount");
									}else {
										seat3Count = 1;
									}
									if (data != null
											&& data.has("2000021")) {
										JSONObject obj = data
												.optJSONObject("2000021");
										seatName4.setText(obj
												.getString("srcnickname"));
										seatName4.setVisibility(View.VISIBLE);
										seatHead4.setVisibility(View.VISIBLE);
										if(obj.getInt("srcUidStatus")==1){
											ZalvoTiaApplication.imageLoader.displayImage(
													"",
													seatHead4,
													seatImageOptions);
										}else {
											ZalvoTiaApplication.imageLoader.displayImage(
													obj.getString("srcheadimage120"),
													seatHead4,
													seatImageOptions);
										}
										seat4Count = 1 + obj
												.optInt("giftcount");
									}else {
										seat4Count = 1;
									}

								} else {
									ToastUtil.showToast(context,"初始化沙发信息失败，请重试");
								}
							
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	/**
	 * Each successful reply rebuilds carList and sets a new adapter. A null result or null data
	 * leaves the current list and adapter as they are.
	 */
	private void loadRoomCars() {
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		client.getRequest("https://api.liveshow.example/room/getRoomCar", params,
				new BaseJsonHttpResponseHandler<LiveCarResultInfo>() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					protected LiveCarResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
							Log.i("LiveOccupySeatManager", "rawJsonData  ==  "+rawJsonData);
							Gson gson = new GsonBuilder().create();
							LiveCarResultInfo info = null;
							try {
								info = gson.fromJson(rawJsonData, LiveCarResultInfo.class);
							}catch (JsonSyntaxException e) {
								e.printStackTrace();
								ToastUtil.showToast(context, "数据解析异常，请重试");
							}
							return info;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,String jsonData, LiveCarResultInfo info) {
						if(info!=null && info.getData()!=null){
							carList.clear();
							for (LiveCar car:info.getData()) {
								// A stealthCard value of 1 hides the car unless its owner is the
								// room's artist, whose car is always kept.
								if(car.getStealthCard()!=1){
									//不是隐身卡则直接显示
									carList.add(car);
								}else{
									//是隐身卡则只显示主播自己的座驾
									if(car.getUid()==roomInfo.getArtistuid()) {
										carList.add(car);
									}
								}
							}

							carAdapter = new LiveCarAdapter(context, carList,R.color.white, R.color.ns_main_title_bg,R.drawable.shape_red_round_mblive_border);
							carListView.setAdapter(carAdapter);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, LiveCarResultInfo info) {
						ToastUtil.showToast(context, "网络连接超时，请重试");
					}

				});
	}

	/**
	 * Every listened view, the tab buttons included, first requires a logged-in user; otherwise
	 * the login helper opens and nothing else happens.
	 */
	@Override
	public void onClick(View v) {
		if(ZalvoTiaApplication.currentUser == null){
			DisplayUtil.initLoginHelper((Activity)context,ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_audience));
			return;
		}
		switch (v.getId()) {
		case R.id.occupy1:
		case R.id.layout1:
			// Each seat's label and frame open the same dialog with that seat's current minimum
			// count and its gid.
			showBuySeatDialog(seat1Count, 2000018);
			break;
		case R.id.occupy2:
		case R.id.layout2:
			showBuySeatDialog(seat2Count, 2000019);
			break;
		case R.id.occupy3:
		case R.id.layout3:
			showBuySeatDialog(seat3Count, 2000020);
			break;
		case R.id.occupy4:
		case R.id.layout4:
			showBuySeatDialog(seat4Count, 2000021);
			break;
		case R.id.iv_anchor_avatar:
			Intent intent=new Intent(context, TranslucentSubPageActivity.class);
			intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
			Bundle bundle = new Bundle();
			// For roomType 2 the avatar tap does nothing. For roomType 1 the profile page also
			// receives the room type.
			if(roomType==1){
				bundle.putInt("roomType",1);
			}else if(roomType==2){
				return;
			}
			bundle.putString("uid",roomInfo.getArtistuid()+"");
			intent.putExtras(bundle);
			context.startActivity(intent);
			// Called after startActivity, so leaving for the profile page stops this live room
			// through its listener.
			if (null != liveRoomListener) {
				liveRoomListener.stop();
			}
			break;
		case R.id.interception_touch:
			liveRoomListener.notifyChanged();
			break;
		case R.id.ll_occupy_seat_button:
			updateTabSelection(0);
			break;
		case R.id.ll_car_space_button:
			updateTabSelection(1);
			break;
		case R.id.ll_guard_button:
			updateTabSelection(2);
			break;
		case R.id.ll_guard_1:
		case R.id.ll_guard_2:
		case R.id.ll_guard_3:
		// The add-guard entry and any empty guard chair open shop page 1 with the anchor's name,
		// uid and avatar. trueLove is true when loveLevel is above 0.
		case R.id.tv_add_guard:
		case R.id.ll_guard_4:
		case R.id.ll_guard_5:
		case R.id.ll_guard_6:
			Intent buyIntent = new Intent(context, SubPageActivity.class);
			buyIntent.putExtra("CLASSFRAMENT", ShopFragment.class);
			Bundle bundleb = new Bundle();
			bundleb.putInt("toPage", 1);
			bundleb.putString("choosePeopleName", liveRoomListener.getRoomInfo().getNickname());
			bundleb.putString("anchorUid", liveRoomListener.getRoomInfo().getArtistuid() + "");
			bundleb.putString("hostImage", liveRoomListener.getRoomInfo().getHeadimage());
			bundleb.putBoolean("trueLove", liveRoomListener.getRoomInfo().getLoveLevel()>0?true:false);
			bundleb.putBoolean("fromLiveRoom", true);
			buyIntent.putExtras(bundleb);
			context.startActivity(buyIntent);
			break;
		}
	}

	/**
	 * Sends the room, amount, seat gid and the user's token. A code of 200 shows success, 4202
	 * opens the pay guide, and 4601 and any other code show failure toasts. It does not change the
	 * seat views or counts itself.
	 */
	private void buySeat(long amount,int gid) {
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams p = new NSRequestParams();
		p.put("rid", roomId);
		p.put("count", amount+"");
		p.put("gid", gid+"");
		// Relies on currentUser being non-null; onClick guarantees this before the dialog that
		// leads here can open.
		p.put("token", ZalvoTiaApplication.currentUser.getToken());
		client.getRequest("https://api.liveshow.example/send/buySeat", p,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						ToastUtil.showToast(context, "网络连接超时,请重试");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						if (arg2 != null) {
							try {
								JSONObject jsonObj = new JSONObject(arg2);
								String code = jsonObj.optString("code");
								if ("200".equals(code)) {
									ToastUtil.showToast(context, "抢座成功");
								} else {
									if("4601".equals(code)) {
										ToastUtil.showToast(context, "沙发数量不足");
									}else if("4202".equals(code)){
										DialogHelper.showPayGuide(context,roomId);
									}else {
										ToastUtil.showToast(context, "抢座失败，请重试");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	/**
	 * 显示座位用户信息
	 * 
	 * @param gid
	 *            哪个座位
	 * @param nickname
	 *            用户昵称
	 * @param avatar
	 *            用户头像地址
	 * @param seatCount
	 *            当前座位的数量，下次抢座需再加一
	 */
	public void showSeatUser(int gid, String nickname, String avatar,int seatCount) {
		// An unknown gid matches no case and changes nothing. Each count is updated even when the
		// views are not yet inflated, so a later dialog still starts from it.
		switch (gid) {
		case 2000018:
			if (seatName1 != null && seatHead1 != null) {
				seatName1.setVisibility(View.VISIBLE);
				seatHead1.setVisibility(View.VISIBLE);
				seatName1.setText(nickname);
				ZalvoTiaApplication.imageLoader.displayImage(avatar,
						seatHead1, seatImageOptions);
				seatImage1.setImageResource(R.drawable.ns_live_seat);
			}
			// The next purchase must exceed the current count. For example, seatCount of 9 sets the
			// minimum to 10.
			seat1Count=seatCount+1;
			break;
		case 2000019:
			if (seatName2 != null && seatHead2 != null) {
				seatName2.setVisibility(View.VISIBLE);
				seatHead2.setVisibility(View.VISIBLE);
				seatName2.setText(nickname);
				ZalvoTiaApplication.imageLoader.displayImage(avatar,
						seatHead2, seatImageOptions);
				seatImage2.setImageResource(R.drawable.ns_live_seat);
			}
			seat2Count=seatCount+1;
			break;
		case 2000020:
			if (seatName3 != null && seatHead3 != null) {
				seatName3.setVisibility(View.VISIBLE);
				seatHead3.setVisibility(View.VISIBLE);
				seatName3.setText(nickname);
				ZalvoTiaApplication.imageLoader.displayImage(avatar,
						seatHead3, seatImageOptions);
				seatImage3.setImageResource(R.drawable.ns_live_seat);
			}
			seat3Count=seatCount+1;
			break;
		case 2000021:
			if (seatName4 != null && seatHead4 != null) {
				seatName4.setVisibility(View.VISIBLE);
				seatHead4.setVisibility(View.VISIBLE);
				seatName4.setText(nickname);
				ZalvoTiaApplication.imageLoader.displayImage(avatar,
						seatHead4, seatImageOptions);
				seatImage4.setImageResource(R.drawable.ns_live_seat);
			}
			seat4Count=seatCount+1;
			break;

		}
	}

	/**
	 * Action 0 adds a car for an entering user who has a nonzero carId and no car already listed
	 * under the same uid. Action 1 removes the first car owned by the leaving uid. Other actions
	 * are ignored. Cars added here skip the stealth filter used in loadRoomCars.
	 */
	public void updateCarList(int action, ChatMessage msg) {
		if (action == 0) {// 进房
			if (msg == null || msg.getCarId() == 0)
				return;
			Log.i("LiveOccupySeatManager", "进房有座驾  " + msg.toString());
			boolean had = false;
			for (int i = 0; i < carList.size(); i++) {
				if (msg.getUid() == carList.get(i).getUid()) {
					had = true;
					break;
				}
			}
			if (!had) {
				LiveCar car = new LiveCar();
				car.setCarId(msg.getCarId());
				car.setUid(msg.getUid());
				car.setCarName(msg.getCarName());
				car.setNickname(msg.getNickname());

				carList.add(car);
				if (carAdapter != null) {
					// Both notifications are sent so the adapter discards its old views and then
					// redraws with the added car.
					carAdapter.notifyDataSetInvalidated();
					carAdapter.notifyDataSetChanged();
				}
			}

		} else if (action == 1) {// 离房
			Log.i("LiveOccupySeatManager", "离房  " + msg.toString());
			int index = -1;
			for (int i = 0; i < carList.size(); i++) {
				if (msg.getUid() == carList.get(i).getUid()) {
					index = i;
					break;
				}
			}
			// Nothing is removed when the uid has no car, but the adapter is still notified.
			if (index > -1) {
				carList.remove(index);
			}

			if (carAdapter != null) {
				carAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Turns room audio off while the dialog is open and back on through cancel, confirm, or any
	 * other dismissal. The input is prefilled with seatCount, and confirm sends whatever number
	 * the user typed.
	 */
	private void showBuySeatDialog(final int seatCount, final int gid) {
		liveRoomListener.setAudioEnabled(false);
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
		final View occupyView = ((Activity) context).getLayoutInflater().inflate(R.layout.ns_live_occupy_seat_dialog,null);
		dialog.setView(occupyView);
		dialog.show();
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(context).inflate(R.layout.ns_live_occupy_seat_dialog, null);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		// The dialog is 80% of the screen width; for example, a 1080px screen gives 864px.
		lp.width = (int) ( width /10f*8);
		dialog.getWindow().setAttributes(lp);
		// Replaces the window content with the second inflated view after show(), so every lookup
		// below goes through view, not occupyView.
		window.setContentView(view);
		// 获取对应输入框
		final EditText countInput = (EditText) view.findViewById(R.id.eidt);
		countInput.setText(seatCount + "");
		countInput.setFocusableInTouchMode(true);
		// 获取对应文本
		TextView t = (TextView) view.findViewById(R.id.title);
		// 获取对应按钮
		TextView buttonOK = (TextView) view.findViewById(R.id.cancel);
		// buttonOK is the view with id cancel and only dismisses; buttonCancel is the view with id
		// confirm and places the purchase.
		TextView buttonCancel = (TextView) view.findViewById(R.id.confirm);
		t.setText(context.getResources().getString(R.string.occupy_seat_tips, seatCount + ""));
		/**
		 * 对按钮进行监听
		 */
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
					liveRoomListener.setAudioEnabled(true);
				}
			}
		});
		// 确定抢座
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Empty or non-numeric input, including values too large for a long, shows a toast
				// and leaves the dialog open so the user can correct it.
				if (!DisplayUtil.isValidString(countInput.getText().toString())) {
					DisplayUtil.showCustomToast("请输入数字");
					return;
				}
				long amount;
				try {
					amount = Long.valueOf(countInput.getText().toString());
				} catch (NumberFormatException e) {
					DisplayUtil.showCustomToast("请输入数字");
					return;
				}
				if (dialog != null) {
					liveRoomListener.setAudioEnabled(true);
					dialog.dismiss();
				}
				// Called only after a successful parse, with the parsed long and this seat's gid.
				buySeat(amount,gid);
			}

		});

		// Covers dismissals that bypass both buttons, such as the back key or a touch outside, so
		// audio is always turned back on.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (null != liveRoomListener) {
					liveRoomListener.setAudioEnabled(true);
				}
			}
		});

	}

}
