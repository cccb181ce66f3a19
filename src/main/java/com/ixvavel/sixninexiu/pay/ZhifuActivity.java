/*
 * Runs a recharge screen where the user picks or types an amount, chooses a payment channel in a
 * RenewGuardAdapter, and then pays through a path chosen from the server's order reply.
 * getOrderdate creates the order, stores orderId and param, and hands off to one of four paths:
 * the Alipay SDK on a worker thread, the WeChat pay manager, UnionPay, or a hidden WebView that
 * launches an external app from a redirect URL. Results come back through mWXPayCallBack,
 * onActivityResult or mHandler message 2. WebView payments instead get an order poll in onResume
 * when isNoCallBackPay is set. Status polling through checkOrder or checkOrderThird reports to
 * mHandler as 10001, 7 or 23, and on success the balance is reloaded. mDialog is shared by all of
 * these steps and is replaced whenever a new loading dialog is created.
 */
package com.ixvavel.sixninexiu.pay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.RoomSystemMsgResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AuthDialog;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.RenewGuardAdapter;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.view.ResizeLayout;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhifuActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ZhifuActivity";
	private AuthDialog boundDialogUtils;
	AlertDialog dialog;
	private TextView qqNumTv;
	private LinearLayout clearBut_ll;
	private Button confirmBut;
	private ImageButton clearBut;
	private Context context;
	private UserBase mUser;
	private PayHelper payUtil;
	private Dialog mDialog;
	private ProgressDialog mProgress;
	private EditText et_input;
	private TextView linear_thirty, linear_fifty, linear_hundred, linear_three_hundred, linear_five_hundred, linear_one_thousand, userName, money;
	private ImageView left_btn;
	/**
	 * Guards channel 114 so doMobilePay starts at most once until the next onResume clears it.
	 */
	private boolean isUPPay = false;
	private AlertDialog chargeChannelDialog;
	/**
	 * Parallel to tv: changeBg finds the tapped preset by matching an id here and styles the
	 * TextView at the same index, so both arrays must keep the same order.
	 */
	private int tvIds[] = new int[]{R.id.tv_one_charge_thiry, R.id.tv_one_charge_fifty, R.id.tv_one_charge_one_hundred, R.id.tv_one_charge_thiry_hundred, R.id.tv_one_charge_five_hundred, R.id.tv_one_charge_one_thousand};
	private TextView tv[] = new TextView[tvIds.length];
	private ScrollView mScrollView;
	/**
	 * Channel code last chosen in showChargeDialog; onActivityResult only handles results when it
	 * is 163.
	 */
	private int chargeType;
	/**
	 * Payment string from the order reply: the sign field for channel 110, otherwise transid; read
	 * by aliPayTask and doMobilePay.
	 */
	private String param;
	/**
	 * Set by each successful order reply and used by both status polls; it is not cleared after
	 * payment, so onResume relies on isNoCallBackPay to decide whether to poll.
	 */
	private String orderId;
	private boolean isChargeGuide = false;
	/**
	 * Amount passed in as the num extra; values of 1 or more open the channel dialog automatically
	 * 800 ms after initView.
	 */
	private int chargeNum = -1;
	/**
	 * Sent to createOrder with every order; 0 when the rid extra is absent.
	 */
	private int chargeRid = 0;
	private WebView pay_webview;
	private String serverMode = "00";
	/**
	 * Reset to true by getOrderdate and set false on the first app-scheme redirect, so each order
	 * launches the external pay app at most once from the WebView.
	 */
	private boolean isClikcPayBtn = true;
	/**
	 * True while a WebView payment has no direct callback; onResume polls the order once when it
	 * is set and clears it.
	 */
	private boolean isNoCallBackPay = false;
	/**
	 * Extras are read before initView because initView schedules the automatic dialog from
	 * chargeNum, and setOnClick must follow initView since it uses the views found there. mUser is
	 * only needed once an order is created, which happens after these calls return.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StatisticsUtil.onEventAndTrack("95008");
		super.onCreate(savedInstanceState);
		context = this;
		isChargeGuide = getIntent().getBooleanExtra("isChargeGuide", false);
		chargeNum = getIntent().getIntExtra("num", -1);
		chargeRid = getIntent().getIntExtra("rid",0);
		initView();
		setOnClick();
		mUser = ZalvoTiaApplication.currentUser;
		payUtil = new PayHelper();
		getRoomSystemMessage();
	}

	/**
	 * Finds the views, styles the bill link in the title bar, wires preset taps, hooks keyboard
	 * show and hide to scroll the form, prepares the payment WebView and, when chargeNum is at
	 * least 1, opens the channel dialog for that amount after 800 ms.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		((TextView)findViewById(R.id.title)).setText("充值");
		TextView billTv = (TextView) findViewById(R.id.right_tv);
		ViewGroup.LayoutParams lp = billTv.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		billTv.setLayoutParams(lp);
		billTv.setText("我的账单");
		billTv.setTextColor(getResources().getColor(R.color.red));
		billTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		billTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that isFastClick1000 flags as too quick are ignored, so the bill page is
				// not opened twice.
				if (CommonUtils.isFastClick1000())
					return;
				Intent accountList = new Intent(ZhifuActivity.this, AdvertiseActivity.class);
				accountList.putExtra("url", "http://www.liveshow.example/mobileapp/mobile_bill");
				accountList.putExtra("title", "我的账单");
				accountList.putExtra("desc", "我的账单");
				accountList.putExtra("noShare", true);
				ZhifuActivity.this.startActivity(accountList);
			}
		});
		billTv.setVisibility(View.VISIBLE);
		linear_thirty = (TextView) findViewById(R.id.tv_one_charge_thiry);
		linear_fifty = (TextView) findViewById(R.id.tv_one_charge_fifty);
		linear_hundred = (TextView) findViewById(R.id.tv_one_charge_one_hundred);
		linear_three_hundred = (TextView) findViewById(R.id.tv_one_charge_thiry_hundred);
		linear_five_hundred = (TextView) findViewById(R.id.tv_one_charge_five_hundred);
		linear_one_thousand = (TextView) findViewById(R.id.tv_one_charge_one_thousand);

		userName = (TextView) findViewById(R.id.tv_user_name);
		// The check reads the username but the label shows the nickname; nothing is written when
		// there is no user or the username is empty.
		if (ZalvoTiaApplication.currentUser != null && !TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getUsername())) {
			userName.setText(ZalvoTiaApplication.currentUser.getNickname());
		}
		money = (TextView) findViewById(R.id.tv_money);
		linear_thirty.setOnClickListener(this);
		linear_fifty.setOnClickListener(this);
		linear_hundred.setOnClickListener(this);
		linear_three_hundred.setOnClickListener(this);
		linear_five_hundred.setOnClickListener(this);
		linear_one_thousand.setOnClickListener(this);
		qqNumTv = (TextView)findViewById(R.id.qq_textview);
		qqNumTv.setOnClickListener(this);
		clearBut_ll = (LinearLayout) findViewById(R.id.charge_close_ll);
		left_btn = (ImageView) findViewById(R.id.left_btn);
		findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		findViewById(R.id.title_bottom_splite_view).setVisibility(View.VISIBLE);
		// Fills tv in the same order as tvIds, which changeBg depends on.
		for (int i = 0; i < tvIds.length; i++) {
			tv[i] = (TextView) findViewById(tvIds[i]);
		}

		et_input = (EditText) findViewById(R.id.charge_et_input);
		et_input.requestFocus();
		confirmBut = (Button) findViewById(R.id.zhifu);
		CommonUtils.resetView(confirmBut);
		clearBut = (ImageButton) findViewById(R.id.charge_close);
		mScrollView = (ScrollView) findViewById(R.id.scroll);
		ResizeLayout mLinearLayout = (ResizeLayout) findViewById(R.id.fl_resize_layout);
		mLinearLayout.setOnKeyboardShowListener(new ResizeLayout.KeyboardListener() {

			@Override
			public void onKeyboardShow() {
			}

			@Override
			public void onKeyboardHide() {
			    // Keyboard hidden: return the form to the top.
			    mScrollView.scrollTo(0, 0);
			}

			@Override
			public void onKeyboardShow(int height) {
				// Scrolls 300 px down 200 ms after the keyboard opens, after the resize layout has
				// reported the new height.
				mScrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mScrollView.scrollTo(0, 300);
					}
				}, 200);
			}
		});
		LinearLayout mContentChargeLayout = (LinearLayout) findViewById(R.id.charge_content);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.charge);
		mContentChargeLayout.startAnimation(anim);
		// Software layer for the animated block on API levels above 11.
		if (android.os.Build.VERSION.SDK_INT > 11) {
				mContentChargeLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		initKuaiFuPay();
		// String.format turns e.g. 50 into "50", the form showChargeDialog parses back with
		// Integer.parseInt.
		if (chargeNum >= 1) {
			mHandler.postDelayed(new Runnable() {
				@SuppressLint("DefaultLocale")
				@Override
				public void run() {
					showChargeDialog(String.format("%d", chargeNum));
				}
			}, 800);
		}
	}

	/**
	 * Builds the off-screen WebView used for web payment channels; its client shows a loading
	 * dialog while pages load and turns app-scheme redirects into intents that open the payment
	 * app.
	 */
	public void initKuaiFuPay() {
		pay_webview = new WebView(this);
		pay_webview.setVisibility(View.VISIBLE);
		WebSettings webSettings = pay_webview.getSettings();
		// 设置支持javascript脚本
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		pay_webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// mDialog is shared with getOrderdate and the polls; it is created here only when
				// no dialog exists yet, otherwise the current one is reshown if hidden and the
				// activity is alive.
				if (mDialog == null) {
					mDialog = CommonUtils.createLoadingDialog(ZhifuActivity.this, "正在启动微信...", true);
					mDialog.show();
				} else {
					if (!isFinishing() && mDialog != null && !mDialog.isShowing()) {
						mDialog.show();
					}
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the request rather than continuing.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isFinishing() && mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DebugLog.infoWithTag("KuaiFu", "支付 url:" + url);
				// Redirects to the two pay-app schemes are launched as external activities;
				// returning true stops the WebView from loading them itself.
				if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp?")) {
					// Only the first such redirect per order launches the app; later ones return
					// false and are left to the WebView.
					if (!isClikcPayBtn) {
						return false;
					} else {
						isClikcPayBtn = false;
					}
					if (url.startsWith("alipays://platformapi/startApp?")) {
						// When the target app is missing, isNoCallBackPay is cleared so onResume
						// does not poll an order that was never paid.
						if (!checkAliPayInstalled()) {
							isNoCallBackPay = false;
							ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "支付失败!支付宝未安装!");
							return true;
						}
					} else if (url.startsWith("weixin://wap/pay?")){
						if (!checkWxInstalled()) {
							isNoCallBackPay = false;
							ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "支付失败!微信未安装!");
							return true;
						}
					}
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
					return true;
				} else if (parseScheme(url)) {
					try {
						Intent intent = Intent.parseUri(url,
								Intent.URI_INTENT_SCHEME);
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setComponent(null);
						startActivity(intent);
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}
				// All other URLs load inside the WebView.
				return false;
			}
		});
	}

	/**
	 * Reports whether any installed activity handles the alipays scheme by resolving a VIEW
	 * intent; null means none.
	 */
	public boolean checkAliPayInstalled() {
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(ZalvoTiaApplication.appContext.getPackageManager());
		return componentName != null;
	}

	/**
	 * Same check for the weixin pay scheme.
	 */
	public boolean checkWxInstalled() {
		Uri uri = Uri.parse("weixin://wap/pay?");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(ZalvoTiaApplication.appContext.getPackageManager());
		return componentName != null;
	}

	// 判断是否为支付宝 platformapi/startapp 跳转链接
	public boolean parseScheme(String scheme) {
		// On API levels above 23 the two words may appear apart; e.g. "x/platformapi/a/startapp"
		// matches there but not below. Both checks are case-sensitive, so "startApp" with a
		// capital A does not match.
		if(Build.VERSION.SDK_INT > 23) {
			return scheme.contains("platformapi") && scheme.contains("startapp");
		} else {
			return scheme.contains("platformapi/startapp");
		}
	}

	/**
	 * Marks the order as needing a status poll on return, then loads the payment URL; channels 179
	 * and 153 send a fixed Referer header, while 146 and the rest load without extra headers.
	 */
	private void kuaiFuWXPay(String url, int chargeType) {
		isNoCallBackPay = true;
		if (pay_webview == null) initKuaiFuPay();
		if (TextUtils.isEmpty(url)) ToastUtil.showToast(this, "支付参数错误，请重新下单");
		if (chargeType == 179) {
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Referer", "http://www.merchant-a.example");
			pay_webview.loadUrl(url, extraHeaders);
		} else if (chargeType == 153) {
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Referer", "http://v.merchant-b.example");
			pay_webview.loadUrl(url, extraHeaders);
		} else if (chargeType == 146) {
			pay_webview.loadUrl(url);
		} else {
			pay_webview.loadUrl(url);
		}
	}

    /**
     * Presets were already given this listener in initView; setting it again replaces it with the
     * same listener.
     */
    private void setOnClick() {
		confirmBut.setOnClickListener(this);

		left_btn.setOnClickListener(this);
		clearBut_ll.setOnClickListener(this);
		linear_thirty.setOnClickListener(this);
		linear_fifty.setOnClickListener(this);
		linear_hundred.setOnClickListener(this);
		linear_three_hundred.setOnClickListener(this);
		linear_five_hundred.setOnClickListener(this);
		linear_one_thousand.setOnClickListener(this);
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit, including setText from a preset or the clear button, shows the clear
				// button; for that reason the clear handler hides it only after calling setText.
				clearBut.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Clearing isUPPay lets channel 114 launch again after the user returns. If a WebView payment
	 * was started for a known order and user, the order is polled once, and the flag is cleared
	 * first so a later resume does not poll again. The balance is refreshed every time.
	 */
	@Override
	protected void onResume() {
		isUPPay = false;
		if (!TextUtils.isEmpty(orderId) && mUser != null && isNoCallBackPay) {
			isNoCallBackPay = false;
			checkOrderThird();
		}
		getUserMoney();
		super.onResume();
	}

	/**
	 * Formats the balance by size. From 10,000 to 100,000,000 inclusive it is divided by 10,000,
	 * e.g. 25000 gives 2.5 for formatWan. Above that it is divided by 100,000,000 for formatYi,
	 * and below 10,000 the raw number is shown. Nothing changes when no user is logged in.
	 */
	private void getUserMoney() {
		if (ZalvoTiaApplication.currentUser != null) {
			String moneyShow;
			if (ZalvoTiaApplication.currentUser.getMoney()>= 10000 && ZalvoTiaApplication.currentUser.getMoney() <= 100000000) {
				double money = ZalvoTiaApplication.currentUser.getMoney() / 10000d;
				moneyShow = CommonUtils.formatWan(money);
			} else if (ZalvoTiaApplication.currentUser.getMoney() > 100000000) {
				double money = ZalvoTiaApplication.currentUser.getMoney() / 100000000d;
				moneyShow = CommonUtils.formatYi(money);
			} else {
				moneyShow = "" + ZalvoTiaApplication.currentUser.getMoney();
			}
			money.setText("余额:" + moneyShow + "九币");
		}
	}



	// 返回当前模块 actstatistics 的标识。 方便过滤不同的模块。
	@Override
	protected String getActStatisticsTag() {
		return this.getClass().getSimpleName();
	}

	/**
	 * Every tap passes isFastClick600 first; taps it flags as too fast are dropped.
	 */
	@Override
	public void onClick(View v) {
		if (CommonUtils.isFastClick600())return;
		switch (v.getId()) {
			case R.id.zhifu: {
				StatisticsUtil.onEventAndTrack("95007");
				// Typed amount checks: empty is refused, more than six characters is refused, so
				// the largest accepted is 999999, and values below 1 are refused before the
				// channel dialog opens.
				String mMoney = et_input.getText().toString().trim();
				if (TextUtils.isEmpty(mMoney)) {
					CommonUtils.showCustomToast("请输入充值金额 ");
					return;
				}
				if (mMoney.length() > 6) {
					CommonUtils.showCustomToast("充值金额太大");
					return;
				}
				if (Integer.valueOf(mMoney) < 1) {
					CommonUtils.showCustomToast("充值金额应大于或等于1元");
					return;
				}

				showChargeDialog(mMoney);
			}
				break;

			case R.id.charge_close_ll:

				// setText fires the TextWatcher, which shows the clear button, so hiding it must
				// come after. changeBg gets an id outside tvIds, so every preset goes back to the
				// unselected style.
				et_input.setText("");
				clearBut.setVisibility(View.GONE);
				changeBg(R.id.charge_close);
				break;

			case R.id.tv_one_charge_thiry:

				// Each preset highlights itself, copies its amount into the input and opens the
				// channel dialog with a fixed amount.
				changeBg(v.getId());
				this.showChargeDialog("10");
				StatisticsUtil.onEventAndTrack("95001");
				break;

			case R.id.tv_one_charge_fifty:

				changeBg(v.getId());
				showChargeDialog("50");
				StatisticsUtil.onEventAndTrack("95002");
				break;

			case R.id.tv_one_charge_one_hundred:

				changeBg(v.getId());
				showChargeDialog("100");
				StatisticsUtil.onEventAndTrack("95003");
				break;

			case R.id.tv_one_charge_thiry_hundred:

				changeBg(v.getId());
				showChargeDialog("300");
				StatisticsUtil.onEventAndTrack("95004");
				break;

			case R.id.tv_one_charge_five_hundred:

				changeBg(v.getId());
				showChargeDialog("500");
				StatisticsUtil.onEventAndTrack("95005");
				break;

			case R.id.tv_one_charge_one_thousand:

				changeBg(v.getId());
				showChargeDialog("1000");
				StatisticsUtil.onEventAndTrack("95006");
				break;

			case R.id.qq_textview:
				CommonUtils.openQqChat(ZhifuActivity.this, qqNumTv.getText().toString());
				break;

			case R.id.left_btn:
				// Pending handler work, such as the delayed auto-open, is removed before
				// finishing.
				releaseData();
				this.finish();
				break;
				default:
					break;
		}
	}

	/**
	 * Highlights the preset with the given id and restyles every other one. For the match it
	 * writes the label minus its first character into the input, e.g. a label "Y50" puts "50"
	 * there.
	 */
	private void changeBg(int viewId) {
		for (int i = 0; i < tvIds.length; i++) {
			if (tvIds[i] == viewId) {
				tv[i].setTextColor(getResources().getColor(R.color.charge_textview_red));
				tv[i].setTextSize(22);
				et_input.setText(tv[i].getText().toString().substring(1));
			} else {
				tv[i].setTextColor(getResources().getColor(R.color.charge_channel_title));
				tv[i].setTextSize(16);
			}
		}
	}

	/**
	 * Creates an order for the amount and channel, then routes the reply. Code 200 stores orderId
	 * and param and starts the channel named by data.type, falling back to the requested channel
	 * when type is missing. Code 4001 and any other code show a toast. The reply channel can
	 * differ from the requested one, so the dispatch uses type, not chargeType.
	 */
	private void getOrderdate(final String amount, final int chargeType) {
		// A new order allows one app launch from the WebView again.
		isClikcPayBtn = true;
		mDialog = CommonUtils.createLoadingDialog(this, "请稍候...", true);
		mDialog.show();
		PayHelper.createOrder(amount, chargeType + "", mUser, chargeRid, getApplicationContext(), new PayHelper.OrderCallback() {
			@Override
			public void success(String response) {
				// Callbacks that arrive after the activity began finishing are ignored.
				if (isFinishing())
					return;
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String code = jsonObject.optString("code");
						String message = jsonObject.optString("message");
						if("200".equals(code)){
							JSONObject data = jsonObject.optJSONObject("data");
							orderId = data.optString("orderid");
							int type = data.optInt("type", -1);  //支付类型(该次充值使用的支付通道)
							// optInt gives -1 when type is absent, so the requested channel is
							// used.
							if(type == -1){
								type = chargeType;
							}
							DebugLog.error("pay type  = " + type);

							// Channel 110 carries its payment string in sign; the others read
							// transid, which doMobilePay uses for 114.
							if(type == 110){
								param = data.optString("sign");
							}
							else {
								param = data.optString("transid");
							}
							// Codes 146, 153, 155, 178 and 179 all go through the WebView with the
							// URL from the reply.
							switch (type) {
								case 146:
								case 153:
								case 155:
								case 178:
								case 179:
									String url = data.optString("url");
									kuaiFuWXPay(url, type);
									break;
								case 110:
									aliPayTask();
									break;
								case 126:
									JSONObject json = data.optJSONObject("params");
									doPayWeixinTask(json);
									break;
								case 114:
									// isUPPay blocks a second launch until onResume resets it.
									if(!isUPPay)
									{
										isUPPay = true;
										doMobilePay();
									}
									break;
								case 163:
									// Channel 163 needs a non-empty prePayId; without it no
									// payment starts and a toast is shown.
									String prePayId = data.optString("prePayId");
									if(!TextUtils.isEmpty(prePayId)){
										UPPayAssistEx.startPay(ZhifuActivity.this, null, null, prePayId, "00");
									}else{
										CommonUtils.showCustomToast("第三方生成订单出错,请重试!");
									}
									break;
								default:
									break;
							}
						}
						else if("4001".equals(code)){
							CommonUtils.showCustomToast("第三方生成订单失败");
						}
						else {
							CommonUtils.showCustomToast(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failure() {
				if (isFinishing())
					return;
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Request failure: dismiss the dialog and ask the user to retry.
				CommonUtils.showCustomToast("服务器连接超时，请重试");
			}
		});
	}

	/**
	 * Starts the UnionPay payment activity with the transid held in param and mode "00".
	 */
	protected void doMobilePay() {
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, param, "00");
	}

	/**
	 * Only results carrying data are read, and only when the last channel was 163. "success" marks
	 * the user as charged and starts checkOrder. "fail" and "cancel" get a message, and any other
	 * value shows the dialog with an empty message.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data == null){
			return;
		}
		if(chargeType == 163){
			StringBuilder stringBuilder = new StringBuilder();
			String str = data.getExtras().getString("pay_result");
			if ("success".equalsIgnoreCase(str)) {
				ZalvoTiaApplication.setCharged(true);
				checkOrder();
				return;
			} else {
				if("fail".equalsIgnoreCase(str)){
					stringBuilder.append("支付失败!");
				}else if("cancel".equalsIgnoreCase(str)){
					stringBuilder.append("用户取消了支付");
				}
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(stringBuilder.toString());
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}
	}

	/**
	 * Polls the server for orderId after a payment reported success. Each poll round calls
	 * checkOrderStatus, and a status reply goes to checkOrderSuccess. A failed query or failed
	 * polling sends message 7, which cancels the dialog and shows a failure toast.
	 */
	private void checkOrder() {
		mDialog = CommonUtils.createLoadingDialog(this, "正在充值……", true);
		mDialog.show();
		payUtil.startCheckOrder(new PayHelper.CheckOrderCallback() {
			@Override
			public void checkOrder() {
				PayHelper.checkOrderStatus(orderId, mUser, new PayHelper.CheckResultCallback() {
					@Override
					public void success(int status, int num) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						checkOrderSuccess(status);
					}

					@Override
					public void failure() {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						mHandler.sendEmptyMessage(7);
					}
				});
			}

			@Override
			public void failure() {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mHandler.sendEmptyMessage(7);
			}
		}, 5000, 1000, 20, mHandler);
	}

	/**
	 * Same polling as checkOrder, used on return from a WebView payment, with its own numeric
	 * arguments. Failure sends message 23, a toast that crediting may take up to thirty minutes,
	 * instead of the failure message 7.
	 */
	private void checkOrderThird() {
		mDialog = CommonUtils.createLoadingDialog(this, "正在查询充值状态……", true);
		mDialog.show();
		payUtil.startCheckOrder(new PayHelper.CheckOrderCallback() {
			@Override
			public void checkOrder() {
				PayHelper.checkOrderStatus(orderId, mUser, new PayHelper.CheckResultCallback() {
					@Override
					public void success(int status, int num) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						checkOrderSuccess(status);
					}

					@Override
					public void failure() {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						mHandler.sendEmptyMessage(23);
					}
				});
			}

			@Override
			public void failure() {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mHandler.sendEmptyMessage(23);
			}
		}, 1000, 1000, 5, mHandler);
	}


	/**
	 * Reports success through message 10001 with the status in arg1, reloads the balance from the
	 * server and calls stopCheckOrder on the shared PayHelper.
	 */
	private void checkOrderSuccess(int chargeCoins) {
		Log.e("checkCount:  ","checkOrderSuccess--");
		Message msg = mHandler.obtainMessage();
		msg.what = 10001;
		msg.arg1 = chargeCoins;
		mHandler.sendMessage(msg);
		notifyUserInfo();
		payUtil.stopCheckOrder();
	}

	/**
	 * Fetches the user's account and, on code 200, copies money, tokencoin and wealthlevel into
	 * the shared current user, saves it and redraws the balance; parse errors are only logged.
	 */
	protected void notifyUserInfo() {
		PayHelper.getUserInfo(mUser, new PayHelper.UserInfoCallback() {
			@Override
			public void onSuccess(String response) {
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String code = jsonObject.optString("code");
						if ("200".equals(code)) {
							JSONObject data = jsonObject.optJSONObject("data");
							ZalvoTiaApplication.currentUser.setMoney(data.optInt("money"));
							ZalvoTiaApplication.currentUser.setTokencoin(data.optInt("tokencoin"));
							ZalvoTiaApplication.currentUser.setWealthlevel(data.optInt("wealthlevel"));
							ZalvoTiaApplication.getLoginManager().saveUser();
							getUserMoney();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure() {
				CommonUtils.showCustomToast("更新金币信息失败！ 请重新登录");
			}
		});
	}

	/**
	 * Result handler for WeChat pay: success marks the user charged and polls with checkOrder.
	 * Error types 1 to 3 map to toasts and other codes are silent, while cancel shows a toast.
	 * doPayWeixinTask also calls onError(2) directly for an empty appid.
	 */
	private WxPayManager.WxPayCallback mWXPayCallBack = new WxPayManager.WxPayCallback() {

		@Override
		public void onSuccess() {
			ZalvoTiaApplication.setCharged(true);
			checkOrder();
		}

		@Override
		public void onError(int type) {
			switch (type) {
				case 1:
					Toast.makeText(getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}

		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Initialises the pay manager with the appid from the reply's params, then pays only when a
	 * network is connected. An empty appid reports error 2 without paying, and no network offers
	 * the wireless settings screen.
	 */
	private void doPayWeixinTask(JSONObject json) {
		String appid = json.optString("appid");
		if (TextUtils.isEmpty(appid)) {
			mWXPayCallBack.onError(2);
			return;
		}
		// 设置Appid
		WxPayManager.init(this, appid);
		// 判断是否联网
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			WxPayManager.getInstance().pay(json, mWXPayCallBack);
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog);
			builder.setIcon(R.drawable.logo);
			builder.setTitle("网络状态");
			builder.setMessage("没有可用网络,是否进入设置面板");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(context, "联网失败", Toast.LENGTH_SHORT).show();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * 支付宝
	 */
	private void aliPayTask() {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and the result
		// is posted as message 2 for handling on the main thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(
						ZhifuActivity.this);
				String result = alipay.pay(param);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created during field initialisation on the main thread, so its messages run there: 10001
	 * success, 7 poll failure, 23 unknown outcome, 2 Alipay result. Any exception while handling
	 * is logged instead of thrown.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				String response = (String) msg.obj;
				int msgNew = msg.what;
				switch (msgNew) {
					case 10001: {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.cancel();
						}
						ZalvoTiaApplication.setFirstShowPayGiftTip(false);
						CommonUtils.showCustomToast("充值成功！已经到账。");
						if (isChargeGuide) {
							StatisticsUtil.onEventAndTrack("95112");
						}
					}
						break;
					case 23:
						ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "确认充值成功后在三十分钟内到账,如未到账请联系客服处理!");
						break;
					case 7:

						if (mDialog != null && mDialog.isShowing()) {
							mDialog.cancel();
						}
						CommonUtils.showCustomToast("充值失败,请检查网络后重试！");
						break;
					case 2: {
						closeProgress();
						try {
							// Takes the text between "resultStatus={" and "};memo=", e.g.
							// "resultStatus={9000};memo={}" gives "9000". If either marker is
							// missing, substring throws and the catch shows the raw response.
							String resultAlipay = response.substring(response.indexOf("resultStatus=")+("resultStatus={").length(), response.indexOf("};memo="));
							PayResult payResult = new PayResult(response);
							// The sign check result comes first; 9000 then counts as paid and
							// starts checkOrder, and anything else shows a failure dialog.
							if (payResult.getSignStatus() == 1) {
								AlertDialogHelper.showDialog(ZhifuActivity.this, "提示",
										getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
							} else if (resultAlipay.equals("9000")) {
								ZalvoTiaApplication.setCharged(true);
								checkOrder();
							} else {
								AlertDialogHelper.showDialog(ZhifuActivity.this, "提示", "支付失败.", R.drawable.infoicon);
							}
						} catch (Exception e) {
							e.printStackTrace();
							AlertDialogHelper.showDialog(ZhifuActivity.this, "提示", response, R.drawable.infoicon);
						}
						break;
					}
					default:
						break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				DebugLog.errorWithTag("e", e.getMessage() + "");
			}
		}
	};


	/**
	 * Dismisses and drops mProgress when present; errors from dismissing are only logged.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AlertDialog chargeRewardDialog;

	/**
	 * Type 0 shows nothing. The reminder text gets a coloured span over characters 15 to 24 of the
	 * string resource, so the resource must be at least 24 characters long. Types 1 to 3 choose
	 * the image, and other values leave it unset.
	 */
	public void showChargeRewardDialog(final int rewardType) {
		if (rewardType== 0) {
			return;
		}
		chargeRewardDialog = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create();
		chargeRewardDialog.show();
		chargeRewardDialog.setCanceledOnTouchOutside(true);
		Window window = chargeRewardDialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.ns_charge_reward_dialog, null);
		window.setContentView(view);
		ImageView rewardTypeImg = (ImageView) view.findViewById(R.id.iv_firstCharge_type);
		TextView reminderTx = (TextView) view.findViewById(R.id.tv_charge_content);
		SpannableStringBuilder chargeBuilder = new SpannableStringBuilder(getString(R.string.firstchargeReward_dialog_reminder));
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.live_chat_username));
		chargeBuilder.setSpan(redSpan, 15, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		reminderTx.setText(chargeBuilder);
		switch (rewardType) {
			case 1:
				rewardTypeImg.setBackgroundResource(R.drawable.firstcharge_01);
				break;
			case 2:
				rewardTypeImg.setBackgroundResource(R.drawable.firstcharge_02);
				break;
			case 3:
				rewardTypeImg.setBackgroundResource(R.drawable.firstcharge_03);
				break;
		}
		view.findViewById(R.id.tv_chargeReward_buttom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chargeRewardDialog != null && chargeRewardDialog.isShowing()) {
					chargeRewardDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Colours the price at offsets 5 to 5 plus the price length, and the amount from 8 plus the
	 * price length up to, but not including, the last character. With price "100" and a
	 * 20-character reminder the spans are 5 to 8 and 11 to 19.
	 */
	private SpannableStringBuilder getChargeBuilder(String reminder,String changePrice,String moneyRmb){
		SpannableStringBuilder chargeBuilder = new SpannableStringBuilder(reminder);
		// 价格部分着色
		ForegroundColorSpan changeSpan = new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor));
		chargeBuilder.setSpan(changeSpan, 5,
				changePrice.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 金额部分着色
		ForegroundColorSpan moneySpan = new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor));
		chargeBuilder.setSpan(moneySpan, 8 + changePrice.length(),
				reminder.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return chargeBuilder;
	}


	@Override
	protected void setContentView() {
		setContentView(R.layout.charge_layout_money);
	}

	/**
	 * Removes every pending message and runnable on mHandler, including the delayed auto-open and
	 * queued results, so none runs after the user leaves.
	 */
	private void releaseData(){
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Back goes through releaseData too, like the left button.
	 */
	@Override
	public void onBackPressed() {
		releaseData();
		super.onBackPressed();
	}

	/**
	 * Loads the app configuration and stores it in application-wide statics. Each list is stored
	 * only when non-empty, initialized follows doupic, and debugMode is only ever set to true
	 * here. A failed request leaves everything unchanged.
	 */
	public void getRoomSystemMessage() {
		NSHttpClient.create().getRequest("https://api.liveshow.example/v2/common/appConf", new NSRequestParams(), new NSJsonResponseHandler<RoomSystemMsgResultInfo>() {
			@Override
			public void onSuccess(int statesCode, String message, RoomSystemMsgResultInfo resultObject) {
				handleAppConf(statesCode, message, (RoomSystemMsgResultInfo) resultObject);
			}

			public void handleAppConf(int statesCode, String message, RoomSystemMsgResultInfo resultObject) {
				if (resultObject != null) {
					if (resultObject.getData() != null && resultObject.getData().getPriv() != null && resultObject.getData().getPriv().size() > 0) {
						ZalvoTiaApplication.setRoomSystemMessages(resultObject.getData().getPriv());
					}
					if (resultObject.getData() != null && resultObject.getData().getChatWord() != null && resultObject.getData().getChatWord().size() > 0) {
						ZalvoTiaApplication.setBlockedUserIds(resultObject.getData().getChatWord());
					}
					if (resultObject.getData() != null) {
						if (resultObject.getData().isDoupic()) {
							ZalvoTiaApplication.initialized = true;
						} else {
							ZalvoTiaApplication.initialized = false;
						}
					}
					if (resultObject.getData() != null && resultObject.getData().getPayType() != null) {
						// The pay-type values are kept in AppConstants.sessionToken and sessionId;
						// showChargeDialog reads sessionId to choose the WeChat channel.
						AppConstants.sessionToken = resultObject.getData().getPayType().getAli_pay() ;
						AppConstants.sessionId = resultObject.getData().getPayType().getWx_pay();
					}
					if (resultObject.getData() != null && resultObject.getData().getShowwwj() == 1) {
						ZalvoTiaApplication.debugMode = true;
					}
				}
			}

			@Override
			public void onFailure(int code, String message) {
			}
		});
	}

	/**
	 * Creates a RenewGuardAdapter for the amount, parsed as an int, so it must be a digit string,
	 * and handles its onConfirm. payType 1 to 3 set chargeType and create an order, while 4 opens
	 * MobileCardInputActivity with the amount instead. Each branch has its own isFastClick1000
	 * check.
	 */
	private void showChargeDialog(final String money) {
		RenewGuardAdapter renewGuardAdapter = new RenewGuardAdapter(this,Integer.parseInt(money),true) {
			@Override
			protected void onConfirm(int guardOpenTime, int payType) {
				switch (payType){
					case 1:
						if (!CommonUtils.isFastClick1000()) {
							StatisticsUtil.onEventAndTrack("95101");
							// WeChat uses the web channel 146 only when the configured value
							// equals 146; otherwise it uses the app channel 126 through
							// doPayWeixinTask.
							if(AppConstants.sessionId != 146){
								chargeType = 126;
							}
							else {
								chargeType = 146;
							}
							getOrderdate(money, chargeType);
						}
						break;
					case 2:
						if (!CommonUtils.isFastClick1000()) {
							StatisticsUtil.onEventAndTrack("95102");
							int orderType1 = (AppConstants.sessionToken);
							chargeType = 110;
							getOrderdate(money, chargeType);
						}
						break;
					case 3:
						if (!CommonUtils.isFastClick1000()) {
							StatisticsUtil.onEventAndTrack("95103");
							chargeType = 163;
							getOrderdate(money, chargeType);
						}
						break;
					case 4:
						if (!CommonUtils.isFastClick1000()) {
							StatisticsUtil.onEventAndTrack("95104");
							// Card payment creates no order here, though chargeType is still set
							// to 112.
							chargeType = 112;
							Intent intent = new Intent(ZhifuActivity.this,MobileCardInputActivity.class);
							intent.putExtra("chargeMoney",money);
							ZhifuActivity.this.startActivity(intent);
						}
						break;
					default:break;
				}
			}
		};
	}
}
