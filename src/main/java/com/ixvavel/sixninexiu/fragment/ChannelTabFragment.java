/*
 * Hosts six swipeable channel pages under a tab strip, with a back button, and opens on the page
 * given by its "channelType" argument. The view is inflated once and cached. ChannelPagerAdapter
 * creates each page as a new ChannelTypePageFragment whose argument is the string at the same
 * position in channelTypes.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;

/**
 * 直播二级封装tab
 */
public class ChannelTabFragment extends Fragment implements View.OnClickListener{
	private View rootView;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private ChannelPagerAdapter pagerAdapter;
	private int channelType;
	private View backButton;
	/**
	 * Indexed by pager position in step with titles, so position 0 passes "5" and position 5
	 * passes "15". getCount uses titles.length, so this array needs at least that many entries.
	 */
	private String[] channelTypes=new String[]{"5","3","2","1","4","15"};

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootView == null) {
			// This requires arguments to be set. A missing key reads as 0, which selects the first
			// tab.
			channelType = getArguments().getInt("channelType");

			rootView = inflater.inflate(R.layout.ns_channel_moretype, null);
			backButton=rootView.findViewById(R.id.left_btn);
			viewPager = (ViewPager) rootView.findViewById(R.id.moretab_viewPager);
			tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.moretab_indicator);
			// The child fragment manager ties the page fragments to this fragment rather than to
			// the activity.
			pagerAdapter=new ChannelPagerAdapter(getChildFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			tabStrip.setViewPager(viewPager);

			tabStrip.setUnderlineColor(R.color.transparent);

			tabStrip.setTextColorResources(R.color.public_selece_textcolor, R.color.livehall_tab_text_unselected);

			tabStrip.setTextSize(getResources().getDimensionPixelSize((
					R.dimen.livehall_tab_textsize)));
			tabStrip.setTextSelectSize(getResources().getDimensionPixelSize((
					R.dimen.livehall_tab_textselect_size)));

			tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(getActivity()!=null){
						getActivity().finish();
					}
				}
			});

			//默认选中
			switch (channelType) {
				// Each case equals setCurrentItem(channelType); a value outside 0–5 leaves the
				// pager on page 0.
				case 0:
					viewPager.setCurrentItem(0);
					break;
				case 1:
					viewPager.setCurrentItem(1);
					break;
				case 2:
					viewPager.setCurrentItem(2);
					break;
				case 3:
					viewPager.setCurrentItem(3);
					break;
				case 4:
					viewPager.setCurrentItem(4);
					break;
				case 5:
					viewPager.setCurrentItem(5);
					break;
			}
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

		private String[] titles =new String[]{"天籁","歌唱","舞蹈","畅聊","游戏","乐器"};

		public ChannelPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public String[] getTitles() {
			return titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// This pager adapter may destroy and recreate pages, so each page carries its type in
			// arguments, which are kept with its saved state.
			Fragment fragment = new ChannelTypePageFragment();
			Bundle args = new Bundle();
			args.putString("channelType", channelTypes[position]);
			fragment.setArguments(args);
			return fragment;
		}


	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The cached root is detached from its old container so the next onCreateView can return
		// it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
		{
			parent.removeView(rootView);
		}
	}

	/**
	 * Before the view exists this does nothing; positions follow the titles order.
	 */
	public void selectChannelPage(int position){
		if(viewPager!=null)
			viewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {

	}
}
