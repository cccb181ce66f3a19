/*
 * Runs a web page with a bridge back into the app, unless the launch only carries a room, in which
 * case it hands off and closes at once. The page's script can retitle the screen, replace the url
 * used for sharing and reloading, close the page, or switch the main tab. Back steps through the
 * page history before leaving. The share button sends the title, the description and whatever url
 * is current.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ShareAdvertise;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.ShareHelper;
import com.ixvavel.sixninexiu.common.util.WebViewCallback;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.common.net.ServerAddress;

/**
 * 网页: shows the extra "url" under the title "advertiseMentTitle" (or "title"), with the JS
 * bridge WebViewInterface. A push or an ad hands its values in the extra "bundle": a url opens
 * as a page, a room (roomId) opens the room.
 */
public class AdvertiseActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private TextView titleView;
	private String url;
	private String title;
	private String desc;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_advertise);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// The room branch returns before the views are looked up, so webView stays null;
		// onBackPressed and onDestroy check for that.
		if (bundle != null && TextUtils.isEmpty(bundle.getString("url")) && !TextUtils.isEmpty(bundle.getString("roomId"))) {
			CommonUtils.openAnchorRoom(this, bundle.getInt("roomType"), bundle.getString("roomId"), bundle.getInt("isPlay"), "");
			finish();
			return;
		}
		if (bundle == null) {
			// Without a "bundle" extra, the values come from the intent's own extras, or from an
			// empty Bundle whose getters return null or false.
			bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		}
		url = bundle.getString("url");
		title = bundle.getString("advertiseMentTitle");
		if (TextUtils.isEmpty(title)) {
			title = bundle.getString("title");
		}
		desc = bundle.getString("desc");

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		View shareView = findViewById(R.id.right_btn);
		// getBoolean defaults to false, so the share button shows unless "noShare" is set.
		shareView.setVisibility(bundle.getBoolean("noShare") ? View.GONE : View.VISIBLE);
		shareView.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setDomStorageEnabled(true);
		// Only the opened page's host stays in this web view, which holds the JS bridge.
		final String pageUrl = url;
		// pageUrl keeps the first url because the field can later be replaced by getUrl. Returning
		// true leaves every link to loadOnPageHost instead of the web view.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadOnPageHost(view, pageUrl, url);
				return true;
			}
		});
		webView.addJavascriptInterface(new WebViewInterface(this, DisplayUtil.buildHtmlUserInfo(""), new WebViewCallback(this, null, WebViewCallback.AD_PAGE) {
			@Override
			public void closeWebViewPage() {
				finish();
			}

			@Override
			public void setNavTitle(final String navTitle) {
				// Bridge methods are called on a WebView background thread, so the title change is
				// posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						titleView.setText(navTitle);
					}
				});
			}

			@Override
			public void getUrl(String urlstring) {
				// The page-reported url becomes the one the share button sends and the one
				// reloaded when a WebViewCallback.REQUEST_CODE result comes back.
				url = urlstring;
			}

			@Override
			public void jump2Main() {
				setMainTab(0);
			}

			@Override
			public void jump2Mv() {
				setMainTab(1);
			}

			@Override
			public void bindMobile() {
				Intent intent = new Intent(AdvertiseActivity.this, RegisterActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		}), "myFun");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(ServerAddress.url(url));
		}
	}

	/**
	 * Asks the main screen, over the message bus, to show tab position 0 (from jump2Main) or 1
	 * (from jump2Mv), then closes this page.
	 */
	private void setMainTab(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		MessageBus.getInstance().post("act_set_main_tab_position", Broadcaster.DEFAULT_TYPE, bundle);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_btn) {
			ShareAdvertise shareAd = new ShareAdvertise();
			shareAd.setShareTitle(title);
			// With no description, the title doubles as the share text.
			shareAd.setShareContent(TextUtils.isEmpty(desc) ? title : desc);
			shareAd.setShareUrl(url);
			ShareHelper.shareAdvertiseWithoutCallback(this, shareAd);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A REQUEST_CODE result reloads the current url, which the page may have changed. A
		// ZHIFU_REQUEST_CODE result opens ZhifuActivity only when currentUser is set.
		if (requestCode == WebViewCallback.REQUEST_CODE && !TextUtils.isEmpty(url)) {
			webView.loadUrl(ServerAddress.url(url));
		} else if (requestCode == WebViewCallback.ZHIFU_REQUEST_CODE && ZalvoTiaApplication.currentUser != null) {
			startActivity(new Intent(this, ZhifuActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		// Back first walks the web view's own history and leaves only from its first page.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
	}
}
