/*
 * Builds the live hall screen: a title bar with search and history shortcuts, and a nine-tab pager
 * of room lists. The title of tab 2 is the nearby name from NotifySettingsManager. The root view
 * and pager are built once and reused, and the pager opens on tab 1. Each tab selection sends its
 * own analytics event. A "pk_go_pk" broadcast moves the pager to tab 3 after a 150 ms delay.
 * refreshTabTitles updates the tab strip when the stored nearby name has changed.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.statusbar.util.StatusBarHelper;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.database.NotifySettingsManager;
import com.ixvavel.sixninexiu.view.PagerTipsTabStrip;

public class LiveHallFragment extends BroadcastFragment implements View.OnClickListener{

	/**
	 * Cached across view recreation; onDestroyView detaches it so it can be returned again.
	 */
	private View rootView;

	private ViewPager viewPager;
	private PagerTipsTabStrip tabStrip;
	private HallPagerAdapter pagerAdapter;
    private NotifySettingsManager cityHelper;
	/**
	 * Replaced with the stored nearby name in each onCreateView before the adapter reads it.
	 */
	private String nearbyTabTitle = "附近";

	@Override
	@SuppressLint("ResourceAsColor")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        // Runs on every onCreateView, even when the cached view is reused, so nearbyTabTitle is
        // read again; a pager built earlier keeps its old titles.
        cityHelper = new NotifySettingsManager(getActivity());
        nearbyTabTitle = cityHelper.getNearby();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ns_livehall, null);
			initHeaderActions();
			viewPager = (ViewPager) rootView.findViewById(R.id.moretab_viewPager);
			// Keeps up to four pages on each side of the current one alive.
			viewPager.setOffscreenPageLimit(4);
			tabStrip = (PagerTipsTabStrip) rootView.findViewById(R.id.moretab_indicator);
			// Child fragment manager, so the pages are owned by this fragment.
			pagerAdapter = new HallPagerAdapter(getChildFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			tabStrip.setViewPager(viewPager);
			tabStrip.setTabTextColors(R.color.hall_tab_selece_textcolor, R.color.livehall_tab_text_unselected);
			tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
			tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));
			// Set on the tab strip, not the pager, and maps each of positions 0–8 to its own event
			// id; the ids do not follow tab order.
			tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					DebugLog.error("-----------onPageSelected-------"+position);
					switch (position) {
						case 0:
							StatisticsUtil.onEventAndTrack("91123");
							break;
						case 1:
							StatisticsUtil.onEventAndTrack("91124");
							break;
						case 2:
							StatisticsUtil.onEventAndTrack("91128");
							break;
						case 3:
							StatisticsUtil.onEventAndTrack("91125");
							break;
						case 4:
							StatisticsUtil.onEventAndTrack("91126");
							break;
						case 5:
							StatisticsUtil.onEventAndTrack("91127");
							break;
						case 6:
							StatisticsUtil.onEventAndTrack("91130");
							break;
						case 7:
							StatisticsUtil.onEventAndTrack("91129");
							break;
						case 8:
							StatisticsUtil.onEventAndTrack("91131");
							break;
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			// Opens on the second tab rather than the first.
			viewPager.setCurrentItem(1);
		}
		return rootView;
	}

	/**
	 * 顶部标题栏处理
	 */
	private void initHeaderActions() {
		// Fits the title bar to the status bar before the status bar style is applied.
		StatusBarHelper.fitTitleBar(getActivity(), rootView.findViewById(R.id.rl_title));
		StatusBarHelper.applyStatusBar(getActivity());
		ImageView searchView = (ImageView) rootView.findViewById(R.id.iv_hall_search);
		ImageView historyView = (ImageView) rootView.findViewById(R.id.iv_hall_history);
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SubPageActivity receives the page's fragment class under the "CLASSFRAMENT"
				// extra; the history button below works the same way.
				Intent intent = new Intent(getActivity(), SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", SearchFragment.class);
				startActivity(intent);
				StatisticsUtil.onEventAndTrack("91100");
			}
		});
		historyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", HistoryFragment.class);
				startActivity(intent);
				StatisticsUtil.onEventAndTrack("91116");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public class HallPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Nine titles, in the order getItem builds the pages.
		 */
		private String[] tabTitles;

		public String[] getTabTitles() {
			return tabTitles;
		}

		public HallPagerAdapter(FragmentManager fm) {
			super(fm);
			// When isMsgTabTips is on, the titles at index 3 and 5 get a "&•" suffix.
			if(UserConfig.getInstance().isMsgTabTips()){
				tabTitles = new String[] { "关注", "热门", nearbyTabTitle,"PK&•", "新人", "游戏&•","热舞", "好声音", "畅聊"};
			}else{
				tabTitles = new String[] { "关注", "热门", nearbyTabTitle,"PK", "新人", "游戏", "热舞", "好声音", "畅聊"};
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Builds the page for each position: index 0 and 1 are fixed fragments and 2 is the
			// city page. Indexes 3–8 are channel pages given a channelType string, e.g. position 5
			// gets "4". Any other position returns null.
			Fragment page = null;
			Bundle args = null;
			switch (position) {
				case 0: // 关注
					page = new LiveHallAttentionFragment();
					break;
				case 1: {// 热门
					HotNewFragment fragment = new HotNewFragment();
					// The hot page is given this pager.
					fragment.setViewPager(viewPager);
					page = fragment;
				}
				break;
				case 2: { // 附近
					args = new Bundle();
					CityFragment fragment = new CityFragment();
					// The city page reports back to this fragment, and its province code comes
					// from the application's stored province.
					fragment.setListener(LiveHallFragment.this);
					args.putInt("province", CommonUtils.getProvinceCode(ZalvoTiaApplication.province));
					fragment.setArguments(args);
					page = fragment;
				}
				break;
				case 3: // pk
					ChannelTypePageFragment fragment = new ChannelTypePageFragment();
					args = new Bundle();
					args.putString("channelType", "16");
					fragment.setArguments(args);
					page = fragment;
					break;
				case 4: // 新人
					fragment = new ChannelTypePageFragment();
					args = new Bundle();
					args.putString("channelType", "17");
					fragment.setArguments(args);
					page = fragment;
					break;
				case 5: // 游戏
					fragment = new ChannelTypePageFragment();
					args = new Bundle();
					args.putString("channelType", "4");
					fragment.setArguments(args);
					page = fragment;
					break;
				case 6: // 热舞
					fragment = new ChannelTypePageFragment();
					args = new Bundle();
					args.putString("channelType", "2");
					fragment.setArguments(args);
					page = fragment;
					break;
				case 7: // 好声音
					fragment = new ChannelTypePageFragment();
					args = new Bundle();
					args.putString("channelType", "3");
					fragment.setArguments(args);
					page = fragment;
					break;
				case 8: // 畅聊
					fragment = new ChannelTypePageFragment();
					args = new Bundle();
					args.putString("channelType", "1");
					fragment.setArguments(args);
					page = fragment;
					break;
			}
			return page;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ViewGroup vg = (ViewGroup) rootView.getParent();
		if (vg != null) {
			vg.removeView(rootView);
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores clicks that come too soon after the last one; no id currently triggers any
		// action.
		if (CommonUtils.isFastClick600()) return;
		switch (v.getId()) {
		case R.id.iv_nearby_city_hall:
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceive(String action, int b, Bundle bundle) {
		// The login broadcast is received but does nothing; "pk_go_pk" moves to the PK tab.
		if (action.equals("action_login_success")) {

		} else if ("pk_go_pk".equals(action)){
			if(viewPager != null){
				// The 150 ms delay defers the page change instead of switching during the
				// broadcast.
				viewPager.postDelayed(new Runnable() {
					@Override
					public void run() {
						viewPager.setCurrentItem(3);
					}
				}, 150);
			}
		}
	}

	@Override
	public void setBroadcastFilter(IntentFilter intentFilter) {
		// Both actions handled in onReceive must be registered here, or they are never delivered.
		intentFilter.addAction("action_login_success");
		intentFilter.addAction("pk_go_pk");
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	/**
	 * 改变所在 tab
	 * @param pager_Selected
	 */

	public void selectTab(int pager_Selected) {
		if(viewPager!=null){
			viewPager.setCurrentItem(pager_Selected);
		}
	}

	/**
	 * Returns -1 until the view has been built.
	 */
	public int getCurrentTabIndex() {
		if (viewPager != null && pagerAdapter != null) {
			return viewPager.getCurrentItem();
		}
		return -1;
	}

	public void refreshTabTitles() {
		// Returns early when the stored nearby name is unchanged, so the strip is rebuilt only on
		// a real change.
		if (nearbyTabTitle.equals(cityHelper.getNearby())) {
			return;
		}

		nearbyTabTitle = cityHelper.getNearby();
		if (pagerAdapter != null) {
			// The strip is given a fresh list of titles with the new nearby name at index 2, and
			// none has the "&•" suffix.
			pagerAdapter.notifyDataSetChanged();
			tabStrip.setTabTitles(new String[] { "关注", "热门", nearbyTabTitle,"PK", "新人", "游戏", "热舞", "好声音", "畅聊"});
		}
	}

}
