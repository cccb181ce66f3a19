/*
 * Shows the VIP shop page: a rotating title switch picks one of four VIP tiers, four tiles pick a
 * duration, and a button opens a bottom purchase dialog that sends the buy request. Swiping the
 * title calls showVipLevelInfo, which sets grade_choice and rewrites the privilege rows and the
 * four prices through upDatePrice and upDateMoneyType. Tile clicks set buy_month and highlight the
 * chosen tile through checkItem. When the friend box is checked, searchFriend looks up the friend
 * and compares their VIP level with grade_choice + 1 before the dialog appears. On confirm, buyVip
 * takes the product from vipList, which loadVipConfig fills from a raw JSON resource, indexed by
 * grade_choice and buy_month.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.VipBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DialogHelper;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.view.mypagerview.LoopRotarySwitchView;
import com.ixvavel.sixninexiu.view.mypagerview.OnItemSelectedListener;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员类型碎片
 *
 */
public class ShopVipFragment extends BaseFragment implements OnClickListener {

	/**
	 * Root of the inflated layout; showVipLevelInfo looks up the privilege rows and texts through
	 * it on every swipe.
	 */
	private View rootView;

	private TextView openButton;			//立即开通

	/**
	 * Tier codes accepted by upDatePrice; any other value makes it return without touching the
	 * prices.
	 */
	private final int TIER_ONE = 1;			//黄金
	private final int TIER_TWO = 2;			//白金
	private final int TIER_THREE = 3;		//钻石
	private final int TIER_FOUR = 4;		//至尊

	/**
	 * Price multipliers per tier, applied to the gold base prices in upDateMoneyType; for example
	 * TIER_THREE maps to UNIT_TEN, so the one-month price becomes 500000.
	 */
	private final int UNIT_ONE = 1;			//1倍
	private final int UNIT_FOUR = 4;		//4倍
	private final int UNIT_TEN = 10;		//10倍
	private final int UNIT_TWENTY = 20;		//20倍

	private final String CURRENCY_UNIT = "九币";	//货币单位

	/**
	 * Index 0-3 of the selected tile (1, 3, 6, 12 months), not a month count; showBuyDialog
	 * switches on it and buyVip uses it as a list index into the tier's getVipData.
	 */
	private int buy_month = 0;				//购买月份
	private int grade_choice = 0;			//套餐级别，0黄金，1白金，2钻石，3至尊
	/**
	 * grade_choice + 1 gives the level 1-4 that is compared with a friend's vip value and stored
	 * by setViplevel after a purchase.
	 */
	private final int goldgrade = 0;		//黄金到至尊的序号
	private final int whitegrade = 1;
	private final int diamondgrade = 2;
	private final int supremegrade = 3;

	private LoopRotarySwitchView vipTitleSwitch;        //vip头部滑动
	private EditText friendIdInput;						//好友ID输入框

	private CheckBox friendCheckBox;					//给好友开通

	/**
	 * Set from the trimmed input only when the open button is pressed with the friend box checked,
	 * otherwise null; an empty or null value means buying for the current user.
	 */
	private String friendid;                            //好友id

	private TextView oneMonthPrice;						//一个月价格

	private TextView threeMonthPrice;					//三个月价格

	private TextView sixMonthPrice;						//六个月价格

	private TextView twelveMonthPrice;					//十二个月价格

	/**
	 * The four lists are filled in the same tile order in onCreateView, so index i in each refers
	 * to the same duration tile; checkItem depends on this pairing.
	 */
	private ArrayList<TextView> convertList = new ArrayList<>();			//折合列表
	private ArrayList<View> containList = new ArrayList<>();				//套餐背景View
	private ArrayList<View> checkedList = new ArrayList<>();				//选中勾号图标View
	private ArrayList<TextView> textViewList = new ArrayList<>();			//价格TextView

	/**
	 * One VipBean per entry of the "vip" array in the raw shop resource, in array order; stays
	 * null until loadVipConfig gets that far, and the confirm button reads it by grade_choice.
	 */
	private ArrayList<VipBean> vipList;

	/**
	 * Shared by searchFriend and buyVip: each request's onStart replaces it and its success or
	 * failure callback dismisses it, so it holds the dialog created last.
	 */
	private Dialog progressDialog;

	/**
	 * Finds the views, groups the four tiles into index-aligned lists and wires the clicks; the
	 * price texts are written only when the switch listener calls showVipLevelInfo.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.shop_vip_fragment, null);

		// Selection resets on each view creation, so a new view starts at the one-month tile and
		// the gold tier index.
		buy_month = 0;
		grade_choice = 0;

		openButton = (TextView) rootView.findViewById(R.id.shop_now_open);

		vipTitleSwitch = (LoopRotarySwitchView) rootView.findViewById(R.id.vp_vip_title);
		// Must follow the lookup of vipTitleSwitch, since setupTitleSwitch registers its listener
		// on that field.
		setupTitleSwitch(rootView);

		View oneBuyView = rootView.findViewById(R.id.ll_shop_one);
		View threeBuyView = rootView.findViewById(R.id.ll_shop_two);
		View sixBuyView = rootView.findViewById(R.id.ll_shop_three);
		View twelveBuyView = rootView.findViewById(R.id.ll_shop_four);

		oneBuyView.setOnClickListener(this);
		threeBuyView.setOnClickListener(this);
		sixBuyView.setOnClickListener(this);
		twelveBuyView.setOnClickListener(this);

		containList.add(oneBuyView);			//添加套餐到列表
		containList.add(threeBuyView);
		containList.add(sixBuyView);
		containList.add(twelveBuyView);

		TextView tvconverOne = (TextView) rootView.findViewById(R.id.tv_convert_one);
		TextView tvconverTwo = (TextView) rootView.findViewById(R.id.tv_convert_two);
		TextView tvconverThree = (TextView) rootView.findViewById(R.id.tv_convert_three);
		TextView tvconverFour = (TextView) rootView.findViewById(R.id.tv_convert_four);

		convertList.add(tvconverOne);
		convertList.add(tvconverTwo);
		convertList.add(tvconverThree);
		convertList.add(tvconverFour);

		View checkedView1 = rootView.findViewById(R.id.shop_ischecked_one);
		View checkedView2 = rootView.findViewById(R.id.shop_ischecked_two);
		View checkedView3 = rootView.findViewById(R.id.shop_ischecked_three);
		View checkedView4 = rootView.findViewById(R.id.shop_ischecked_four);

		checkedList.add(checkedView1);
		checkedList.add(checkedView2);
		checkedList.add(checkedView3);
		checkedList.add(checkedView4);

		oneMonthPrice = (TextView)rootView.findViewById(R.id.shop_vip_one_montn_money);
		threeMonthPrice = (TextView)rootView.findViewById(R.id.shop_vip_three_montn_money);
		sixMonthPrice = (TextView)rootView.findViewById(R.id.shop_vip_six_montn_money);
		twelveMonthPrice = (TextView)rootView.findViewById(R.id.shop_vip_twelve_montn_money);

		textViewList.add(oneMonthPrice);
		textViewList.add(threeMonthPrice);
		textViewList.add(sixMonthPrice);
		textViewList.add(twelveMonthPrice);

		friendCheckBox = (CheckBox)rootView.findViewById(R.id.shop_vip_ischecked);
		friendIdInput = (EditText)rootView.findViewById(R.id.shop_vip_friendid);

		selecView(buy_month);
		// Runs after openButton and friendIdInput have been found, since it attaches listeners to
		// both.
		initFriendInput();
		return rootView;
	}


	/**
	 *
	 * Setup title switch.
	 * 设置VIP分类标题滑动切换
	 * @param view the view
	 */
	private void setupTitleSwitch(View view) {

		// Dot indicators under the title, in the same order as the switch positions 0-3.
		final ArrayList<View> positionViews = new ArrayList<>();				//下方圆点的列表

		positionViews.add(view.findViewById(R.id.v_position_one));
		positionViews.add(view.findViewById(R.id.v_position_two));
		positionViews.add(view.findViewById(R.id.v_position_three));
		positionViews.add(view.findViewById(R.id.v_position_four));

		vipTitleSwitch.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(int position, View item) {

				// All dots return to the plain drawable first, so after a position 0-3 exactly one
				// dot is red; for any other position no dot is marked and no tier info changes.
				for (int i = 0; i < positionViews.size(); i++) {
					positionViews.get(i).setBackgroundResource(R.drawable.shop_vip_pager_position);
				}

				switch (position){
					case 0:
						positionViews.get(0).setBackgroundResource(R.drawable.shop_vip_pager_position_red);
						showVipLevelInfo(0);
						break;
					case 1:
						positionViews.get(1).setBackgroundResource(R.drawable.shop_vip_pager_position_red);
						showVipLevelInfo(1);
						break;

					case 2:
						positionViews.get(2).setBackgroundResource(R.drawable.shop_vip_pager_position_red);
						showVipLevelInfo(2);
						break;

					case 3:
						positionViews.get(3).setBackgroundResource(R.drawable.shop_vip_pager_position_red);
						showVipLevelInfo(3);
						break;

				}
			}
		});

	}

	/**
	 * 滑动到不同的vip等级，切换折合价格
	 * @param i
	 */
	private void showVipLevelInfo(int i) {
		// Each case sets grade_choice, the price multiplier and the privilege rows for one tier:
		// gold hides rows a-d and their dividers, platinum shows a-c, diamond and supreme show all
		// four.
		switch (i) {
			case 0:
				upDatePrice(TIER_ONE);
				grade_choice = goldgrade;
				// INVISIBLE keeps the row's space in the layout, while the extra row below uses
				// GONE so it takes no space for gold.
				rootView.findViewById(R.id.ll_vip_a).setVisibility(View.INVISIBLE);
				rootView.findViewById(R.id.ll_vip_b).setVisibility(View.INVISIBLE);
				rootView.findViewById(R.id.ll_vip_c).setVisibility(View.INVISIBLE);
				rootView.findViewById(R.id.ll_vip_d).setVisibility(View.INVISIBLE);
				rootView.findViewById(R.id.ll_vip_boom).setVisibility(View.GONE);
				rootView.findViewById(R.id.v_vip_a).setVisibility(View.INVISIBLE);
				rootView.findViewById(R.id.v_vip_b).setVisibility(View.INVISIBLE);
				rootView.findViewById(R.id.v_vip_c).setVisibility(View.INVISIBLE);
				rootView.findViewById(R.id.v_vip_d).setVisibility(View.INVISIBLE);


				((TextView)rootView.findViewById(R.id.tv_cfdj)).setText("财富等级\n40000"+CURRENCY_UNIT+"经验值");
				((TextView) rootView.findViewById(R.id.tv_vip_text)).setText("黄金VIP特权");

				break;
			case 1:
				upDatePrice(TIER_TWO);
				grade_choice = whitegrade;
				rootView.findViewById(R.id.ll_vip_a).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.ll_vip_b).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.ll_vip_c).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.ll_vip_d).setVisibility(View.INVISIBLE);
				rootView.findViewById(R.id.ll_vip_boom).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.v_vip_a).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.v_vip_b).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.v_vip_c).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.v_vip_d).setVisibility(View.INVISIBLE);

				((TextView)rootView.findViewById(R.id.tv_cfdj)).setText("财富等级\n150000"+CURRENCY_UNIT+"经验值");
				((TextView) rootView.findViewById(R.id.tv_fp)).setText("每日免费\n飞屏5条");
				((TextView) rootView.findViewById(R.id.tv_vip_text)).setText("白金VIP特权");
				break;
			case 2:
				upDatePrice(TIER_THREE);
				grade_choice = diamondgrade;
				rootView.findViewById(R.id.ll_vip_a).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.ll_vip_b).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.ll_vip_c).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.ll_vip_d).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.ll_vip_boom).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.v_vip_a).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.v_vip_b).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.v_vip_c).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.v_vip_d).setVisibility(View.VISIBLE);

				((TextView)rootView.findViewById(R.id.tv_cfdj)).setText("财富等级\n400000"+CURRENCY_UNIT+"经验值");
				((TextView) rootView.findViewById(R.id.tv_fp)).setText("每日免费\n飞屏10条");
				((TextView) rootView.findViewById(R.id.tv_ysk)).setText("附送隐身卡\n时限5天");

				((TextView) rootView.findViewById(R.id.tv_vip_text)).setText("钻石VIP特权");
				break;

			case 3:

				rootView.findViewById(R.id.ll_vip_a).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.ll_vip_b).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.ll_vip_c).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.ll_vip_d).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.ll_vip_boom).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.v_vip_a).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.v_vip_b).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.v_vip_c).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.v_vip_d).setVisibility(View.VISIBLE);


				((TextView)rootView.findViewById(R.id.tv_cfdj)).setText("财富等级\n800000"+CURRENCY_UNIT+"经验值");

				((TextView) rootView.findViewById(R.id.tv_fp)).setText("每日免费\n飞屏15条");
				((TextView) rootView.findViewById(R.id.tv_ysk)).setText("附送隐身卡\n时限7天");
				((TextView) rootView.findViewById(R.id.tv_vip_text)).setText("至尊VIP特权");

				// Here the prices and grade are set after the texts; the order does not matter
				// because upDatePrice only touches the price views.
				upDatePrice(TIER_FOUR);
				grade_choice = supremegrade;
				break;
		}
	}

	/**
	 * Attaches the open-button click and the friend-ID watcher, after passing openButton through
	 * CommonUtils.resetView.
	 */
	private void initFriendInput() {

		CommonUtils.resetView(openButton);

		openButton.setOnClickListener(this);		//点击开通支付

		friendIdInput.addTextChangedListener(friendIdWatcher);		//好友ID输入监听
	}

	/***
	 * 判断价格类型，设定价格
	 */
	private void upDatePrice(int index) {

		int num = 1;

		// Maps the tier code to its multiplier; an unknown code returns early and leaves the
		// previous prices on screen.
		switch (index) {
			case TIER_ONE:
				num = UNIT_ONE;
				break;
			case TIER_TWO:
				num = UNIT_FOUR;
				break;
			case TIER_THREE:
				num = UNIT_TEN;
				break;
			case TIER_FOUR:
				num = UNIT_TWENTY;
				break;
			default:
				return;
		}

		upDateMoneyType(num);
	}

	/***
	 * 更新TextView
	 *
	 * @param i
	 */
	private void upDateMoneyType(int i) {

		//1个月九币价格，折合人民币
		oneMonthPrice.setText(50000 * i + CURRENCY_UNIT);
		// Multiplication and division bind tighter than +, so the number is computed before it is
		// joined to the text; for i = 4 the one-month tile reads 200000 and ¥200 per month.
		convertList.get(0).setText("折合¥" + 50 * i + "/月");

		// 3个月
		threeMonthPrice.setText(135000 * i + CURRENCY_UNIT);
		// Integer arithmetic: for i = 4, 135 * 4 / 3 = 180, so the three-month tile shows 540000
		// and ¥180 per month.
		convertList.get(1).setText("折合¥"+135*i/3+"/月");

		// 6个月
		sixMonthPrice.setText(255000 * i + CURRENCY_UNIT);
		// Division truncates: for i = 1, 255 / 6 gives 42 rather than 42.5.
		convertList.get(2).setText("折合¥"+255*i/6+"/月");

		// 12个月8折
		twelveMonthPrice.setText(480000 * i + CURRENCY_UNIT);
		// For i = 20 the twelve-month price is 9600000 and 480 * 20 / 12 = 800 per month.
		convertList.get(3).setText("折合¥"+480*i/12+"/月");
	}

	/**
	 * Parses the raw shop resource into vipList. If success is false, msg is shown as a toast and
	 * vipList keeps its old value. A missing retval throws before vipList is replaced, while a
	 * missing vip array throws just after it becomes empty. Any exception is only printed, so a
	 * failure partway through leaves the tiers read so far. Each tier's getVipData keeps only the
	 * price fields passing isValidString, in the order oneMonth, unitprice, threeMonth, sixMonth,
	 * twelveMonth. The positions buyVip reads with buy_month therefore depend on which fields are
	 * present. The local vipList shadows the field, so the tier is added through this.vipList.
	 */
	public void loadVipConfig(){
		InputStream in = getResources().openRawResource(R.raw.shop);
		String jsonStr = CommonUtils.readStream(in);

		if(jsonStr != null){
			try {
				JSONObject jo = new JSONObject(jsonStr);
				boolean success = jo.optBoolean("success");
				if(success){
					JSONObject data = jo.optJSONObject("retval");
					JSONArray vipjo = data.optJSONArray("vip");
					vipList = new ArrayList<VipBean>();
					for(int i = 0; i< vipjo.length(); i++){
						JSONObject vipJson = vipjo.getJSONObject(i);
						VipBean vip = new VipBean();
						vip.setVipName(vipJson.optString("name"));
						vip.setVipType(vipJson.optString("id"));

						ArrayList<VipBean.Vip> vipList = new ArrayList<VipBean.Vip>();
						VipBean.Vip onevip = vip.new Vip();
						String oneMonth = vipJson.optString("oneMonth");
						if(CommonUtils.isValidString(oneMonth)){
							onevip.setMonth("1");
							onevip.setPrice(oneMonth);
							vipList.add(onevip);
						}
						VipBean.Vip price = vip.new Vip();
						String unitprice = vipJson.optString("unitprice");
						if(CommonUtils.isValidString(unitprice)){
							price.setMonth("1");
							price.setPrice(unitprice);
							vipList.add(price);
						}
						VipBean.Vip threeVip = vip.new Vip();
						String threeMonth = vipJson.optString("threeMonth");
						if(CommonUtils.isValidString(threeMonth)){
							threeVip.setMonth("3");
							threeVip.setPrice(threeMonth);
							vipList.add(threeVip);
						}
						VipBean.Vip sixVip = vip.new Vip();
						String sixMonth = vipJson.optString("sixMonth");
						if(CommonUtils.isValidString(sixMonth)){
							sixVip.setMonth("6");
							sixVip.setPrice(sixMonth);
							vipList.add(sixVip);
						}
						VipBean.Vip twelveVip = vip.new Vip();
						String twelveMonth = vipJson.optString("twelveMonth");
						if(CommonUtils.isValidString(twelveMonth)){
							twelveVip.setMonth("12");
							twelveVip.setPrice(twelveMonth);
							vipList.add(twelveVip);
						}
						vip.setVipData(vipList);
						this.vipList.add(vip);
					}
				}else{
					String	msg = jo.optString("msg");
					CommonUtils.showCustomToast(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	@Override
	public String getFragmentTag() {
		return "商城VIP";
	}

	/**
	 * viewpager图片适配器
	 *
	 */
	private class VipPagerAdapter extends PagerAdapter {

		/**
		 * Drawable resource ids, one per page; getCount is its size.
		 */
		private List<Integer> imageResIds;
		private LayoutInflater inflater;

		/**
		 * Keeps the id list as given and an inflater built from the context.
		 */
		public VipPagerAdapter(Context context, List<Integer> imageResIds) {
			this.imageResIds = imageResIds;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imageResIds.size();
		}

		/**
		 * The object is the page view returned by instantiateItem, which is also what
		 * isViewFromObject compares against.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is a new shop_vip_item view whose image background is the resource id at
			// that position, added to the container before being returned as the page key.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.shop_vip_item, null);
			view.findViewById(R.id.iv_vip_item).setBackgroundResource(imageResIds.get(position));
			container.addView(view);
			return view;
		}

		/**
		 * Each page takes 39% of the pager width, so about two and a half pages show at once.
		 */
		@Override
		public float getPageWidth(int position) {
			return 0.39f;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Loading here comes after onCreateView, so vipList is filled before the user can reach the
	 * confirm button.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadVipConfig();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * Routes the open button to the purchase flow and the four tiles to duration selection.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_now_open:
				// 直接开通
				if (getActivity() == null) {
					return;
				}

				// Cleared on every open so a purchase for oneself does not send a friend ID left
				// from an earlier attempt; buyVip adds profit_uid only when it is non-empty.
				friendid = null;	//清空好友ID

				if (ZalvoTiaApplication.currentUser == null) {
					CommonUtils.createNonCancelableLoadingDialog(getActivity(),
							getString(R.string.live_login_more));
				}


				// With the box checked, the dialog appears only from searchFriend's callback; an
				// empty ID stops here with a toast. Since friendIdWatcher ticks the box whenever
				// the input is non-empty, typing an ID alone routes through the lookup.
				if (friendCheckBox.isChecked()) {	//给好友开通
					//查询好友的号
					friendid = friendIdInput.getText().toString().trim();
					if (TextUtils.isEmpty(friendid)) {
						Toast.makeText(getActivity(), "请输入好友的靓号", Toast.LENGTH_SHORT).show();
						return;
					}else {
						searchFriend(friendid);
					}

				}else {
					showBuyDialog(getActivity(), grade_choice, buy_month,friendid);
				}
				break;

			// Each tile sets buy_month to its 0-based index and passes the 1-based number to
			// checkItem.
			case R.id.ll_shop_one:
				//一个月,重新给月份赋值
				selecView(0);
				buy_month = 0;
				checkItem(1);
				break;

			case R.id.ll_shop_two:
				//三个月
				selecView(1);
				buy_month = 1;
				checkItem(2);
				break;

			case R.id.ll_shop_three:
				//六个月
				selecView(2);
				buy_month = 2;
				checkItem(3);
				break;

			case R.id.ll_shop_four:
				//十二个月
				selecView(3);
				buy_month = 3;
				checkItem(4);
				break;
		}
	}

	//选中当前套餐Item，number从1开始，其它项取消选中
	private void checkItem(int number) {
		// Exactly one tile is highlighted for number 1-4; any other number leaves all four in the
		// plain state.
		for (int i = 0; i < textViewList.size(); i++) {
			if (i + 1 == number) {
				containList.get(i).setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
				//显示勾
				checkedList.get(i).setVisibility(View.VISIBLE);
				textViewList.get(i).setTextColor(Color.parseColor("#ff638a"));
			} else {
				//其他取消勾选
				containList.get(i).setBackgroundResource(R.drawable.shape_noble_price_rbtn_transparent_nomal);
				checkedList.get(i).setVisibility(View.INVISIBLE);
				textViewList.get(i).setTextColor(Color.parseColor("#999999"));
			}
		}
	}

	@SuppressLint("NewApi")
	private void selecView(int choiceIndex) {
		switch (choiceIndex) {
			default:
				return;
		}
	}


	/**
	 *
	 * @description 输入好友ID时自动勾选给好友开通，清空时取消勾选
	 */
	private TextWatcher friendIdWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
								  int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1,
									  int arg2, int arg3) {
		}

		// Keeps the check box in step with the input after every edit, so a manual tick or untick
		// lasts only until the next change of the text.
		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s)) {
				friendCheckBox.setChecked(false);
			}else{
				friendCheckBox.setChecked(true);
			}

		}
	};

	//查询好友账号是否有效
	public void searchFriend(String friendnum){
		// Looks up the account entered as the friend ID; the purchase dialog opens only from the
		// success branches below.
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("accountid", friendnum);
		client.getRequest("https://api.liveshow.example/shop/searchAccountid", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Created when the request starts and dismissed in both onSuccess and onFailure.
				progressDialog = CommonUtils.createLoadingDialog(getActivity(), "查询中...", true);
				progressDialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				progressDialog.dismiss();

				if (result != null) {
					try {
						JSONObject jo = new JSONObject(result);
						String message = jo.optString("message");				//message后描述
						String code = jo.optString("code");						//状态码
						// Code "200" with a data object means the account exists; "200" without
						// data ends silently, with no dialog or toast.
						if ("200".equals(code)) {
							JSONObject jsonObject = jo.optJSONObject("data");	//data数据

							if (jsonObject != null) {
								//有这个人
								String friendVip = jsonObject.optString("vip");		//好友VIP等级，对应 grade_choice + 1

								// An empty vip value means no VIP, so buying goes ahead. A
								// non-empty value is parsed as an int and compared with
								// grade_choice + 1; for diamond (level 3), friend vip 2 asks to
								// confirm the replacement, 3 opens the dialog, and 4 only shows a
								// notice. A non-numeric value throws and is handled below as a
								// failed query.
								if (TextUtils.isEmpty(friendVip)) {		//是普通用户
									showBuyDialog(getActivity(),grade_choice, buy_month,friendid);
								}else {									//是VIP用户
									//购买等级和想购买等级比较是否 > or =
									if (Integer.valueOf(friendVip) < grade_choice + 1) {
										CommonUtils.showIconDialog(getActivity(), "确定",
												"取消", "新的VIP会替换现有VIP效果，确认操作吗？", 1,new CommonUtils.DialogCallback() {
													@Override
													public void confirm(String msg) {
														showBuyDialog(getActivity(),grade_choice, buy_month, friendid);
													}

													@Override
													public void cancle() {

													}
												});

									}else if(Integer.valueOf(friendVip) > grade_choice + 1){

										CommonUtils.showSingleButtonDialog(getActivity(), "确定", "亲，您的好友已经拥有更高等级的VIP了哦！", 1, new CommonUtils.DialogCallback() {
											@Override
											public void confirm(String msg) {

											}

											@Override
											public void cancle() {

											}
										});

									}else {
										//相等的话可以继续购买
										showBuyDialog(getActivity(),grade_choice, buy_month,friendid);
									}
								}
							}

						}else if ("4303".equals(code)) {

							// Code "4303" means no account matches the entered ID; the dialog only
							// informs and starts nothing.
							CommonUtils.showSingleButtonDialog(getActivity(), "确定", "抱歉，您输入的数字id查无此人！", 1, new CommonUtils.DialogCallback() {
								@Override
								public void confirm(String msg) {

								}

								@Override
								public void cancle() {

								}
							});

						} else {
							// Any other code shows the server's message, or a generic server-error
							// text when it is empty.
							if (!TextUtils.isEmpty(message)) {
								CommonUtils.showCustomToast(message);
							} else {
								CommonUtils.showCustomToast("服务端异常！");
							}
						}
					} catch (Exception e) {
						// Reached by invalid JSON and by a vip value that Integer.valueOf cannot
						// parse.
						e.printStackTrace();
						CommonUtils.showCustomToast("查询失败，请重试！");
					}
				}else {
					// A null body counts as a server error.
					CommonUtils.showCustomToast("服务端异常！");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// Called for any failed request, whatever its status, and always shows the timeout
				// text.
				progressDialog.dismiss();
				CommonUtils.showCustomToast("网络连接超时");
			}

		});

	}


	/***
	 * 显示购买VIP确认对话框
	 *
	 * @param context
	 */
	public void showBuyDialog(Context context, final int rank, int grade,final String friendid) {

		// rank picks the tier label and grade picks the duration text, but the confirm button
		// reads the fields grade_choice and buy_month; every call here passes those same fields,
		// so they agree.
		final AlertDialog dialog = new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
		dialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.shop_vip_dialog, null));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();

		window.setGravity(Gravity.BOTTOM);
		View view = LayoutInflater.from(context).inflate(R.layout.shop_vip_dialog, null);

		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// The dialog is widened to the full screen width and, with the gravity above, sits at the
		// bottom.
		attributes.width = ZalvoTiaApplication.getScreenWidth(getActivity());
		dialog.getWindow().setAttributes(attributes);

		// The window content becomes this view, so the child lookups below must use view rather
		// than the layout passed to setView.
		window.setContentView(view);
		window.setWindowAnimations(R.style.bottomAnimation);
		TextView shop_vip_member_tv = (TextView) view.findViewById(R.id.shop_vip_member_tv);
		TextView shop_vip_money_tv = (TextView) view.findViewById(R.id.shop_vip_money_tv);
		TextView title_ueser_name = (TextView)view.findViewById(R.id.title_ueser_name);

		View re_bg = view.findViewById(R.id.re_bg);
		re_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});


		switch (rank) {
			case 0:
				shop_vip_member_tv.setText("黄金会员");
				break;
			case 1:
				shop_vip_member_tv.setText("白金会员");
				break;
			case 2:
				shop_vip_member_tv.setText("钻石会员");
				break;
			case 3:
				shop_vip_member_tv.setText("至尊会员");
				break;
		}

		// The price comes from the tile TextViews, so it shows what upDateMoneyType last wrote;
		// the span colours only that price part, for example "200000九币" in "200000九币/一个月".
		SpannableStringBuilder builder = new SpannableStringBuilder();

		switch (grade) {
			case 0:
				builder.append(oneMonthPrice.getText().toString() + "/一个月");
				builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.mb_live_chat_send_gift)),0, oneMonthPrice.getText().toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				break;
			case 1:
				builder.append(threeMonthPrice.getText().toString() + "/三个月");
				builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.mb_live_chat_send_gift)),0, threeMonthPrice.getText().toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			case 2:
				builder.append(sixMonthPrice.getText().toString() + "/六个月");
				builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.mb_live_chat_send_gift)),0, sixMonthPrice.getText().toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;

			case 3:
				builder.append(twelveMonthPrice.getText().toString() + "/十二个月");
				builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.mb_live_chat_send_gift)),0, twelveMonthPrice.getText().toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			// A grade outside 0-3 shows a prompt to choose again instead of a price.
			default:
				builder.append("请重新选择");
				break;
		}



		shop_vip_money_tv.setText(builder);
		if (ZalvoTiaApplication.currentUser != null) {
			title_ueser_name.setText(ZalvoTiaApplication.currentUser.getNickname());
		}


		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A tap that CommonUtils.isFastClick600 reports as a fast repeat is ignored.
				if(CommonUtils.isFastClick600()){				//防止快速点击
					return;
				}

				if (dialog != null) {

					dialog.dismiss();


					// Logged in, the order is sent; otherwise only the login screen opens and
					// nothing is bought.
					if(ZalvoTiaApplication.currentUser != null){

						// Needs vipList to hold a tier at grade_choice whose getVipData has an
						// entry at buy_month; the month sent is that entry's month string.
						buyVip(vipList.get(grade_choice),vipList.get(grade_choice).getVipData().get(buy_month).getMonth(), friendid);

					}else{
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						getActivity().startActivity(intent);

					}

				}
			}
		});
	}


	/**
	 * Sends the order with the tier id as gid and the month count, reports the result code, and
	 * updates the stored user on success.
	 */
	private void buyVip(final VipBean vip,String month, String friendid){

		// Without a logged-in user only a toast is shown and no request is made.
		if(ZalvoTiaApplication.currentUser == null){
			CommonUtils.showCustomToast("请登录！");
		}else{
			NSHttpClient client = NSHttpClient.create();
			NSRequestParams params = new NSRequestParams();
			params.put("gid", vip.getVipType());
			params.put("month", month);

			// profit_uid is sent only for a friend purchase.
			if (!TextUtils.isEmpty(friendid)) {
				params.put("profit_uid", friendid);
			}

			client.getRequest("https://api.liveshow.example/shop/buyvip", params, new TextHttpResponseHandler(){

				@Override
				public void onStart() {
					super.onStart();
					Log.e("buyvip", "start");
					// Replaces the shared progressDialog; the callbacks below dismiss it.
					progressDialog = CommonUtils.createLoadingDialog(getActivity(), "购买中...", true);
					progressDialog.show();
				}

				@Override
				public void onSuccess(int status, Header[] headers,
									  String responseString) {
					progressDialog.dismiss();
					if(responseString != null){
						try {
							JSONObject jo = new JSONObject(responseString);
							String code = jo.optString("code");
							// On "200" the first element of data, when present, supplies the new
							// money and tokencoin balances.
							if("200".equals(code)){
								CommonUtils.showCustomToast("购买成功");

								JSONArray array = jo.optJSONArray("data");
								if(array != null && array.length() > 0){
									try {
										JSONObject userObject = (JSONObject) array.get(0);
										if (ZalvoTiaApplication.currentUser != null) {
											ZalvoTiaApplication.currentUser.setMoney(userObject.optLong("money"));
											ZalvoTiaApplication.currentUser.setTokencoin(userObject.optLong("tokencoin"));
										}

									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}

								// Uses grade_choice as it is when the response arrives, so a swipe
								// during the request changes the stored level.
								ZalvoTiaApplication.currentUser.setViplevel(grade_choice + 1);		//购买成功后，更新本地保存的VIP等级

							}else if ("4300".equals(code)) {
								// Code "4300" picks its text from the friend box's state at
								// response time.
								if(friendCheckBox.isChecked()){	//给好友
									CommonUtils.showCustomToast("亲，您的好友已经拥有更高等级的VIP了哦！");
								}else{
									CommonUtils.showCustomToast("亲，您已经拥有更高等级的VIP了哦！");
								}

							}else if ("4301".equals(code)) {
								// Code "4301" opens the pay guide instead of a toast.
								DialogHelper.showPayGuide(getActivity(), 0);
							}else if ("4302".equals(code)) {
								CommonUtils.showCustomToast("用户未登录");
							}else {
								// Any other code shows a generic failure, and a parse error shows
								// the retry text; a null body only dismisses the progress dialog.
								CommonUtils.showCustomToast("购买失败");
							}

						} catch (Exception e) {
							e.printStackTrace();
							CommonUtils.showCustomToast("购买失败，请重试！");
						}
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
									   Throwable arg3) {
					// Any network failure dismisses the progress dialog and shows the timeout
					// text.
					progressDialog.dismiss();
					CommonUtils.showCustomToast("网络连接超时");
				}

			});
		}
	}
}
