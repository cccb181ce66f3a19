/*
 * Shows a two-tab pager for song ordering in a room: a PlaylistFragment, given the level, nickname
 * and room id read from the fragment arguments, and a PlayedSongListFragment, given the room id.
 * The right title button is visible only while the first page is selected, and a tap on it asks
 * the PlaylistFragment to show its add-song popup. The left button finishes the host activity.
 * initViews must run before setFloatVisibility, which uses the float layout found there.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;

@SuppressLint("SimpleDateFormat")
public class SongOrderFragment extends BroadcastFragment implements OnClickListener  {
	private PagerSlidingTabStrip tabStrip;
	private ViewPager songViewPager;
	private Fragment songOrderFragment, playedSongFragment;

	private ImageView leftButton, rightButton;
	private TextView titleView;
	private String roomId;
	private int level;
	private String nickname = "";
	private View floatLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ns_song_layout, container, false);
		return view;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments must not be null; a missing LEVEL gives -1.
		level = getArguments().getInt("LEVEL", -1);//默认送-1
		nickname = getArguments().getString("NICKNAME");
		roomId = getArguments().getString("ROOMID");
		// Runs after onCreateView, so getView returns the inflated song layout.
		initViews(this.getView());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 初始化所有控件
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		rightButton = (ImageView) view.findViewById(R.id.right_btn);
		leftButton = (ImageView) view.findViewById(R.id.left_btn);
		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText("点歌");
		rightButton.setVisibility(View.VISIBLE);
		View lineShadow = view.findViewById(R.id.line_shadow);
		lineShadow.setVisibility(View.VISIBLE);

		rightButton.setImageResource(R.drawable.tab_song);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null)
					getActivity().finish();
			}

		});
		floatLayout = view.findViewById(R.id.float_layout);
		songViewPager = (ViewPager) view.findViewById(R.id.songviewpager);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.ns_song_tab);
		tabStrip.setShouldExpand(true);
		tabStrip.setTextColorResources(R.color.public_selece_textcolor, R.color.text_color_navigate);
		tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
		
		@SuppressWarnings("deprecation")
		float width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// The indicator padding is a tenth of the display width; for example, 1080 px gives 108.
		tabStrip.setIndicatorPadding((int) (width / 10));

		// Both pages are created here and handed to the pager adapter through getItem. When the
		// pager restores its own first page instead, instantiateItem points songOrderFragment at
		// it, so the right button calls into the PlaylistFragment that is shown.
		songOrderFragment = new PlaylistFragment();
		((PlaylistFragment) songOrderFragment).setRoomInfo(level, nickname, roomId);
		// 手机点歌点开的列表
		playedSongFragment = new PlayedSongListFragment();
		((PlayedSongListFragment) playedSongFragment).setRoomId(roomId);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Only the first page, the playlist, keeps the right button visible.
				if (position == 0) {
					rightButton.setVisibility(View.VISIBLE);
				} else {
					rightButton.setVisibility(View.GONE);
				}
			}
		});
		// The adapter uses the child fragment manager, so the page fragments are attached to
		// this fragment.
		songViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
			// getCount follows this array, so the pager has two pages; getItem returns
			// playedSongFragment for any position other than 0.
			private final String[] titles = { "点歌", "已点歌" };

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object item = super.instantiateItem(container, position);
				// A restored first page gets the same room data that the newly built one received.
				if (position == 0 && item != songOrderFragment) {
					songOrderFragment = (Fragment) item;
					((PlaylistFragment) songOrderFragment).setRoomInfo(level, nickname, roomId);
				}
				return item;
			}

			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return songOrderFragment;
				default:
					return playedSongFragment;
				}
			}
		});
		
		tabStrip.setViewPager(songViewPager);
		// The right button's clicks go to this fragment's onClick.
		view.findViewById(R.id.right_btn).setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	//手机点歌
	@Override
	public void onClick(View v) {
		// The cast holds because both assignments to songOrderFragment store a PlaylistFragment.
		switch (v.getId()) {
		case R.id.right_btn:
			
			((PlaylistFragment) songOrderFragment).showAddSongPopup();//加载添加点歌弹框
			break;
		default:
			break;
		}

	}
	//手机点歌
	public void setFloatVisibility(int visibility) {
		// floatLayout is null until initViews has run, so an earlier call throws a
		// NullPointerException.
		floatLayout.setVisibility(visibility);
	}
}
