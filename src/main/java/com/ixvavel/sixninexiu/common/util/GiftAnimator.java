/*
 * Runs the gift panel of a live room as a bottom popup. It loads the gift catalogue, lays it out
 * as tabbed pages of 8-item grids, and tracks the chosen gift, count and receiver. It then sends
 * gift requests and copies the returned balances into the current user. show() inflates the popup
 * and binds its views, then calls loadGiftList. Its callback fills giftsByTab and calls
 * populatePages, and the tabs stay disabled until then. Selection is shared with GiftAdapter
 * through static fields and the static "tab,page,index" key, which sendSelectedGift parses to tell
 * stock gifts from catalogue gifts. The stock tab is fetched when its page is selected and rebuilt
 * by showStoreGifts. A custom count is entered in a ViewStub overlay, which closes the panel and
 * later reopens it through show().
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FacePagerAdapter;
import com.ixvavel.sixninexiu.adapter.GiftAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftAnimator implements OnClickListener {

	private static String logTag = "LiveGiftManager";

	private Context context;
	private LiveRoomView roomController;
	private View anchorView;
	private PopupWindow giftPopup;
	/**
	 * Height given to the gift popup, set once in the constructor and compared in show() to decide
	 * whether the popup must be rebuilt.
	 */
	private int popupHeight;
	private int roomType;

	/**
	 * One outer page per tab, filled in call order by buildPage, so list position equals tab
	 * position; the stock page is appended last.
	 */
	private List<LinearLayout> pageLayouts;
	/**
	 * Inner grid pager of each tab, kept in the same order as pageLayouts; null or empty means the
	 * catalogue has not been laid out yet, which makes show() load it again.
	 */
	private List<ViewPager> gridPagers;
	/**
	 * Only rewritten when the stock request returns an empty list.
	 */
	private List<View> storePages = new ArrayList<View>();
	/**
	 * Tab currently shown in the outer pager; tab clicks compare against it to ignore a tap on the
	 * tab already open.
	 */
	private int currentTab = 0;
	/**
	 * Number sent as "count" with each request; set from the preset list or the custom input and
	 * put back to 1 by resetSelection.
	 */
	private int giftCount = 1;
	/**
	 * Position of the stock page in the outer pager; it is the sixth page only when the catalogue
	 * returned five tab lists before it.
	 */
	private final int storeTabIndex = 5;

	TranslateAnimation indicatorAnimation;
	private LinearLayout contentLayout;

	private View indicatorView;
	private TextView countView;
	public TextView receiverNameView;
	private TextView moneyView;

	private TextView coinView;
	public Button giveButton;
	/**
	 * Key of the chosen cell as "tab,page,index"; "0,0,-1" means nothing is chosen. It is public
	 * and static, so it is shared by every instance.
	 */
	public static String selectedGiftKey = "0,0,-1";
	/**
	 * Grid cell of the chosen gift; requestSendGift reads the stock count shown inside it.
	 */
	private View selectedGiftView;

	private ViewPager pageViewPager;
	private TextView hotTab;
	private TextView funTab;
	private TextView luxuryTab;
	private TextView superTab;
	private TextView specialTab;
	private TextView storeTab;
	private GiftInfo selectedGift;
	private CheckBox runwayCheckBox;
	// 是否显示跑道；默认true显示，false不显示
	private boolean runwayEnabled = true;
	/**
	 * Holds the list of the last tab built by populatePages.
	 */
	private List<GiftInfo> currentGiftList;
	/**
	 * Stock gifts shown on the stock page; loadStoreGifts refills it in place and the update
	 * methods edit it before rebuilding that page.
	 */
	private ArrayList<GiftInfo> storeGifts = new ArrayList<GiftInfo>();
	/**
	 * Gid of the last tapped gift; a second tap on the same gid sends it instead of only selecting
	 * it.
	 */
	private int lastGid = -1;
	private LinearLayout chargeLayout;
	/**
	 * Catalogue per tab, keyed 0..n-1 in the order of the server's outer data array.
	 */
	private Map<Integer, List<GiftInfo>> giftsByTab;
	/**
	 * Width of the tab row, read lazily because a view reports 0 before layout; split into
	 * columnCount slots for the indicator.
	 */
	private int tabWidth;
	private final int columnCount = 6;	// 共6个标签

	private InputMethodManager inputMethodManager;
	/**
	 * True while the custom-count overlay is showing; public so other code can check it.
	 */
	public boolean customNumVisible = false;
	public View customNumView;
	private EditText customNumEdit;
	private ViewStub customNumStub;
	private TextView customConfirmView;
	/**
	 * Balance popup, built once on first use and reused afterwards.
	 */
	private PopupWindow wealthPopup;
	private UserBase receiver;
	/**
	 * Tab where the indicator currently rests; used as the start point of the next slide.
	 */
	private int lastTab = 0;
	/**
	 * Adapter of the grid last tapped by a logged-in user; refreshed when a stock gift runs out.
	 */
	private GiftAdapter giftAdapter;

	/**
	 * Stores the room, anchor, room type and overlay stub; the panel itself is built later, in
	 * show().
	 */
	public GiftAnimator(final LiveRoomView roomController, View anchorView, int roomType, ViewStub stub) {
		this.roomController = roomController;
		this.context = roomController.getActivity2();
		this.anchorView = anchorView;
		this.roomType = roomType;
		this.customNumStub = stub;
		// Panel height is the long screen side minus three quarters of the short side minus the
		// status bar, e.g. 1920x1080 with a 60px bar gives 1920 - 810 - 60 = 1050.
		int screenHeight = ZalvoTiaApplication.getScreenLongSide(context);
		int bottombar = ZalvoTiaApplication.getScreenShortSide(context) * 3/4;
		popupHeight = screenHeight - bottombar - ZalvoTiaApplication.getStatusBarHeight(context);
	}

	public Map<Integer, List<GiftInfo>> getGiftsByTab() {
		return giftsByTab;
	}

	/**
	 * Opens the panel at the bottom of the room's root view, building the popup and loading the
	 * catalogue first if that has not happened yet.
	 */
	public void show() {
		if (context == null) return;
		DisplayUtil.hideKeyboard(context);
		// A popup taller than the computed height is replaced, so the panel always opens at
		// popupHeight.
		if (giftPopup == null || giftPopup.getHeight() > popupHeight) {
			View view = LayoutInflater.from(roomController.getActivity2()).inflate(R.layout.ns_live_gift, null);
			giftPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			giftPopup.setHeight(popupHeight);
			giftPopup.setTouchable(true);
			giftPopup.setOutsideTouchable(true);
			giftPopup.setFocusable(true);
			giftPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// On each dismissal in room type 0 the receiver goes back to the room's artist, so
			// choosing another user only lasts while the panel is open.
			giftPopup.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					if (roomType == 0) {
						receiver = new UserBase(Long.valueOf(roomController.getRoomInfo().getArtistuid()).longValue(), roomController.getRoomInfo().getNickname());
					}
				}
			});
			
			giftPopup.setAnimationStyle(R.style.bottomAnimation);
			giftPopup.update();
		}
		// Binding and loading run until populatePages has built the pagers, so a failed or empty
		// load is retried on the next show().
		if (gridPagers == null || gridPagers.size() < 1) {
			bindViews(giftPopup.getContentView());
			loadGiftList();
		}
		
		if (receiver != null) {
			receiverNameView.setText(receiver.getNickname());
		} else {
			receiverNameView.setText("");
		}
		// The indicator animation is restarted from slot 0 to lastTab so it shows the last
		// selected tab again after reopening.
		animateIndicator(0, lastTab);
		giftPopup.showAtLocation(roomController.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Clears the chosen gift here and in GiftAdapter's static state, and puts the count back to 1;
	 * needs countView, so bindViews must have run.
	 */
	private void resetSelection() {
		selectedGift = null;
		selectedGiftView = null;
		selectedGiftKey = "0,0,-1";
		GiftAdapter.selectedLayout = null;
		GiftAdapter.selectedKey = "";
		GiftAdapter.giftIndexes = null;
		countView.setText("1");
		giftCount = 1;
	}

	/**
	 * Closing the panel fires the dismiss listener set in show().
	 */
	public void hide() {
		if (giftPopup != null && giftPopup.isShowing()) {
			giftPopup.dismiss();
		}
	}

	/**
	 * Clears the same selection state as resetSelection but leaves the count alone and touches no
	 * view, so it can run before the panel is bound.
	 */
	public void reset() {
		selectedGift = null;
		selectedGiftView = null;
		selectedGiftKey = "0,0,-1";
		GiftAdapter.selectedLayout = null;
		GiftAdapter.selectedKey = "";
		GiftAdapter.giftIndexes = null;
	}

	/**
	 * Looks up the panel's views and routes the tab, wallet, charge, give, receiver and count
	 * clicks to onClick in this class.
	 */
	private void bindViews(View view) {
		Log.i(logTag, "点击事件");
		pageViewPager = (ViewPager) view.findViewById(R.id.live_room_gift_viewpager);
		hotTab = (TextView) view.findViewById(R.id.live_room_gift_tab_hot);
		funTab = (TextView) view.findViewById(R.id.live_room_gift_tab_fun);
		luxuryTab = (TextView) view.findViewById(R.id.live_room_gift_tab_luxury);
		superTab = (TextView) view.findViewById(R.id.live_room_gift_tab_super);
		specialTab = (TextView) view.findViewById(R.id.live_room_gift_tab_special);
		storeTab = (TextView) view.findViewById(R.id.live_room_gift_tab_store);
		runwayCheckBox = (CheckBox) view.findViewById(R.id.is_runway_btn);
		runwayCheckBox.setChecked(!runwayEnabled);		// 当checkbox选中，则runwayEnabled为false
		runwayCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The box works inverted: checked turns the runway off, and requestSendGift sends
				// isrunway 0.
				runwayEnabled = !isChecked;
			}
		});

		contentLayout = (LinearLayout) view.findViewById(R.id.ll_view);
		indicatorView = view.findViewById(R.id.iv_index);

		countView = (TextView) view.findViewById(R.id.live_room_gift_count);
		receiverNameView = (TextView) view.findViewById(R.id.live_room_gift_sendname);
		giveButton = (Button) view.findViewById(R.id.iv_giftGiveing_button);
		view.findViewById(R.id.ll_wallet_layout).setOnClickListener(this);
		chargeLayout = (LinearLayout) view.findViewById(R.id.ll_charge_layout);
		chargeLayout.setOnClickListener(this);

		hotTab.setOnClickListener(this);
		funTab.setOnClickListener(this);
		superTab.setOnClickListener(this);
		luxuryTab.setOnClickListener(this);
		specialTab.setOnClickListener(this);

		storeTab.setOnClickListener(this);
		giveButton.setOnClickListener(this);
		view.findViewById(R.id.send_name_layout).setOnClickListener(this);
		view.findViewById(R.id.count_layout).setOnClickListener(this);
	}

	/**
	 * Called by populatePages once the catalogue is laid out.
	 */
	private void enableTabs() {
		hotTab.setEnabled(true);
		funTab.setEnabled(true);
		luxuryTab.setEnabled(true);
		superTab.setEnabled(true);
		specialTab.setEnabled(true);
		storeTab.setEnabled(true);
	}

	/**
	 * Called by loadGiftList so no tab can be tapped while pages do not exist.
	 */
	private void disableTabs() {
		hotTab.setEnabled(false);
		funTab.setEnabled(false);
		luxuryTab.setEnabled(false);
		superTab.setEnabled(false);
		specialTab.setEnabled(false);
		storeTab.setEnabled(false);
	}

	/**
	 * Builds one page per catalogue tab using keys 0..size-1, then a stock page that starts empty.
	 * All of them are served to the outer pager straight from pageLayouts.
	 */
	private void populatePages() {
		enableTabs();
		gridPagers = new ArrayList<ViewPager>();
		pageLayouts = new ArrayList<LinearLayout>();
		for (int i = 0; i < giftsByTab.size(); i++) {
			currentGiftList = giftsByTab.get(i);
			buildPage(i, currentGiftList);
		}
		// A new empty list is made here; its grids are filled later by loadStoreGifts through
		// showStoreGifts.
		storeGifts = new ArrayList<GiftInfo>();
		buildPage(AppConstants.versionCode, storeGifts);
		PagerAdapter pageAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return pageLayouts.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pageLayouts.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageLayouts.get(position));
				return pageLayouts.get(position);
			}
		};

		pageViewPager.setAdapter(pageAdapter);
		// With six pages, a limit of five keeps every page attached from any position.
		pageViewPager.setOffscreenPageLimit(5);
		pageViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				// selectTab runs before currentTab changes because it animates from lastTab, which
				// it tracks itself.
				selectTab(page);
				currentTab = page;
				// Swiping or clicking onto the stock page asks the server for stock again each
				// time it is selected.
				if (page == storeTabIndex) {
					loadStoreGifts();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Highlights the first tab and moves the indicator to it once pages exist.
		selectTab(0);
	}

	/**
	 * Splits a tab's gifts into grids of 8 and appends the resulting page and pager to the shared
	 * lists, so call order decides list position, not the tab argument.
	 */
	private void buildPage(int tab, List<GiftInfo> gifts) {
		List<View> gridViews = new ArrayList<View>();
		LinearLayout pageLayout = (LinearLayout) View.inflate(context, R.layout.ns_live_gift_page, null);
		ViewPager viewPager = (ViewPager) pageLayout.findViewById(R.id.viewpager);
		CirclePageIndicator pageIndicator = (CirclePageIndicator) pageLayout.findViewById(R.id.live_room_gift_viewpager_indicator);
		// Ceiling of size/8: 19 gifts give 2 + 1 = 3 grids, 16 give 2, and an empty list gives no
		// grid at all.
		int pageCount = gifts.size() / 8 + (gifts.size() % 8 > 0 ? 1 : 0);
		for (int page = 0; page < pageCount; page++) {
			View gridView = View.inflate(context, R.layout.ns_live_gift_gridfview, null);
			GridView giftGridView = (GridView) gridView.findViewById(R.id.live_room_gift_gridview);
			// Each adapter gets the whole list plus its page number; click handling treats these
			// grids as catalogue, not stock.
			GiftAdapter giftAdapter = new GiftAdapter(context, giftGridView, tab, page, gifts);
			giftGridView.setAdapter(giftAdapter);
			bindGridClick(giftGridView, tab, page, false);
			gridViews.add(giftGridView);
		}
		FacePagerAdapter pagerAdapter = new FacePagerAdapter(gridViews);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
		gridPagers.add(viewPager);
		pageLayouts.add(pageLayout);
	}

	/**
	 * Colours the chosen tab, greys the rest, and slides the indicator from lastTab to the chosen
	 * slot.
	 */
	private void selectTab(int selectedIndex) {
		// The width is read only while the cached value is 0, so a read made before layout is
		// retried on the next call.
		if (tabWidth == 0) {
			tabWidth = contentLayout.getWidth();
		}

		hotTab.setTextColor(selectedIndex == 0 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
		funTab.setTextColor(selectedIndex == 1 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
		luxuryTab.setTextColor(selectedIndex == 2 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
		superTab.setTextColor(selectedIndex == 3 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
		specialTab.setTextColor(selectedIndex == 4 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
		storeTab.setTextColor(selectedIndex == 5 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.text_color_title));
		animateIndicator(lastTab, selectedIndex);
		lastTab = selectedIndex;
	}

	/**
	 * Slides the indicator between slot positions of tabWidth/columnCount, e.g. a 720px row moving
	 * from tab 1 to tab 3 goes from 120 to 360px.
	 */
	private void animateIndicator(int fromIndex, int toIndex) {
		indicatorAnimation = new TranslateAnimation(
				tabWidth * fromIndex / columnCount, tabWidth * toIndex / columnCount, 0, 0);
		indicatorAnimation.setDuration(100);
		indicatorAnimation.setFillEnabled(true);
		// Fill-after keeps the indicator at the end position instead of jumping back to slot 0.
		indicatorAnimation.setFillAfter(true);
		indicatorView.startAnimation(indicatorAnimation);
	}

	/**
	 * Makes a grid tap select a gift and a repeated tap on the same gid send it. inStock marks
	 * stock grids, which also re-parse their selection.
	 */
	private void bindGridClick(GridView giftGridView, final int tab, final int page, final boolean inStock) {
		giftGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
				if (DisplayUtil.isFastClick600()) return;
				// The gift and cell are recorded before the login check, so they are set even when
				// the user is sent to log in.
				selectedGift = (GiftInfo) parent.getAdapter().getItem(index);
				selectedGiftView = view;
				if (ZalvoTiaApplication.currentUser != null) {
					giftAdapter = (GiftAdapter) parent.getAdapter();
					// Builds the "tab,page,index" key that sendSelectedGift later parses, e.g.
					// "2,1,3" for the fourth cell on the second grid of tab 2.
					selectedGiftKey = new StringBuffer().append(tab + "," + page + "," + index).toString();
					giftAdapter.updateSelection(selectedGiftKey, index);
					if (inStock) {
						giftAdapter.parseSelection();
					} else {
						GiftAdapter.giftIndexes = null;
					}
				} else {
					DisplayUtil.initLoginHelper((Activity) context, ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_gift));
					return;
				}

				// lastGid is kept after sending, so every further tap on the same gift sends it
				// again; a different gift only becomes the new candidate.
				if (selectedGift.getGid() == lastGid) {
					sendSelectedGift();
				} else {
					lastGid = selectedGift.getGid();
				}
			}
		});
	}

	/**
	 * Sends the chosen gift when both gift and cell are set. It treats the gift as stock when the
	 * key's tab part equals AppConstants.versionCode, which is the tab value stock grids use.
	 */
	private void sendSelectedGift() {
		if (selectedGift != null && selectedGiftView != null) {
			String array[] = selectedGiftKey.split(",");
			int tab = Integer.parseInt(array[0]);
			if (tab == AppConstants.versionCode) {
				sendGift(selectedGift, true, selectedGiftView);
			} else {
				sendGift(selectedGift, false, selectedGiftView);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// Opens a list of room users under the receiver field, as wide as that field.
		case R.id.send_name_layout:
			View anchorView = giftPopup.getContentView().findViewById(R.id.send_name_layout);
			View layout = roomController.getActivity2().getLayoutInflater().inflate(R.layout.room_pop_chat_to, null);
			ListView chatList = (ListView) layout.findViewById(R.id.chat_list);
			int popWidth = anchorView.getWidth();
			final PopupWindow chatPopup = new PopupWindow(layout, popWidth, LayoutParams.WRAP_CONTENT);
			ArrayList<String> names = new ArrayList<String>();
			for (UserBase user : roomController.getUsers2()) {
				names.add(user.getNickname());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.ns_live_pop_chat_to_item, names);
			chatList.setAdapter(adapter);
			chatList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (DisplayUtil.isFastClick600()) return;
					chatPopup.dismiss();
					receiverNameView.setText(roomController.getUsers2().get(position).getNickname());
					// A list entry with uid 0 stands for the room's artist, who is rebuilt from
					// the room info.
					if (roomController.getUsers2().get(position).getUid() == 0) {
						receiver = new UserBase(Long.valueOf(roomController.getRoomInfo().getArtistuid()).longValue(), roomController.getRoomInfo().getNickname());
					} else {
						receiver = roomController.getUsers2().get(position);
					}	
				}
			});
			chatPopup.setOutsideTouchable(true);
			chatPopup.setTouchable(true);
			chatPopup.setFocusable(true);
			chatPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			View giftCountLayout = giftPopup.getContentView().findViewById(R.id.gift_count_layout);
			DebugLog.errorWithTag("dev", "popupWindow.getWidth="+giftPopup.getWidth());
			// Horizontal offset: left edge of the receiver field plus a third of the panel width
			// less 20dp. For example, a 1080px panel at 3x density gives (1080 - 60) / 3 = 340px
			// more.
			int offsetX = giftPopup.getContentView().findViewById(R.id.send_name_layout).getLeft() + (giftPopup.getContentView().getWidth() - DisplayUtil.dpToPxChecked(context, 20))/3;
			// Vertical offset is the count bar's height less its top padding, which places the
			// list just above that bar.
			chatPopup.showAtLocation(this.anchorView, Gravity.LEFT | Gravity.BOTTOM, offsetX, giftCountLayout.getHeight() - giftCountLayout.getPaddingTop());
			break;
		// Opens the preset count list above the count field.
		case R.id.count_layout:
			final String[] countLabels = context.getResources().getStringArray(R.array.gift_group_count);
			View countlayout = giftPopup.getContentView().findViewById(R.id.count_layout);
			View countlayout1 = roomController.getActivity2().getLayoutInflater().inflate(R.layout.room_pop_chat_to, null);
			ListView chatList1 = (ListView) countlayout1.findViewById(R.id.chat_list);
			// Base list width is six times 13dp, e.g. 234px at 3x density; a wider count field
			// widens it, and a narrower field leaves it centred on the field, e.g. 180px gives
			// left - 27.
			int countwidth = DisplayUtil.dpToPxChecked(context, 13)*6;
			int specwidth = countlayout.getWidth();
			int specLeft = 0;
			if (specwidth > countwidth) {		// 当specwidth > countwidth，则popwindow的宽度取countlayout的宽度
				// specLeft为popwindow的最左边起始点
				specLeft = countlayout.getLeft();
				countwidth = specwidth;
			} else {
				// 左边最起始点为 计算popwindow的宽度一半  减去 countlayout一半
				specLeft = countlayout.getLeft() - (countwidth - specwidth)/2;
			}
			int specHeight = (int) context.getResources().getDimension(R.dimen.pop_group_gift_height);	//popwindow框的高度

			final PopupWindow groupPopup = new PopupWindow(countlayout1, countwidth, specHeight);
			// Rows come straight from the label array; getItem returns null, so clicks use the
			// position only.
			chatList1.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Holder caches the row's views in the tag, so recycled rows skip the lookups.
					GiftItemViewHolder viewHolder = null;
					if (convertView == null) {
						viewHolder = new GiftItemViewHolder();
						convertView = View.inflate(context, R.layout.ns_live_pop_chat_to_item1, null);
						viewHolder.textView = (TextView) convertView.findViewById(R.id.text1);
						viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
						convertView.setTag(viewHolder);
					} else {
						viewHolder = (GiftItemViewHolder) convertView.getTag();
					}
					viewHolder.textView.setTextColor(context.getResources().getColor(R.color.black));
					viewHolder.textView.setText(countLabels[position]);
					viewHolder.imageView.setVisibility(View.GONE);
					return convertView;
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
					return countLabels.length;
				}

				class GiftItemViewHolder {
					public TextView textView;
					public ImageView imageView;
				}
			});
			chatList1.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (DisplayUtil.isFastClick600()) return;
					// Row 0 opens the custom input and every other row is parsed as a number, so
					// labels after the first must be digits.
					if (position != 0) {
						countView.setText(countLabels[position]);
						giftCount = Integer.valueOf(countLabels[position]);
						groupPopup.dismiss();
					} else {
						// Both popups are closed before the overlay opens, so the overlay gets the
						// screen and keyboard.
						groupPopup.dismiss();
						if (giftPopup != null && giftPopup.isShowing()) {
							giftPopup.dismiss();
						}
						showCustomNumInput();
					}
				}
			});
			groupPopup.setOutsideTouchable(true);
			groupPopup.setTouchable(true);
			groupPopup.setFocusable(true);
			groupPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			View giftCountLayout1 = giftPopup.getContentView().findViewById(R.id.gift_count_layout);
			groupPopup.showAtLocation(this.anchorView, Gravity.LEFT | Gravity.BOTTOM, specLeft, giftCountLayout1.getHeight() - giftCountLayout1.getPaddingTop());
			break;
		case R.id.live_room_gift_tab_hot:
			// Each tab case skips when the tab is already open or the pages are not built yet. It
			// then moves the outer pager and puts that tab's grids back on their first page.
			if (currentTab == 0)
				return;
			if (gridPagers == null)
				return;
			currentTab = 0;
			// Changing the page also fires onPageSelected, which runs selectTab and, for the stock
			// tab, the stock request. The second selectTab here finds lastTab already updated, so
			// the indicator does not move again.
			pageViewPager.setCurrentItem(currentTab);
			gridPagers.get(currentTab).setCurrentItem(0);
			selectTab(currentTab);
			break;
		case R.id.live_room_gift_tab_fun:
			if (currentTab == 1) return;
			if (gridPagers == null) return;
			currentTab = 1;
			pageViewPager.setCurrentItem(currentTab);
			gridPagers.get(currentTab).setCurrentItem(0);
			selectTab(currentTab);
			break;
		case R.id.live_room_gift_tab_luxury:
			if (currentTab == 2) return;
			if (gridPagers == null) return;
			currentTab = 2;
			pageViewPager.setCurrentItem(currentTab);
			gridPagers.get(currentTab).setCurrentItem(0);
			selectTab(currentTab);
			break;
		case R.id.live_room_gift_tab_special:
			if (currentTab == 4) return;
			if (gridPagers == null) return;
			currentTab = 4;
			pageViewPager.setCurrentItem(currentTab);
			gridPagers.get(currentTab).setCurrentItem(0);
			selectTab(currentTab);
			break;
		case R.id.live_room_gift_tab_super:
			if (currentTab == 3) return;
			if (gridPagers == null) return;
			currentTab = 3;
			pageViewPager.setCurrentItem(currentTab);
			gridPagers.get(currentTab).setCurrentItem(0);
			selectTab(currentTab);
			break;
		case R.id.live_room_gift_tab_store:
			if (currentTab == 5) return;
			if (gridPagers == null) return;
			currentTab = 5;
			pageViewPager.setCurrentItem(currentTab);
			gridPagers.get(currentTab).setCurrentItem(0);
			selectTab(currentTab);
			break;
		case R.id.iv_giftGiveing_button:
			// Same path as tapping the selected gift twice.
			sendSelectedGift();
			break;
		case R.id.ll_charge_layout:
			if (DisplayUtil.isFastClick600()) return;
			// The 600 guard keeps a double tap from opening the payment screen twice.
			context.startActivity(new Intent(context, ZhifuActivity.class));
			break;
		case R.id.ll_wallet_layout:
			showWealthPopup();
			break;
		}
	}
	/**
	 * Receiver the next gift goes to; null until chosen or set from outside.
	 */
	public UserBase getReceiver() {
		return receiver;
	}

	/**
	 * Also updates the receiver label, but only once bindViews has created it.
	 */
	public void setReceiver(UserBase receiver) {
		this.receiver = receiver;
		if (receiverNameView != null) {
			receiverNameView.setText(receiver.getNickname());
		}
	}

	/**
	 * Needs a receiver, else shows a prompt. For the four listed gids with a count above 5 it asks
	 * first, e.g. 10 of them opens the dialog and 5 sends at once.
	 */
	public void sendGift(GiftInfo gift, boolean isStock, View view) {
		if (receiver != null) {
			if ((gift.getGid() == 2000257 || gift.getGid() == 2000084 || gift.getGid() == 2000085 || gift.getGid() == 2000086) 
					&& giftCount > 5) {
				showSendDialog(gift, isStock, view, "您确定要在本房间发放" + giftCount + "个" + gift.getName() + "?");
			} else {
				requestSendGift(gift, "" + giftCount, String.valueOf(receiver.getUid()), isStock, view);
			}
		} else {
			showToast(view, "请选择一个送礼对象");
		}
	}

	/**
	 * Sends one gift request and handles the reply by result code. Stock sends are first checked
	 * against the count shown in the tapped cell.
	 */
	protected void requestSendGift(GiftInfo gift, String count, String uid, final boolean isStock, View view) {
		if (view == null) return;
		final TextView giftNumView = (TextView) view.findViewById(R.id.gift_num);
		// The cell shows stock as "x3"; stripping the x and finding 0 or less stops the request
		// before any network call.
		if (isStock && giftNumView != null && !TextUtils.isEmpty(giftNumView.getText()) && Integer.valueOf(giftNumView.getText().toString().replace("x", "")).intValue() <= 0) {
			showToast(giftNumView, "库存道具不足");
			return;
		}

		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("dstuid", uid);
		params.put("rid", roomController.getRoomId());
		params.put("gid", "" + gift.getGid());
		params.put("count", count);
		// runwayEnabled is the inverse of the checkbox, so an unchecked box sends 1.
		params.put("isrunway", runwayEnabled ? 1 : 0);
		DebugLog.errorWithTag("setMoney", "isRunway=" + runwayEnabled);
		// Stock sends are marked "1" and catalogue sends "2".
		if (isStock) {
			params.put("isstock", "1");
		} else {
			params.put("isstock", "2");
		}

		client.getRequest(Constants.sendGiftUrl, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int httpCode, Header[] headers, String resp) {
				if (resp != null) {
					try {
						JSONObject data = null;
						JSONObject respData = new JSONObject(resp);
						int code = respData.optInt("code");
						switch (code) {
						// Code 200 copies the returned money, token coin and wealth level into the
						// current user.
						case 200:
							data = respData.optJSONObject("data");
							long userMoney = data.optLong("srcmoney");				// 爱心
							long userTokenCoin = data.optLong("srctokencoin");
							int userLevel = data.optInt("srcwealthlevel");
							DebugLog.errorWithTag("setMoney", "userMoney=" + userMoney + "; userTokenCoin=" + userTokenCoin);
							ZalvoTiaApplication.currentUser.setMoney(userMoney);
							ZalvoTiaApplication.currentUser.setTokencoin(userTokenCoin);
							ZalvoTiaApplication.currentUser.setWealthlevel(userLevel);
							// For stock sends while the panel is open, the cell count drops
							// locally, e.g. "x3" with count 2 becomes "x1". Reaching 0 or less
							// refreshes the grid and clears the selection.
							if (giftPopup.isShowing() && isStock) {
								long giftStore = Long.valueOf(giftNumView.getText().toString().replace("x", ""));
								long leftNum = giftStore - Integer.valueOf(count).intValue();
								if (leftNum > 0) {
									giftNumView.setText("x" + leftNum);
								} else {
									if (giftAdapter != null) {
										giftAdapter.notifyDataSetChanged();
									}
									resetSelection();
								}
							}
							showToast(giftNumView, "赠送成功");
							break;
						case 4200:
							showToast(giftNumView, "房间不存在");
							break;
						case 4201:
							showToast(giftNumView, "赠送人不存在");
							break;
						case 4202:
							// Code 4202 opens the payment guide from a task posted to the cell's
							// queue.
							giftNumView.post(new Runnable() {
								@Override
								public void run() {
									openRecharge();
								}
							});
							break;
						case 4203:
							showToast(giftNumView, "库存道具不足");
							break;
						case 4204:
							showToast(giftNumView, "爱心不足");
							break;
						case 4205:
							showToast(giftNumView, "用户已经在房间中");
							break;
						case 4206:
							showToast(giftNumView, "此礼物为vip专属道具，请先购买vip");
							break;
						case 4209:
							showToast(giftNumView, "此类道具不能赠送");
							break;
						case 4210:
							showToast(giftNumView, "该房间没有接受礼物人，赠送失败");
							break;
						case 4211:
							showToast(giftNumView, "此礼物为家族专属道具，请先加入家族");
							break;
						case 4212:
							showToast(giftNumView, "此礼物为主播守护专属道具，请先购买守护");
							break;
						case 4213:
							showToast(giftNumView, "此礼物为国公以上专属道具，请先升级");
							// Any code not listed here is ignored without a message.
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// A network failure shows a generic failure toast.
				showToast(giftNumView, "网络异常，赠送失败");
			}
		});
	}

	/**
	 * Shows a confirmation dialog at 80% of the display width, e.g. 864px on a 1080px screen.
	 * Confirming sends the request with the count and receiver as they are at that moment.
	 */
	private void showSendDialog(final GiftInfo gift, final boolean isStock, final View view, String showText) {
		AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
		alertDialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null));
		alertDialog.show();
		Window win = alertDialog.getWindow();
		View dialogView = LayoutInflater.from(context).inflate(R.layout.ns_live_alert_dialog, null);
		LayoutParams params = alertDialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) dialogView.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		params.width = (int) (width / 10.0f * 8);
		alertDialog.getWindow().setAttributes(params);
		// The window content is replaced by a second inflated copy of the layout, and only that
		// copy's title and buttons are wired below.
		win.setContentView(dialogView);
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
		TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
		title.setText(showText);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				requestSendGift(gift, "" + giftCount, String.valueOf(receiver.getUid()), isStock, view);
			}
		});
	}

	/**
	 * Posts the toast to the view's message queue, so it needs a non-null view.
	 */
	private void showToast(View view, final String message) {
		view.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(context, message);
			}
		});
	}

	/**
	 * Fetches the logged-in user's stock gifts and lays them out on the stock page; logged-out
	 * users and network failures change nothing.
	 */
	protected void loadStoreGifts() {
		if (ZalvoTiaApplication.currentUser != null) {
			NSHttpClient client = NSHttpClient.create();
			client.setURLEncodingEnabled(false);
			NSRequestParams params = new NSRequestParams();
			client.getRequest(Constants.userGiftUrl, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int httpCode, Header[] headers, String resp) {
					if (resp != null) {
						try {
							JSONObject respData = new JSONObject(resp);
							int respCode = respData.optInt("code");
							if (respCode == 200) {
								JSONArray giftDataArray = respData.optJSONArray("data");
								// The list is cleared and refilled in place rather than replaced,
								// so this field keeps the same list object.
								storeGifts.clear();
								for (int i = 0; i < giftDataArray.length(); i++) {
									JSONObject giftData = giftDataArray.getJSONObject(i);
									GiftInfo gift = new GiftInfo();
									gift.setGid(giftData.optInt("gid"));
									gift.setName(giftData.optString("name"));
									gift.setPrice(giftData.optInt("price"));
									gift.setNum(giftData.optInt("num"));
									storeGifts.add(gift);
								}
								// An empty result still rebuilds the page, leaving it with no
								// grids, then tells the user there is no stock and keeps the stock
								// tab highlighted.
								if (storeGifts.size() > 0) {
									showStoreGifts(storeGifts);
								} else {
									storePages.clear();
									storePages.add(new GridView(context));
									showStoreGifts(storeGifts);
									ToastUtil.showToast(context, "你没有库存礼物");
									selectTab(storeTabIndex);
								}
							} else {
								String message = respData.optString("msg");
								ToastUtil.showToast(context, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int httpCode, Header[] headers, String log, Throwable error) {
				}
			});
		}
	}

	/**
	 * Rebuilds the stock page's grids from the given list. It does nothing until populatePages has
	 * created the page lists.
	 */
	public void showStoreGifts(ArrayList<GiftInfo> gifts) {
		if (pageLayouts == null || gridPagers == null) return;
		List<View> gridViews = new ArrayList<View>();
		// Index 5 is the stock page only when the catalogue produced five tabs before it.
		LinearLayout pageLayout = pageLayouts.get(storeTabIndex);
		ViewPager viewPager = gridPagers.get(storeTabIndex);
		CirclePageIndicator pageIndicator = (CirclePageIndicator) pageLayout.findViewById(R.id.live_room_gift_viewpager_indicator);
		int pageCount = gifts.size() / 8 + (gifts.size() % 8 > 0 ? 1 : 0);
		for (int page = 0; page < pageCount; page++) {
			View gridView = View.inflate(context, R.layout.ns_live_gift_gridfview, null);
			GridView giftGridView = (GridView) gridView.findViewById(R.id.live_room_gift_gridview);
			// Stock grids pass AppConstants.versionCode as their tab, so keys built from them are
			// recognised as stock in sendSelectedGift.
			GiftAdapter adapter = new GiftAdapter(context, giftGridView, AppConstants.versionCode, page, gifts);
			adapter.setSelectionMode(true);
			giftGridView.setAdapter(adapter);
			bindGridClick(giftGridView, AppConstants.versionCode, page, true);
			gridViews.add(giftGridView);
		}
		FacePagerAdapter pagerAdapter = new FacePagerAdapter(gridViews);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
	}

	/**
	 * Requests the catalogue for this room type and builds the pages from the reply; tabs stay
	 * disabled until that succeeds.
	 */
	private void loadGiftList() {
		Log.e(logTag, "加载加载礼物**********************");
		disableTabs();
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("roomType", roomType);
		client.setURLEncodingEnabled(false);
		client.getRequest("https://api.liveshow.example/index.php/common/getNewGiftList", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int httpCode, Header[] headers, String resp) {
				Log.e(logTag, "礼物" + resp);
				if (resp != null) {
					try {
						JSONObject respData = new JSONObject(resp);
						// The reply's data is an array of arrays; each inner array becomes the
						// gift list of tab i in giftsByTab.
						JSONArray dataArray = respData.optJSONArray("data");
						giftsByTab = new HashMap<Integer, List<GiftInfo>>();
						for (int i = 0; i < dataArray.length(); i++) {
							JSONArray array = dataArray.getJSONArray(i);
							List<GiftInfo> giftList = new ArrayList<GiftInfo>();
							for (int j = 0; j < array.length(); j++) {
								JSONObject giftObj = array.getJSONObject(j);
								GiftInfo gift = parseGift(giftObj);
								giftList.add(gift);
							}
							giftsByTab.put(i, giftList);
						}
						populatePages();
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(int httpCode, Header[] headers, String log, Throwable error) {
			}
		});
	}

	/**
	 * Copies the catalogue fields into a GiftInfo; missing keys become 0 or an empty string
	 * through the opt getters, and a null object yields null.
	 */
	private GiftInfo parseGift(JSONObject giftObj) {
		GiftInfo gift = null;
		if (giftObj != null) {
			gift = new GiftInfo();
			gift.setGid(giftObj.optInt("gid"));
			gift.setName(giftObj.optString("name"));
			gift.setType(giftObj.optInt("type"));
			gift.setPrice(giftObj.optInt("price"));
			gift.setProfit(giftObj.optInt("profit"));
			gift.setTab(giftObj.optInt("tab"));
			gift.setNewtab(giftObj.optInt("newtab"));
			gift.setRestype(giftObj.optInt("restype"));
			gift.setIsshow(giftObj.optInt("isshow"));
			gift.setAddtime(giftObj.optLong("addtime"));
			gift.setDesc(giftObj.optString("desc"));
			gift.setStreamer_num(giftObj.optInt("streamer_num"));
			gift.setStreamer_level(giftObj.optInt("streamer_level"));
			gift.setX(giftObj.optInt("x"));
			gift.setY(giftObj.optInt("y"));
			gift.setTarget(giftObj.optInt("target"));
			gift.setUsemeans(giftObj.optInt("usemeans"));
			gift.setQuantity(giftObj.optInt("quantity"));
			gift.setPosition(giftObj.optInt("position"));
		}
		return gift;
	}

	private void openRecharge() {
		// Needs the context to be an Activity, as the cast requires.
		DialogHelper.showPayGuide((Activity) context, 0);
	}

	/**
	 * Sets the stock count of the first gift with this gid, or removes it when num is 0, then
	 * rebuilds the stock page; an unknown gid changes nothing.
	 */
	public void updateStoreCount(int gid, int num) {
		for (GiftInfo gift : storeGifts) {
			if (gift.getGid() == gid) {
				if (num == 0) {
					storeGifts.remove(gift);
					showStoreGifts(storeGifts);
					// Returning right after the change keeps the for-each loop from advancing once
					// the list has been modified.
					return;
				} else {
					gift.setNum(num);
					showStoreGifts(storeGifts);
					return;
				}
			}
		}
	}

	/**
	 * Adds num to the stock of a known gid, or appends a new gift with price 0; the stock page is
	 * rebuilt in both cases.
	 */
	public void addStoreGift(int gid, int num, String name) {
		for (GiftInfo gift : storeGifts) {
			if (gift.getGid() == gid) {
				gift.setNum(gift.getNum() + num);
				showStoreGifts(storeGifts);
				return;
			}
		}
		GiftInfo gift = new GiftInfo();
		gift.setGid(gid);
		gift.setName(name);
		gift.setPrice(0);
		gift.setNum(num);
		storeGifts.add(gift);
		showStoreGifts(storeGifts);
	}

	/**
	 * Same dialog as showSendDialog, but it checks the receiver again when confirmed and shows the
	 * prompt if none is set.
	 */
	private void showSendDialogChecked(final GiftInfo gift, final boolean isStock, final View view, String showText) {
		AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
		alertDialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null));
		alertDialog.show();
		Window win = alertDialog.getWindow();
		View dialogView = LayoutInflater.from(context).inflate(R.layout.ns_live_alert_dialog, null);
		LayoutParams params = alertDialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) dialogView.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		params.width = (int) (width / 10.0f * 8);
		alertDialog.getWindow().setAttributes(params);
		win.setContentView(dialogView);
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
		TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
		title.setText(showText);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				if (receiver != null) {
					requestSendGift(gift, "" + giftCount, String.valueOf(receiver.getUid()), isStock, view);
				} else {
					showToast(view, "请选择一个送礼对象");
				}
			}
		});
	}

	/**
	 * Writes the current user's balances into the wallet popup, blank when logged out; it does
	 * nothing before that popup is built.
	 */
	private void refreshBalances() {
		DebugLog.errorWithTag("setMoney", "setMoney");
		if (moneyView == null || coinView == null) return;
		String myMoney = "";
		String myCoin = "";
		if (ZalvoTiaApplication.currentUser != null) {
			myMoney = "" + ZalvoTiaApplication.currentUser.getMoney();
			myCoin = "" + ZalvoTiaApplication.currentUser.getTokencoin();
		}
		moneyView.setText(myMoney);
		coinView.setText(myCoin);
	}

	/**
	 * 显示金额弹出框，宽度为屏幕短边的1/4
	 */
	private void showWealthPopup() {
		// The popup is built on first use with a minimum width of 104dp and a 182:108 shape. For
		// example, a 1080px short side gives 270px, raised to 312px at 3x density, and a height of
		// 312*108/182 = 185px.
		if (context == null || giftPopup == null) return;
		if (wealthPopup == null) {
			View layout = LayoutInflater.from(roomController.getActivity2()).inflate(R.layout.live_giftview_wealthpop_layout, null);
			int width = ZalvoTiaApplication.getScreenShortSide(context)/4;	// 屏幕短边的1/4
			if (width < DisplayUtil.dpToPxChecked(context, 104)) {
				width = DisplayUtil.dpToPxChecked(context, 104);
			}
			wealthPopup = new PopupWindow(layout, width, width*108/182, true);
			wealthPopup.setTouchable(true);
			wealthPopup.setOutsideTouchable(true);
			wealthPopup.setFocusable(true);
			wealthPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			wealthPopup.setAnimationStyle(R.style.dialogWindowAnim);
			wealthPopup.update();
			moneyView = (TextView) layout.findViewById(R.id.live_room_gift_money);
			coinView = (TextView) layout.findViewById(R.id.live_room_gift_coin);
		}
		// Balances are refreshed on every open, so values changed by a send show up the next time.
		refreshBalances();
		int wealthWidth = DisplayUtil.dpToPxChecked(context, 41.5f);
		int reyanWidth = DisplayUtil.dpToPxChecked(context, 38.5f);
		// 弹出框相对礼物面板底部的垂直偏移
		int offsetY = (giftPopup.getHeight() - wealthWidth) * 9/67 + reyanWidth - DisplayUtil.dpToPxChecked(context, 3);

		int offsetX = DisplayUtil.dpToPxChecked(context, 5);
		wealthPopup.showAtLocation(roomController.getRootView(), Gravity.LEFT | Gravity.BOTTOM, offsetX, offsetY);
	}
	/**
	 * Shows the custom-count overlay, inflating the stub and wiring its listeners on the first
	 * call only. It then focuses the input and opens the keyboard after 200ms.
	 */
	private void showCustomNumInput() {
		if (context == null || giftPopup == null) return;
		if (customNumView == null) {
			customNumStub.setLayoutResource(R.layout.live_custom_giftnum_layout);
			customNumView = customNumStub.inflate();
			customNumEdit = (EditText) customNumView.findViewById(R.id.et_gift_othernum);
			customConfirmView = (TextView) customNumView.findViewById(R.id.btn_giftnum_confirm);
			// 筛选输入框的输入内容，排除无用的0
			customNumEdit.addTextChangedListener(new TextWatcher() {
				// Value of the text before each edit, or -1 when it was empty; afterTextChanged
				// compares against it.
				private int temp = 0;
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					if (TextUtils.isEmpty(s)) temp = -1;
					else temp = Integer.valueOf(s.toString());
					DebugLog.errorWithTag("dev", "temp="+temp);
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (TextUtils.isEmpty(s) && temp == -1) {
						// 当输入框内容被全部删除，并且temp的值一开始就是空, 因为这种情况光标不动，所以不需要setSelect
					} else if (TextUtils.isEmpty(s) || Integer.valueOf(s.toString()) == 0 && s.toString().length() > 1 || temp != Integer.valueOf(s.toString())) {
						// 内容有变化或为多余的0时，整理输入内容

						// (1) 输入0的时候的错误情况"000000..." ---- 去除掉"0"情况
						while (s.toString().length() > 1 && s.toString().startsWith("0")) {
							s.delete(0, 1);
						}
						// Six or more digits are clamped to 99999, e.g. "123456" becomes "99999";
						// the limit toast shows only when 99999 was already there before the edit.
						if (s.length() > 5) {
							if (temp == 99999) {
								DisplayUtil.showCustomToast("已到最大数量99999个");
								customNumEdit.setText("99999");
								customNumEdit.setSelection("99999".length());
							} else {
								customNumEdit.setText("99999");
								customNumEdit.setSelection("99999".length());
							}
						} else {
							customNumEdit.setText(s);
							// 当输入框已经设置了值后，同样把光标移动到尾处的位置
							customNumEdit.setSelection(s.length());
						}
					}
				}
			});
			customNumEdit.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Done on the keyboard hides it and applies a non-zero value to the count, but
					// leaves the overlay open; it returns true only when the value was applied.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (inputManager.isActive()) {
							inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
						String editString = customNumEdit.getText().toString().trim();
						if (!TextUtils.isEmpty(editString) && Integer.valueOf(editString) != 0) {
							countView.setText(editString);
							giftCount = Integer.valueOf(editString);
							return true;
						}
					}
					return false;
				}
			});
			customConfirmView.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					String editString = customNumEdit.getText().toString().trim();
					// Empty or zero input is ignored and the overlay stays open.
					if (TextUtils.isEmpty(editString) || Integer.valueOf(editString) == 0) {
					} else {
						// A valid count closes the overlay and reopens the panel before the count
						// label is written, so the label is bound when it is set.
						customNumView.setVisibility(View.INVISIBLE);
						show();
						countView.setText(editString);
						giftCount = Integer.valueOf(countView.getText().toString().trim());
						customNumEdit.setText("");
						DisplayUtil.hideKeyboard(context);
						customNumVisible = false;
					}
				}
			});
			// A tap on the overlay background cancels: it clears the input and reopens the panel
			// without changing the count.
			customNumView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					customNumView.setVisibility(View.INVISIBLE);
					customNumEdit.setText("");
					show();
					DisplayUtil.hideKeyboard(context);
					customNumVisible = false;
				}
			});
		}
		customNumView.setVisibility(View.VISIBLE);
		customNumVisible = true;
		customNumEdit.setFocusable(true);
		customNumEdit.requestFocus();
		// The keyboard toggle runs on the timer's own thread after 200ms, once the focus request
		// has taken effect.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				DisplayUtil.toggleKeyboard(customNumEdit.getContext());
			}
		}, 200);
	}
	
	/**
	 * Cancels the overlay from outside the panel and reopens the gift panel; the overlay must
	 * already have been inflated by showCustomNumInput.
	 */
	public void resetCustomInput() {
		customNumView.setVisibility(View.INVISIBLE);
		customNumEdit.setText("");
		show();
		customNumVisible = false;
	}

}
