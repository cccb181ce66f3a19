/*
 * Shows a shop list of special account numbers grouped by digit length, and lets the user search
 * them and buy one for a number of months or years, for themselves or for another user. Each list
 * request goes through handleAccountResponse, which parses a map from length to accounts into
 * accountsMap and rebuilds accountsList for the current tab or for all search groups. It then
 * posts a message whose code tells messageHandler to refresh the adapter and show or hide the
 * search bar. The buy dialog shares its views, buyUnit, sendMode and totalPrice through fields,
 * which the price helpers, the month popup adapter and buyAccount all read. A successful purchase
 * removes the bought account locally, then reloads the whole list.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.SuperAccountAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Account;
import com.ixvavel.sixninexiu.bean.Accounts;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DialogHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商店超级靓号Fragment
 */
@SuppressLint("NewApi")
public class ShopSuperAccountFragment extends BaseFragment implements
		OnClickListener, SuperAccountAdapter.OnAccountClickListener {

	private ListView accountListView;
	/**
	 * Groups shown in the list, each holding one length label and its accounts; once created it is
	 * cleared and refilled rather than replaced.
	 */
	private ArrayList<Accounts> accountsList;
	/**
	 * Last parsed server data, keyed by digit length as a string; the keys read here are "3"
	 * through "7".
	 */
	private HashMap<String, ArrayList<Account>> accountsMap;
	/**
	 * Created in onCreate; each message's what is MODE_REPLACE or MODE_APPEND.
	 */
	private Handler messageHandler;
	/**
	 * Index into tabViews, 0 to 4, which is the length minus 3, not the length itself.
	 */
	private int selectedTab = 0;
	private SuperAccountAdapter accountAdapter;
	private RelativeLayout searchLayout;
	private TextView titleTab3, titleTab4, titleTab5, titleTab6, titleTab7;

	private HorizontalScrollView titleScrollView;

	/**
	 * Tab views in length order, so index i holds the tab for length i + 3.
	 */
	private ArrayList<View> tabViews = new ArrayList<View>();

	private int titleHeaderWidth = 0;
	// 屏幕的宽度
	private int screenWidth;

	// 搜索靓号的布局控件
	private TextView searchBackView;
	private EditText chooseAccountEdit;
	private ImageView searchButton;

	// 自己 --> 他人 的模式
	private static final int SEND_MODE_SELF = 0, SEND_MODE_OTHERS = 1;

	// 加载列表或搜索结果的模式（决定搜索栏的显示及提示信息）
	private static final int MODE_REPLACE = 0, MODE_APPEND = 1;

	// 自己或别人的模式（默认为自己）
	private int sendMode = SEND_MODE_SELF;

	// 购买年或月的类型（默认是购买月）
	private int buyUnit = 0;
	private static final int BUY_TYPE_MONTHLY = 0, BUY_TYPE_YEARLY = 1;

	private int pendingCount = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		// Loading starts here, after onCreateView has found the views, because the response path
		// touches searchLayout and the list view.
		loadAccountList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is built lazily on the first message, once accountsList exists, and later
		// messages only notify it. The getActivity check skips the adapter work while detached,
		// but the search bar switch below still runs.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (getActivity() != null) {
					if (accountAdapter == null) {
						accountAdapter = new SuperAccountAdapter(getActivity(),
								accountsList, ShopSuperAccountFragment.this);
						accountListView.setAdapter(accountAdapter);
					} else {
						accountAdapter.notifyDataSetChanged();
					}
				}
				// The message code is the load mode: the search bar is hidden
				// for a full list and shown for search results.
				switch (msg.what) {
				case MODE_REPLACE:
					searchLayout.setVisibility(View.GONE);
					break;
				case MODE_APPEND:
					searchLayout.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.shop_super_account_layout, null);
		boundViews(view);
		return view;
	}

	/**
	 * Looks up the views, wires the five length tabs to this fragment's onClick, and sets up
	 * search from both the button and the Enter key.
	 */
	private void boundViews(View view) {
		searchLayout = (RelativeLayout) view
				.findViewById(R.id.shop_super_search_ll);
		searchBackView = (TextView) view
				.findViewById(R.id.shop_super_search_back);
		chooseAccountEdit = (EditText) view
				.findViewById(R.id.shop_super_chooseAccount);
		searchButton = (ImageView) view.findViewById(R.id.shop_super_search);
		accountListView = (ListView) view
				.findViewById(R.id.shop_superaccount_listView);

		titleTab3 = (TextView) view.findViewById(R.id.tv_title_item_3);
		titleTab4 = (TextView) view.findViewById(R.id.tv_title_item_4);
		titleTab5 = (TextView) view.findViewById(R.id.tv_title_item_5);
		titleTab6 = (TextView) view.findViewById(R.id.tv_title_item_6);
		titleTab7 = (TextView) view.findViewById(R.id.tv_title_item_7);
		titleTab3.setOnClickListener(this);
		titleTab4.setOnClickListener(this);
		titleTab5.setOnClickListener(this);
		titleTab6.setOnClickListener(this);
		titleTab7.setOnClickListener(this);

		titleScrollView = (HorizontalScrollView) view
				.findViewById(R.id.hsv_title);

		// Added in the order 3 to 7, which selectTab relies on when it indexes with position - 3.
		tabViews.add(titleTab3);
		tabViews.add(titleTab4);
		tabViews.add(titleTab5);
		tabViews.add(titleTab6);
		tabViews.add(titleTab7);

		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchStr = chooseAccountEdit.getText().toString()
						.trim();
				// A search needs at least 3 characters after trimming; shorter input only shows a
				// toast and sends nothing.
				if (TextUtils.isEmpty(searchStr) || searchStr.length() < 3) {
					CommonUtils.showCustomToast("请输入最小3位的靓号！");
					return;
				}
				searchAccount(searchStr);
			}
		});

		searchBackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back from search results reloads the full list in replace mode, which
				// hides the search bar again.
				loadAccountList();
			}
		});

		chooseAccountEdit.setOnKeyListener(new OnKeyListener() {

			// Only an Enter key-down is handled and consumed; every other key, the Enter key-up
			// included, returns false so the field processes it normally.
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 键盘监听 点击回车即可搜索
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) { // 修改回车键功能
					// 先隐藏虚拟键盘
					InputMethodManager manager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (manager.isActive()) {
						manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					DebugLog.error("我被搜索了");

					String searchStr = chooseAccountEdit.getText().toString()
							.trim();
					// Same 3-character minimum as the search button; returning true even on
					// rejection keeps the Enter press from reaching the field.
					if (TextUtils.isEmpty(searchStr) || searchStr.length() < 3) {
						CommonUtils.showCustomToast("请输入最小3位的靓号！");
						return true;
					}
					searchAccount(searchStr);
					return true;
				} else {
					return false;
				}
			}
		});

	}

	/**
	 * Called by SuperAccountAdapter when an account row is tapped; opens the purchase dialog for
	 * that account.
	 */
	@Override
	public void onAccountClick(Context context, Account account) {
		showBuyDialog(context, account);

	}

	/**
	 * Shared by every request; each onStart replaces it, so only the dialog of the latest started
	 * request is referenced.
	 */
	private Dialog loadingDialog;

	/**
	 * Fetches the full list; the response is handled in MODE_REPLACE, which ends on the length-3
	 * tab with the search bar hidden.
	 */
	private void loadAccountList() {
		NSHttpClient.create().post("https://api.liveshow.example/shop/accountList",
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog is only created while attached, which is why
						// onSuccess checks it for null before dismissing.
						if (getActivity() != null) {
							loadingDialog = CommonUtils.createLoadingDialog(
									getActivity(), "靓号信息获取中...", true);
							loadingDialog.show();
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						handleAccountResponse(responseString, "获取靓号列表失败，请重试！",
								MODE_REPLACE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (getActivity() != null) {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							CommonUtils.showCustomToast("网络连接超时");
						}
					}

				});
	}

	/**
	 * Parses a response of the form {code, data}; only code 200 is acted on, and any other or
	 * missing code does nothing. The search path is detected by comparing exceptionTip with the
	 * search failure text, not by replaceMode, so the two must stay in step. A JSON parse error
	 * shows the given tip.
	 */
	private void handleAccountResponse(String responseString,
			String exceptionTip, int replaceMode) {
		try {
			JSONObject ret = new JSONObject(responseString);
			if (ret.optInt("code") == 200) {
				String accountDataStr = ret.optString("data");
				// If data is empty the previous accountsMap is kept, so the code below rebuilds
				// the list from the earlier response.
				if (!TextUtils.isEmpty(accountDataStr)) {
					Gson gson = new Gson();
					if (accountsMap != null) {
						accountsMap = null;
					}
					accountsMap = gson.fromJson(accountDataStr,
							new TypeToken<HashMap<String, ArrayList<Account>>>() {
							}.getType());
				}
				if (accountsMap != null && accountsMap.size() > 0) {
					// accountsList is created here on the first non-empty response; before that,
					// showAccountsByLength returns early.
					if (accountsList != null) {
						accountsList.clear();
					} else {
						accountsList = new ArrayList<Accounts>();
					}
					// 搜索是默认加载全部的
					if (exceptionTip.equals("搜索靓号失败，请重试！")) {
						// Search results from every length, 3 to 7, are gathered into the list,
						// each group labelled with its own length.
						for (int i = 3; i <= 7; i++) {
							ArrayList<Account> accountList = accountsMap
									.get("" + i);
							if (accountList != null && accountList.size() > 0) {
								Accounts accounts = new Accounts();
								accounts.setLength("" + i);
								accounts.setAccounts(accountsMap.get("" + i));
								accountsList.add(accounts);
							}
						}
						// Position 0 only clears the highlighted tab without filtering, so every
						// group built above stays in the list.
						selectTab(0);
						if (accountAdapter != null) {
							accountAdapter.notifyDataSetChanged();
						}
					} else {
						// The full list starts on length 3: the list is filtered here, then
						// selectTab(3) highlights tab index 0 and filters again to the same group.
						showAccountsByLength(3);
						
						selectTab(3);
					}

					// Sent after the list is rebuilt so the handler creates or refreshes the
					// adapter and sets the search bar visibility.
					messageHandler.sendEmptyMessage(replaceMode);
				} else {
					// An empty result clears the shown list for a full load, while for a search it
					// reloads the full list, which also hides the search bar.
					if (replaceMode == MODE_REPLACE) {
						CommonUtils.showCustomToast("靓号列表为空！");
						if (accountsList != null && accountAdapter != null) {
							accountsList.clear();
							accountAdapter.notifyDataSetChanged();
						}
					} else {
						CommonUtils.showCustomToast("没有查找到符合条件的靓号！");
						// 搜索失败重新加载出原靓号列表
						loadAccountList();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtils.showCustomToast(exceptionTip);
		}
	}


	// 根据不同的Tab项，显示不同位数的靓号
	private void showAccountsByLength(int tabIndex) {
		// The argument is a digit length, 3 to 7, used as the map key. A length with no accounts
		// leaves the list empty; for example, with no key "6", tab 6 shows nothing.
		if (accountsList == null) {
			return;
		}
		accountsList.clear();

		ArrayList<Account> accountList = accountsMap.get("" + tabIndex);

		if (accountList != null && accountList.size() > 0) {
			Accounts accounts = new Accounts();
			accounts.setLength("" + tabIndex);
			accounts.setAccounts(accountList);
			accountsList.add(accounts);
		}

		if (accountAdapter != null) {
			accountAdapter.notifyDataSetChanged();
		}
	}

	// 购买靓号的Dialog视图控件
	private TextView recieverNameView;
	private EditText recieverAccountEdit;
	private TextView sendTypeView;
	private TextView buyMonthlyView;
	private TextView buyYearView;
	private TextView buyTimeView;
	private TextView timeUnitView;
	private TextView buyPriceView;
	private TextView restMoneyView;
	private TextView buyView;
	private PopupWindow monthPopup;
	private MonthOptionAdapter monthAdapter;
	private ArrayList<String> monthOptions;
	/**
	 * Latest computed price, unit price times total months; buyAccount compares it with the
	 * balance, so it is refreshed whenever the count or unit changes.
	 */
	long totalPrice;

	/**
	 * Opens a purchase dialog anchored to the bottom of the screen. Mode and unit are reset first,
	 * so each dialog starts as a monthly purchase for oneself. Its views overwrite the fragment's
	 * dialog fields, so only the newest dialog is driven by them.
	 */
	private void showBuyDialog(final Context context, final Account account) {

		// 重置模式
		sendMode = SEND_MODE_SELF;
		buyUnit = BUY_TYPE_MONTHLY;

		final AlertDialog dialog = new Builder(getActivity(),
				R.style.CustomBgTransparentDialog).create();
		dialog.setView(getActivity().getLayoutInflater().inflate(
				R.layout.shop_super_account_dialog, null));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();

		window.setGravity(Gravity.BOTTOM);

		// The layout is inflated again and set as the window content after show(), replacing the
		// view given to setView; every view looked up below comes from this copy.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.shop_super_account_dialog, null);
		LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog width is the shorter screen side, so it is the same in portrait and
		// landscape.
		lp.width = ZalvoTiaApplication.getScreenShortSide(getActivity());
		dialog.getWindow().setAttributes(lp);
		window.setContentView(view);
		window.setWindowAnimations(R.style.bottomAnimation);

		recieverNameView = (TextView) view
				.findViewById(R.id.shop_super_recievername);
		recieverAccountEdit = (EditText) view
				.findViewById(R.id.shop_super_recieveraccount);
		sendTypeView = (TextView) view.findViewById(R.id.shop_super_sendtype);
		buyMonthlyView = (TextView) view
				.findViewById(R.id.shop_super_buymonthly);
		buyYearView = (TextView) view.findViewById(R.id.shop_super_buyyear);
		buyTimeView = (TextView) view.findViewById(R.id.shop_super_buytime);
		timeUnitView = (TextView) view.findViewById(R.id.shop_super_timeunit);
		buyPriceView = (TextView) view.findViewById(R.id.shop_super_buyprice);
		restMoneyView = (TextView) view.findViewById(R.id.shop_super_restmoney);
		buyView = (TextView) view.findViewById(R.id.shop_super_buy);

		TextView delText = (TextView) view.findViewById(R.id.tv_delettime);
		TextView addText = (TextView) view.findViewById(R.id.tv_add);

		delText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is read back from the displayed text; 1 is the floor, so at 1 the
				// click does nothing.
				String timeStr = buyTimeView.getText().toString();
				int count = Integer.parseInt(timeStr);
				if (count <= 1) {
					return;
				}
				buyTimeView.setText("" + (count - 1));
				// Price is the unit price times total months; for example, price 30, monthly,
				// count going from 3 to 2 gives 30 * 2 = 60.
				totalPrice = Long.valueOf(account.getPrice())
						* getMonthCount();
				buyPriceView.setText("" + totalPrice);
			}
		});

		addText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String timeStr = buyTimeView.getText().toString();
				int count = Integer.parseInt(timeStr);
				// The upper bound depends on the unit: 12 months or 2 years. Yearly with count 1
				// becomes 2, getMonthCount returns 24, and price 30 becomes 720.
				if (buyUnit == BUY_TYPE_MONTHLY) {
					if (count >= 12) {
						return;
					}
					buyTimeView.setText("" + (count + 1));
					totalPrice = Long.valueOf(account.getPrice())
							* getMonthCount();
					buyPriceView.setText("" + totalPrice);
				} else {
					if (count >= 2) {
						return;
					}
					buyTimeView.setText("" + (count + 1));
					totalPrice = Long.valueOf(account.getPrice())
							* getMonthCount();
					buyPriceView.setText("" + totalPrice);
				}
			}
		});

		// Listeners are wired and the price and balance filled in only when a current user with a
		// nickname exists; otherwise the dialog opens with none of them set.
		if (ZalvoTiaApplication.currentUser != null
				&& ZalvoTiaApplication.currentUser.getNickname() != null) {
			recieverNameView.setText(ZalvoTiaApplication.currentUser
					.getNickname());

			sendTypeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Toggles between buying for oneself and for another user. The nickname and
					// the account entry swap visibility, the entry is cleared when switching to
					// others, and the label text is swapped.
					switch (sendMode) {
					case SEND_MODE_SELF:
						recieverNameView.setVisibility(View.GONE);
						recieverAccountEdit.setVisibility(View.VISIBLE);
						recieverAccountEdit.setText("");
						sendTypeView.setText(getResources().getString(
								R.string.sendToSelf));
						sendMode = SEND_MODE_OTHERS;
						break;
					case SEND_MODE_OTHERS:
						recieverNameView.setVisibility(View.VISIBLE);
						recieverAccountEdit.setVisibility(View.GONE);
						sendTypeView.setText(getResources().getString(
								R.string.sendToOthers));
						sendMode = SEND_MODE_SELF;
						break;
					}
				}
			});

			buyMonthlyView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The unit is switched only when it actually changes, so a repeat tap does not
					// reset the count to 1; the price is recomputed either way.
					if (buyUnit == BUY_TYPE_YEARLY) {
						switchBuyType(BUY_TYPE_MONTHLY);
					}
					updatePrice(account);
				}
			});

			buyYearView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (buyUnit == BUY_TYPE_MONTHLY) {
						switchBuyType(BUY_TYPE_YEARLY);
					}
					updatePrice(account);
				}
			});

			// 可购买的月份数默认值
			monthOptions = new ArrayList<String>();
			// Fills the shared option list for months; the popup adapter reads this same list, so
			// later switchBuyType calls change what it shows.
			fillMonthOptions(BUY_TYPE_MONTHLY);

			// 选择购买月份或年份的Menu
			buyTimeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new list and popup are built on every tap. The popup is as wide as the
					// count view and focusable, and the new adapter replaces monthAdapter.
					ListView monthMenu = new ListView(getActivity());
					monthMenu.setCacheColorHint(0);
					monthMenu.setVerticalScrollBarEnabled(false);
					monthMenu.setBackgroundColor(getResources().getColor(
							R.color.white));
					monthMenu.setCacheColorHint(0);
					monthMenu.setFooterDividersEnabled(true);
					monthMenu.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.shape_rectangle_corner));
					monthPopup = new PopupWindow(monthMenu, buyTimeView.getWidth(),
							LayoutParams.WRAP_CONTENT, true);
					monthAdapter = ShopSuperAccountFragment.this.new MonthOptionAdapter(
							account);
					monthMenu.setAdapter(monthAdapter);
					monthPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

					// Shown just below the count view, shifted up by 5 pixels.
					monthPopup.showAsDropDown(buyTimeView, 0, -5);

				}
			});

			updatePrice(account);
			// Shows the cached user balance, which buyAccount updates after a successful purchase.
			restMoneyView.setText("" + ZalvoTiaApplication.currentUser.getMoney());

			buyView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// For another user, the id is stored in recipientUid, which buyAccount sends,
					// and searchAndBuyFor checks it before buying; for oneself, the purchase
					// starts at once and the dialog closes.
					if (sendMode == SEND_MODE_OTHERS) {
						recipientUid = recieverAccountEdit.getText().toString().trim();
						if (TextUtils.isEmpty(recipientUid)) {
							CommonUtils.showCustomToast("请输入对方靓号");
							return;
						}
						searchAndBuyFor(recipientUid, account,
								dialog);
					} else {
						buyAccount(account, getMonthCount());
						dialog.dismiss();
					}
				}
			});

		}
	}

	/**
	 * Set from the entry when buying for another user; buyAccount sends it only in
	 * SEND_MODE_OTHERS.
	 */
	private String recipientUid;

	/**
	 * Checks the entered id with the server, then buys for it. The code is compared as a string.
	 * "200" dismisses the dialog and calls buyAccount, and "4303" shows a single-button notice and
	 * returns with the purchase dialog still open. Any other code closes the dialog and shows the
	 * server message, or a generic toast if there is none.
	 */
	public void searchAndBuyFor(final String searchaUid,
			final Account account, final Dialog dialog) {
		NSHttpClient httpClient = NSHttpClient.create();
		final NSRequestParams params = new NSRequestParams();
		params.put("accountid", searchaUid);

		httpClient.getRequest("https://api.liveshow.example/shop/searchAccountid", params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "查询中...", true);
						loadingDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						loadingDialog.dismiss();
						if (responseString != null) {
							boolean result = false;
							String msg = "";
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);

								msg = jsonObject.optString("message");
								String code = jsonObject.optString("code");
								DebugLog.errorWithTag("buyvip",
										"searchAccountId：responseString="
												+ responseString + ";msg=" + msg);

								if ("200".equals(code)) {
									result = true;
								} else if("4303".equals(code)) {
									CommonUtils.showSingleButtonDialog(
											getActivity(), "确定", "抱歉，您输入的数字id查无此人！",
											1,
											new CommonUtils.DialogCallback() {

												@Override
												public void confirm(
														String BindPhone) {
												}
												
												@Override
												public void cancle() {
												}
											});
									return;
								} else {
									result = false;
								}
								if (result) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
									buyAccount(account, getMonthCount());
								} else {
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
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						loadingDialog.dismiss();
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						CommonUtils.showCustomToast("网络连接超时");

					}
				});
	}

	// 填充月份选择的数据
	private void fillMonthOptions(int buyType) {
		// Clears and refills monthOptions in place: 1 to 11 for months, 1 to 2 for years; any
		// other type leaves the list unchanged.
		switch (buyType) {
		case BUY_TYPE_MONTHLY:
			monthOptions.clear();
			for (int i = 1; i <= 11; i++) {
				monthOptions.add("" + i);
			}
			break;
		case BUY_TYPE_YEARLY:
			monthOptions.clear();
			for (int i = 1; i <= 2; i++) {
				monthOptions.add("" + i);
			}
			break;
		}
	}

	private void updatePrice(Account account) {
		// Recomputes totalPrice from the unit price and total months and displays it; for example,
		// unit price 50 with 3 months gives 150.
		totalPrice = Long.valueOf(account.getPrice()) * getMonthCount();
		buyPriceView.setText("" + totalPrice);
	}

	// 计算购买的总月数
	private int getMonthCount() {
		// The text is the count in the chosen unit; years are turned into months, so 2 years gives
		// 24.
		int months = Integer.valueOf(buyTimeView.getText().toString().trim());
		int monthCount = buyUnit == BUY_TYPE_MONTHLY ? months : months * 12;
		return monthCount;
	}

	// 切换购买月或购买年
	private void switchBuyType(int mode) {
		// Each case restyles both buttons, sets the unit label, resets the count to 1 and refills
		// the options, notifying the popup adapter if one was created. Callers recompute the price
		// afterwards.
		switch (mode) {
		case BUY_TYPE_MONTHLY: {
			buyMonthlyView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_rectangle_cornerandredsolid));
			buyMonthlyView.setTextColor(getResources().getColor(R.color.white));
			buyYearView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_rectangle_cornerandgreysolid));
			buyYearView.setTextColor(getResources().getColor(R.color.black));
			timeUnitView
					.setText(getResources().getString(R.string.month));
			buyTimeView.setText("1");
			buyUnit = BUY_TYPE_MONTHLY;
			fillMonthOptions(BUY_TYPE_MONTHLY);
			if (monthAdapter != null) {
				monthAdapter.notifyDataSetChanged();
			}
		}
			break;
		case BUY_TYPE_YEARLY:
			buyMonthlyView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_rectangle_cornerandgreysolid));
			buyMonthlyView.setTextColor(getResources().getColor(R.color.black));
			buyYearView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_rectangle_cornerandredsolid));
			buyYearView.setTextColor(getResources().getColor(R.color.white));
			timeUnitView
					.setText(getResources().getString(R.string.year));
			buyTimeView.setText("1");
			buyUnit = BUY_TYPE_YEARLY;
			fillMonthOptions(BUY_TYPE_YEARLY);
			if (monthAdapter != null) {
				monthAdapter.notifyDataSetChanged();
			}
			break;
		}

	}

	/**
	 * Lists the shared monthOptions in the popup; tapping an item closes the popup, sets the count
	 * and recomputes the price for the account given at construction.
	 */
	public class MonthOptionAdapter extends BaseAdapter {

		private Account account;

		public MonthOptionAdapter(Account account) {
			this.account = account;
		}

		@Override
		public int getCount() {
			// A null option list counts as empty.
			return monthOptions == null ? 0 : monthOptions.size();
		}

		@Override
		public Object getItem(int position) {
			return monthOptions == null ? null : monthOptions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return monthOptions == null ? 0 : position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated for every position instead of reusing convertView.
			convertView = LayoutInflater
					.from(getActivity())
					.inflate(
							R.layout.shop_superaccount_dialog_list_item,
							parent, false);

			TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
			tv.setText(monthOptions.get(position));
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					monthPopup.dismiss();
					// The captured position makes each row set its own option text as the count.
					buyTimeView.setText(monthOptions.get(position));
					updatePrice(account);
				}
			});

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// Maps each tab to its digit length, 3 to 7, which selectTab turns into a tab index.
		switch (v.getId()) {
		case R.id.tv_title_item_3:
			selectTab(3);
			break;
		case R.id.tv_title_item_4:
			selectTab(4);
			break;
		case R.id.tv_title_item_5:
			selectTab(5);
			break;
		case R.id.tv_title_item_6:
			selectTab(6);
			break;
		case R.id.tv_title_item_7:
			selectTab(7);
			break;
		}
	}

	/**
	 * Resets the previous tab's style. For a nonzero length, it then highlights tab position - 3,
	 * scrolls the strip for the first or last tab, and filters the list to that length; for
	 * example, selectTab(5) highlights index 2 and shows key "5".
	 */
	private void selectTab(int position) {

		// 恢复之前选中项的颜色
		((TextView) tabViews.get(selectedTab)).setTextColor(Color
				.parseColor("#000000"));
		((TextView) tabViews.get(selectedTab))
				.setBackgroundResource(R.drawable.shop_car_title_btn_not);
		// 为0时只取消选中状态
		if (position == 0) {
			return;
		}
		// Valid positions are 0 and 3 to 7; any other value would index outside tabViews.
		selectedTab = position - 3;
		// 设置选中颜色
		((TextView) tabViews.get(selectedTab)).setTextColor(Color
				.parseColor("#ffffff"));
		((TextView) tabViews.get(selectedTab))
				.setBackgroundResource(R.drawable.shop_car_title_btn_on);

		if (selectedTab == 0) {
			// A negative scroll is clamped to the left edge, and 200 moves the strip toward its
			// end so the last tab comes into view.
			titleScrollView.scrollTo(-200, 0);
		} else if (selectedTab == 4) {
			titleScrollView.scrollTo(200, 0);
		}

		showAccountsByLength(position);
	}

	@Override
	public String getFragmentTag() {
		return "商城靓号";
	}

	// 从当前靓号列表中移除指定靓号
	private void removeAccount(Account account) {
		// Finds the group whose length equals account.getBit() and removes the account by equals.
		// It drops the group if that leaves it empty and stops after the first removal; an account
		// not found changes nothing.
		for (int i = 0; i < accountsList.size(); i++) {
			Accounts accounts = accountsList.get(i);
			String keyLength = accounts.getLength();
			if (keyLength.equals(account.getBit())) {
				ArrayList<Account> accountList = accounts.getAccounts();
				if (accountList.contains(account)) {
					accounts.getAccounts().remove(account);
					// 清除数据
					if (accounts.getAccounts().size() == 0) {
						accountsList.remove(i);
					}
					accountAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	// 购买靓号
	private void buyAccount(final Account account, final int month) {
		// 检查是否余额不足
		if (ZalvoTiaApplication.currentUser.getMoney() < totalPrice) {
			// An insufficient balance opens the pay guide and sends no request.
			DialogHelper.showPayGuide(getActivity(), 0);
			return;
		}
		// The balance check above uses the cached totalPrice rather than recomputing from month.
		// The request sends the account id, the total months and, in others mode, recipientUid.
		NSHttpClient httpClient = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.add("accountid", account.getAccountid());
		params.add("month", "" + month);
		if (sendMode == SEND_MODE_OTHERS) {
			params.add("profituid", recipientUid);
		}
		httpClient.getRequest("https://api.liveshow.example/shop/buyAccoutid", params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						loadingDialog = CommonUtils.createLoadingDialog(
								getActivity(), "购买中...", true);
						loadingDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						loadingDialog.dismiss();
						Log.e("super", responseString);
						try {
							JSONObject ret = new JSONObject(responseString);
							int code = ret.optInt("code");
							// On 200 the balance is replaced with data.money, the account is
							// removed locally and the list reloaded; without data only the success
							// toast appears. 4301 opens the pay guide, as a low local balance
							// does, and 4302 and 409 each get their own toast.
							if (ret.optInt("code") == 200) {
								CommonUtils.showCustomToast("购买靓号成功！");
								JSONObject data = ret.optJSONObject("data");
								if (data != null) {

									String userTotalMoney = data
											.optString("money");
									if (ZalvoTiaApplication.currentUser != null) {
										ZalvoTiaApplication.currentUser
												.setMoney(Long
														.valueOf(userTotalMoney));
									}

									// 移除指定的已被购买的靓号
									// 更新列表

									removeAccount(account);
									// The reload follows the local removal, replacing the list
									// with server data and returning to the length-3 tab.
									loadAccountList();
								}
							} else if (4301 == code) {
								DialogHelper.showPayGuide(getActivity(), 0);
							} else if (4302 == code) {
								CommonUtils.showCustomToast("用户未登录");
							} else if (409 == code) {
								CommonUtils.showCustomToast("该靓号已被占用");
							} else {
								CommonUtils.showCustomToast("购买失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtils.showCustomToast("购买失败，请重试！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (getActivity() != null) {
							loadingDialog.dismiss();
							CommonUtils.showCustomToast("网络连接超时");
						}
					}
				});
	}

	/**
	 * Sends the typed text as accountid. Results are handled in MODE_APPEND, which collects every
	 * length group and shows the search bar; an empty result reloads the full list instead.
	 */
	private void searchAccount(String search) {
		NSHttpClient httpClient = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.add("accountid", search);
		httpClient.getRequest("https://api.liveshow.example/shop/search", params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						loadingDialog = CommonUtils.createLoadingDialog(
								getActivity(), "靓号信息获取中...", true);
						loadingDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						loadingDialog.dismiss();
						handleAccountResponse(responseString, "搜索靓号失败，请重试！",
								MODE_APPEND);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (getActivity() != null) {
							loadingDialog.dismiss();
							CommonUtils.showCustomToast("网络连接超时");
						}
					}
				});
	}

}
