/*
 * Gives subclasses a MessageBus receiver, page statistics and a view with an optional back button,
 * all through overridable hooks. When registerReceiver() returns true, onCreate wraps this
 * fragment in a receiver, lets setBroadcastFilter fill the filter and registers it, and onDestroy
 * unregisters it. Page start and end events go out under a non-empty getFragmentTag() while the
 * fragment is resumed and visible.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

public abstract class BaseFragment extends Fragment implements Broadcaster.ReceiverCallback {

	private String Tag = "BaseFragment";

	/**
	 * Set from inflate() in onCreateView; stays null unless a subclass overrides inflate.
	 */
	protected View view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			MessageBus.init();
		}
		// registerReceiver() is asked again in onDestroy, so it must return the same value both
		// times for the register and unregister to pair up.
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
		if(!TextUtils.isEmpty(getFragmentTag())&&getUserVisibleHint()){
			StatisticsUtil.onPageStart(getFragmentTag());
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if(!TextUtils.isEmpty(getFragmentTag())&&getUserVisibleHint()){
			StatisticsUtil.onPageEnd(getFragmentTag());
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility changes are reported only after resume, so onResume and onPause cover the
		// rest of the lifecycle without double counting.
		if (isResumed()&&!TextUtils.isEmpty(getFragmentTag())) { // fragment已经被创建
			if (isVisibleToUser) {
				StatisticsUtil.onPageStart(getFragmentTag());
			}else{
				StatisticsUtil.onPageEnd(getFragmentTag());
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflate(inflater);
		if(containTitleBar()){
			setBackListener();
		}

		return view;
	}
	
	protected View inflate(LayoutInflater inflater) {
		return null;
	}
    
	private void setBackListener(){
		// Skipped when there is no view or it has no left_btn, so containTitleBar may stay true
		// for layouts without a title bar.
		if(view == null || view.findViewById(R.id.left_btn) == null){
			return;
		}
		view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.applyCloseTransition(getActivity());
			}
		});
	}
	
	protected boolean containTitleBar(){
		return true;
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
		if (registerReceiver()) {
			getDataBroadcase().unregister(receiver);
		}
	}

	@Override
	public void onReceive(String event, int postFrom, Bundle bundle) {

	}
	
}
