/*
 * Shows the details of one noble feature, picking its layout from the "nobel_feature" argument in
 * inflate. onCreateView takes the view from the base class, wires the open and back buttons to
 * onClick and sets the title. Back finishes the host activity. Open sends the activity's own
 * intent back with "pay_tag" set to true and result code 101, then finishes.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

/** 贵族功能详情的显示
 */

public class NobelFeatureFragment extends BaseFragment  implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState); 
		// findViewById returns null when an id is missing, so every chosen layout must contain
		// mynoble_open, left_btn and title, or these calls throw.
		view.findViewById(R.id.mynoble_open).setOnClickListener(this);
		view.findViewById(R.id.left_btn).setOnClickListener(this);
		((TextView) view.findViewById(R.id.title)).setText(getActivity().getString(R.string.title_my_noble)); 
		return view;
	}

	@Override
	protected View inflate(LayoutInflater layoutInflater) {
		// The fragment needs an arguments Bundle; without one getArguments() returns null and this
		// line throws. Matching ignores case, so "SECRET" selects the secret album layout. A null
		// or unknown feature falls through to the identify layout.
		String feature = getArguments().getString("nobel_feature");
		if ("identify".equalsIgnoreCase(feature)) {
			return layoutInflater.inflate(R.layout.fragment_nobel_identify, null);
		} else
		if ("exclusive_car".equalsIgnoreCase(feature)) {
			return layoutInflater.inflate(R.layout.fragment_nobel_exclusive_car, null);
		} else
		if ("exclusive_color".equalsIgnoreCase(feature)) {
			return layoutInflater.inflate(R.layout.fragment_nobel_exclusive_color, null);
		} else		
		if ("god_mode".equalsIgnoreCase(feature)) {
			return layoutInflater.inflate(R.layout.fragment_nobel_god_mode, null);
		} else 
		if ("growup".equalsIgnoreCase(feature)) {
			return layoutInflater.inflate(R.layout.fragment_nobel_growup, null);
		} else		
		if ("secret".equalsIgnoreCase(feature)) {
			return layoutInflater.inflate(R.layout.fragment_nobel_secret_album, null);
		} else {
			return layoutInflater.inflate(R.layout.fragment_nobel_identify, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				// getActivity() is null once the fragment is detached, so a late click does
				// nothing.
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
				
			case R.id.mynoble_open:
				if (getActivity() != null) { 
					// Reusing the launching intent means the caller gets back its own extras plus
					// pay_tag.
					Intent data = getActivity().getIntent();
					data.putExtra("pay_tag", true);
					getActivity().setResult(101, data);
					getActivity().finish();
				}
				break; 
			default:
				break;
		}
	}

	@Override
	public String getFragmentTag() {
		return "NobelFeatureFragment";
	}

	
}
