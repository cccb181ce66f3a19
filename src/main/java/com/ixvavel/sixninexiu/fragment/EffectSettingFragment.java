/*
 * Shows an effect settings screen with two toggles, one for gift effects and one for prize
 * effects, each backed by EffectSettingManager. onCreateView takes its root from the base
 * implementation, then sets the title, the back button and the toggles. initView first loads each
 * toggle's saved state, then attaches listeners that write every change back through the manager.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.database.EffectSettingManager;
import com.ixvavel.sixninexiu.view.MyToggleButton;

/**
 * 
 * 特效设置
 *
 */
public class EffectSettingFragment extends BaseFragment{
	private TextView mTitle;
	private MyToggleButton mGift,mprize;
	private EffectSettingManager effecthelper;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView=super.onCreateView(inflater, container, savedInstanceState);
		mTitle=(TextView) rootView.findViewById(R.id.title);
		mTitle.setText("特效设置");
		rootView.findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		// The manager must exist before initView, which reads both toggle states from it.
		effecthelper=new EffectSettingManager(getActivity());
		mGift=(MyToggleButton) rootView.findViewById(R.id.mytogglebutton1);
		mprize=(MyToggleButton) rootView.findViewById(R.id.mytogglebutton2);
		initView();
		return rootView;
	}
	
	private void initView() {
		// The saved states are applied before any listener is attached, so loading them cannot
		// trigger a write back.
		mGift.setStatus(effecthelper.isGiftEffectEnabled());
		mprize.setStatus(effecthelper.isPrizeEnabled());
		mGift.setOnToggleStateChangeListener(new MyToggleButton.ToggleStateListener() {
			
			@Override
			public void onToggleStateChanged(boolean isOn) {
				DebugLog.error("mGift回调=="+isOn);
				effecthelper.setGiftEnabled(isOn);
			}
		});
		mprize.setOnToggleStateChangeListener(new MyToggleButton.ToggleStateListener() {
			@Override
			public void onToggleStateChanged(boolean isprize) {
				DebugLog.error("mprize回调=="+isprize);
				effecthelper.setPrizeEnabled(isprize);
			}
		});

	}
	
	@Override
	protected View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.effect_setting_layout, null);
	}
	@Override
	public String getFragmentTag() {
		// The tag is the same text as the screen title set in onCreateView.
		return "特效设置";
	}

}
