/*
 * Hosts four ranking pages in a ViewPager under a tab strip, with a title button that opens a
 * drop-down menu for picking the period shown on the current page. The page listener records the
 * selected page in tabIndex and picks which period names apply: day, week, month and all for the
 * first two pages, this week and last week for PK, and month and all for charm. It then shows that
 * page's remembered period title. setupRankMenu uses that state to show only the matching menu
 * rows. A menu click sets the title and calls selectRank, which forwards the period index to the
 * current page's RankListFragment and stores the new title for that page.
 */
package com.ixvavel.sixninexiu.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.view.PagerTipsTabStrip;

import java.util.ArrayList;

public class RankFragment extends BaseFragment {

	private ViewPager viewPager;

	private PagerTipsTabStrip tabStrip;

	private ArrayList<Fragment> fragments;

	/**
	 * These are the page titles. Their count sets the pager's page count, and their order must
	 * match tabDay through tabCharm.
	 */
	private String[] tabTitles = new String[]{"明星榜", "富豪榜", "PK榜", "魅力榜"};

	private String[] dayRankNames = new String[]{"日榜", "周榜", "月榜", "总榜" };
	private String[] pkRankNames = new String[]{"本周", "上周" };
	private String[] charmRankNames = new String[]{"月榜", "总榜" };

	/**
	 * The identity of this field, not its contents, is compared against the three arrays to decide
	 * which menu rows to show. It is only ever assigned one of them.
	 */
	private String[] currentRankNames=dayRankNames;

	/**
	 * Page positions. They also serve as case labels in the adapter and in selectRank, so they
	 * must stay compile-time constants.
	 */
	private final int tabDay = 0;
	private final int tabWeek = 1;
	private final int tabPk = 2;
	private final int tabCharm = 3;

	private int tabIndex = tabDay;

	private RankListFragment dayFragment, weekFragment, pkFragment, charmFragment;

	private View rootView;
	private TextView titleView;

	private View backbtn;

	/**
	 * The last chosen period title for each page, put back on the title button when that page is
	 * selected again.
	 */
	private String dayTitle = "日榜";

	private String weekTitle = "日榜";

	private String pkTitle = "本周";

	private String charmTitle = "月榜";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is kept across view recreations, so views are found and listeners
		// attached only once per fragment instance.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.ns_rank_v2, container, false);
			initViews(rootView);
			setupListeners(rootView);
		}

		return rootView;
	}

	private void setupListeners(View view) {
		// A limit of 4 keeps all four pages alive, so each page fragment field stays set while the
		// user pages through.
		viewPager.setOffscreenPageLimit(4);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			/**
			 * This method will be invoked when a new page becomes selected.
			 * position: Position index of the new selected page.
			 */
			@Override
			public void onPageSelected(int position) {
				// Pages 0 and 1 always rewrite the title. Pages 2 and 3 do so only when coming
				// from a page with a different name set. PK and charm use different arrays, so
				// moving between those two still updates the title.
				switch (position) {
				case 0:
					tabIndex = tabDay;
					if (dayRankNames != currentRankNames) {
						currentRankNames = dayRankNames;
					}
					titleView.setText(dayTitle);
					break;
				case 1:
					tabIndex = tabWeek;
					if (dayRankNames != currentRankNames) {
						currentRankNames = dayRankNames;
					}
					titleView.setText(weekTitle);
					break;
				case 2:
					tabIndex = tabPk;
					if (pkRankNames != currentRankNames) {
						currentRankNames = pkRankNames;
						titleView.setText(pkTitle);
					}
					// PK榜
					break;
				case 3:
					tabIndex = tabCharm;
					if (charmRankNames != currentRankNames) {
						currentRankNames = charmRankNames;
						titleView.setText(charmTitle);
					}
					break;
				}
			}

			/**
			 * This method will be invoked when the current page is scrolled, either as part
			 * of a programmatically initiated smooth scroll or a user initiated touch scroll.
			 * position: Position index of the first page currently being displayed.
			 * Page position+1 will be visible if positionOffset is nonzero.
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			/**
			 * Called when the scroll state changes. Useful for discovering when the user
			 * begins dragging, when the pager is automatically settling to the current page,
			 * or when it is fully stopped/idle.
			 * state:The new scroll state.
			 */
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// btn and titleView are the same view, since findViewById on a view returns that view
		// itself when its id matches.
		final View btn = view.findViewById(R.id.rank_topbtn);
		btn.findViewById(R.id.rank_topbtn).setOnClickListener(new View.OnClickListener() {
							  @Override
							  public void onClick(View view) {
								  View layout = LayoutInflater.from(getActivity()).inflate(R.layout.rank_fg_pagelist, null);
								  // The menu is sized from the button: four button widths wide and
								  // ten button heights tall.
								  final PopupWindow mPopWindow = new PopupWindow(layout, btn.getWidth() * 4,
										  btn.getHeight() * 10, true);
								  mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
								  mPopWindow.setOutsideTouchable(true);
								  mPopWindow.setTouchable(true);
								  // A BadTokenException, raised when the window is not ready, is
								  // shown as a toast instead of crashing. The menu rows are still
								  // wired up afterwards.
								  try {
									  PopupWindowCompat.showAsDropDown(mPopWindow, btn, 0, 0, Gravity.START);
								  } catch (WindowManager.BadTokenException e) {
									  ToastUtil.showToast(getActivity(), e.toString());
								  }

								  setupRankMenu(layout, mPopWindow);
							  }
						  }
		);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!getActivity().isFinishing()){
					getActivity().finish();
				}
			}
		});

	}

	private void initViews(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.vp_rank);
		titleView = (TextView) view.findViewById(R.id.rank_topbtn);
		backbtn=view.findViewById(R.id.title_back);
		viewPager.setAdapter(new RankPagerAdapter(getChildFragmentManager(), tabTitles));
		tabStrip = (PagerTipsTabStrip) view.findViewById(R.id.moretab_indicator);
		tabStrip.setViewPager(viewPager);
		tabStrip.setTextColors(R.color.hall_tab_selece_textcolor, R.color.livehall_tab_text_unselected);
		tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
		tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));
	}

	/**
	 * Each menu row maps to a period index: day 0, week 1, month 2, all 3, this week 0, last week
	 * 1. The popup is dismissed first; then the title is set and selectRank applies the index to
	 * the current page.
	 */
	public void setupRankMenu(View menuView, final PopupWindow popupWindow) {
		View.OnClickListener rankClickListener = new View.OnClickListener() {
			public void onClick(View clickedView) {
				popupWindow.dismiss();
				switch (clickedView.getId())
				{
				case R.id.ll_day:
					titleView.setText("日榜");
					selectRank(0);
					return;
				case R.id.rank_week:
					titleView.setText("周榜");
					selectRank(1);
					return;
				case R.id.ll_month:
					titleView.setText("月榜");
					selectRank(2);
					return;
				case R.id.rank_sumup:
					titleView.setText("总榜");
					selectRank(3);
					return;
				case R.id.rank_week1:
					titleView.setText("本周");
					selectRank(0);
					return;
				case R.id.rank_week2:
					titleView.setText("上周");
					selectRank(1);
					return;
				default:
					break;
				}

			}

		};
		View llDayV = menuView.findViewById(R.id.ll_day_v);
		View rankWeekV = menuView.findViewById(R.id.rank_week_v);
		View llMonthV = menuView.findViewById(R.id.ll_month_v);
		View rankWeek2V = menuView.findViewById(R.id.rank_week2_v);
		View llDay = menuView.findViewById(R.id.ll_day);
		View rankWeek = menuView.findViewById(R.id.rank_week);
		View llMonth = menuView.findViewById(R.id.ll_month);
		View rankSumup = menuView.findViewById(R.id.rank_sumup);
		View rankWeek1 = menuView.findViewById(R.id.rank_week1);
		View rankWeek2 = menuView.findViewById(R.id.rank_week2);
		llDay.setOnClickListener(rankClickListener);
		rankWeek.setOnClickListener(rankClickListener);
		llMonth.setOnClickListener(rankClickListener);
		rankSumup.setOnClickListener(rankClickListener);
		rankWeek1.setOnClickListener(rankClickListener);
		rankWeek2.setOnClickListener(rankClickListener);

		//设置可见性
		if (currentRankNames != dayRankNames) {
			if (tabIndex == tabPk) {
				DebugLog.error("PK榜单打印");
				llDay.setVisibility(View.GONE); //PK 和魅力榜，需要隐藏显示的天数项。
				llDayV.setVisibility(View.GONE); //分割线

				rankWeek.setVisibility(View.GONE);
				rankWeekV.setVisibility(View.GONE); //分割线

				llMonth.setVisibility(View.GONE);
				llMonthV.setVisibility(View.GONE);

				rankSumup.setVisibility(View.GONE);

				rankWeek1.setVisibility(View.VISIBLE);
				rankWeek2.setVisibility(View.VISIBLE);
				rankWeek2V.setVisibility(View.VISIBLE);
			} else if (tabIndex == tabCharm) {
				DebugLog.error("魅力榜单打印");
				llDay.setVisibility(View.GONE);
				llDayV.setVisibility(View.GONE);

				rankWeek.setVisibility(View.GONE);
				rankWeekV.setVisibility(View.GONE); //分割线

				llMonth.setVisibility(View.VISIBLE);
				llMonthV.setVisibility(View.VISIBLE);
				rankSumup.setVisibility(View.VISIBLE);

				rankWeek1.setVisibility(View.GONE);
				rankWeek2.setVisibility(View.GONE);
				rankWeek2V.setVisibility(View.GONE);
			}
		} else {
			llDay.setVisibility(View.VISIBLE);
			llDayV.setVisibility(View.VISIBLE);
			rankWeek.setVisibility(View.VISIBLE);
			rankWeekV.setVisibility(View.VISIBLE); //分割线
			llMonth.setVisibility(View.VISIBLE);
			llMonthV.setVisibility(View.VISIBLE);
			rankSumup.setVisibility(View.VISIBLE);

			rankWeek1.setVisibility(View.GONE);
			rankWeek2.setVisibility(View.GONE);
			rankWeek2V.setVisibility(View.GONE);
		}
	}

	/**
	 * Applies the index to the page given by tabIndex and stores the matching title, so a later
	 * return to that page shows it. Charm receives 2 or 3 because its menu reuses the month and
	 * all rows. An index with no title branch changes only the page.
	 */
	private void selectRank(int index) {
		switch (tabIndex) {
		case tabDay:
			// Relies on instantiateItem having run for this page; with the offscreen limit of 4 all four
			// fields are set once the pager has laid out.
			dayFragment.selectTab(index);
			if (index == 0) {
				dayTitle = "日榜";
			} else if (index == 1) {
				dayTitle = "周榜";
			} else if (index == 2){
				dayTitle = "月榜";
			} else if (index == 3){
				dayTitle = "总榜";
			}
			break;
		case tabWeek:
			weekFragment.selectTab(index);
			if (index == 0) {
				weekTitle = "日榜";
			} else if (index == 1) {
				weekTitle = "周榜";
			} else if(index == 2){
				weekTitle = "月榜";
			} else if(index == 3){
				weekTitle = "总榜";
			}
			break;
		case tabPk:
			pkFragment.selectTab(index);
			if (index == 0) {
				pkTitle = "本周";
			} else if (index == 1) {
				pkTitle = "上周";
			}
			break;
		case tabCharm:
			charmFragment.selectTab(index);
			if (index == 2) {
				charmTitle = "月榜";
			} else if (index == 3) {
				charmTitle = "总榜";
			}
			break;
		}
	}

	/**
	 * instantiateItem stores the page it returns, new or restored by the state adapter, in the
	 * matching field, so the field points at the shown instance.
	 */
	class RankPagerAdapter extends FragmentStatePagerAdapter {

		private String[] titles;

		public RankPagerAdapter(FragmentManager fm, String[] pageTitles) {
			super(fm);
			titles = pageTitles;
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fr = null;

			switch (position) {
			case tabDay:
				dayFragment = new RankListFragment(RankFragment.this, position);
				fr = dayFragment;
				break;
			case tabWeek:
				weekFragment = new RankListFragment(RankFragment.this, position);
				fr = weekFragment;
				break;
			case tabPk:
				pkFragment = new RankListFragment(RankFragment.this, position);
				fr = pkFragment;
				break;
			case tabCharm:
				charmFragment = new RankListFragment(RankFragment.this, position);
				fr = charmFragment;
				break;
			}

			return fr;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object fragment = super.instantiateItem(container, position);
			switch (position) {
			case tabDay: dayFragment = (RankListFragment) fragment; break;
			case tabWeek: weekFragment = (RankListFragment) fragment; break;
			case tabPk: pkFragment = (RankListFragment) fragment; break;
			case tabCharm: charmFragment = (RankListFragment) fragment; break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tab strip labels come straight from tabTitles by position.
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

	}

}
