/*
 * Builds a two-tab song panel: a ViewPager with a song-request page (NewPlaylistFragment) and a
 * requested-songs page (SelectedSongListFragment), a MagicIndicator tab strip, a tip popup and a
 * song-name input bar. onActivityCreated reads LEVEL, NICKNAME and ROOMID from the arguments and
 * passes them to the child pages in initViews, so the arguments must be set before the fragment's
 * activity is created. The input bar is shown only while the first tab is selected. Its confirm
 * button sends the trimmed text to the request page's addSongByName. The keyboard listener
 * attached in initViews is detached in onDestroyView.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.lib.magicindicator.FragmentContainerHelper;
import com.ixvavel.sixninexiu.lib.magicindicator.MagicIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.ixvavel.sixninexiu.view.ColorFlipPagerTitleView;
import com.ixvavel.sixninexiu.view.SongTipPopup;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SongTabsFragment extends BaseFragment {

	/**
	 * Kept across view recreation; onCreateView returns it again instead of inflating a new
	 * layout.
	 */
	private View rootView;
	/**
	 * -1 when the arguments carry no LEVEL.
	 */
	private int level;
	private String roomId, nickname = "";

	private ViewPager viewPager;
	private List<String> tabTitles = new ArrayList<String>();
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private Fragment songListFragment, roomSongsFragment;

	private ImageView tipImage;
	private View tipLayout, songsLayout, inputSongView;
	private SongTipPopup tipPopup;

	private EditText songNameInput;
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == rootView)
			rootView = inflater.inflate(R.layout.pager_sliding_layout,
					container, false);
		return rootView;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() is dereferenced directly, so the fragment must be created with an
		// arguments Bundle.
		level = getArguments().getInt("LEVEL", -1);
		nickname = getArguments().getString("NICKNAME");
		roomId = getArguments().getString("ROOMID");
		initViews(getView());
	}

	@Override
	public void onDestroyView() {
		// Detached before super while getActivity() is still available. The field is set to null
		// so a repeated call skips the detach.
		if (keyboardLayoutListener != null) {
			cn.dreamtobe.kpswitch.util.KeyboardUtil.detach(getActivity(),
					keyboardLayoutListener);
			keyboardLayoutListener = null;
		}
		super.onDestroyView();
	}

	private void initViews(View rootView) {

		songsLayout = rootView.findViewById(R.id.ll_songs);

		ViewGroup.LayoutParams params = songsLayout.getLayoutParams();
		// The song area is 70% of the screen's long side. For example, a long side of 1920 px
		// gives a height of 1344 px.
		params.height = (int) (ZalvoTiaApplication
				.getScreenLongSide(getActivity()) * 0.7);
		songsLayout.setLayoutParams(params);

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.song_tip_popup, null);
		// The popup view is inflated without a parent; show anchors the popup at tipImage.
		tipPopup = new SongTipPopup(view);

		tipImage = (ImageView) rootView.findViewById(R.id.iv_tip);
		tipLayout = rootView.findViewById(R.id.rl_song_tips);
		tipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipPopup.show(tipImage);
			}
		});

		viewPager = (ViewPager) rootView.findViewById(R.id.vp_content);

		// The lists are cleared first because initViews runs on every onActivityCreated, and the
		// tabs and pages would otherwise be added twice.
		tabTitles.clear();
		tabTitles.add("点歌");
		tabTitles.add("已点");

		MagicIndicator magicIndicator = (MagicIndicator) rootView
				.findViewById(R.id.magic_indicator);
		CommonNavigator commonNavigator = new CommonNavigator(getActivity());
		commonNavigator.setAdjustMode(false);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return tabTitles.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				SimplePagerTitleView titleView = new ColorFlipPagerTitleView(
						context);
				titleView.setTextSize(15);
				// The padding values are raw pixels, not dp.
				titleView.setPadding(45, 0, 55, 0);
				titleView.setNormalColor(getActivity().getResources().getColor(
						R.color.livehall_tab_text_unselected));
				titleView.setSelectedColor(getActivity().getResources()
						.getColor(R.color.public_selece_textcolor));
				titleView.setText(tabTitles.get(index));
				titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A title click only moves the pager; the indicator follows through the
						// page-change listener below.
						viewPager.setCurrentItem(index);
					}
				});
				return titleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				// The line is 16 dp wide and 3 dp tall with 3 dp rounded corners, converted to
				// pixels for this context.
				indicator.setLineWidth(UIUtil.dip2px(context, 16));
				indicator.setLineHeight(UIUtil.dip2px(context, 3));
				indicator.setRoundRadius(UIUtil.dip2px(context, 3));
				indicator.setColors(getActivity().getResources().getColor(
						R.color.public_selece_textcolor));
				return indicator;
			}
		});
		magicIndicator.setNavigator(commonNavigator);
		commonNavigator.getTitleContainer().setShowDividers(
				LinearLayout.SHOW_DIVIDER_MIDDLE);
		// The helper animates the indicator to the selected page over 300 ms with an overshoot
		// tension of 2.
		final FragmentContainerHelper helper = new FragmentContainerHelper(
				magicIndicator);
		helper.setInterpolator(new OvershootInterpolator(2f));
		helper.setDuration(300);
		viewPager
				.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						helper.handlePageSelected(position);
					}
				});
		// With only two pages, a limit of 2 keeps both page fragments alive while either one is
		// shown.
		viewPager.setOffscreenPageLimit(2);

		// New child fragments are built on each initViews run, using the argument values just
		// read.
		songListFragment = new NewPlaylistFragment();
		((NewPlaylistFragment) songListFragment).setSongParams(level, nickname,
				roomId);
		roomSongsFragment = new SelectedSongListFragment();
		((SelectedSongListFragment) roomSongsFragment).setRoomId(roomId);

		fragments.clear();
		fragments.add(songListFragment);
		fragments.add(roomSongsFragment);

		FragmentPagerAdapter adapter = new FragmentPagerAdapter(
				getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		};
		viewPager.setAdapter(adapter);

		inputSongView = rootView.findViewById(R.id.input_song_view);
		// This second listener only toggles the input bar. It is not fired for the starting page,
		// so the bar's first visibility comes from the layout.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					inputSongView.setVisibility(View.VISIBLE);
				} else {
					inputSongView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		songNameInput = (EditText) inputSongView.findViewById(R.id.et_input_songName);
		
		KPSwitchFSPanelFrameLayout panelFSRelativeLayout = (KPSwitchFSPanelFrameLayout) rootView
				.findViewById(R.id.panel_root);
		// The returned listener is kept so that onDestroyView can detach it.
		keyboardLayoutListener = cn.dreamtobe.kpswitch.util.KeyboardUtil.attach(getActivity(),
				panelFSRelativeLayout);
		// When the panel is shown, the input loses focus; when it is hidden, the input asks for
		// focus again so it can take typing.
		cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.attach(panelFSRelativeLayout, inputSongView,
				songNameInput, new cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.SwitchClickListener() {
					@Override
					public void onClickSwitch(View view, boolean shown) {
						if (shown) {
							songNameInput.clearFocus();
						} else {
							songNameInput.requestFocus();
						}
					}
				});
		inputSongView.findViewById(R.id.btn_input_song_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed here; an empty result is still passed on to addSongByName.
				String songName = songNameInput.getText().toString().trim();
				
				((NewPlaylistFragment) songListFragment).addSongByName(songName);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
