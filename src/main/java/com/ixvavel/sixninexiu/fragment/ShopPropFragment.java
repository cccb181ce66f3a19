/*
 * Sells two shop cards from a fragment: a card's buy button fills the current prop fields through
 * selectProp and opens a bottom dialog built by showBuyDialog. In that dialog the user picks
 * months or years and a count; the count lives as text in timeView, and updatePrice turns it into
 * totalPrice and monthCount. The listeners share durationMode, sendMode, timeList and propPrice.
 * Buying for oneself calls buyCard at once, while buying for someone else first checks the typed
 * account with searchAccount, which calls buyCard with that account when the server answers code
 * 200. On a successful purchase, buyCard refreshes the user info and updates the card state held
 * on currentUser.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DialogHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.UserSessionManager;
import com.ixvavel.sixninexiu.emotion.SylarioHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopPropFragment extends BaseFragment implements OnClickListener {
	private LinearLayout shopSylarioLayout;

	private EditText recieverAccountInput;// 收件人输入的靓号
	/**
	 * Last total computed by updatePrice and shown in priceView.
	 */
	long totalPrice;

	/**
	 * Card type codes; buyCard maps 1, 2 and 3 to its three endpoints, and selectProp only ever
	 * picks 2 or 3.
	 */
	private int cardTypeLover = 1;// 道具种类
	private int cardTypeStealth = 2;
	private int cardTypePicture = 3;
	/**
	 * Set by selectProp and read again by searchAccount when it calls buyCard for another account.
	 */
	private int propType;// 购买的道具种类
	private static final int TYPE_NONE = 0;
	private static final int TYPE_LOVER_CARD = 1;

	private String propTitle;// 购买道具的标题
	private String propName;// 道具名称
	private String propKey;
	/**
	 * Price of one month of the selected card; updatePrice multiplies it by the number of months.
	 */
	private int propPrice;// 道具价格
	private TextView recieverNameView;// 收件人名字view
	private TextView sendTypeView;
	private TextView monthlyButton, yearButton;// 月卡、年卡按钮
	private TextView timeView;// 购买时长显示框
	private TextView timeUnitView;
	private TextView priceView;// 价格显示框
	private TextView restMoneyView;// 余额显示框
	private TextView buyButton;// 购买按钮
	private String recipientAccount;
	private Dialog progressDialog;
	private int sendMode = 0; // 0 代表默认发送给自己，1代表发送给他人

	private PopupWindow timePopup;
	private DurationAdapter adapter;
	private ArrayList<String> timeList = new ArrayList<String>();

	/**
	 * 默认是月， 0 = 月，1 = 年.
	 */
	private int durationMode = 0;

	String priceLabel = "30000九币/月";

	/**
	 * Months sent to the server as the "times" parameter; a year counts as 12 months.
	 */
	private int monthCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	private void bindViews(View v) {
		v.findViewById(R.id.invisibility_card_buy).setOnClickListener(this);
		v.findViewById(R.id.doubi_card_buy).setOnClickListener(this);
		// The view must be the inflated shop layout, because both buy ids and this layout id are
		// looked up on it.
		shopSylarioLayout = v.findViewById(R.id.ll_shop_sylario);
		// The sylario section is only shown once the application reports that it is initialised.
		if (ZalvoTiaApplication.initialized) {
			shopSylarioLayout.setVisibility(View.VISIBLE);
		} else {
			shopSylarioLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is used here rather than in onCreateView, so binding happens once the view
		// already exists.
		bindViews(this.getView());

	}

	@Override
	public void onClick(View v) {
		// selectProp must run before showBuyDialog, because the dialog and its listeners read
		// propType and propPrice as selectProp leaves them.
		switch (v.getId()) {
		case R.id.invisibility_card_buy:
			priceLabel="100000九币";
			selectProp(R.id.invisibility_card_buy);
			showBuyDialog(propType);
			break;
		case R.id.doubi_card_buy:
			priceLabel="20000九币";
			selectProp(R.id.doubi_card_buy);
			showBuyDialog(propType);
			break;

		default:
			break;
		}

	}

	/**
	 * // 选择要购买的道具，
	 * 
	 * @param id
	 */
	private void selectProp(int id) {
		// An id other than the two buy buttons leaves the previous prop fields unchanged.
		switch (id) {
		case R.id.invisibility_card_buy:// 隐身卡
			propTitle = "购买隐身卡";
			propType = cardTypeStealth;
			propName = "隐身卡";
			propKey = "invisibility";
			propPrice = 100000;
			break;
		case R.id.doubi_card_buy:// 斗图卡
			propTitle = "购买斗图卡";
			propType = cardTypePicture;
			propName = "斗图卡";
			propKey = "doubi";
			propPrice = 20000;
			break;

		default:
			break;
		}

	}

	/**
	 * 购买道具 1：//恋人卡, 2://隐身卡, 3://斗图卡
	 * 
	 * @param type
	 */
	private void buyCard(final int type, String profituid) {
		// For a type outside 1 to 3 the url stays empty.
		String url = "";
		if (type == cardTypeLover) {
			url = "https://api.mall-service.example/shop/buyLoverCard";
		} else if (type == cardTypeStealth) {// 隐身卡
			url = "https://api.mall-service.example/shop/buyStealthCard";
		}
		// 斗图卡
		else if (type == cardTypePicture) {
			url = "https://api.mall-service.example/shop/buyPictureCard";
		}
		// The login check comes before any request, so a logged-out user gets only a toast and no
		// loading dialog.
		if (ZalvoTiaApplication.currentUser == null) {
			CommonUtils.showCustomToast("请登录！");
			return;
		}
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		// Buying for oneself passes "", so no profituid is sent and the purchase goes to the
		// current user.
		if (!TextUtils.isEmpty(profituid)) {
			params.put("profituid", profituid);
		}
		// monthCount is whatever updatePrice last set, so the duration shown in the dialog is what
		// gets bought.
		params.put("times", monthCount);
		// The session token goes in the query string, while profituid and times travel in params.
		client.getRequest(url + "?token=" + ZalvoTiaApplication.currentUser.getToken(), params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog is kept in the shared progressDialog field, which
						// searchAccount also writes.
						progressDialog = CommonUtils.createLoadingDialog(getActivity(), "购买中...", true);
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.e("ZalvoTia", "ShopPropFragment onSuccess = " + responseString);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// A null body only closes the loading dialog and shows no message.
						if (responseString != null) {
							try {
								JSONObject jsonObject = new JSONObject(responseString);
								String code = jsonObject.optString("code");
								// The code is compared as a string; for example, a body with code
								// "200" counts as success, and "4301" opens the pay guide.
								if (TextUtils.equals(code, "200")) {
									ToastUtil.showToast(getActivity(), "购买成功!");
									// 刷新个人信息---用户余额
									UserSessionManager.getInstance().refreshUserInfo();
									// The literals 2 and 3 are the same values as cardTypeStealth
									// and cardTypePicture.
									if (type == 2) {
										ZalvoTiaApplication.currentUser.setStealthState(1);
										ZalvoTiaApplication.currentUser.setStealthDueTime(30L);
									} else if (type == 3) {
										ZalvoTiaApplication.currentUser.setPictureState(1);
										// The picture ticket is cleared and SylarioHelper
										// re-initialised before the refresh message is posted, so
										// listeners reload with the new card state.
										ZalvoTiaApplication.currentUser.setDt_ticket("");
										SylarioHelper.init(ZalvoTiaApplication.application);
										MessageBus.getInstance().post("by_sylario_refersh");// 重新获取斗图数据
									}
								} else if (TextUtils.equals(code, "4302")) {// 未登录
									ToastUtil.showToast(getActivity(), "您还没有登录!");
								} else if (TextUtils.equals(code, "4301")) {
									DialogHelper.showPayGuide(getActivity(),0);

								} else {
									// For other codes the server message is shown if present;
									// otherwise the raw code is shown, so code "500" with no
									// message gives "购买失败:500".
									String msg = jsonObject.optString("message");
									if (TextUtils.isEmpty(msg)) {
										ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "购买失败:" + code);
									} else {
										ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "购买失败," + msg);
									}
								}
							} catch (Exception e) {
								// Reached when the body is not valid JSON; the user is asked to
								// retry.
								e.printStackTrace();
								ToastUtil.showToast(getActivity(), "购买失败，请重试!");
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Log.e("buyvip", "onFailure" + responseString);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Every HTTP failure shows the same timeout toast, whatever the status
						// code.
						CommonUtils.showCustomToast("网络连接超时");
					}
				});
	}

	@Override
	protected View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.shop_prop_layout, null);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void showBuyDialog(final int propType) {
		// Each opening starts again in month mode and sends to oneself.
		durationMode = 0;
		sendMode = 0;
		// timeList must be filled before updatePrice or the adapter run; it starts in month mode
		// with options 1 to 12.
		fillTimeOptions(0);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.shop_super_account_dialog, null);
		dialog.setView(dialogView);
		dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		dialog.show();
		final Window windowDialog = dialog.getWindow();
		// The dialog sits at the bottom and is as wide as the screen's short side.
		windowDialog.setGravity(Gravity.BOTTOM);
		View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.shop_super_account_dialog, null);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = ZalvoTiaApplication.getScreenShortSide(getActivity());
		dialog.getWindow().setAttributes(layoutParams);
		// The window content becomes viewDialog, and every lookup below searches viewDialog, so
		// the fields point at the views on screen.
		windowDialog.setContentView(viewDialog);
		windowDialog.setWindowAnimations(R.style.bottomAnimation);
		recieverNameView = (TextView) viewDialog.findViewById(R.id.shop_super_recievername);
		recieverAccountInput = (EditText) viewDialog.findViewById(R.id.shop_super_recieveraccount);
		sendTypeView = (TextView) viewDialog.findViewById(R.id.shop_super_sendtype);
		monthlyButton = (TextView) viewDialog.findViewById(R.id.shop_super_buymonthly);
		yearButton = (TextView) viewDialog.findViewById(R.id.shop_super_buyyear);
		timeView = (TextView) viewDialog.findViewById(R.id.shop_super_buytime);
		timeUnitView = (TextView) viewDialog.findViewById(R.id.shop_super_timeunit);
		priceView = (TextView) viewDialog.findViewById(R.id.shop_super_buyprice);
		restMoneyView = (TextView) viewDialog.findViewById(R.id.shop_super_restmoney);
		buyButton = (TextView) viewDialog.findViewById(R.id.shop_super_buy);
		TextView tvDelet = (TextView) viewDialog.findViewById(R.id.tv_delettime);
		TextView tvAdd = (TextView) viewDialog.findViewById(R.id.tv_add);
		// Steps the count down by one: from "3", timeList.get(1) is "2"; at 1 it stops.
		tvDelet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String timeText = timeView.getText().toString();
				int time = Integer.parseInt(timeText);
				if (time <= 1)
					return;
				timeView.setText(timeList.get(time - 2));
				updatePrice(propPrice);
			}
		});
		// Steps the count up by one: from "3", timeList.get(3) is "4"; the caps of 12 months and 2
		// years equal the list sizes, so the index stays in range.
		tvAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String timeText = timeView.getText().toString();
				int time = Integer.parseInt(timeText);
				if (durationMode == 0) {
					if (time >= 12)
						return;
					timeView.setText(timeList.get(time));//注意不是time-1 
				} else {
					if (time >= 2)
						return;
					timeView.setText(timeList.get(time));//注意不是time-1 
				}
				updatePrice(propPrice);

			}
		});
		// Sending mode, duration buttons, price, balance and the buy action are only set up when a
		// user with a nickname is present.
		if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getNickname() != null) {
			recieverNameView.setText(ZalvoTiaApplication.currentUser.getNickname());
			sendTypeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles between sending to oneself (name shown) and sending to someone else
					// (empty account input shown); the label offers the other choice.
					switch (sendMode) {
					case 0:
						recieverNameView.setVisibility(View.GONE);
						recieverAccountInput.setVisibility(View.VISIBLE);
						recieverAccountInput.setText("");
						sendTypeView.setText(getActivity().getResources().getString(R.string.sendToSelf));
						sendMode = 1;
						break;
					case 1:
						recieverNameView.setVisibility(View.VISIBLE);
						recieverAccountInput.setVisibility(View.GONE);
						sendTypeView.setText(getActivity().getResources().getString(R.string.sendToOthers));
						sendMode = 0;
						break;
					}
				}
			});
			// 购买月卡、年卡事件
			monthlyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The unit is switched only when it changes, which resets the count to 1; the
					// price is recomputed either way.
					if (durationMode == 1) {
						switchDurationUnit(0);
					}
					updatePrice(propPrice);
				}
			});
			yearButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (durationMode == 0) {
						switchDurationUnit(1);
					}
					updatePrice(propPrice);
				}
			});
			timeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new ListView and PopupWindow are built on each tap; the adapter is kept in
					// a field so switchDurationUnit can refresh it.
					ListView listView = new ListView(getActivity());// 放一个容器
					listView.setCacheColorHint(0);
					listView.setVerticalScrollBarEnabled(false);
					listView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
					listView.setCacheColorHint(0);
					listView.setBackgroundDrawable(
							getActivity().getResources().getDrawable(R.drawable.shape_rectangle_corner));
					// The popup matches timeView's width and is focusable.
					timePopup = new PopupWindow(listView, timeView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
					adapter = new DurationAdapter();
					listView.setAdapter(adapter);
					timePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					timePopup.showAsDropDown(timeView, 0, -5);
				}
			});
			updatePrice(propPrice);
			// The balance is read once, when the dialog opens.
			restMoneyView.setText(ZalvoTiaApplication.currentUser.getMoney() + "");
			buyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// For another account the purchase waits for searchAccount, which closes this
					// dialog itself; for oneself the dialog closes as soon as buyCard has been
					// called.
					if (sendMode == 1) {
						recipientAccount = recieverAccountInput.getText().toString().trim();
						if (TextUtils.isEmpty(recipientAccount)) {
							CommonUtils.showCustomToast("请输入对方靓号");
							return;
						}
						searchAccount(recipientAccount, dialog, propPrice);
					} else {
						buyCard(propType, "");
						dialog.dismiss();
					}
				}
			});
		}

	}

	// 查询靓号是否存在
	public void searchAccount(final String accountid, final Dialog dialog, int money) {
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("accountid", accountid);
		// Asks the server whether the typed account exists and, on code 200, buys the current card
		// for it.
		client.getRequest("https://api.mall-service.example/shop/searchAccountid", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressDialog = CommonUtils.createLoadingDialog(getActivity(), "查询中...", true);
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// progressDialog here is the one created in onStart.
				progressDialog.dismiss();
				if (responseString != null) {
					try {
						JSONObject json = new JSONObject(responseString);
						String msg = json.optString("message");
						String code = json.optString("code");
						DebugLog.errorWithTag("buyvip", "searchAccountId：responseString=" + responseString + ";msg=" + msg);
						// The account id becomes buyCard's profituid, and the type comes from the
						// propType field set by selectProp.
						if ("200".equals(code)) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							buyCard(propType, accountid);
						} else if ("4303".equals(code)) {
							CommonUtils.showSingleButtonDialog(getActivity(), "确定", "抱歉，您输入的数字id查无此人！", 1,
									new CommonUtils.DialogCallback() {
										@Override
										public void confirm(String accountNumber) {
										}

										@Override
										public void cancle() {
										}
									});
						} else {
							// For other codes the dialog closes and the server message, or a
							// generic one, is shown.
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							if (!TextUtils.isEmpty(msg)) {
								CommonUtils.showCustomToast(msg);
							} else {
								CommonUtils.showCustomToast("服务端异常！");
							}
						}
					} catch (Exception e) {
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
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				progressDialog.dismiss();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				CommonUtils.showCustomToast("网络连接超时");
			}
		});
	}

	private void updatePrice(int price) {
		// The count is parsed from timeView, so timeView must hold integer text when this runs.
		int amount = Integer.valueOf(timeView.getText().toString().trim());
		// Month mode, count 3, price 20000: total 60000 and monthCount 3. Year mode, count 2:
		// total 20000 × 24 = 480000 and monthCount 24.
		totalPrice = (durationMode == 0) ? price * amount : price * (amount * 12);
		monthCount = (durationMode == 0) ? amount : (amount * 12);
		priceView.setText(totalPrice + "");
	}

	// 月卡年卡切换时按钮样式改变
	private void switchDurationUnit(int index) {
		// Restyles both buttons, resets the count to "1", refills timeList and refreshes the popup
		// adapter if one has been created.
		switch (index) {
		case 0:
			monthlyButton.setBackgroundDrawable(
					getActivity().getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
			monthlyButton.setTextColor(getActivity().getResources().getColor(R.color.white));
			yearButton.setBackgroundDrawable(
					getActivity().getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
			yearButton.setTextColor(getActivity().getResources().getColor(R.color.black));
			timeUnitView.setText(getActivity().getResources().getString(R.string.month));
			timeView.setText("1");
			durationMode = 0;
			fillTimeOptions(0);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case 1:
			monthlyButton.setBackgroundDrawable(
					getActivity().getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
			monthlyButton.setTextColor(getActivity().getResources().getColor(R.color.black));
			yearButton.setBackgroundDrawable(
					getActivity().getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
			yearButton.setTextColor(getActivity().getResources().getColor(R.color.white));
			timeUnitView.setText(getActivity().getResources().getString(R.string.year));
			timeView.setText("1");
			durationMode = 1;
			fillTimeOptions(1);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	private void fillTimeOptions(int index) {
		// Index 0 fills "1" to "12" and index 1 fills "1" and "2"; any other index leaves the list
		// as it was.
		switch (index) {
		case 0:
			timeList.clear();
			for (int i = 1; i <= 12; i++) {
				timeList.add(i + "");
			}
			break;
		case 1:
			timeList.clear();
			for (int i = 1; i <= 2; i++) {
				timeList.add(i + "");
			}
			break;
		}
	}

	@Override
	public String getFragmentTag() {
		// Tag string returned for this fragment.
		return "道具商城";
	}

	/**
	 * Reads the shared timeList live, so refilling it and calling notifyDataSetChanged updates an
	 * open list.
	 */
	public class DurationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (timeList == null) ? 0 : timeList.size();
		}

		@Override
		public Object getItem(int position) {
			return (timeList == null) ? null : timeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return (timeList == null) ? 0 : position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.shop_superaccount_dialog_list_item, parent,
					false);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);

			tvName.setText(timeList.get(position));
			tvName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choosing a row closes the popup created last, sets the count and recomputes
					// the price.
					timePopup.dismiss();
					timeView.setText(timeList.get(position));
					updatePrice(propPrice);
				}
			});
			return convertView;
		}
	}

}
