/*
 * Shows a live room's H5 game in a WebView sized by the show_type extra, and a tap on the blank
 * area closes it. onCreate reads the intent extras and finishes early if the URL is empty or
 * roomId is 0. Otherwise init sizes and configures the WebView, loads the game and registers a
 * JavaScript bridge built from the room's HtmlUserInfo. A loading dialog shown in onStart is
 * cancelled when a page finishes or the activity pauses. onStart and finish post hide/show
 * messages on MessageBus around the game's lifetime.
 */
package com.ixvavel.sixninexiu.game;

import android.app.Dialog;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.WebViewCallback;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.statusbar.helper.StatusBarHelper;

/**
 * 直播间H5游戏页面
 *
 */
public class LiveRoomGamesActivity extends BaseActivity {

	public static final int SHOW_TYPE_WRAP = 1;// 贴合类型
	public static final int SHOW_TYPE_MATCH = 2;// 全屏类型
	public static final int SHOW_TYPE_HALF_SCREEN = 4;// 半贴合类型

	private int gameType;// 游戏类型
	private int roomId;// 房间id
	private String url = "";
	private HtmlUserInfo info = null;

	private WebView webView;

	private Dialog dialog;

	private int mGameShowtype;

	private View exitView;

	private String gameName;

	@Override
	protected void onStart() {
		super.onStart();

		MessageBus.getInstance().post("action_hide_mblive_close_btn", Broadcaster.DEFAULT_TYPE, null);
		// The dialog is created only once and is never reset to null after being cancelled, so
		// later onStart calls do not show it again.
		if(dialog == null){
			dialog = DisplayUtil.createLoadingDialog(this, "正在加载中",true);
			dialog.show();
		}
	}

	protected void onResume() {
		super.onResume();
		// webView is set here because finishing inside onCreate goes straight to onDestroy,
		// skipping onStart and onResume.
		webView.onResume();
		// getTag supplies the page name, so the start here and the end in onPause pair up under
		// the same name.
		StatisticsUtil.onPageStart(getTag());

	}
	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		StatisticsUtil.onPageEnd(getTag());

		if (dialog != null) {
			dialog.cancel();
		}
		
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
		MessageBus.getInstance().post("action_show_mblive_close_btn", Broadcaster.DEFAULT_TYPE, null);
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the early finish in onCreate, where init never ran.
		if (webView != null) {
			try {
				webView.destroy();
			} catch (Exception e) {
				System.out.println("后台no kills");
			}
		}
	}

	protected void setStatusBar(){
		StatusBarHelper.applyStatusBar(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameType = getIntent().getIntExtra("gameType", 0);
		roomId = getIntent().getIntExtra("roomId", 0);
		url = getIntent().getStringExtra("url");
		// 游戏显示方式
		mGameShowtype = getIntent().getIntExtra("show_type", 0);
		gameName = getIntent().getStringExtra("gameName");

		if (TextUtils.isEmpty(url)) {
			ToastUtil.showShortToast(getApplicationContext(), "游戏加载出错!");
			finish();
			return;
		}
		if (roomId == 0) {
			ToastUtil.showShortToast(getApplicationContext(), "获取房间信息失败!");
			finish();
			return;
		}

		initHtmlInfo();
		init();
	}

	private void initHtmlInfo() {
		info = DisplayUtil.buildHtmlUserInfo(roomId + "");
	}

	private void init() {
		exitView = findViewById(R.id.blank_exit);
		exitView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// webView注册js 与android交互
		DisplayUtil.hideKeyboard(getBaseContext());
		webView = (WebView) findViewById(R.id.game_webview);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
		//多彩九点是半显示
		if(TextUtils.equals(gameName, "多彩九点") || mGameShowtype == SHOW_TYPE_HALF_SCREEN){
			// Half-screen height is half of the long side minus the status bar, e.g. (1920 - 60) /
			// 2 = 930 px. The named game uses this mode whatever show_type says.
			layoutParams.height = (ZalvoTiaApplication.getScreenLongSide(getBaseContext()) - ZalvoTiaApplication.getStatusBarHeight(getBaseContext())) / 2;
		} else if (mGameShowtype == SHOW_TYPE_WRAP) {
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if (mGameShowtype == SHOW_TYPE_MATCH) {
			layoutParams.height = ZalvoTiaApplication.getScreenLongSide(getBaseContext());
		} 
		// A show_type of 0 or any other unlisted value keeps the height from the layout file. The
		// width is set to the short side in every case.
		layoutParams.width = ZalvoTiaApplication.getScreenShortSide(getBaseContext());
		webView.setLayoutParams(layoutParams);


		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webView.loadUrl(ServerAddress.url(url));
		webView.setWebViewClient(new WebViewClient() {
			// Returning true stops the WebView from navigating on its own, so each link goes
			// through loadOnPageHost with the original intent URL, not the url field that the
			// bridge can change.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the game's own host stays in this web view, which holds the native bridge.
				loadOnPageHost(view, getIntent().getStringExtra("url"), url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LiveRoomGamesActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (dialog != null) {
							dialog.cancel();
						}
					}
				});
			}
		});

		// The bridge is exposed to page scripts as myFun. Its callback lets the page close this
		// activity or replace the url field, and it receives the room id as a string along with
		// the value 3.
		WebViewInterface wvi = new WebViewInterface(this, info, new WebViewCallback(this, roomId + "", 3) {
			@Override
			public void closeWebViewPage() {
				LiveRoomGamesActivity.this.finish();
			}

			@Override
			public void getUrl(String url) {
				LiveRoomGamesActivity.this.url = url;
			}
		});

		webView.addJavascriptInterface(wvi, "myFun");
		
		webView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_games_bottom_in));
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_liveroom_games);
	}

	protected String getTag() {
		// Types 1 and 2 map to fixed statistics page names, and any other type falls back to the
		// class name.
		if(gameType == 1){
			return "动感足球";
		}else if (gameType == 2) {
			return "砸蛋";
		}
		return this.getClass().getSimpleName();
	}
}
