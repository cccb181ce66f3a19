/*
 * Base screen with no title bar that can subscribe to the app's message bus. A subclass returns
 * true from registerReceiver and fills the filter in setBroadcastFilter. onCreate then registers a
 * receiver that forwards to onReceive, and onDestroy unregisters it. Subclasses supply their
 * layout in setContentView.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;

import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;

/**
 * 带有广播的基类,无头部View
 */
public abstract class NoTitleBaseActivity extends FragmentActivity implements Broadcaster.ReceiverCallback {
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The bus is initialised before getDataBroadcase reads its instance.
		MessageBus.init();
		if (registerReceiver()) {
			receiver = getDataBroadcase().createReceiver(this);
			IntentFilter filter = new IntentFilter();
			setBroadcastFilter(filter);
			getDataBroadcase().register(receiver, filter);
		}
		// The subclass layout is set after the receiver is registered and after the title feature
		// is requested.
		setContentView();
	}

	private Broadcaster getDataBroadcase() {
		return MessageBus.getInstance().getBus();
	}

	/**
	 * Called again in onDestroy to decide whether to unregister, so it must return the same value
	 * both times.
	 */
	public boolean registerReceiver() {
		return false;
	}

	public void setBroadcastFilter(IntentFilter filter) {
	}

	@Override
	public void onReceive(String action, int userData, Bundle bundle) {

	}

	@Override
	protected void onResume() {
		super.onResume();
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
		if(registerReceiver())	
			getDataBroadcase().unregister(receiver);
	}
	/**
	 * A non-empty tag turns on page start and end tracking in onResume and onPause.
	 */
	protected String getActStatisticsTag() {
		return "";
	}


	protected abstract void setContentView();

}
