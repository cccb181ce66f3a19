/*
 * Backs an ExpandableListView whose groups each hold a list of cars, with every child row showing
 * two cars side by side. Tapping a car's buy button opens a bottom dialog where the user picks a
 * month or year plan, a count, and whether to buy for themself or for another account. The
 * dialog's views are stored in fields that updatePrice, switchBuyType, fillTimeOptions and
 * TimeOptionAdapter read, so those helpers only work after showBuyDialog has bound them. Buying
 * for another account first goes through searchAccount, which calls buyCar on success; buying for
 * oneself calls buyCar directly. handleBuyResult then turns the server code into a toast, a pay
 * guide, or an updated balance plus an activity result.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Car;
import com.ixvavel.sixninexiu.bean.CarDatas;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DialogHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarAdapter extends BaseExpandableListAdapter {
	/**
	 * Each group supplies a title (getGroup) and a car list (getData1); getGroupCount treats a
	 * null list as empty, but the other accessors index it directly.
	 */
	private List<CarDatas> carDataList;//车数据
	private Activity activity;//父Activity
	private ExpandableListView listView;//所属listView

	private int selectedGroup = 0;
	private int selectedChild = 0;
	public DisplayImageOptions imageOptions;//图片加载option
	private LayoutInflater inflater;
	/**
	 * Replaced in every request's onStart and dismissed in that request's callbacks, so only the
	 * most recently started request's dialog is held.
	 */
	private Dialog loadingDialog;
	private ShopCarAdapter self = this;
	private int defaultTimes = 1;

	private ArrayList<View> viewCache = new ArrayList<View>();
	private int screenWidth;

	/**
	 * 0 means buy for the current user (nickname shown), 1 means buy for an account typed into
	 * receiverAccountInput; showBuyDialog resets it to 0.
	 */
	private int sendMode = 0;
	private static final int TYPE_MONTH = 0;
	private static final int TYPE_YEAR = 1;
	/**
	 * Chooses between getPrice and getYear_price when pricing, caps the add button, and is sent
	 * unchanged as the "type" parameter of the purchase.
	 */
	private int buyType = TYPE_MONTH;
	/**
	 * Created only inside showBuyDialog's logged-in branch and refilled in place, so an existing
	 * TimeOptionAdapter sees new contents after notifyDataSetChanged.
	 */
	private ArrayList<String> timeOptions;
	private TimeOptionAdapter timeAdapter;

	private PopupWindow timePopup;

	/**
	 * Count times unit price, recomputed on every change and only displayed; the purchase request
	 * does not send it.
	 */
	long totalPrice;
	private String targetAccount;

	// 购买弹出框中的控件
	private TextView
			receiverNameView,// 接收者昵称
			sendTypeView,//送给谁的type（自己，送人）
			buyMonthlyView,//购买月
			buyYearView,//购买年
			buyTimeView,//时间
			timeUnitView,//时间单位
			buyPriceView,//价格
			restMoneyView,
			buyButton;//购买按钮
	/**
	 * These fields are rebound on every showBuyDialog call, so they always point at the views of
	 * the most recent dialog.
	 */
	private EditText receiverAccountInput;


	/**
	 * One child row holds two car slots; the holder is stored as the convertView tag so recycled
	 * rows skip the findViewById calls.
	 */
	private static class ChildViewHolder {
		CarViewHolder leftSlot = new CarViewHolder();
		CarViewHolder rightSlot = new CarViewHolder();
	}

	private static class CarViewHolder {
		LinearLayout layout;
		TextView titleView;
		ImageView imageView;
		TextView priceView;
		RelativeLayout buyView;



	}
	/**
	 * Resets the plan to month and the recipient to self on each call. The recipient toggle, plan
	 * tabs, count picker and buy button get listeners only when a user with a nickname is logged
	 * in; otherwise only the plus and minus buttons react.
	 */
	public void showBuyDialog(final Context context, final Car car) {
		buyType = TYPE_MONTH;
		sendMode = 0;

		final AlertDialog dialog = new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
		dialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.shop_super_account_dialog, null));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);

		// The layout is inflated a second time here; this copy becomes the window content, and
		// every view lookup below uses it rather than the copy passed to setView.
		View view11 = LayoutInflater.from(context).inflate(
				R.layout.shop_super_account_dialog, null);
		// The width is the screen's short side, so the dialog keeps the same width in landscape.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		int width = ZalvoTiaApplication.getScreenShortSide(context);
		lp.width = width;
		dialog.getWindow().setAttributes(lp);

		window.setContentView(view11);
		window.setWindowAnimations(R.style.bottomAnimation);

		receiverNameView = (TextView) view11.findViewById(R.id.shop_super_recievername);
		receiverAccountInput = (EditText) view11.findViewById(R.id.shop_super_recieveraccount);
		sendTypeView = (TextView) view11.findViewById(R.id.shop_super_sendtype);
		buyMonthlyView = (TextView) view11.findViewById(R.id.shop_super_buymonthly);
		buyYearView = (TextView) view11.findViewById(R.id.shop_super_buyyear);
		buyTimeView = (TextView) view11.findViewById(R.id.shop_super_buytime);
		timeUnitView = (TextView) view11.findViewById(R.id.shop_super_timeunit);
		buyPriceView = (TextView) view11.findViewById(R.id.shop_super_buyprice);
		restMoneyView = (TextView) view11.findViewById(R.id.shop_super_restmoney);
		buyButton = (TextView) view11.findViewById(R.id.shop_super_buy);

		final TextView reduceButton = (TextView) view11.findViewById(R.id.tv_delettime);
		final TextView addButton = (TextView) view11.findViewById(R.id.tv_add);


		// Stops at 1 and reprices from the current plan, e.g. a count of 3 on a monthly price of
		// 100 becomes 2 with a total of 200.
		reduceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int minus_i = Integer.parseInt(buyTimeView.getText().toString());
				if (minus_i <= 1) {
					return;
				}
				minus_i -= 1;
				buyTimeView.setText(minus_i + "");

				long times = 1;
				if(buyType == TYPE_MONTH){//月
					times = car.getPrice();
				}else if(buyType == TYPE_YEAR){//年
					times = car.getYear_price();
				}
				totalPrice = minus_i * times;
				buyPriceView.setText(totalPrice + "");
			}
		});

		// The month count is capped at 12 and the year count at 2, e.g. a year count of 1 with a
		// year price of 500 becomes 2 with a total of 1000, and a further tap returns without
		// change.
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int add_i = Integer.parseInt(buyTimeView.getText().toString());
				if(buyType == TYPE_MONTH){//月
					if(add_i >= 12){
						return;
					}
					add_i += 1;
					buyTimeView.setText(add_i + "");

					long times = 1;
					if(buyType == TYPE_MONTH){//月
						times = car.getPrice();
					}else if(buyType == TYPE_YEAR){//年
						times = car.getYear_price();
					}
					totalPrice = add_i * times;
					buyPriceView.setText(totalPrice + "");
				}else if(buyType == TYPE_YEAR){//年
					if(add_i >= 2){
						return;
					}
					add_i += 1;
					buyTimeView.setText(add_i + "");

					long times = 1;
					if(buyType == TYPE_MONTH){//月
						times = car.getPrice();
					}else if(buyType == TYPE_YEAR){//年
						times = car.getYear_price();
					}
					totalPrice = add_i * times;
					buyPriceView.setText(totalPrice + "");
				}
			}
		});

		if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getNickname() != null) {
			//接收者的昵称
			receiverNameView.setText(ZalvoTiaApplication.currentUser.getNickname());
			//送给谁
			sendTypeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Each tap flips between the nickname view and an empty account input and
					// flips sendMode with it.
					switch(sendMode){
						case 0:
							receiverNameView.setVisibility(View.GONE);
							receiverAccountInput.setVisibility(View.VISIBLE);
							receiverAccountInput.setText("");
							sendTypeView.setText(context.getResources().getString(R.string.sendToSelf));
							sendMode = 1;
							break;
						case 1:
							receiverNameView.setVisibility(View.VISIBLE);
							receiverAccountInput.setVisibility(View.GONE);
							sendTypeView.setText(context.getResources().getString(R.string.sendToOthers));
							sendMode = 0;
							break;
					}
				}
			});

			//切换月、年类型
			buyMonthlyView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// switchBuyType runs only on an actual change, so tapping the active tab keeps
					// the chosen count; the price is recomputed either way.
					if(buyType == TYPE_YEAR){
						switchBuyType(TYPE_MONTH);
					}
					updatePrice(car);
				}
			});
			buyYearView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(buyType == TYPE_MONTH){
						switchBuyType(TYPE_YEAR);
					}
					updatePrice(car);
				}
			});

			// The list must exist before fillTimeOptions runs; it starts with the month options
			// because buyType was reset to month above.
			timeOptions = new ArrayList<String>();
			fillTimeOptions(buyType);

			buyTimeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A new list and popup are built on every tap; the popup matches the count
					// view's width and is focusable.
					ListView listView = new ListView(context);
					listView.setCacheColorHint(0);
					listView.setVerticalScrollBarEnabled(false);
					listView.setBackgroundColor(context.getResources().getColor(R.color.white));
					listView.setCacheColorHint(0);
					listView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_corner));
					timePopup = new PopupWindow(listView, buyTimeView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
					timeAdapter = new TimeOptionAdapter(car);
					listView.setAdapter(timeAdapter);
					timePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					// Drops down under the count view, shifted up by 5 pixels.
					timePopup.showAsDropDown(buyTimeView, 0, -5);
				}

			});

			// Sets the initial total from the starting count and the month price.
			updatePrice(car);

			restMoneyView.setText(ZalvoTiaApplication.currentUser.getMoney() + "");
			//购买接口
			buyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// For another account an empty entry stops with a toast, and otherwise
					// searchAccount decides whether the dialog closes; for oneself buyCar starts
					// the request with an empty recipient and the dialog closes at once without
					// waiting for the result.
					if(sendMode == 1){
						targetAccount = receiverAccountInput.getText().toString().trim();
						if(TextUtils.isEmpty(targetAccount)) {
							CommonUtils.showCustomToast("请输入对方靓号");
							return;
						}else{
							searchAccount(targetAccount,car,dialog);
						}
					}else{
						buyCar(car, "");//买给自己
						dialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Reads the count back from buyTimeView's text, so that text must hold an integer or
	 * Integer.valueOf throws. The int count is promoted to long in the multiplication, e.g. "3" on
	 * a year price of 500 gives 1500.
	 */
	private void updatePrice(Car car) {
		int times = Integer.valueOf(buyTimeView.getText().toString().trim());

		long sizeTimes = 1;
		if(buyType == TYPE_MONTH){//月
			sizeTimes = car.getPrice();
		}else if(buyType == TYPE_YEAR) {//年
			sizeTimes = car.getYear_price();
		}
		totalPrice = times * sizeTimes;
		buyPriceView.setText(totalPrice + "");
	}

	/**
	 * 切换 月、年 状态
	 * @param type
	 */
	private void switchBuyType(int type){
		// Recolours the two tabs, shows the matching unit, resets the count to "1" so it fits the
		// new range, refills the options and refreshes the popup's adapter if one was ever
		// created.
		switch(type){
			case TYPE_MONTH:
				buyMonthlyView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
				buyMonthlyView.setTextColor(activity.getResources().getColor(R.color.white));
				buyYearView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
				buyYearView.setTextColor(activity.getResources().getColor(R.color.black));
				timeUnitView.setText(activity.getResources().getString(R.string.month));
				buyTimeView.setText("1");
				buyType = TYPE_MONTH;

				fillTimeOptions(TYPE_MONTH);
				if(timeAdapter != null){
					timeAdapter.notifyDataSetChanged();
				}
				break;
			case TYPE_YEAR:
				buyMonthlyView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
				buyMonthlyView.setTextColor(activity.getResources().getColor(R.color.black));
				buyYearView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
				buyYearView.setTextColor(activity.getResources().getColor(R.color.white));
				timeUnitView.setText(activity.getResources().getString(R.string.year));
				buyTimeView.setText("1");
				buyType = TYPE_YEAR;

				fillTimeOptions(TYPE_YEAR);
				if(timeAdapter != null){
					timeAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

	/**
	 * 时间选项列表（月：1~11，年：1~2）
	 */
	private void fillTimeOptions(int type){
		// Months give options 1 to 11 and years give 1 to 2; any other type leaves the list
		// untouched.
		switch(type){
			case TYPE_MONTH:
				timeOptions.clear();
				for(int i=1;i<=11;i++){
					timeOptions.add(i + "");
				}
				break;
			case TYPE_YEAR:
				timeOptions.clear();
				for(int i=1;i<=2;i++){
					timeOptions.add(i + "");
				}
				break;
		}
	}

	/**
	 * Lists the shared timeOptions entries; the car is held only so that a pick can reprice.
	 */
	public class TimeOptionAdapter extends BaseAdapter {

		private Car car;

		public TimeOptionAdapter(Car car){
			this.car = car;
		}

		@Override
		public int getCount() {
			return timeOptions == null ? 0 : timeOptions.size();
		}

		@Override
		public Object getItem(int position) {
			return timeOptions == null ? null : timeOptions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return timeOptions == null ? 0 : position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(activity).inflate(
					R.layout.shop_superaccount_dialog_list_item, parent, false);
			TextView nameView = (TextView) view.findViewById(R.id.tv_name);
			nameView.setText(timeOptions.get(position));
			// A pick closes the popup, writes the choice into the count view, and recomputes the
			// total.
			nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					timePopup.dismiss();
					buyTimeView.setText(timeOptions.get(position));
					updatePrice(car);
				}
			});
			return view;
		}
	}

	/**
	 * 查询对方账号，返回200时购买，4303时提示查无此人
	 * @param account
	 */
	public void searchAccount(final String account, final Car car, final Dialog dialog) {
		// Looks up the typed account id; a loading dialog is shown when the request starts.
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("accountid", account);
		client.getRequest("https://api.liveshow.example/shop/searchAccountid", params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						loadingDialog = CommonUtils.createLoadingDialog(activity, "查询中...", true);
						loadingDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// Code 200 closes the purchase dialog and buys with the account as
						// recipient. Code 4303 shows a single-button notice and leaves the
						// purchase dialog open so the id can be corrected. Any other code closes
						// it and shows the server message, or a generic error if the message is
						// empty.
						loadingDialog.dismiss();
						if (responseString != null) {
							try {
								JSONObject json = new JSONObject(responseString);
								String msg = json.optString("message");
								String code = json.optString("code");

								//根据返回值处理
								DebugLog.errorWithTag("buyvip","searchAccountId：responseString=" + responseString + ";msg=" + msg);
								//code		200	成功
								//4303	此用户不存在
								if("200".equals(code)){
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
									buyCar(car, account);
								}else if("4303".equals(code)){
									CommonUtils.showSingleButtonDialog(activity,"确定","抱歉，您输入的数字id查无此人！",1, new CommonUtils.DialogCallback(){
										@Override
										public void confirm(String message) {

										}
										@Override
										public void cancle() {

										}

									});
								}else{
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
									if (!TextUtils.isEmpty(msg))
										CommonUtils.showCustomToast(msg);
									else
										CommonUtils.showCustomToast("服务端异常！");
								}

							} catch (Exception e) {
								// A response that is not valid JSON also closes the purchase
								// dialog and asks the user to retry.
								e.printStackTrace();
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								CommonUtils.showCustomToast("查询失败，请重试！");
							}
						} else {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							CommonUtils.showCustomToast("服务端异常！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						// On a network failure both the loading dialog and the purchase dialog are
						// closed.
						loadingDialog.dismiss();
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						CommonUtils.showCustomToast("网络连接超时");
					}
				});
	}

	/**
	 * 购买座驾
	 * @param car
	 */
	private void buyCar(Car car, String touser) {
		// Requires a logged-in user. It sends the car id, the recipient (empty for oneself),
		// buyType (0 month, 1 year) and the count.
		if (ZalvoTiaApplication.currentUser == null) {
			CommonUtils.showCustomToast("请登录！");
			return;
		} else {
			NSHttpClient client = NSHttpClient.create();
			NSRequestParams params = new NSRequestParams();
			params.put("gid", car.getId());
			params.put("touser", touser);
			params.put("type", buyType);
			// The count is read from the dialog's view when the request is built; on the
			// other-account path that happens only after the lookup response arrives.
			params.put("times", buyTimeView.getText().toString().trim());
			client.getRequest("https://api.liveshow.example/shop/buyCar", params,
					new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							Log.e("buyCar", "start");
							loadingDialog = CommonUtils.createLoadingDialog(activity, "购买中...", true);
							loadingDialog.show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							Log.e("buyCar", "onSuccess" + responseString);
							loadingDialog.dismiss();
							// A null body only closes the loading dialog, and nothing is shown to
							// the user.
							if (responseString != null) {
								try {
									JSONObject json = new JSONObject(responseString);
									String code = json.optString("code");
									handleBuyResult(code, json,car.getName()); // 购买返回
								} catch (Exception e) {
									e.printStackTrace();
									CommonUtils.showCustomToast("购买失败，请重试！");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  String responseString, Throwable throwable) {
							Log.e("buyCar", "onFailure" + responseString);
							loadingDialog.dismiss();
							CommonUtils.showCustomToast("网络连接超时");
						}
					});
		}
	}

	/**
	 * 购买返回值处理
	 * @param code
	 * @param json
	 */
	private void handleBuyResult(String code, JSONObject
			json,String carName) {
		// On 200 it toasts success, returns carName to the activity with result code 24, and, when
		// a non-empty "data" array is present, copies money and tokencoin from its first element
		// into the current user.
		if("200".equals(code)){//成功
			if (activity != null) {
				CommonUtils
						.showCustomToast("购买成功");
				Intent intent = new Intent();
				intent.putExtra("carName", ""+carName);
				activity.setResult(24, intent);

				JSONArray jsonData = json.optJSONArray("data");
				// "data" may be missing on success; optJSONArray returns null when it is
				// missing.
				if (jsonData != null && jsonData.length() > 0) {
					try {
						JSONObject data = jsonData
								.getJSONObject(0);
						if (ZalvoTiaApplication.currentUser != null) {
							ZalvoTiaApplication.currentUser.setMoney(data
									.optLong("money"));
							ZalvoTiaApplication.currentUser.setTokencoin(data.optLong("tokencoin"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else if("4301".equals(code)){//余额不足
			// Code 4301 opens the pay guide instead of a toast.
			DialogHelper.showPayGuide(activity, 0);
		}else if("4302".equals(code)){//未登录
			CommonUtils.showCustomToast("用户未登录");
		}else{
			CommonUtils.showCustomToast("购买失败");
		}
	}

	/**
	 * The activity supplies the inflater, the screen width and the resources used by switchBuyType
	 * and the loading dialogs.
	 */
	public ShopCarAdapter(Activity activity, List<CarDatas> carDataList, final ExpandableListView listView) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		this.carDataList = carDataList;
		this.listView = listView;
		// 各种状态均显示默认车图
		imageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.car_list_adapter_car_default)
				.showImageForEmptyUri(R.drawable.car_list_adapter_car_default)
				.showImageOnFail(R.drawable.car_list_adapter_car_default)
				.showImageOnLoading(R.drawable.car_list_adapter_car_default)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getGroupCount() {
		return carDataList == null ? 0 : carDataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 每个子项显示两辆车
		int childCount = carDataList.get(groupPosition).getData1().size();
		int need;
		if (childCount % 2 == 0) {
			need = childCount / 2;
		} else {
			need = childCount / 2 + 1;
		}
		return need;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return carDataList.get(groupPosition).getTitle();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return carDataList.get(groupPosition).getData1().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The group view is inflated once and reused, and no group data is bound to it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shop_car_listview_group, null);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
							 View convertView, ViewGroup parent) {
		final ChildViewHolder holder;
		// A new row gets both slots bound to their car_left and car_right subviews; a recycled row
		// reuses the holder from its tag.
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.shop_car_listview_child, null);
			initCarViews(holder.leftSlot, convertView.findViewById(R.id.car_left));
			initCarViews(holder.rightSlot, convertView.findViewById(R.id.car_right));
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// 获取当前carList
		final ArrayList<Car> carList = carDataList.get(groupPosition).getData1();
		View llBg = convertView.findViewById(R.id.ll_bg);
		llBg.setVisibility(View.VISIBLE);
		// Row n shows cars 2n and 2n+1, e.g. row 2 shows cars 4 and 5.
		final int realPosition = childPosition * 2;
		bindCar(carList, realPosition, holder.leftSlot);
		bindCar(carList, realPosition + 1, holder.rightSlot);
		return convertView;
	}

	/**
	 * 车左右的, view初始化
	 *
	 * @param viewHolder
	 * @param view
	 */
	private void initCarViews(CarViewHolder viewHolder, View view) {
		viewHolder.layout = (LinearLayout) view.findViewById(R.id.shop_car_gridview_ll);
		viewHolder.titleView = (TextView) view.findViewById(R.id.car_title);
		viewHolder.imageView = (ImageView) view.findViewById(R.id.car_img);
		viewHolder.priceView = (TextView) view.findViewById(R.id.car_price);
		viewHolder.buyView = (RelativeLayout) view.findViewById(R.id.buy_car);
		ViewGroup.LayoutParams para = viewHolder.imageView.getLayoutParams();
		// Each car image is half the short screen side less 40 pixels wide, e.g. 1080 gives 500.
		para.width = ZalvoTiaApplication.getScreenShortSide(activity) / 2 - 40;
		viewHolder.imageView.setLayoutParams(para);
	}

	/*
	 * 车左右项绑定
	 */
	private void bindCar(ArrayList<Car> carList, int position,
						 CarViewHolder holder) {
		// A slot with no car at its index is hidden, e.g. the right slot of the last row when the
		// count is odd.
		if (carList.size() > position) {
			holder.layout.setVisibility(View.VISIBLE);
			final Car car = carList.get(position);
			holder.titleView.setText(car.getName());
			holder.priceView.setText(car.getPrice() + "");
			ZalvoTiaApplication.getImageLoader().displayImage(car.getImgurl(),
					holder.imageView, imageOptions, null);
			// Cars whose type is 5 have their buy button hidden.
			if (car.getType() == 5) {
				holder.buyView.setVisibility(View.GONE);
			} else {
				holder.buyView.setVisibility(View.VISIBLE);
			}
			// The listener is set again on every bind so that it captures the car currently shown
			// in a recycled slot; rapid repeat taps are ignored through isFastClick600.
			holder.buyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtils.isFastClick600()) {
						return;
					}
					showBuyDialog(activity, car);
				}
			});
		} else {
			holder.layout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; purchases start only from each slot's buy button.
		return false;
	}
}
