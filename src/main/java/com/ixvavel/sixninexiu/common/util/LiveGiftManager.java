/*
 * Runs the live-room gift panel: a bottom popup holding a pager of gift pages, one per tab plus a
 * backpack page, where the user picks a gift and a count and sends it to the chosen user. show()
 * builds the popup once, then fills the pages from the host's cached tab map or from a gift-list
 * request; opening the backpack page fetches the user's stock into storeGifts and redraws that
 * page. A second tap on the same gift id, or the give button, goes through sendSelectedGift,
 * sendGift and doSendGift, which posts the send request and turns the server's code into a toast.
 * The selection is kept in the static key "tab,index" and its split parts, with
 * AppConstants.versionCode as the tab part for backpack items.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.view.FullScreenGiftScroller;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    礼物栏管理类
 */

public class LiveGiftManager implements OnClickListener {

	/**
	 * Selection as "tab,index"; "0,-1" means nothing is selected because index -1 matches no item.
	 * Being static, it is shared by every instance of this class.
	 */
	public static String selectedGiftKey = "0,-1";

	/**
	 * The key split on the comma, e.g. "2,4" gives {"2","4"}; both parts are parsed as ints
	 * wherever items are highlighted.
	 */
	public static String[] selectedGiftParts;

	/**
	 * Pager position of the visible tab: 0 hot, 1 fun, 2 luxury, 3 super, 4 special, 5 backpack,
	 * matching selectTab and onClick.
	 */
	private int currentTab = 0;

	/**
	 * Number to send, taken from the count popup and put back to 1 by resetSelection.
	 */
	private int sendCount = 1;

	/**
	 * Gift id of the last tapped item, 0 after a reset; a tap whose gid equals it counts as a
	 * send.
	 */
	private int selectedGid;



	private TextView tabHot;//热门礼物
	private TextView tabFun;//有趣
	private TextView tabLuxury;//奢华
	private TextView tabSpecial;
	private TextView tabSuper;
	private TextView tabStore;//仓库

	private TextView countText;

	private LiveRoomView host;
	private UserBase user;

	private ViewPager viewPager;
	private PopupWindow panelWindow;

	private View anchorView;
	private Context context;

	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	private GiftInfo selectedGift;

	/**
	 * Item view currently highlighted; its price text is read by doSendGift to check the balance.
	 */
	private View selectedView;

	/**
	 * Backpack contents; loadBackpackGifts, addGiftToStore and setGiftCount change it in place and
	 * redraw page storePageIndex from it.
	 */
	private ArrayList<GiftInfo> storeGifts = new ArrayList<GiftInfo>();
	/**
	 * Gift lists keyed by tab number; initPages reads keys 0 to size-1, so the keys must be
	 * contiguous from 0.
	 */
	private Map<Integer, List<GiftInfo>> giftsByTab;
	/**
	 * One page view per pager position; it stays null until initPages runs, and show uses that to
	 * decide whether pages still need building.
	 */
	private List<FrameLayout> pageLayouts;

	private TextView giveButton;
	private LinearLayout countLayout;
	private ImageView fullArrow;

	/**
	 * Set as a side effect of the loop in initPages and left holding the last tab's list.
	 */
	private List<GiftInfo> tabGifts;

	/**
	 * Pager position of the backpack page; it is only that page when giftsByTab has exactly five
	 * tabs, since the backpack page is added after them.
	 */
	private final int storePageIndex = 5;


	/**
	 * Keeps the host's activity as context for inflating views and dialogs; the popup and pages
	 * are not built until show.
	 */
	public LiveGiftManager(LiveRoomView host, View anchorView) {

		this.host = host;
		this.context = host.getActivity2();
		this.anchorView = anchorView;

		imageLoader = ImageLoader.getInstance();

		// Shows a stub image while loading, decodes as RGB_565 (2 bytes per pixel instead of 4),
		// caches on disc and subsamples by powers of two.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ns_live_gift_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	public void setUser(UserBase user) {
		this.user = user;
	}

	/**
	 * Must run before dismissPanel, which uses panelWindow without a null check.
	 */
	public void show() {

		CommonUtils.hideKeyboard(this.context);
		// The popup is created only on the first call and reused afterwards; focusable with
		// outside touch and a background drawable lets a tap outside dismiss it.
		if(panelWindow == null){
			LayoutInflater inflater = LayoutInflater.from(host.getActivity2());
			View v = inflater.inflate(R.layout.ns_fullscreen_gift, null);
			panelWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
			
			panelWindow.setTouchable(true);  
			panelWindow.setOutsideTouchable(true);  
			panelWindow.setFocusable(true);
			panelWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			panelWindow.setOnDismissListener( new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Each dismiss sends the pager back to the first tab, so the next show starts
					// on tab 0.
					if( currentTab != 0 ){
						currentTab = 0;
						viewPager.setCurrentItem(currentTab);
						selectTab(currentTab);
					}
				}
			});
			panelWindow.setAnimationStyle(R.style.bottomAnimation);
			panelWindow.update();
		}
		panelWindow.showAtLocation(host.getRootView(), Gravity.BOTTOM, 0, 0);
		// Pages are built once; if the gift-list request fails, pageLayouts stays null and the
		// next show binds the views again and retries the request.
		if(pageLayouts == null){
			bindViews(panelWindow.getContentView());
			// Reuses the host gift panel's tab map when it has entries, avoiding a second request.
			if(host.getGiftPanel().getGiftsByTab()!=null&&host.getGiftPanel().getGiftsByTab().size()>0){
				giftsByTab = host.getGiftPanel().getGiftsByTab();
				initPages();
			}else{
				loadGiftList();
			}
		}

	}

	/**
	 * Enables the tabs, builds one page per tab, appends the empty backpack page, then wires the
	 * pager and highlights tab 0.
	 */
	private void initPages() {
		enableTabs();
		pageLayouts = new ArrayList<FrameLayout>();
		// giftsByTab.get(i) returns null for a missing key, which addGiftPage would fail on, hence
		// the contiguous-key rule.
		for (int i = 0; i < giftsByTab.size(); i++) {
			tabGifts = giftsByTab.get(i);
			addGiftPage(i, tabGifts);
		}
		storeGifts = new ArrayList<GiftInfo>();
		// Passes AppConstants.versionCode as the tab number, so backpack selections carry it as
		// the first part of selectedGiftKey.
		addGiftPage(AppConstants.versionCode, storeGifts);
		
		PagerAdapter adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return pageLayouts.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
									Object object) {
				container.removeView(pageLayouts.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageLayouts.get(position));
				return pageLayouts.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};
		viewPager.setAdapter(adapter);
		// Five pages kept on each side of the current one keeps all six pages attached, so
		// destroyItem is not normally reached.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Fires for swipes and for setCurrentItem from the tab clicks; each time the backpack
			// page becomes current its stock is fetched again.
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				currentTab = position;
				if(position == storePageIndex){
					loadBackpackGifts();
				}
			}
		});
		selectTab(0);
	}

	/**
	 * Does nothing without a logged-in user. On code 200 it replaces storeGifts with gid, name,
	 * price and num from each entry and redraws the backpack page; failures are ignored.
	 */
	protected void loadBackpackGifts() {
		if(ZalvoTiaApplication.currentUser != null){
			NSHttpClient client = NSHttpClient.create();
			client.setURLEncodingEnabled(false);
			NSRequestParams params = new NSRequestParams();
			params.put("token", ZalvoTiaApplication.currentUser.getToken());
			client.getRequest(
					ApiConstants.userGiftUrl,
					params,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String response) {
							if(response!=null){
								try{
									JSONObject obj = new JSONObject(response);
									if(obj.optInt("code") == 200){
										JSONArray data = obj.optJSONArray("data");
										// The list is cleared before refilling, so entries from an
										// earlier fetch never stay behind.
										storeGifts.clear();
										for(int i=0;i<data.length();i++){
											JSONObject g = data.getJSONObject(i);
											GiftInfo gift = new GiftInfo();
											gift.setGid(g.optInt("gid"));
											gift.setName(g.optString("name"));
											gift.setPrice(g.optInt("price"));
											gift.setNum(g.optInt("num"));
											storeGifts.add(gift);
										}
										
										// An empty result clears the grid, shows a toast and marks
										// the backpack tab as selected again.
										if(storeGifts.size()>0){
											refreshStoreGrid(storeGifts);
										}else{
											refreshStoreGrid(storeGifts);
											ToastUtil.showToast(context, "你没有库存礼物");
											selectTab(storePageIndex);
										}
									}else{
										// Any other code shows the server's msg field as the
										// toast.
										String msg = obj.optString("msg");
										ToastUtil.showToast(context, msg);
									}
								}catch(JSONException e) {
									e.printStackTrace();
								}
							}

						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
						}
					}
					);
		}
	}

	/**
	 * Needs setUser to have given a target; without one it only shows a toast on targetView.
	 */
	public void sendGift(final GiftInfo gift, final boolean isBackpack, final View targetView) {

		if(user!=null){
			// For these four gift ids a count above 5 asks first, e.g. a count of 10 opens the
			// dialog while 5 sends at once.
			if((gift.getGid()==2000257||gift.getGid()==2000084||gift.getGid()==2000085||gift.getGid()==2000086)&&sendCount>5){
				showGiftConfirmAgain(gift,isBackpack,targetView,"您确定要在本房间发放"+sendCount+"个"+gift.getName()+"?");
			}else{
				doSendGift(gift, "" + sendCount, String.valueOf(user.getUid()),isBackpack, targetView);
			}
		}else{
			showToast(targetView, "请选择一个送礼对象");
		}
	}

	private void showGiftConfirm(final GiftInfo gift, final boolean isBackpack, final View targetView, String message) {

		final Dialog dialog = new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
		AlertDialog alertDialog  = (AlertDialog) dialog;
		alertDialog.setView(((Activity) this.context).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog,null)); 
		dialog.show();
		Window window = alertDialog.getWindow();
		View view = LayoutInflater.from(this.context).inflate(R.layout.ns_live_alert_dialog, null);
		//获取屏幕宽高
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		int width = ((WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		lp.width = (int)((width/10.0f)*8);
		dialog.getWindow().setAttributes(lp);
		window.setContentView(view);  
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView cancelTV = (TextView) view.findViewById(R.id.cancel);
		TextView confirmTV = (TextView) view.findViewById(R.id.confirm);

		title.setText(message);

		cancelTV.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(dialog != null) dialog.dismiss();
			}
		});

		confirmTV.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(dialog != null) dialog.dismiss();
				doSendGift(gift, "" + sendCount, String.valueOf(user.getUid()),isBackpack, targetView);
			}
		});
	}

	/**
	 * Dialog sized to 80% of the screen width, e.g. 1080 px gives 864 px; cancel only dismisses,
	 * confirm dismisses and sends.
	 */
	private void showGiftConfirmAgain(final GiftInfo gift, final boolean isBackpack, final View targetView, String message) {

		final Dialog dialog = new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
		AlertDialog alertDialog  = (AlertDialog) dialog;
		alertDialog.setView(((Activity) this.context).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog,null)); 
		dialog.show();
		Window window = alertDialog.getWindow();
		View view = LayoutInflater.from(this.context).inflate(R.layout.ns_live_alert_dialog, null);
		//获取屏幕宽高
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		int width = ((WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		lp.width = (int)((width/10.0f)*8);
		dialog.getWindow().setAttributes(lp);
		window.setContentView(view);  
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView cancelTV = (TextView) view.findViewById(R.id.cancel);
		TextView confirmTV = (TextView) view.findViewById(R.id.confirm);

		title.setText(message);

		cancelTV.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(dialog != null) dialog.dismiss();
			}
		});

		// The count is captured now because sendSelectedGift calls resetSelection right after
		// sendGift returns, which puts sendCount back to 1 before the user can confirm.
		final String confirmedCount = "" + sendCount;
		confirmTV.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(dialog != null) dialog.dismiss();
				doSendGift(gift, confirmedCount, String.valueOf(user.getUid()),isBackpack, targetView);
			}
		});
	}


	/**
	 * Builds one pager page from a gift list: an item per gift with price, tag and thumbnail, and
	 * a click handler that selects and, on the same gid twice, sends.
	 */
	private void addGiftPage(final int tab,final List<GiftInfo> tabGifts) {

		FrameLayout pageLayout = (FrameLayout) View.inflate(context, R.layout.ns_fullscreen_gift_page, null);
		final FullScreenGiftScroller scroller = (FullScreenGiftScroller) pageLayout.findViewById(R.id.giftscroller);
		final ImageView left = (ImageView) pageLayout.findViewById(R.id.arrow_left);
		final ImageView right = (ImageView) pageLayout.findViewById(R.id.arrow_right);
		// Arrow hints follow the scroller: both hidden while moving, only the right one at the
		// start, only the left one at the end.
		scroller.setListenner(new FullScreenGiftScroller.ScrollListener() {
			
			@Override
			public void onScrolling() {
				left.setVisibility(View.INVISIBLE);
				right.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onReachStart() {
				left.setVisibility(View.INVISIBLE);
				right.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onReachEnd() {
				left.setVisibility(View.VISIBLE);
				right.setVisibility(View.INVISIBLE);
			}
		});
		
		int count = tabGifts.size();
		LinearLayout container = (LinearLayout) pageLayout.findViewById(R.id.container);

		for (int i = 0; i < count; i++) {
			final View itemView = View.inflate(context, R.layout.ns_full_live_gift_item, null);
			final GiftInfo gift = tabGifts.get(i);
			ImageView thumb = (ImageView) itemView.findViewById(R.id.gift_thumb);
			ImageView tag = (ImageView)itemView.findViewById(R.id.gift_tag);
			final TextView nameView = (TextView) itemView.findViewById(R.id.gift_name);
			TextView priceView = (TextView) itemView.findViewById(R.id.gift_price);

			// Restores the highlight when the static key already names this tab and index, e.g.
			// after the pages are rebuilt.
			if(selectedGiftParts!=null&&Integer.parseInt(selectedGiftParts[0])==tab&&Integer.parseInt(selectedGiftParts[1])==i){
				itemView.setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
			} else {
				itemView.setBackgroundColor(Color.TRANSPARENT);
			}
			priceView.setText(tabGifts.get(i)
					.getPrice()
					+ "九币");
			nameView.setText(tabGifts.get(i)
					.getName());
			
			nameView.setVisibility(View.GONE);
			tag.setVisibility(View.GONE);
			
			// Type 1 gets the luck tag; type 0 gets a tag only for tab 3, 7 or 8; anything else
			// shows no tag.
			if(gift.getType()==1){
				tag.setVisibility(View.VISIBLE);
				tag.setBackgroundResource(R.drawable.gift_tag_luck);
			}else if(gift.getType() == 0){
				if(gift.getTab()==3){//VIP专属
					tag.setVisibility(View.VISIBLE);
					tag.setBackgroundResource(R.drawable.gift_tag_vip);
				}else if(gift.getTab()==7){//守护专属
					tag.setVisibility(View.VISIBLE);
					tag.setBackgroundResource(R.drawable.gift_tag_guard);
				}else if(gift.getTab()==8){//国公以上豪华
					tag.setVisibility(View.VISIBLE);
					tag.setBackgroundResource(R.drawable.gift_tag_level8);
				}
			}
			
			// Thumbnail URL is built from the gift id.
			loadGiftImage(thumb, "http://img.img.livehost.example/resource/mobile/image/gift/mgift"
					+ tabGifts.get(i).getGid()
					+ ".png");

			// Clears the old highlight, records this item as the selection and highlights it.
			itemView.setOnClickListener( new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectedView != null) {
						selectedView.setBackgroundColor(Color.TRANSPARENT);
					}

					selectedView = itemView;
					selectedGift = gift;
					// The key uses the item's index in its tab list, e.g. the fifth gift on tab 2
					// gives "2,4".
					selectedGiftKey = new StringBuffer().append( tab + "," + tabGifts.indexOf(gift)).toString();
					Log.i("LiveGiftManager", "selectGiftId   = " + selectedGiftKey.toString());
					updateSelectedIds();
					if(selectedGiftParts!=null&&Integer.parseInt(selectedGiftParts[0])==tab&&Integer.parseInt(selectedGiftParts[1])==tabGifts.indexOf(gift)){
						itemView.setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
					} else {
						itemView.setBackgroundColor(Color.TRANSPARENT);
					}
					// Compares gift ids, not views, so any item with the same gid as the last tap
					// triggers a send.
					if (selectedGift.getGid() == selectedGid) {

						DebugLog.error("is  double");

						// 如果两次选择的礼物一样，就当成需要发送礼物
						sendSelectedGift();

					} else {
						selectedGid = selectedGift.getGid();
						// 如果两次选择的礼物不一样，只是更新了被选择的逻辑
						DebugLog.error("is  first");
					}
					selectedView = itemView;
				}
			});
			container.addView(itemView);
		}

		pageLayouts.add(pageLayout);
	}

	/**
	 * An empty key leaves selectedGiftParts as it was.
	 */
	public void updateSelectedIds() {
		if(!TextUtils.isEmpty(selectedGiftKey)){
			selectedGiftParts = selectedGiftKey.split(",");
		}
	}

	/**
	 * Returns without sending until an item has been tapped. After handing off to sendGift it
	 * clears the selection and closes the panel.
	 */
	private void sendSelectedGift() {
		if (selectedGift == null || selectedView == null) {
			return;
		}
		// The first key part equal to AppConstants.versionCode marks a backpack item, sent as
		// stock.
		if(Integer.parseInt(selectedGiftKey.split(",")[0])==AppConstants.versionCode){
			sendGift(selectedGift, true, selectedView);
		}else{
			sendGift(selectedGift, false, selectedView);
		}

		// Runs even when sendGift only opened the confirmation dialog; that dialog already holds
		// the gift, view and captured count.
		resetSelection();
		dismissPanel();
	}

	/**
	 * Returns true only when the panel was showing and has been closed.
	 */
	public boolean dismissPanel() {
		if (panelWindow.isShowing()) {
			panelWindow.dismiss();
			return true;
		}

		return false;
	}

	/**
	 * Puts the selection, the last tapped gid, the key ("0,-1") and the count back to their
	 * starting values and clears the highlight.
	 */
	public void resetSelection() {

		selectedGift = null;

		selectedGid = 0;

		selectedGiftKey = "0,-1";
		
		updateSelectedIds();

		if (selectedView != null) {
			selectedView.setBackgroundColor(Color.TRANSPARENT);
			selectedView = null;
		}

		// countText is null until bindViews has run.
		if (countText != null) {
			countText.setText("1");
		}

		sendCount = 1;
	}

	/**
	 * Redraws the backpack page from the list; it returns early until initPages has built the
	 * pages.
	 */
	public void refreshStoreGrid(ArrayList<GiftInfo> list) {

		if(pageLayouts == null){
			return;
		}

		View pageLayout = pageLayouts.get(storePageIndex);

		int count = list.size();

		LinearLayout container = (LinearLayout) pageLayout.findViewById(R.id.container);
		// Old item views are removed first, so each call shows exactly the given list.
		container.removeAllViews();

		for (int i = 0; i < count; i++) {

			final View itemView = View.inflate(context, R.layout.ns_full_live_gift_item, null);
			final GiftInfo gift = list.get( i );
			ImageView thumb = (ImageView) itemView.findViewById(R.id.gift_thumb);
			ImageView tag = (ImageView)itemView.findViewById(R.id.gift_tag);
			final TextView nameView = (TextView) itemView.findViewById(R.id.gift_name);
			TextView priceView = (TextView) itemView.findViewById(R.id.gift_price);
			nameView.setText(list.get(i)
					.getName());
			nameView.setVisibility(View.GONE);
			// For backpack items the price view shows the stock count without a unit, so
			// doSendGift reads the count as the balance.
			priceView.setText(list.get(i).getNum()+"");

			loadGiftImage(thumb, "http://img.img.livehost.example/resource/mobile/image/gift/mgift"
					+ list.get(i).getGid()
					+ ".png");

			tag.setVisibility(View.GONE);
			if(gift.getType()==1){
				tag.setVisibility(View.VISIBLE);
				tag.setBackgroundResource(R.drawable.gift_tag_luck);
			}else if(gift.getType() == 0){
				if(gift.getTab()==3){//VIP专属
					tag.setVisibility(View.VISIBLE);
					tag.setBackgroundResource(R.drawable.gift_tag_vip);
				}else if(gift.getTab()==7){//守护专属
					tag.setVisibility(View.VISIBLE);
					tag.setBackgroundResource(R.drawable.gift_tag_guard);
				}else if(gift.getTab()==8){//国公以上豪华
					tag.setVisibility(View.VISIBLE);
					tag.setBackgroundResource(R.drawable.gift_tag_level8);
				}
			}
			updateSelectedIds();
			// An item is highlighted when the key's tab part is AppConstants.versionCode and its
			// index equals this position.
			if(selectedGiftParts!=null&&Integer.parseInt(selectedGiftParts[0])==AppConstants.versionCode&&Integer.parseInt(selectedGiftParts[1])==i){
				itemView.setBackgroundResource(R.drawable.shape_noble_rbtn_press);
			} else {
				itemView.setBackgroundColor(Color.TRANSPARENT);
			}

			itemView.setOnClickListener( new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectedView != null) {
						selectedView.setBackgroundColor(Color.TRANSPARENT);
					}
					selectedView = itemView;
					selectedGift = gift;

					// Same key scheme as the tab pages, with AppConstants.versionCode as the tab
					// part, e.g. the third backpack item gives versionCode + ",2".
					selectedGiftKey = new StringBuffer().append( AppConstants.versionCode + "," + list.indexOf(gift)).toString();
					Log.i("LiveGiftManager", "selectGiftId   = " + selectedGiftKey.toString());
					updateSelectedIds();
					if(selectedGiftParts!=null&&Integer.parseInt(selectedGiftParts[0])==AppConstants.versionCode&&Integer.parseInt(selectedGiftParts[1])==list.indexOf(gift)){
						itemView.setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
					} else {
						itemView.setBackgroundColor(Color.TRANSPARENT);
					}
					if (selectedGift.getGid() == selectedGid) {
						

						DebugLog.error("is  double");
						
						sendSelectedGift();
					} else {

						selectedGid = selectedGift.getGid();

						DebugLog.error("is  first");
					}
					selectedView = itemView;
				}
			});
			container.addView(itemView);
		}
	}

	/**
	 * Adds count to an existing entry with the same gid, or appends a new entry; either way the
	 * grid is redrawn.
	 */
	public void addGiftToStore( int gid, int count, String name ){
		Iterator<GiftInfo> it = storeGifts.iterator();
		while( it.hasNext() ){
			GiftInfo gift = it.next();
			if( gift.getGid() == gid ){
				gift.setNum( gift.getNum() + count );
				refreshStoreGrid( storeGifts );
				return;
			}
		}

		// New entries get price 0 and take their num from count.
		GiftInfo gift = new GiftInfo();
		gift.setGid( gid );
		gift.setName( name );
		gift.setPrice( 0 );
		gift.setNum( count );

		storeGifts.add( gift);
		refreshStoreGrid( storeGifts );
	}

	//count为0，移除此道具
	public void setGiftCount( int gid, int count ){
		// Finds the first entry with this gid; an unknown gid changes nothing.
		Iterator<GiftInfo> it = storeGifts.iterator();
		while( it.hasNext() ){
			GiftInfo gift = it.next();
			if( gift.getGid() == gid ){
				if( count == 0 ){
					// Removing through the list while iterating is followed straight away by
					// return, so the iterator is not advanced again after the change.
					storeGifts.remove( gift );
					refreshStoreGrid( storeGifts );
					return;
				}
				gift.setNum( count );
				refreshStoreGrid( storeGifts );
				return;
			}
		}
	}

	private void loadGiftImage(ImageView imageView, String uri) {
		imageLoader.displayImage(uri, imageView, imageOptions, null); // 没有监听回调
	}

	/**
	 * Fetches the full gift list, keeping the tabs disabled until the pages exist; a failure
	 * leaves the tabs disabled.
	 */
	private void loadGiftList() {
		disableTabs();
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		client.get("https://api.livehost.example/index.php/common/getNewGiftList",
				new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1,
					String response) {

				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						JSONArray datas = obj.optJSONArray("data");
						// The outer array's index becomes the tab key, so a response with five
						// inner arrays gives keys 0 to 4.
						giftsByTab = new HashMap<Integer,List<GiftInfo>>();
						for(int i=0;i<datas.length();i++){
							JSONArray ts = datas.getJSONArray(i);
							List<GiftInfo> tabGifts = new ArrayList<GiftInfo>();
							for(int k=0;k<ts.length();k++){
								JSONObject g = ts.getJSONObject(k);
								tabGifts.add(parseGift(g));
							}
							giftsByTab.put(i, tabGifts);
						}
						initPages();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Returns null for a null object; missing fields come back as 0, 0L or an empty string from
	 * the opt getters.
	 */
	private GiftInfo parseGift(JSONObject g){
		GiftInfo gift = null;
		if(g!=null){
			gift = new GiftInfo();
			gift.setGid(g.optInt("gid"));
			gift.setName(g.optString("name"));
			gift.setType(g.optInt("type"));
			gift.setPrice(g.optInt("price"));
			gift.setProfit(g.optInt("profit"));
			gift.setTab(g.optInt("tab"));
			gift.setNewtab(g.optInt("newtab"));
			gift.setRestype(g.optInt("restype"));
			gift.setIsshow(g.optInt("isshow"));
			gift.setAddtime(g.optLong("addtime"));
			gift.setDesc(g.optString("desc"));
			gift.setStreamer_num(g.optInt("streamer_num"));
			gift.setStreamer_level(g.optInt("streamer_level"));
			gift.setX(g.optInt("x"));
			gift.setY(g.optInt("y"));
			gift.setTarget(g.optInt("target"));
			gift.setUsemeans(g.optInt("usemeans"));
			gift.setQuantity(g.optInt("quantity"));
			gift.setPosition(g.optInt("position"));
		}
		return gift;
	}


	/**
	 * Called by initPages once gift data is in place.
	 */
	private void enableTabs() {

		tabHot.setEnabled(true);
		tabFun.setEnabled(true);

		tabLuxury.setEnabled(true);
		tabSuper.setEnabled(true);
		tabSpecial.setEnabled(true);
		tabStore.setEnabled(true);
	}

	/**
	 * Stops tab taps while the gift list is still loading.
	 */
	private void disableTabs() {

		tabHot.setEnabled(false);
		tabFun.setEnabled(false);

		tabLuxury.setEnabled(false);
		tabSuper.setEnabled(false);
		tabSpecial.setEnabled(false);
		tabStore.setEnabled(false);
	}

	/**
	 * Highlights the tab for a pager position and plain-styles the other five; other indexes
	 * change nothing.
	 */
	private void selectTab(int index) {

		switch (index) {
		case 0:
			styleTab(tabHot, true);
			styleTab(tabFun, false);

			styleTab(tabLuxury, false);
			styleTab(tabSpecial, false);
			styleTab(tabSuper, false);
			styleTab(tabStore, false);

			break;
		case 1:
			styleTab(tabHot, false);
			styleTab(tabFun, true);

			styleTab(tabLuxury, false);
			styleTab(tabSpecial, false);
			styleTab(tabSuper, false);
			styleTab(tabStore, false);
			break;
		case 2:
			styleTab(tabHot, false);
			styleTab(tabFun, false);

			styleTab(tabLuxury, true);
			styleTab(tabSpecial, false);
			styleTab(tabSuper, false);
			styleTab(tabStore, false);
			break;
		case 3:
			styleTab(tabHot, false);
			styleTab(tabFun, false);

			styleTab(tabLuxury, false);
			styleTab(tabSuper, true);
			styleTab(tabSpecial, false);
			styleTab(tabStore, false);
			break;
		case 4:
			styleTab(tabHot, false);
			styleTab(tabFun, false);
			styleTab(tabLuxury, false);
			styleTab(tabSuper, false);
			styleTab(tabSpecial, true);
			styleTab(tabStore, false);

			break;
		case 5:
			styleTab(tabHot, false);
			styleTab(tabFun, false);
			styleTab(tabLuxury, false);
			styleTab(tabSuper, false);
			styleTab(tabSpecial, false);
			styleTab(tabStore, true);

			break;
		default:
			break;
		}
	}

	/**
	 * Selected tabs get the highlight colour and an underline drawable at the bottom; others get
	 * black text and a transparent line.
	 */
	private void styleTab(TextView textView, boolean selected) {
		if (selected) {
			textView.setTextColor(context.getResources().getColor(R.color.public_selece_textcolor));
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null,null,textView.getResources().getDrawable(R.drawable.ns_live_gift_line));
		} else {
			textView.setTextColor(context.getResources().getColor(R.color.black));
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null,null,textView.getResources().getDrawable(R.drawable.ns_live_gift_line_trans));
		}
	}

	/**
	 * Looks up the pager, tabs, count label, give button and count chooser in the popup content
	 * and makes this object their click listener.
	 */
	private void bindViews(View contentView) {

		viewPager = (ViewPager) contentView.findViewById(R.id.live_room_gift_viewpager);

		tabHot = (TextView) contentView.findViewById(R.id.live_room_gift_tab_hot);
		tabFun = (TextView) contentView.findViewById(R.id.live_room_gift_tab_fun);

		tabLuxury = (TextView) contentView.findViewById(R.id.live_room_gift_tab_luxury);
		tabSpecial = (TextView) contentView.findViewById(R.id.live_room_gift_tab_special);
		tabSuper = (TextView) contentView.findViewById(R.id.live_room_gift_tab_super);
		tabStore = (TextView) contentView.findViewById(R.id.live_room_gift_tab_store);

		countText = (TextView) contentView.findViewById(R.id.live_room_gift_count);

		giveButton = (TextView) contentView.findViewById(R.id.tv_giftGiveing_button);
		countLayout = (LinearLayout) contentView.findViewById(R.id.choosecount);
		fullArrow = (ImageView) contentView.findViewById(R.id.fullarrow);


		tabHot.setOnClickListener(this);
		tabFun.setOnClickListener(this);
		tabSuper.setOnClickListener(this);
		tabLuxury.setOnClickListener(this);
		tabSpecial.setOnClickListener(this);
		tabStore.setOnClickListener(this);
		giveButton.setOnClickListener(this);
		countLayout.setOnClickListener(this);
	}

	/**
	 * Tab clicks move the pager only when the tab differs from currentTab, the give button sends
	 * the selection, and the count chooser opens the count popup.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {
		case R.id.live_room_gift_tab_hot:
			if( currentTab != 0 ) {
				currentTab = 0;
				viewPager.setCurrentItem(currentTab);
				selectTab(currentTab);
			}
			break;
		case R.id.live_room_gift_tab_fun:
			if( currentTab != 1 ) {
				currentTab = 1;
				viewPager.setCurrentItem(currentTab);
				selectTab(currentTab);
			}
			break;
		case R.id.live_room_gift_tab_luxury:
			if( currentTab != 2 ) {
				currentTab = 2;
				viewPager.setCurrentItem(currentTab);
				selectTab(currentTab);
			}
			break;
		case R.id.live_room_gift_tab_special:
			if( currentTab != 4 ) {
				currentTab = 4;
				viewPager.setCurrentItem(currentTab);
				selectTab(currentTab);
			}
			break;
		case R.id.live_room_gift_tab_super:
			if (currentTab != 3) {
				currentTab = 3;
				viewPager.setCurrentItem(currentTab);
				selectTab(currentTab);
			}
			break;

		case R.id.live_room_gift_tab_store:
			if( currentTab != 5 ) {
				currentTab = 5;
				viewPager.setCurrentItem(currentTab);
				selectTab(currentTab);
			}
			break;

		case R.id.tv_giftGiveing_button:

			sendSelectedGift();
			break;
			
		case R.id.choosecount:
			
			// Builds a popup listing the counts from the resource array, as wide as the count
			// chooser and as tall as the set dimension.
			final int[] counts = context.getResources().getIntArray(R.array.gift_group_count_fullscreen);

			View loyoutView = panelWindow.getContentView().findViewById(R.id.choosecount);

			View contentView = host.getActivity2().getLayoutInflater().inflate(R.layout.room_pop_chat_to, null);
			ListView listView = (ListView) contentView.findViewById(R.id.chat_list);
			int width = loyoutView.getWidth();
			int height = (int) context.getResources().getDimension(R.dimen.pop_group_gift_height);
			final PopupWindow pop = new PopupWindow(contentView, width, height);

			listView.setAdapter(new BaseAdapter() {

				@Override
				public int getCount() {

					return counts.length;
				}

				@Override
				public Object getItem(int arg0) {

					return null;
				}

				@Override
				public long getItemId(int arg0) {

					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ViewHolder holder;
					View view;
					if(convertView==null){
						holder = new ViewHolder();
						view = View.inflate(context, R.layout.ns_live_pop_chat_to_item2, null);
						holder.text = (TextView) view.findViewById(R.id.text1);
						holder.icon = (ImageView) view.findViewById(R.id.image);
						view.setTag(holder);
					}else{
						holder = (ViewHolder) convertView.getTag();
						view = convertView;
					}
					holder.text.setText(""+counts[position]);
					holder.icon.setVisibility(View.GONE);

					return view;
				}

				class ViewHolder{
					TextView text;
					ImageView icon;
				}

			});
			listView.setOnItemClickListener( new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Taps that come too fast are ignored and the popup stays open.
					if(CommonUtils.isFastClick600()){
						return;
					}
					countText.setText(""+counts[position]);
					sendCount = counts[position];
					pop.dismiss();
				}
			});
			pop.setOutsideTouchable(true);
			pop.setTouchable(true);
			pop.setFocusable(true);

			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Places the popup directly above the tapped view, e.g. a view at y 1500 with a 400 px
			// popup puts it at y 1100.
			pop.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1]-pop.getHeight());
			pop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					fullArrow.setImageResource(R.drawable.fullscreen_arrow);
				}
			});
			fullArrow.setImageResource(R.drawable.fullscreen_arrow_down);
			
			break;

		default:
			break;
		}
	}

	/**
	 * Posts to the view's queue so the toast runs on the UI thread.
	 */
	private void showToast(final View view, final String message) {
		view.post(new Runnable() {

			@Override
			public void run() {
				ToastUtil.showToast(context, message);
			}
		});
	}

	/**
	 * ZalvoTiaApplication.currentUser must be non-null here, since its token is read without a
	 * check.
	 */
	protected void doSendGift(GiftInfo gift, String count, String dstUid, boolean isBackpack, View v) {
		
		// Reads the number shown in the item's price view after removing the unit: the price for
		// tab gifts, the stock count for backpack items; 0 or less stops the send.
		final TextView price = (TextView) v.findViewById(R.id.gift_price);
		int balance = Integer.valueOf(price.getText().toString().replace("九币", ""));
		if(balance<= 0){
			showToast(price, "库存道具不足");
			return;
		}

		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("dstuid", dstUid);
		params.put("rid", host.getRoomId());
		params.put("gid", "" + gift.getGid());
		params.put("token", ZalvoTiaApplication.currentUser.getToken());
		params.put("count", count);
		// "1" sends from the backpack stock, "2" sends a normal gift.
		params.put("isstock", isBackpack?("1"):("2"));
		client.getRequest(ApiConstants.sendGiftUrl,
				params,
		new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				showToast(price, "网络异常，赠送失败");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1,
					String arg2) {
				if (arg2 != null) {
					try {
						JSONObject obj = new JSONObject(arg2);
						int statusCode = obj.optInt("code");

						// Code 200 stores the sender's new money, token coin and wealth level on
						// the current user; each known error code shows its own toast, and unknown
						// codes show nothing.
						switch (statusCode) {
						case 200:
							JSONObject data = obj.optJSONObject("data");
							int money = data.optInt("srcmoney");
							int tokenCoin = data.optInt("srctokencoin");
							int wealthLevel = data.optInt("srcwealthlevel");
							ZalvoTiaApplication.currentUser.setMoney(money);
							ZalvoTiaApplication.currentUser.setTokencoin(tokenCoin);
							ZalvoTiaApplication.currentUser.setWealthlevel(wealthLevel);
							showToast(price, "赠送成功");
							break;
						case 4205:
							showToast(price, "用户已经在房间中");
							break;
						case 4204:
							showToast(price, "爱心不足");
							break;
						case 4209:
							showToast(price, "此类道具不能赠送");
							break;
						case 4203:
							showToast(price, "库存道具不足");
							break;
						case 4211:
							showToast(price, "此礼物为家族专属道具，请先加入家族");
							break;
						case 4212:
							showToast(price, "此礼物为主播守护专属道具，请先购买守护");
							break;
						case 4200:
							showToast(price, "房间不存在");
							break;
						case 4210:
							showToast(price, "该房间没有接受礼物人，赠送失败");
							break;
						case 4201:
							showToast(price, "赠送人不存在");

							break;
						// This code opens the pay guide instead of showing a toast.
						case 4202:
							price.post(new Runnable() {
								
								@Override
								public void run() {
									openRecharge();
								}
							});
							break;
						case 4206:
							showToast(price, "此礼物为vip专属道具，请购买vip");
							break;
						case 4213:
							showToast(price, "此礼物为国公以上专属道具，请先升级");
							break;
						default:
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void openRecharge() {
		DialogHelper.showPayGuide((Activity)context, 0);
	}

}
