/*
 * Gathers static helpers used across the app: toasts and dialogs built on one AlertDialog routine,
 * click throttling over one shared timestamp, unit and text measuring, threshold tables mapped to
 * levels and icons, number and date formatting, room and game navigation gated on the current
 * user, the unfollow request, and file download and bitmap work. Much of it reads process-wide
 * state from the application class (its context, current user, device identity and network type),
 * so that state must be set before these helpers run. Many public methods only delegate to one
 * private routine, so changing that routine changes every caller.
 */
package com.ixvavel.sixninexiu.common.util;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.MBPhoneLiveActivity;
import com.ixvavel.sixninexiu.activity.TXUGCVideoRecordActivity;
import com.ixvavel.sixninexiu.activity.ZodiacActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.listener.InputDialogCallback;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.ixvavel.sixninexiu.fragment.MbLiveRoomFragment;
import com.ixvavel.sixninexiu.login.LoginDialogHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cz.msebera.android.httpclient.Header;

/**
 * 通用工具：提示、对话框、尺寸换算、格式化、等级图标、进房、文件路径等
 */
public class CommonUtils {

	/**
	 * Called with the typed text, or with an empty string when the dialog has no input field.
	 */
	public interface DialogConfirmCallback {
		void confirm(String text);
	}

	/**
	 * Adds the cancel hook; showButtons calls cancle only when the callback implements this
	 * interface.
	 */
	public interface DialogCallback extends DialogConfirmCallback {
		void cancle();
	}

	/**
	 * Receives the parsed reply, which is null when the body could not be parsed; it is not called
	 * at all on a network failure.
	 */
	public interface ResultCallback {
		void onSuccess(BaseResultInfo result);
	}

	/**
	 * Sits under the root of external storage; saveJpegToPhotoDir writes here, and saveJpeg
	 * creates the folder when it is missing.
	 */
	public static final String photoDirPath = Environment.getExternalStorageDirectory().getPath() + "/zalvotia/photo";

	private static final String FOLLOW_URL = "https://api.streamhub.example/user/subscribeFollow";

	/** 主播等级所需的累计九币（下标即等级） */
	private static final long[] HOST_LEVEL_CREDITS = {0, 1000, 5000, 15000, 30000, 50000, 80000, 120000, 200000,
			300000, 500000, 800000, 1200000, 2000000, 3000000, 5000000, 8000000, 12000000, 20000000, 30000000, 50000000};
	/** 用户财富等级所需的累计财富（下标即等级） */
	private static final long[] WEALTH_LEVEL_VALUES = {0, 100, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000,
			200000, 350000, 500000, 800000, 1200000, 2000000, 3000000, 5000000, 8000000, 12000000, 20000000};
	/** 进场用“土豪”文案的财富等级 */
	private static final int RICH_LEVEL = 10;

	/**
	 * Slot 0 is an empty name so that a win ID from 1 to 11 indexes it directly, while CUPID_ICONS
	 * has no such slot and is indexed with the ID minus one.
	 */
	private static final String[] CUPID_NAMES = {"", "阿波罗", "维纳斯", "丘比特", "赫拉", "宙斯", "波塞冬",
			"赫尔墨斯", "阿耳忒弥斯", "狄俄尼索斯", "赫菲斯托斯", "雅典娜"};
	private static final int[] CUPID_ICONS = {R.drawable.cupid_01, R.drawable.cupid_02, R.drawable.cupid_03,
			R.drawable.cupid_04, R.drawable.cupid_05, R.drawable.cupid_06, R.drawable.cupid_07, R.drawable.cupid_08,
			R.drawable.cupid_09, R.drawable.cupid_10, R.drawable.cupid_11};

	/**
	 * Parallel to PROVINCE_CODES: the name at index i has the code at the same index, so both
	 * arrays must keep the same length and order.
	 */
	private static final String[] PROVINCES = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海",
			"江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川",
			"贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门"};
	/**
	 * The two-digit codes returned by getProvinceCode; that method returns 0 when no name matches.
	 */
	private static final int[] PROVINCE_CODES = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37, 41, 42,
			43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82};

	/**
	 * Time of the last click accepted by any isFastClick or isRecentClick variant; all of them
	 * share it, so a click accepted by one starts the window for all the others.
	 */
	private static long lastClickTime;
	/**
	 * In-memory copy of the stored first-login flag, so later calls in this process skip reading
	 * the stored value.
	 */
	private static boolean flagAcquired;

	// ---------------- 提示 ----------------

	public static void showCustomToast(String message) {
		// Shows a plain system toast through the application context, while the other three go
		// through ToastUtil.
		Toast.makeText(ZalvoTiaApplication.appContext, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String message) {
		ToastUtil.showToast(ZalvoTiaApplication.appContext, message);
	}

	public static void showTip(String message) {
		ToastUtil.showShortToast(ZalvoTiaApplication.appContext, message);
	}

	public static void showMessage(String message) {
		ToastUtil.showToast(ZalvoTiaApplication.appContext, message);
	}

	// ---------------- 防重复点击 ----------------

	private static synchronized boolean clickedWithin(long interval) {
		// Returns true and leaves the timestamp alone when the last accepted click was less than
		// interval ms ago; otherwise records now and returns false. Example with 500: a click is
		// accepted at 1000, one at 1300 is rejected, and one at 1500 is accepted. Rejected clicks
		// don't extend the window, and the lock stops two threads from both being accepted.
		long now = System.currentTimeMillis();
		if (now - lastClickTime < interval) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static boolean isFastClick() {
		return clickedWithin(500);
	}

	public static boolean isFastClick600() {
		return clickedWithin(600);
	}

	public static boolean isFastClick1000() {
		return clickedWithin(1000);
	}

	public static boolean isFastClick1500() {
		return clickedWithin(1500);
	}

	/**
	 * Uses the same 800 ms window as isRecentClick800.
	 */
	public static boolean isFastDoubleClick() {
		return clickedWithin(800);
	}

	public static boolean isRecentClick250() {
		return clickedWithin(250);
	}

	public static boolean isRecentClick800() {
		return clickedWithin(800);
	}

	/**
	 * 首次登录统计标志：第一次返回 false 并置位，之后返回 true
	 */
	public static synchronized boolean tryAcquireFlag() {
		// Kept in its own zalvotia_flags preferences so a later process sees it; apply writes in
		// the background, and flagAcquired covers this process right away.
		SharedPreferences sp = ZalvoTiaApplication.appContext.getSharedPreferences("zalvotia_flags", Context.MODE_PRIVATE);
		// Returns false exactly once: the first caller sets the flag, and every later call, in
		// this or a later process, returns true.
		boolean acquired = flagAcquired || sp.getBoolean("first_login_event", false);
		if (!acquired) {
			flagAcquired = true;
			sp.edit().putBoolean("first_login_event", true).apply();
		}
		return acquired;
	}

	// ---------------- 尺寸 ----------------

	public static int dpToPxChecked(Context context, float dp) {
		// A null context falls back to the application context, whereas dip2px needs a real one.
		if (context == null) {
			context = ZalvoTiaApplication.appContext;
		}
		// applyDimension gives a float that the cast truncates: at density 1.5, 15 dp gives 22.5
		// and so 22, whereas dip2px adds 0.5 first and gives 23.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isLandscape() {
		return ZalvoTiaApplication.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** 大厅主播封面的高度：屏幕短边的一半 */
	public static int getCenterOffset(Context context) {
		// Example: a 1080x1920 screen gives 540.
		return ZalvoTiaApplication.getScreenShortSide(context) / 2;
	}

	public static int measureTextWidth(TextView view, String text) {
		// measureText gives the advance width, which includes the spacing around glyphs and so can
		// be wider than the tight ink bounds that getTextWidth returns.
		return (int) view.getPaint().measureText(text);
	}

	public static int getTextWidth(TextView view, String text) {
		Rect bounds = new Rect();
		view.getPaint().getTextBounds(text, 0, text.length(), bounds);
		return bounds.width();
	}

	public static int getListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		// Each row is inflated fresh with no recycled view and measured without limits, so the sum
		// is the full content height whatever size the list itself has.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		// Dividers count only between rows: 3 rows of 100 px with 2 px dividers give 304; an empty
		// adapter gives 0.
		return height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
	}

	public static void smoothScrollListView(String tag, ListView listView, int position) {
		if (listView == null || position < 0) {
			return;
		}
		DebugLog.infoWithTag(tag, "scroll to " + position);
		listView.smoothScrollToPosition(position);
	}

	// ---------------- 键盘 ----------------

	public static void hideKeyboard(Context context) {
		// Does nothing for a non-activity context or when no view has focus, because the window
		// token comes from the focused view.
		if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
			hideKeyboardForView(context, ((Activity) context).getCurrentFocus());
		}
	}

	public static void hideKeyboardForView(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideSoftInput(Context context, View view) {
		hideKeyboardForView(context, view);
	}

	public static void toggleKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Shows the keyboard when hidden and hides it when shown; passing HIDE_NOT_ALWAYS as
			// the hide flag means a keyboard shown with SHOW_FORCED stays up.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void toggleKeyboardFromWindow(Context context) {
		toggleKeyboard(context);
	}

	// ---------------- 视图动画 ----------------

	/** 恢复按钮可点击状态 */
	public static void resetView(View view) {
		if (view != null) {
			view.setEnabled(true);
			view.setClickable(true);
		}
	}

	public static void applyRipple(View view, boolean scale) {
		if (view == null) {
			return;
		}
		if (scale) {
			// The two scale animators start together and pulse the view to 90% and back over 200
			// ms; without scale, alpha dips to 0.6 instead.
			ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f, 1f).setDuration(200).start();
			ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f, 1f).setDuration(200).start();
		} else {
			ObjectAnimator.ofFloat(view, "alpha", 1f, 0.6f, 1f).setDuration(200).start();
		}
	}

	/** 缩放动画，factor 为缩小的百分比 */
	public static void applyRippleWithFactor(View view, int factor) {
		if (view == null) {
			return;
		}
		// factor is a percentage of a fixed 20% shrink: 50 gives 1 - 0.5 * 0.2 = 0.9, 100 gives
		// 0.8, and 0 gives no shrink.
		float min = 1f - factor / 100f * 0.2f;
		ObjectAnimator.ofFloat(view, "scaleX", 1f, min, 1f).setDuration(300).start();
		ObjectAnimator.ofFloat(view, "scaleY", 1f, min, 1f).setDuration(300).start();
	}

	public static void applyOpenTransition(Activity activity, boolean fromBottom) {
		// The enter animation is a fade-in when fromBottom and a slide-in from the left otherwise,
		// with a fade-out always used for the exit; it only takes effect when called right after
		// startActivity.
		activity.overridePendingTransition(fromBottom ? android.R.anim.fade_in : android.R.anim.slide_in_left, android.R.anim.fade_out);
	}

	public static void applyCloseTransition(Activity activity) {
		// finish runs first so that the override applies to this closing transition.
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	// ---------------- 对话框 ----------------

	private static ProgressDialog buildLoading(Context context, String message, boolean cancelable) {
		// All the loading-dialog creators share this routine; only
		// createNonCancelableLoadingDialog also shows the dialog, so callers of the others must
		// call show themselves.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		// A touch outside never dismisses the dialog; cancelable only lets the back key cancel it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static Dialog createLoadingDialog(Context context, String message, boolean cancelable) {
		return buildLoading(context, message, cancelable);
	}

	public static Dialog createLoadingDialog2(Context context, String message, boolean cancelable) {
		return buildLoading(context, message, cancelable);
	}

	public static Dialog createCancelableLoadingDialog(Context context, String message, boolean cancelable) {
		return buildLoading(context, message, cancelable);
	}

	public static Dialog createProgressDialog(Context context, String message, boolean cancelable) {
		return buildLoading(context, message, cancelable);
	}

	public static Dialog createRecordVideoDialog(Context context, String message, boolean cancelable) {
		return buildLoading(context, message, cancelable);
	}

	public static Dialog createNonCancelableLoadingDialog(Context context, String message) {
		Dialog dialog = buildLoading(context, message, false);
		dialog.show();
		return dialog;
	}

	/**
	 * Builds the dialog that most show* methods use: an empty title and a null message are left
	 * out, an empty confirmText falls back to 确定, and a null cancelText leaves out the second
	 * button. The dialog is returned even when it was not shown.
	 */
	private static AlertDialog showButtons(Context context, String title, String message, String confirmText,
										   String cancelText, boolean cancelable, final EditText input,
										   final DialogConfirmCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		if (input != null) {
			builder.setView(input);
		}
		builder.setCancelable(cancelable);
		builder.setPositiveButton(TextUtils.isEmpty(confirmText) ? "确定" : confirmText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					// The typed text is read when the button is pressed; without an input field
					// the callback gets an empty string.
					callback.confirm(input == null ? "" : input.getText().toString());
				}
			}
		});
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A plain DialogConfirmCallback gets nothing on cancel, and closing by back
					// key or outside touch calls neither method, because no cancel listener is
					// set.
					if (callback instanceof DialogCallback) {
						((DialogCallback) callback).cancle();
					}
				}
			});
		}
		AlertDialog dialog = builder.create();
		// The dialog is shown unless the context is a finishing activity, so nothing opens on a
		// closing screen.
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	/** 输入标题的对话框 */
	public static void showConfirmDialog(Context context, DialogCallback callback) {
		// The input field is made here, so confirm receives the title the user typed.
		showButtons(context, "请输入标题", null, "确定", "取消", true, new EditText(context), callback);
	}

	public static void showConfirmDialog(Context context, String message, int mode, DialogCallback callback) {
		showButtons(context, null, message, "确定", "取消", true, null, callback);
	}

	public static void showConfirmDialog(Context context, String title, String message, DialogCallback callback) {
		showButtons(context, title, message, "确定", "取消", true, null, callback);
	}

	public static void showConfirmDialog(Context context, String message, int mode, boolean cancelable, DialogCallback callback) {
		showButtons(context, null, message, "确定", "取消", cancelable, null, callback);
	}

	public static void showConfirmDialog(Context context, String confirmText, String cancelText, String message,
										 int mode, DialogConfirmCallback callback) {
		showButtons(context, null, message, confirmText, cancelText, true, null, callback);
	}

	public static void showTwoButtonDialog(Context context, String confirmText, String cancelText, String message,
										   int mode, DialogCallback callback) {
		showButtons(context, null, message, confirmText, cancelText, true, null, callback);
	}

	public static void showIconDialog(Context context, String confirmText, String cancelText, String message,
									  int mode, DialogCallback callback) {
		showButtons(context, null, message, confirmText, cancelText, true, null, callback);
	}

	public static void showIconDialog(Context context, String confirmText, String cancelText, String message,
									  int mode, boolean cancelable, DialogCallback callback) {
		showButtons(context, null, message, confirmText, cancelText, cancelable, null, callback);
	}

	public static void showIconDialog(Context context, String confirmText, String cancelText, String message,
									  int mode, int icon, boolean cancelable, DialogCallback callback) {
		showButtons(context, null, message, confirmText, cancelText, cancelable, null, callback);
	}

	public static void showDialog(Context context, String message, int mode, DialogCallback callback) {
		showButtons(context, null, message, "确定", "取消", true, null, callback);
	}

	/** 只保留确认按钮的对话框 */
	public static void showDialogHideSecondButton(Context context, String confirmText, String cancelText, String message,
												  int mode, boolean cancelable, DialogCallback callback) {
		// cancelText is passed on as null, so only the confirm button appears.
		showButtons(context, null, message, confirmText, null, cancelable, null, callback);
	}

	/** 未登录时的提示：弹出登录框 */
	public static void showDialogHideSecondButton(Activity activity, String message) {
		// This overload shows the message as a short toast and opens the login dialog through
		// initLoginHelper.
		initLoginHelper(activity, message);
	}

	public static void showSingleButtonDialog(Context context, String message, int mode, DialogCallback callback) {
		showButtons(context, null, message, "确定", null, true, null, callback);
	}

	public static void showSingleButtonDialog(Context context, String confirmText, String message, int mode, DialogCallback callback) {
		showButtons(context, null, message, confirmText, null, true, null, callback);
	}

	public static void showTipDialog(Context context, String message, int mode, DialogCallback callback) {
		showButtons(context, "提示", message, "确定", "取消", true, null, callback);
	}

	public static void showMessageDialog(Context context, String title, String message, DialogCallback callback) {
		showButtons(context, title, message, "确定", null, true, null, callback);
	}

	public static void showVipConfirmDialog(Context context, String message, int mode, DialogCallback callback) {
		showButtons(context, null, message, "开通VIP", "取消", true, null, callback);
	}

	public static void showTrueLoveInviteDialog(Context context, String confirmText, String cancelText, String message,
												int mode, DialogCallback callback) {
		showButtons(context, null, message, confirmText, cancelText, true, null, callback);
	}

	public static void showBuyConfirmDialog(Context context, boolean forFriend, String image, String name, String price,
											String type, String extra, DialogCallback callback) {
		// Example: forFriend with name VIP and price 100 gives 为好友开通VIP, then 100 on the next
		// line.
		String message = (forFriend ? "为好友开通" : "开通") + name + "\n" + price;
		showButtons(context, "购买确认", message, "确定", "取消", true, null, callback);
	}

	public static void showInputDialog(Context context, String title, final InputDialogCallback callback) {
		// Built directly rather than through showButtons; callback must not be null, since both
		// buttons call it without a check.
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context).setTitle(title).setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirm(input.getText().toString());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancel();
					}
				}).show();
	}

	public static void showRatingDialog(final Activity activity) {
		showButtons(activity, "给我们评分", "喜欢就给个好评吧", "去评分", "以后再说", true, null, new DialogCallback() {
			@Override
			public void confirm(String text) {
				// The rated flag is set before the store is launched, so it stays set even when no
				// store app is found and the toast shows.
				RatingDialogPrefs.setRated(true);
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
				} catch (Exception e) {
					showToast("未找到应用市场");
				}
			}

			@Override
			public void cancle() {
			}
		});
	}

	// ---------------- 登录 ----------------

	public static void showLoginDialog(Activity activity, String message) {
		initLoginHelper(activity, message);
	}

	public static void initLoginHelper(Activity activity, String message) {
		// Skipped entirely for a null or finishing activity, so no toast appears either.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (!TextUtils.isEmpty(message)) {
			ToastUtil.showShortToast(activity, message);
		}
		new LoginDialogHelper(activity);
	}

	public static void showLoginTip(Activity activity, String message) {
		initLoginHelper(activity, message);
	}

	public static boolean isVisitor() {
		// A visitor is anyone with no current user; the same null check gates rooms, games,
		// recording and going live below.
		return ZalvoTiaApplication.currentUser == null;
	}

	public static boolean isThirdPartyLogin() {
		// A logged-in user with a non-empty open ID counts as a third-party login.
		return ZalvoTiaApplication.currentUser != null && !TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getOpenId());
	}

	/** 退出登录：清除当前用户和保存的登录信息 */
	public static void logout2() {
		// Both this and clearUserInfo hand off to the cache manager's logout.
		ZalvoTiaApplication.cacheManager.logout();
	}

	public static void clearUserInfo() {
		ZalvoTiaApplication.cacheManager.logout();
	}

	// ---------------- 进房 ----------------

	public static void openRoom(Context context, AnchorInfo anchor) {
		Intent intent = new Intent(context, MBLiveRoomActivity.class);
		// The room activity gets the fragment class under CLASSFRAMENT and the anchor inside a
		// nested bundle stored under the key bundle.
		intent.putExtra("CLASSFRAMENT", MbLiveRoomFragment.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("mb_anchor", anchor);
		intent.putExtra("bundle", bundle);
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
		// the platform throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openLiveRoom(Context context, Bundle bundle) {
		Intent intent = new Intent(context, MBLiveRoomActivity.class);
		intent.putExtra("CLASSFRAMENT", MbLiveRoomFragment.class);
		intent.putExtra("bundle", bundle);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openAnchorRoom(Context context, int roomType, String roomId, int isPlay, String nickname) {
		// Builds an anchor holding only room type, room ID, play state and nickname, then opens it
		// through openRoom.
		AnchorInfo anchor = new AnchorInfo();
		anchor.setRoomType(roomType);
		anchor.setRid(roomId);
		anchor.setIsplay(isPlay);
		anchor.setNickname(nickname);
		openRoom(context, anchor);
	}

	public static void enterLiveRoom(Context context, AnchorInfo anchor) {
		openRoom(context, anchor);
	}

	public static void enterLiveRoom(Context context, int roomType, String roomId, int isPlay, String nickname) {
		openAnchorRoom(context, roomType, roomId, isPlay, nickname);
	}

	private static boolean enterGame(Context context, int game) {
		// Without a user the login prompt shows only when context is an Activity; either way false
		// tells the caller that the game was not opened.
		if (ZalvoTiaApplication.currentUser == null) {
			if (context instanceof Activity) {
				initLoginHelper((Activity) context, context.getString(R.string.live_login_game));
			}
			return false;
		}
		Intent intent = new Intent(context, ZodiacActivity.class);
		// The game extra picks zodiac or cupid within the same game activity.
		intent.putExtra("game", game);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	public static boolean enterGameRoom(Context context) {
		return enterGame(context, ZodiacActivity.GAME_ZODIAC);
	}

	public static boolean enterCupidRoom(Context context) {
		return enterGame(context, ZodiacActivity.GAME_CUPID);
	}

	/** 我要直播按钮 */
	public static void setAnchorClickListener(View view, final Activity activity) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login check runs on each click rather than when the listener is set, so a
				// later login takes effect without binding again.
				if (ZalvoTiaApplication.currentUser == null) {
					initLoginHelper(activity, activity.getString(R.string.live_login_more));
					return;
				}
				activity.startActivity(new Intent(activity, MBPhoneLiveActivity.class));
			}
		});
	}

	public static void openVideoRecorder(Activity activity) {
		startVideoRecord(activity);
	}

	public static void startVideoRecord(Activity activity) {
		if (ZalvoTiaApplication.currentUser == null) {
			initLoginHelper(activity, activity.getString(R.string.live_login_more));
			return;
		}
		activity.startActivity(new Intent(activity, TXUGCVideoRecordActivity.class));
	}

	public static void openQqChat(Context context, String qq) {
		try {
			// The mqqwpa link only opens when the app that handles it is installed; otherwise
			// startActivity throws and the toast asks the user to install it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
			context.startActivity(intent);
		} catch (Exception e) {
			showToast("请先安装QQ");
		}
	}

	/** 是否有游戏应用（游戏直播间）在前台 */
	public static boolean isGameAppRunning() {
		// Looks for one of this app's extra processes, named package:suffix, that is in the
		// foreground; the main process never matches because its name has no colon.
		ActivityManager am = (ActivityManager) ZalvoTiaApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
		// A missing manager or process list counts as not running.
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String pkg = ZalvoTiaApplication.appContext.getPackageName();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.startsWith(pkg + ":")
					&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	// ---------------- 关注 ----------------

	/** 取消关注（各调用处都在已关注时调用）：identify 1 关注，2 取消关注；isLove 是亲密度标记 */
	public static void changeAttention(final Context context, int isLove, String uid, String token, final boolean showToast,
									   final ResultCallback callback) {
		// The request carries the followed user's ID, the token and identify 2.
		NSRequestParams params = new NSRequestParams();
		params.put("followuid", uid);
		params.put("token", token);
		params.put("identify", 2);
		NSHttpClient.create().getRequest(FOLLOW_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseResultInfo info = null;
				try {
					// A body that is not valid JSON is logged and leaves info null rather than
					// throwing.
					info = new Gson().fromJson(responseString, BaseResultInfo.class);
				} catch (Exception e) {
					DebugLog.error("follow parse " + e);
				}
				// The toast shows only when showToast is set and the reply has code 200.
				if (showToast && info != null && info.getCode() == 200) {
					ToastUtil.showToast(context, isLoveText(info));
				}
				// callback must not be null; it gets null when parsing failed and is not called on
				// a network failure.
				callback.onSuccess(info);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (showToast) {
					ToastUtil.showToast(context, "网络连接超时，请重试");
				}
			}
		});
	}

	private static String isLoveText(BaseResultInfo info) {
		// Falls back to a generic success text when the server sends an empty message.
		return TextUtils.isEmpty(info.getMessage()) ? "操作成功" : info.getMessage();
	}

	public static void subscribeFollow(Context context, int isLove, String uid, String token, boolean showToast,
									   ResultCallback callback) {
		changeAttention(context, isLove, uid, token, showToast, callback);
	}

	public static void showUnsubscribeDialog(final Context context, final int isLove, final String uid, final String token,
											 final boolean showToast, final ResultCallback callback) {
		// The request is sent only after the user confirms; cancelling does nothing.
		showButtons(context, null, "确定不再关注？", "确定", "取消", true, null, new DialogCallback() {
			@Override
			public void confirm(String text) {
				changeAttention(context, isLove, uid, token, showToast, callback);
			}

			@Override
			public void cancle() {
			}
		});
	}

	// ---------------- 字符串 / 校验 ----------------

	public static boolean isValidString(String s) {
		// Example: "  " and "null" are invalid, but " null " is valid, because the comparison with
		// null uses the untrimmed string.
		return s != null && s.trim().length() > 0 && !"null".equals(s);
	}

	public static boolean isValidResult(String result) {
		// Only checks that the trimmed text starts with a brace, a cheap JSON-object test before
		// parsing; the rest is not checked.
		return isValidString(result) && result.trim().startsWith("{");
	}

	public static boolean isMobileNumber(String phone) {
		// After trimming, accepts 11 digits that start with 1 followed by a 3-9 digit, such as
		// 13800000000; a country prefix or inner spaces fail.
		return phone != null && phone.trim().matches("^1[3-9]\\d{9}$");
	}

	public static boolean isNumeric(String s) {
		// ASCII digits only, and at least one, so an empty string fails.
		return s != null && s.matches("\\d+");
	}

	public static boolean isLetters(String s) {
		return s != null && s.matches("[a-zA-Z]+");
	}

	public static String displayNameOrMe(String nickname, String myNickname) {
		// Also returns 我 when both are null, because TextUtils.equals treats two nulls as equal.
		return TextUtils.equals(nickname, myNickname) ? "我" : nickname;
	}

	/** 动态内容中的换行与多余空白合并为一个空格 */
	public static String formatDynamicContent(String content) {
		// Example: "a\n\n b " becomes "a b".
		return content == null ? "" : content.replaceAll("\\s+", " ").trim();
	}

	/** 数据库中保存的文本编码（Base64） */
	public static String encodeText(String text) {
		if (text == null) {
			return "";
		}
		// getBytes uses the default charset, which is UTF-8 on Android, and decodeText's new
		// String uses the same default, so the round trip keeps the text.
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}

	public static String decodeText(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		try {
			// Malformed Base64 gives an empty string instead of throwing.
			return new String(Base64.decode(text, Base64.NO_WRAP));
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/** 请求签名：MD5 十六进制小写 */
	public static String buildKey(String source) {
		try {
			// A null source throws inside the try and so returns an empty string, as a missing MD5
			// algorithm would.
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0-255 so %02x prints two digits, e.g. -1
				// becomes ff; 16 digest bytes always give 32 lowercase hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String currentTimeMillisString() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** H5 页面使用的用户信息（与接口请求相同的签名规则） */
	public static HtmlUserInfo buildHtmlUserInfo(String roomId) {
		// One reqtime is both stored and signed, so the field and the signature always agree.
		String reqtime = currentTimeMillisString();
		HtmlUserInfo info = new HtmlUserInfo();
		info.setOs(1);
		info.setImei(ZalvoTiaApplication.deviceIdentity);
		info.setReqtime(reqtime);
		info.setRid(roomId);
		if (ZalvoTiaApplication.currentUser != null) {
			String token = ZalvoTiaApplication.currentUser.getToken();
			info.setUid(ZalvoTiaApplication.currentUser.getUid());
			info.setToken(token);
			// The signed text is token + device identity + the literal 1 + reqtime; without a user
			// the token part is left out and no uid or token is set.
			info.setNcode(buildKey(token + ZalvoTiaApplication.deviceIdentity + "1" + reqtime));
		} else {
			info.setNcode(buildKey(ZalvoTiaApplication.deviceIdentity + "1" + reqtime));
		}
		return info;
	}

	/** 汉字拼音首字母（GB2312 一级汉字区间），其它返回 # */
	public static String getPinyinInitial(String name) {
		if (TextUtils.isEmpty(name)) {
			return "#";
		}
		char c = name.charAt(0);
		// ASCII letters come back upper-cased; c < 128 keeps letters of other scripts, such as
		// Chinese characters, on the lookup path.
		if (Character.isLetter(c) && c < 128) {
			return String.valueOf(Character.toUpperCase(c));
		}
		int[] bounds = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062, 49324, 49896, 50371,
				50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};
		String letters = "ABCDEFGHJKLMNOPQRSTWXYZ";
		try {
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			// Characters without a two-byte GB2312 form, such as ASCII digits or characters that
			// encode to one byte, return #.
			if (bytes.length < 2) {
				return "#";
			}
			// The two bytes form one unsigned code; the loop finds the i with bounds[i] <= code <
			// bounds[i + 1] and returns letters[i], so a code equal to bounds[2] gives C. letters
			// has 23 characters and bounds 24 entries, so i + 1 stays in range, and codes outside
			// the whole span fall through to #.
			int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
			for (int i = 0; i < letters.length(); i++) {
				if (code >= bounds[i] && code < bounds[i + 1]) {
					return String.valueOf(letters.charAt(i));
				}
			}
		} catch (Exception e) {
			DebugLog.error("pinyin " + e);
		}
		return "#";
	}

	public static int getProvinceCode(String province) {
		if (!TextUtils.isEmpty(province)) {
			for (int i = 0; i < PROVINCES.length; i++) {
				// A prefix match, so 广东省 returns 44; no name in the list is a prefix of another,
				// so the order does not change any result.
				if (province.startsWith(PROVINCES[i])) {
					return PROVINCE_CODES[i];
				}
			}
		}
		return 0;
	}

	/** 把 [#name#] 表情标记替换为图片 */
	public static SpannableStringBuilder parseExpressions(Context context, String text, String regex) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		// regex must match the whole marker with two delimiter characters on each side, since the
		// name is cut out by dropping two characters from each end: [#smile#] gives smile.
		Matcher matcher = Pattern.compile(regex).matcher(builder);
		while (matcher.find()) {
			String name = matcher.group().substring(2, matcher.group().length() - 2);
			// getIdentifier looks the name up among this package's drawables at run time; 0 means
			// not found, and that marker stays as plain text.
			int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			if (resId != 0) {
				Drawable drawable = context.getResources().getDrawable(resId);
				// Every emoticon is drawn 20 dp square whatever its own size.
				int size = dpToPxChecked(context, 20);
				drawable.setBounds(0, 0, size, size);
				builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	// ---------------- 数字 / 时间格式化 ----------------

	public static String formatWan(double value) {
		// 0.## drops trailing zeros: 1.5 gives 1.5万, 2.0 gives 2万, 1.234 gives 1.23万.
		return new DecimalFormat("0.##").format(value) + "万";
	}

	public static String formatYi(double value) {
		return new DecimalFormat("0.##").format(value) + "亿";
	}

	public static String formatCount(long count) {
		if (count >= 10000) {
			// Example: 12345 gives 1.23万; below 10000 the plain number is returned.
			return formatWan(count / 10000.0);
		}
		return String.valueOf(count);
	}

	public static String formatCountShort(long count) {
		if (count >= 10000) {
			// One decimal is always kept: 15000 gives 1.5w and 20000 gives 2.0w.
			return new DecimalFormat("0.0").format(count / 10000.0) + "w";
		}
		return String.valueOf(count);
	}

	public static String formatViewCount(long count) {
		return formatCount(count);
	}

	public static String formatNumber(long count) {
		return formatCount(count);
	}

	public static String formatWanCount(String count) {
		try {
			// Non-numeric text, including decimals such as 1.5 that Long.parseLong rejects, is
			// returned as given, and null comes back as 0.
			return formatCount(Long.parseLong(count.trim()));
		} catch (Exception e) {
			return count == null ? "0" : count;
		}
	}

	public static String formatWanCount(long count) {
		return formatCount(count);
	}

	/** 秒数 -> mm:ss */
	public static String formatSeconds(long seconds) {
		// Minutes are not capped at 59: 3725 seconds gives 62:05.
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** 秒数 -> HH:mm:ss */
	public static String formatSecondsPadded(long seconds) {
		// Example: 3725 seconds gives 01:02:05.
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** 毫秒 -> mm:ss */
	public static String formatDuration(Context context, long millis) {
		return formatSeconds(millis / 1000);
	}

	/** 剩余秒数 -> x天x小时x分 */
	public static String formatCountdown(long seconds) {
		// Example: 90061 gives 1天1小时1分; under a day the 天 part is left out, but hours and minutes
		// always show, so 59 gives 0小时0分.
		long days = seconds / 86400;
		long hours = seconds % 86400 / 3600;
		long minutes = seconds % 3600 / 60;
		return (days > 0 ? days + "天" : "") + hours + "小时" + minutes + "分";
	}

	private static String format(String pattern, Date date) {
		// A new SimpleDateFormat on each call, since that class is not thread-safe; the device's
		// default time zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 秒级时间戳 -> yyyy-MM-dd */
	public static String formatDate(long seconds) {
		// The input is in seconds and is multiplied by 1000 for Date, so a value in milliseconds
		// would land far in the future.
		return format("yyyy-MM-dd", new Date(seconds * 1000));
	}

	public static String formatDateTime(long seconds) {
		return format("yyyy-MM-dd HH:mm", new Date(seconds * 1000));
	}

	public static String formatDateChinese(long seconds) {
		return format("MM月dd日 HH:mm", new Date(seconds * 1000));
	}

	public static long parseDateToMillis(String date, String pattern) {
		try {
			// Unparseable text returns 0, the epoch.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static String getCurrentDate() {
		return format("yyyy-MM-dd", new Date());
	}

	public static String getCurrentDateString() {
		return format("yyyyMMdd", new Date());
	}

	public static String getCurrentDateTime() {
		return format("yyyy-MM-dd_HH-mm-ss", new Date());
	}

	public static String getCurrentDay() {
		return format("yyyy-MM-dd", new Date());
	}

	public static String getTodayDate() {
		return format("yyyy-MM-dd", new Date());
	}

	public static String getTodayDate2() {
		return format("yyyyMMdd", new Date());
	}

	public static String getTomorrowDate() {
		Calendar calendar = Calendar.getInstance();
		// Calendar rolls over month and year ends, so the last day of a month gives the first of
		// the next.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return format("yyyy-MM-dd", calendar.getTime());
	}

	// ---------------- 等级 ----------------

	private static int levelOf(long[] table, long value) {
		// Returns the highest index whose threshold the value reaches; for example 6000 in
		// HOST_LEVEL_CREDITS passes 0, 1000 and 5000 and gives 2, and a negative value passes none
		// and stays at 0.
		int level = 0;
		for (int i = 0; i < table.length; i++) {
			if (value >= table[i]) {
				level = i;
			}
		}
		return level;
	}

	private static long parseLong(String value) {
		try {
			// Parsing goes through double, so "12.7" gives 12 and "1e3" gives 1000; blank or bad
			// text gives 0.
			return TextUtils.isEmpty(value) ? 0 : (long) Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int parseInt(String value) {
		return (int) parseLong(value);
	}

	/** 财富值 -> 用户等级 */
	public static int getLevelIndex(long wealth) {
		return levelOf(WEALTH_LEVEL_VALUES, wealth);
	}

	/** 主播九币 -> 主播等级 */
	public static int getHostLevel(String credit) {
		return levelOf(HOST_LEVEL_CREDITS, parseLong(credit));
	}

	public static int getHostLevel(long credit) {
		return levelOf(HOST_LEVEL_CREDITS, credit);
	}

	/** 升到下一级还差的九币，最高级为 0 */
	public static long getCreditToNextLevel(String credit) {
		long value = parseLong(credit);
		int level = levelOf(HOST_LEVEL_CREDITS, value);
		// Example: 6000 is level 2 and the next threshold is 15000, so 9000 remains; at the top
		// level, 20, there is no next entry and 0 is returned.
		return level + 1 < HOST_LEVEL_CREDITS.length ? HOST_LEVEL_CREDITS[level + 1] - value : 0;
	}

	/** 当前等级内已获得的九币 */
	public static long getCreditInCurrentLevel(String credit) {
		long value = parseLong(credit);
		// Example: 6000 is level 2 with threshold 5000, so 1000 has been earned in that level.
		return value - HOST_LEVEL_CREDITS[levelOf(HOST_LEVEL_CREDITS, value)];
	}

	public static long getNextLevelGap(String credit) {
		return getCreditToNextLevel(credit);
	}

	public static long getLevelProgress(String credit) {
		return getCreditInCurrentLevel(credit);
	}

	public static boolean isAboveLevelThreshold(String wealth) {
		// True from a wealth of 200000 up, the WEALTH_LEVEL_VALUES entry at index 10.
		return getLevelIndex(parseLong(wealth)) >= RICH_LEVEL;
	}

	public static boolean isAboveLevelThreshold(long wealth) {
		return getLevelIndex(wealth) >= RICH_LEVEL;
	}

	/** 排位段位名称 */
	public static String getTierName(int dan) {
		String[] names = {"青铜", "白银", "黄金", "铂金", "钻石", "王者"};
		// dan starts at 1; 0 or anything above 6 gives an empty name.
		return dan >= 1 && dan <= names.length ? names[dan - 1] : "";
	}

	private static int tier(int level, int[] icons) {
		// Each icon covers ten levels: 1-10 give icons[0] and 11-20 icons[1]; 0 or less also gives
		// icons[0], and high levels stay on the last icon, so 45 with five icons gives icons[4].
		if (level <= 0) {
			return icons[0];
		}
		return icons[Math.min(icons.length - 1, (level - 1) / 10)];
	}

	private static final int[] USER_LEVEL_ICONS = {R.drawable.core_level_user_1, R.drawable.core_level_user_2,
			R.drawable.core_level_user_3, R.drawable.core_level_user_4, R.drawable.core_level_user_5};
	private static final int[] HOST_LEVEL_ICONS = {R.drawable.core_level_host_1, R.drawable.core_level_host_2,
			R.drawable.core_level_host_3, R.drawable.core_level_host_4, R.drawable.core_level_host_5};
	private static final int[] VIP_ICONS = {R.drawable.core_vip_1, R.drawable.core_vip_2, R.drawable.core_vip_3,
			R.drawable.core_vip_4, R.drawable.core_vip_5};
	private static final int[] GUARD_ICONS = {R.drawable.core_guard_1, R.drawable.core_guard_2, R.drawable.core_guard_3};
	private static final int[] LOVE_ICONS = {R.drawable.core_love_1, R.drawable.core_love_2, R.drawable.core_love_3};
	private static final int[] RANK_ICONS = {R.drawable.core_rank_1, R.drawable.core_rank_2, R.drawable.core_rank_3,
			R.drawable.core_rank_4, R.drawable.core_rank_5, R.drawable.core_rank_6};

	public static int getUserLevelIcon(int level) {
		return tier(level, USER_LEVEL_ICONS);
	}

	public static int getUserLevelIcon(String level) {
		return getUserLevelIcon(parseInt(level));
	}

	public static int getHostLevelIcon(int level) {
		return tier(level, HOST_LEVEL_ICONS);
	}

	public static int getLevelIcon(int manageLevel) {
		return getManageLevelIcon(manageLevel);
	}

	/** 管理身份图标：1 房管，2 超管，其它无 */
	public static int getManageLevelIcon(int manageLevel) {
		switch (manageLevel) {
			case 1:
				return R.drawable.core_manage_1;
			case 2:
				return R.drawable.core_manage_2;
			default:
				return 0;
		}
	}

	/** VIP 图标，无 VIP 返回 0 */
	public static int getAudienceVipIcon(long vipId) {
		// vipId 1-5 maps to VIP_ICONS[vipId - 1]; anything else returns 0, which setIcon treats as
		// hide.
		return vipId >= 1 && vipId <= VIP_ICONS.length ? VIP_ICONS[(int) vipId - 1] : 0;
	}

	public static int getAudienceVipIcon(String vipId) {
		return getAudienceVipIcon(parseInt(vipId));
	}

	public static int getGuardLevelIcon(long level, long guardLevel) {
		// guardLevel wins when positive, otherwise level is used, and the result is clamped to
		// 1-3, so 0 gives the first icon and 7 the third.
		int index = (int) Math.max(1, Math.min(GUARD_ICONS.length, guardLevel > 0 ? guardLevel : level));
		return GUARD_ICONS[index - 1];
	}

	public static int getLoveLevelIcon(int loveLevel, int loveBadge) {
		return getUserLoveLevelIcon(loveLevel);
	}

	public static int getUserLoveLevelIcon(int loveLevel) {
		return tier(loveLevel, LOVE_ICONS);
	}

	/** 排位图标：段位 1-6、等级 1-5 有效，否则 -1 */
	public static int getRankIconRes(int dan, int grade, int star) {
		// grade only has to be in range; the icon depends on dan alone.
		if (dan < 1 || dan > RANK_ICONS.length || grade < 1 || grade > 5) {
			return -1;
		}
		return RANK_ICONS[dan - 1];
	}

	public static int getChatSignIcon(String badgeId) {
		// Any badge ID that parses above 0 shows the same sign badge; empty or bad text parses to
		// 0 and gives no icon.
		return parseInt(badgeId) > 0 ? R.drawable.core_badge_sign : 0;
	}

	public static int getFirstChargeBadgeIcon(String badgeId) {
		return parseInt(badgeId) > 0 ? R.drawable.core_badge_charge : 0;
	}

	private static int cupidIndex(String winId) {
		int id = parseInt(winId);
		// Out-of-range or unparsable IDs fall back to 1, so the icon and name lookups never go out
		// of bounds.
		return id >= 1 && id <= CUPID_ICONS.length ? id : 1;
	}

	public static int getCupidSpiritIcon(String winId) {
		// ID 3 gives cupid_03 here and CUPID_NAMES[3] in mapIndexToName.
		return CUPID_ICONS[cupidIndex(winId) - 1];
	}

	public static String mapIndexToName(String winId) {
		return CUPID_NAMES[cupidIndex(winId)];
	}

	public static String getWinMessage(String winId) {
		return mapIndexToName(winId);
	}

	private static void setIcon(ImageView view, int resId) {
		if (view == null) {
			return;
		}
		// A resource ID of 0 is the no-icon value from the lookups above and hides the view; any
		// other ID shows it.
		if (resId == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setImageResource(resId);
		}
	}

	public static void setUserLevelIcon(String level, ImageView view) {
		setIcon(view, getUserLevelIcon(parseInt(level)));
	}

	public static void setWealthLevelIcon(String wealth, ImageView view) {
		// Wealth becomes a level first: 2500 is level 4, which shows the first user icon.
		setIcon(view, getUserLevelIcon(getLevelIndex(parseLong(wealth))));
	}

	public static void setLevelIcon(String wealth, ImageView view) {
		setWealthLevelIcon(wealth, view);
	}

	public static void setHostLevelImage(String level, ImageView view) {
		// Treats the text as a level already known, whereas setHostLevelIcon works the level out
		// from a credit amount.
		setIcon(view, getHostLevelIcon(parseInt(level)));
	}

	public static void setAnchorLevelIcon(String level, ImageView view) {
		setHostLevelImage(level, view);
	}

	public static void setLevelImage(String level, ImageView view) {
		setHostLevelImage(level, view);
	}

	public static void setCreditLevelIcon(String level, ImageView view) {
		setHostLevelImage(level, view);
	}

	/** 按主播九币设置等级图标 */
	public static void setHostLevelIcon(String credit, ImageView view) {
		// Example: a credit of 6000 is host level 2, which shows the first host icon.
		setIcon(view, getHostLevelIcon(getHostLevel(credit)));
	}

	public static void setHostLevelIcon(long credit, ImageView view) {
		setIcon(view, getHostLevelIcon(getHostLevel(credit)));
	}

	public static void setGuardLevelIcon(int level, int gid, ImageView view) {
		setIcon(view, getGuardLevelIcon(level, gid));
	}

	/** 家族徽章：成员类型大于 0 时显示徽章文字 */
	public static void setFamilyBadge(int memberType, TextView view, String badge) {
		// Shown only when the member type is above 0 and the text is not empty; otherwise hidden.
		if (memberType > 0 && !TextUtils.isEmpty(badge)) {
			view.setVisibility(View.VISIBLE);
			view.setText(badge);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	public static void setFamilyTitleBadge(int memberType, TextView view, String title) {
		setFamilyBadge(memberType, view, title);
	}

	public static void setLoveLevelBackground(String badgeTitle, int loveLevel, TextView view) {
		// Shows the love level number when no badge title is given, over the love icon for that
		// level as background.
		view.setText(TextUtils.isEmpty(badgeTitle) ? String.valueOf(loveLevel) : badgeTitle);
		view.setBackgroundResource(getUserLoveLevelIcon(loveLevel));
	}

	// ---------------- 网络 ----------------

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no network, which counts as unavailable.
		return info != null && info.isConnected();
	}

	public static boolean isMobileConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static String getNetworkType() {
		ZalvoTiaApplication.NetType type = ZalvoTiaApplication.netType;
		// Lower-cased with Locale.US so the result doesn't depend on the device language.
		return type == null ? "" : type.name().toLowerCase(Locale.US);
	}

	/** ping 目标地址 count 次，返回输出 */
	public static String ping(int count, String host) {
		if (TextUtils.isEmpty(host)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			// Runs the system ping with -c count, merging its error output into the normal output;
			// the call blocks until ping ends, so it belongs off the main thread.
			Process process = new ProcessBuilder("ping", "-c", String.valueOf(count), host).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			reader.close();
		} catch (IOException e) {
			// An I/O failure adds its message after whatever output was already read, so the
			// result is never null.
			sb.append(e.getMessage());
		}
		return sb.toString();
	}

	/** CPU 使用率（百分比） */
	public static float getCpuUsage() {
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
			// The first line of /proc/stat is the total cpu row; after the label, field 4 is idle
			// time, and the counters run from boot, so the percent is (total - idle) / total over
			// the whole uptime rather than a recent interval.
			String[] first = reader.readLine().split("\\s+");
			reader.close();
			long idle = Long.parseLong(first[4]);
			long total = 0;
			for (int i = 1; i < first.length; i++) {
				total += Long.parseLong(first[i]);
			}
			return total == 0 ? 0 : 100f * (total - idle) / total;
		} catch (Exception e) {
			// Any read or parse failure, including no access to the file, returns 0.
			return 0;
		}
	}

	// ---------------- 权限 ----------------

	public static boolean enforcePermission(Context context, String permission) {
		// Only checks whether the permission is granted to the caller or to this app; it never
		// requests it or throws.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isLocationPermissionGranted(Context context) {
		// Either fine or coarse location counts as granted.
		return enforcePermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				|| enforcePermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	// ---------------- 偏好 ----------------

	public static void saveSharedPreference(Context context, String name, String key, String value) {
		// apply writes in the background, but a read right after still sees the new value.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static void saveStringPreference(Context context, String name, String key, String value) {
		saveSharedPreference(context, name, key, value);
	}

	/** 徽章地址列表 */
	public static void saveStringList(List<String> list) {
		// Stored as one JSON string under badge_urls, the key that getSavedStringList reads.
		UserConfig.getInstance().saveString("badge_urls", new Gson().toJson(list));
	}

	public static List<String> getSavedStringList() {
		List<String> list = new Gson().fromJson(UserConfig.getInstance().getString("badge_urls"),
				new TypeToken<List<String>>() {}.getType());
		// Gson returns null for a missing or empty stored value, so an empty list is returned
		// instead.
		return list == null ? new ArrayList<String>() : list;
	}

	// ---------------- 文件 / 路径 ----------------

	private static File dir(Context context, String name) {
		// Prefers the app's external files directory and uses internal storage when external
		// storage is unavailable; the named folder is created when missing.
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 礼物资源包目录 */
	public static File getZipDir(Context context) {
		return dir(context, "gift");
	}

	public static File getLuckDrawDir(Context context) {
		return dir(context, "luckdraw");
	}

	public static File getActivityCacheDir(Context context) {
		return dir(context, "activity");
	}

	public static String getDynamicDir(Context context) {
		return dir(context, "dynamic").getPath();
	}

	public static String getDynamicPath() {
		return getDynamicDir(ZalvoTiaApplication.appContext);
	}

	public static String getReportPath() {
		return dir(ZalvoTiaApplication.appContext, "report").getPath();
	}

	public static String getExternalStorageDirPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static void deleteRecursively(File file) {
		// Children are deleted first because File.delete only removes empty directories; a null or
		// missing file is ignored.
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	public static String readStream(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The whole stream is read into memory and decoded as UTF-8; a read error gives an
			// empty string.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	private static boolean download(String url, File target) {
		HttpURLConnection conn = null;
		try {
			// The address goes through ServerAddress.url, so downloads follow the
			// sixninexiu.server setting; the timeouts are 10 s to connect and 20 s for each read.
			conn = (HttpURLConnection) new URL(ServerAddress.url(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 counts as a failure, and nothing is written.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			// Writes to target.tmp and renames only after the full body is read, so the target
			// name never holds a partial file; the callers check only that the file exists.
			File tmp = new File(target.getPath() + ".tmp");
			InputStream in = conn.getInputStream();
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(tmp);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
				// Setting out to null marks a complete write; the finally deletes the temp file
				// only when out is still set, that is, after a failed write.
				out = null;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
					tmp.delete();
				}
				in.close();
			}
			// A failed rename returns false.
			return tmp.renameTo(target);
		} catch (IOException e) {
			DebugLog.error("download " + url + " " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static File fileFor(File dir, String url) {
		// Takes the text after the last slash, so a query stays in the name (…/a.png?v=2 gives
		// a.png?v=2), and a url with no slash uses the whole url.
		return new File(dir, url.substring(url.lastIndexOf("/") + 1));
	}

	/** 确保 url 对应的文件已在目录中，返回是否可用 */
	public static boolean ensureDownloaded(File dir, String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		File file = fileFor(dir, url);
		// An existing file counts as available without further checks; only a missing one is
		// downloaded.
		return file.exists() || download(url, file);
	}

	// a cached picture is kept under its name without the extension, as its readers look it up: LuckDrawDownLoadService
	// and EggImageUtils, and the chat's mgift<gid> and car<carId>
	private static File cacheFileFor(File dir, String url) {
		// Strips only the last extension: gift.png gives gift, a.b.png gives a.b, and a name
		// without a dot is kept.
		return new File(dir, fileFor(dir, url).getName().replaceFirst("\\.[^.]*$", ""));
	}

	public static void downloadToCacheIfMissing(File dir, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		File file = cacheFileFor(dir, url);
		if (!file.exists()) {
			// A failed download leaves no file, so the next call tries again.
			download(url, file);
		}
	}

	public static void downloadToCacheIfStale(File dir, String url, boolean needUpdate) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		File file = cacheFileFor(dir, url);
		// needUpdate forces a download even when the file already exists.
		if (needUpdate || !file.exists()) {
			download(url, file);
		}
	}

	public static String getDrawableUri(int resId) {
		return "android.resource://" + ZalvoTiaApplication.appContext.getPackageName() + "/" + resId;
	}

	public static String getFilePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// file URIs give their path directly; other URIs are asked for the MediaStore DATA column,
		// and when that fails or is empty the URI's own path is returned.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			DebugLog.error("uri path " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	public static String getPathFromUri(Context context, Uri uri) {
		return getFilePathFromUri(context, uri);
	}

	// ---------------- 图片 ----------------

	/** 按最长边 1280 解码图片 */
	public static Bitmap decodeScaledBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = 1;
		// A first pass with inJustDecodeBounds reads only the size; the sample size then doubles
		// until the longer side fits 1280, so 4000x3000 goes 1, 2, 4 and decodes at about
		// 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / size > 1280) {
			size *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = size;
		return BitmapFactory.decodeFile(path, options);
	}

	public static void saveBitmapToCache(Bitmap bitmap, String path) {
		saveJpeg(bitmap, new File(path));
	}

	private static boolean saveJpeg(Bitmap bitmap, File file) {
		if (bitmap == null) {
			return false;
		}
		try {
			// Missing parent folders are created first; the image is written as JPEG at quality
			// 90.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			DebugLog.error("save bitmap " + e);
			return false;
		}
	}

	public static void saveJpegToPhotoDir(Bitmap bitmap, String fileName) {
		saveJpeg(bitmap, new File(photoDirPath, fileName));
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Base64.DEFAULT breaks lines every 76 characters, unlike the NO_WRAP used by encodeText.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	public static Bitmap makeRoundedBitmap(Bitmap bitmap, int width, int height, Context context) {
		if (bitmap == null) {
			return null;
		}
		// width and height are in dp and become pixels here; the source bitmap is stretched to
		// fill them.
		int w = dpToPxChecked(context, width);
		int h = dpToPxChecked(context, height);
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, w, h);
		canvas.drawOval(rect, paint);
		// The oval is drawn first as a mask; SRC_IN then keeps bitmap pixels only inside it,
		// leaving the outside transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, null, rect, paint);
		return output;
	}

	/** 按 EXIF 方向旋转拍摄的照片，返回处理后的 uri */
	public static Uri rotateImageFile(Context context, Uri uri) {
		String path = getFilePathFromUri(context, uri);
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are handled; mirrored and other EXIF values count as
			// 0 and leave the file as it is.
			int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			if (degrees == 0) {
				return uri;
			}
			// The image is decoded with the longer side at most 1280, rotated and written back as
			// JPEG to the same path, so the file ends up both rotated and smaller, and the same
			// uri is returned.
			Bitmap bitmap = decodeScaledBitmap(path);
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			saveJpeg(rotated, new File(path));
		} catch (Exception e) {
			DebugLog.error("rotate " + e);
		}
		// On any error the given uri is returned, and the file may be left unrotated.
		return uri;
	}
}
