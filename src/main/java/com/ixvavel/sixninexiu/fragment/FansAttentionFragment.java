/*
 * Hosts two attention-list child fragments in a two-page ViewPager, with a tab row above the pager
 * and a back button that finishes the host activity. The uid comes from the host activity's intent
 * extras and is passed to both children as a "uid" argument. Tab clicks and page swipes both go
 * through selectTab, which recolors the two tab labels, toggles the two indicator lines through
 * updateIndicator and moves the pager, so labels, indicator and page stay in step.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

import java.util.ArrayList;
import java.util.List;

public class FansAttentionFragment extends BaseFragment {
	
	private View rootView;
	private TextView titleView;
	private RippleImageButton backButton;
	private RelativeLayout anchorTabLayout;
	private RelativeLayout userTabLayout;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private TextView anchorTab;
	private TextView userTab;
	private View myGuardLine;
	private View guardMeLine;
	private AttentionAnchorFragment anchorFragment;
	private AttentionAnchorFragment2 userFragment;
	
	private String uid;
	private int currentTab;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached: the first call inflates and wires it, and later calls return the
		// same instance, so initViews runs once per fragment object.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.userpage_fans_attention_layout, container, false);
			Bundle bundle = getActivity().getIntent().getExtras();
			// With no extras, uid stays null and both children receive a null uid; with extras but
			// no "uid" key it falls back to "0".
			if (bundle != null) {
				uid = bundle.getString("uid", "0");
			}
			initViews(rootView);
		}
		return rootView;
	}
	private void initViews(View rootView) {
		anchorTab = (TextView) rootView.findViewById(R.id.tv_attention_anchor);
		userTab = (TextView) rootView.findViewById(R.id.tv_attention_user);
		guardMeLine = rootView.findViewById(R.id.guard_me_line);
		myGuardLine = rootView.findViewById(R.id.my_guard_line);
		anchorTabLayout = (RelativeLayout) rootView.findViewById(R.id.rl_attention_anchor);
		userTabLayout = (RelativeLayout) rootView.findViewById(R.id.rl_attention_user);
		viewPager = (ViewPager) rootView.findViewById(R.id.content_viewpager);
		
		backButton = (RippleImageButton) rootView.findViewById(R.id.left_btn);
		titleView = (TextView) rootView.findViewById(R.id.title);
		titleView.setText("关注管理");
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		anchorTabLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});
		userTabLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});
		// The list order fixes the page indexes: page 0 is the AttentionAnchorFragment and page 1
		// the AttentionAnchorFragment2, matching tab indexes 0 and 1 in selectTab and
		// updateIndicator.
		fragments = new ArrayList<Fragment>();
		anchorFragment = new AttentionAnchorFragment();
		Bundle dataBundle = new Bundle();
		dataBundle.putString("uid", uid);
		anchorFragment.setArguments(dataBundle);
		
		userFragment = new AttentionAnchorFragment2();
		Bundle dataBundle2 = new Bundle();
		dataBundle2.putString("uid", uid);
		userFragment.setArguments(dataBundle2);
		
		fragments.add(anchorFragment);
		fragments.add(userFragment);
		
		// The child fragment manager is used because the pages are nested inside this fragment
		// rather than in the activity.
		viewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
		viewPager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int currentTab) {
				selectTab(currentTab);
			}
		});
		// Selecting page 0 here sets the tab colors and indicator before the user interacts.
		selectTab(0);
	}
	
	/**
	 * The tab matching index gets the highlight color and the other tab the plain title color, so
	 * an index outside 0 and 1 leaves both tabs plain; the index is also stored in currentTab.
	 */
	public void selectTab(int index){
		anchorTab.setTextColor((index == 0)?getResources().getColor(R.color.hall_tab_selece_textcolor):getResources().getColor(R.color.livehall_mainpage_title_color));
		userTab.setTextColor((index == 1)?getResources().getColor(R.color.hall_tab_selece_textcolor):getResources().getColor(R.color.livehall_mainpage_title_color));
		this.currentTab = index;
		updateIndicator(index);
		viewPager.setCurrentItem(index);
	}
	@SuppressLint("NewApi")
	public void updateIndicator(int index){
		switch (index) {
		case 0:
			myGuardLine.setVisibility(View.VISIBLE);
			guardMeLine.setVisibility(View.INVISIBLE);
			break;
		case 1:
			myGuardLine.setVisibility(View.INVISIBLE);
			guardMeLine.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * getCount returns the list size, two here, and getItem returns the already-built instance at
	 * that position instead of creating a new one.
	 */
	public class FragmentListAdapter extends FragmentPagerAdapter{
		private List<Fragment> fragments;
		public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}
		@Override
		public int getCount() {
			return this.fragments.size();
		}
		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}
		
	}
}
