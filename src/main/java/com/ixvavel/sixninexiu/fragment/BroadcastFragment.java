/*
 * Provides the MessageBus receiver and page statistics hooks of the view-inflating base fragment,
 * without any view handling. Subclasses opt into a receiver by returning true from
 * registerReceiver() and filling the filter in setBroadcastFilter(), and page start and end events
 * are sent only under a non-empty getFragmentTag().
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;

public class BroadcastFragment extends Fragment implements Broadcaster.ReceiverCallback {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			MessageBus.init();
		}
		// The filter starts empty and is filled by setBroadcastFilter before the receiver is
		// registered on the shared bus.
		if (registerReceiver()) {
			receiver = getDataBroadcase().createReceiver(this);
			IntentFilter filter = new IntentFilter();
			setBroadcastFilter(filter);
			getDataBroadcase().register(receiver, filter);
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// A page start is counted on resume only while visible, so a hidden pager page is counted
		// later by setUserVisibleHint.
		if(getUserVisibleHint()&&!TextUtils.isEmpty(getFragmentTag())){
			StatisticsUtil.onPageStart(getFragmentTag());
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		if(getUserVisibleHint()&&!TextUtils.isEmpty(getFragmentTag())){
			StatisticsUtil.onPageEnd(getFragmentTag());
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isResumed()&&!TextUtils.isEmpty(getFragmentTag())) { // fragment已经被创建
			if (isVisibleToUser) {
				StatisticsUtil.onPageStart(getFragmentTag());
			}else{
				StatisticsUtil.onPageEnd(getFragmentTag());
			}
		}
	}

	private BroadcastReceiver receiver;

	public boolean registerReceiver() {
		return false;
	}
	
	public void setBroadcastFilter(IntentFilter filter) {
		
	}
	
	private Broadcaster getDataBroadcase() {
		return MessageBus.getInstance().getBus();
	}

	/**
	 * 可用于页面统计
	 * */
	public String getFragmentTag(){
		return "";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// registerReceiver() must return the same value here as in onCreate; otherwise the
		// receiver field may be null or left registered.
		if (registerReceiver()) {
			getDataBroadcase().unregister(receiver);
		}
	}

	@Override
	public void onReceive(String event, int postFrom, Bundle bundle) {

	}

}
