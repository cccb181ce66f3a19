/*
 * A WebView preset for in-app pages. It enables JavaScript, file access and wide viewport, picks a
 * layer type by SDK level, sends downloads and non-web links to other apps through ACTION_VIEW
 * intents, and lets the back key walk the page history. Only the two-argument constructor, the one
 * used when inflating from XML, adds the thin progress bar, removes the named JavaScript
 * interfaces and installs the chrome client that drives the bar. The other two constructors run
 * initWebView alone, which is why mProgressBar is checked for null in MyWebViewClent.
 */
package com.ixvavel.sixninexiu.common.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

public class NSWebView extends WebView {

	private ProgressBar mProgressBar;

	public NSWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView();
	}

	public NSWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView();
		initProgressBar(context);
		openJavaScript();
		setWebViewClient(new MyWebViewClent());
		setWebChromeClient(new NSWebChromeClient());
	}

	public NSWebView(Context context) {
		super(context);
		initWebView();
	}

	/**
	 * 初始化进度条
	 */
	private void initProgressBar(Context context) {
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT,
				com.ixvavel.sixninexiu.common.util.DisplayUtil.dpToPxChecked(context, 3.0F), 0, 0));
		mProgressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.detail_activity_player_seekbar_style));
		addView(mProgressBar);
	}

	private void initWebView() {

		WebSettings webSettings = getSettings();
		webSettings.setAllowFileAccess(true);

		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");

		// 加载tag为viewport的页面，该设置用于以WebView的形式打开一个普通页面时，符合其页面的手机屏幕缩放规则。
		webSettings.setUseWideViewPort(true);

		webSettings.setLoadWithOverviewMode(true);


		// Lollipop and later also allow mixed content in compatibility mode. KitKat and later
		// render in hardware and Honeycomb up to KitKat in software, while older versions skip
		// setLayerType, which does not exist there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//5.0 开启
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// The two-argument constructor later sets a second MyWebViewClent, which replaces this
		// one.
		setWebViewClient(new MyWebViewClent());

		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				// 交给外部应用处理下载
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intent);
			}
		});

		// Back consumes the key only when there is history; otherwise returning false lets the
		// hosting screen handle it.
		setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
						goBack();
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void postUrl(String url, byte[] postData) {
		super.postUrl(url, postData);
	}

	@SuppressLint("NewApi")
	public void openJavaScript() {
		// removeJavascriptInterface exists from Honeycomb on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			removeJavascriptInterface("searchBoxJavaBridge_");
			removeJavascriptInterface("accessibility");
			removeJavascriptInterface("accessibilityTraversal");
		}
		getSettings().setJavaScriptEnabled(true);
	}

	public class MyWebViewClent extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			String host = Uri.parse(url).getHost();
			// The host must equal the allowed domain or end with a dot plus that domain, so a host
			// that only ends in the same letters without the dot is stopped. A URL with no host,
			// such as about:blank, is stopped too.
			if (host == null || !(host.equals("9xiu.com") || host.endsWith(".9xiu.com"))) {
				ToastUtil.showToast(ZalvoTiaApplication.appContext, "onPageStarted 不加载");
				view.stopLoading();
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Toast.makeText(ZalvoTiaApplication.appContext, "Failed loading app!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转
			// The link is rewritten through ServerAddress.url, and returning true keeps the
			// WebView from also loading the original URL.
			view.loadUrl(ServerAddress.url(url));
			return true;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// http and https go to the default handling, and blob, data and about URLs return null
			// so the WebView handles them itself. Any other scheme is offered to another app as a
			// browsable ACTION_VIEW, and if starting it throws, a toast says no matching app is
			// installed.
			if (url.startsWith("http") || url.startsWith("https")) {
				return super.shouldInterceptRequest(view, url);
			} else {
				try {
					if (url.startsWith("blob:") || url.startsWith("data") || url.startsWith("about:")) {
						return null;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					getContext().startActivity(intent);
					return null;
				} catch (Exception e) {
					DisplayUtil.showCustomToast("暂未安装相关应用");
				}
			}
			return null;
		}

	}

	public class NSWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mProgressBar.setProgress(newProgress);
			// Progress runs from 0 to 100, so the bar shows while below 100 and hides at 100.
			if (newProgress != 100) {
				mProgressBar.setVisibility(VISIBLE);
			} else {
				mProgressBar.setVisibility(GONE);
			}
		}

	}

}
