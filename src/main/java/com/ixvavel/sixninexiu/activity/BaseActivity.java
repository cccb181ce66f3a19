/*
 * Base for app screens: each subclass supplies its layout through setContentView(), and may opt in
 * to MessageBus events by overriding registerReceiver and setBroadcastFilter, receiving them in
 * onReceive. onCreate runs a fixed order: no title, bus init, optional receiver registration,
 * layout, back button, status bar. onDestroy unregisters under the same condition. It also reports
 * page analytics and routes links between an in-app web view and outside apps.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.statusbar.helper.StatusBarHelper;

public abstract class BaseActivity extends AppCompatActivity implements  Broadcaster.ReceiverCallback{

	private BroadcastReceiver receiver;//抽象广播

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The bus is initialised before getInstance is used for the receiver below.
		MessageBus.init();
		// registerReceiver is asked again in onDestroy, so it must return the same value both
		// times or the receiver is never unregistered or was never registered.
		if (registerReceiver()) {
			receiver = getDataBroadcase().createReceiver(this);
			IntentFilter filter = new IntentFilter();
			setBroadcastFilter(filter);
			getDataBroadcase().register(receiver, filter);
		}
		// The layout must be set before setBackListener, which looks up left_btn in it.
		setContentView();
		setBackListener();
		setStatusBar();
	}

	/**
	 * 此方法可以重写父类的此方法
	 */
	public void setBackListener() {

		// Screens whose layout has no left_btn simply get no back handler.
		if(findViewById(R.id.left_btn) == null)return;

		findViewById(R.id.left_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DisplayUtil.applyCloseTransition(BaseActivity.this);
					}
				});
	}

	private Broadcaster  getDataBroadcase() {
		return MessageBus.getInstance().getBus();
	}

	@Override
	public void onReceive(String key, int type, Bundle params) {
	}

	/**
	 * 广播類型的过滤器 可以重写此方法
	 */
	public void setBroadcastFilter(IntentFilter filter) {
	}

	/**
	 * 是否需要注册广播 可以重写此方法
	 */
	public boolean registerReceiver() {
		return false;
	}

	/**
	 * Subclasses must call one of the framework's setContentView overloads with their layout here.
	 */
	protected abstract void setContentView();

	@Override
	protected void onResume() {
		super.onResume();
		// An empty tag skips page start and end but still reports the session resume.
		if (!TextUtils.isEmpty(getActStatisticsTag()))
			StatisticsUtil.onPageStartOf(this);
		StatisticsUtil.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!TextUtils.isEmpty(getActStatisticsTag()))
			StatisticsUtil.onPageEndOf(this);
		StatisticsUtil.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (registerReceiver())
			getDataBroadcase().unregister(receiver);
	}

	/***
	 * 沉浸式状态栏
	 */
	protected void setStatusBar(){
		StatusBarHelper.setImmersive(this);
	};

	/***
	 * 可以在注重统计的界面都加上, 可以重写此方法设置相应的标识
	 */
	protected String getActStatisticsTag() {
		return "";
	}

	/**
	 * Loads a link in a web view that holds the app's bridge only when it is on the host of the
	 * page the screen opened; a link or redirect to another site opens outside the app.
	 */
	protected void loadOnPageHost(WebView view, String pageUrl, String url) {
		// With no page URL pageHost stays null, so every link opens outside the app.
		String pageHost = pageUrl == null ? null : Uri.parse(ServerAddress.url(pageUrl)).getHost();
		// Hosts compare case-insensitively; a url without a host gives null and so opens outside.
		if (pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
			view.loadUrl(ServerAddress.url(url));
		} else {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				DisplayUtil.showCustomToast("暂未安装相关应用");
			}
		}
	}
}
