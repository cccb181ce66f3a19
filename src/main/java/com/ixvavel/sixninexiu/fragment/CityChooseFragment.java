/*
 * Shows a sorted, letter-indexed list of cities read from the area database, and also lets the
 * user locate their province instead. onCreateView builds everything once: it links the index bar
 * and the list to each other and configures the location client. A tap on either location view
 * starts that client. CityLocationListener takes the first result that carries a province, stores
 * it in ZalvoTiaApplication, stops the client and finishes the activity. The index bar and the
 * list both rely on the same sorted cityItems and on currentLetter, and onDestroy releases the
 * location client and the database helper.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.QuickIndexAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.QuickData;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.database.AreaDatabaseHelper;
import com.ixvavel.sixninexiu.view.QuickIndexbarView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lets the user pick a city from a letter-indexed list, or start a location request whose first
 * result with a province stores it in ZalvoTiaApplication.province and closes the activity.
 */
public class CityChooseFragment extends BaseFragment implements View.OnClickListener {
	private TextView showCityView, againLocationView;

	public CityLocationListener locationListener;

	public LocationClient locationClient;
	private ProgressBar loadingView;

	private QuickIndexbarView indexBar;
	private TextView indexWordView;
	private ListView cityListView;

	private String currentLetter;
	private Handler handler = new Handler();

	private String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	ArrayList<QuickData> cityItems = new ArrayList<QuickData>();

	private AreaDatabaseHelper cityStore;
	private ArrayList<String> cities;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The built view is kept in the inherited view field and returned unchanged on later
		// calls, so the location client, listeners and list are set up only once per fragment
		// instance.
		if (view == null) {
			view = super.onCreateView(inflater, container, savedInstanceState);
			if (null == this.getActivity()) {
				return null;
			}
			// 实例化定位服务
			locationClient = new LocationClient(ZalvoTiaApplication.appContext);
			locationListener = new CityLocationListener();
			locationClient.registerLocationListener(locationListener);
			// The options must be in place before any tap can call start(), so configuration
			// happens here rather than in onClick.
			configureLocation();
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText("更改城市");
			showCityView = (TextView) view.findViewById(R.id.show_city_tv);
			showCityView.setOnClickListener(this);
			againLocationView = (TextView) view.findViewById(R.id.again_location_tv);
			againLocationView.setOnClickListener(this);

			indexBar = (QuickIndexbarView) view.findViewById(R.id.quick_indexbar_view);
			cityListView = (ListView) view.findViewById(R.id.quick_listview_noSwipe);
			indexWordView = (TextView) view.findViewById(R.id.index_word);
			loadingView = (ProgressBar) view.findViewById(R.id.loading_morepage_progress);
			loadingView.setVisibility(View.GONE);
			cityStore = new AreaDatabaseHelper(getActivity());
			cities = cityStore.getCities();

			// Each city name becomes one QuickData item; clearing first keeps the list from
			// holding duplicates.
			cityItems.clear();
			for (int j = 0; j < cities.size(); j++) {
				cityItems.add(new QuickData(cities.get(j)));
			}

			initIndexAndList();
		}
		return view;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		locationClient.stop();
		cityStore.close();
	}


	private void initIndexAndList() {
		indexBar.setmTouchIndexListener(new QuickIndexbarView.IndexTouchListener() {
			@Override
			public void onIndexTouch(String letter) {
				// 根据当前触摸的字母 ,去集合中查找应该置顶的条目的位置
				showIndexWord(letter);//滑动哪个字母显示哪个字母的名字
				// This scans the sorted items in order and scrolls the first one whose pinyin
				// starts with the touched letter to the top. For example, touching "C" selects the
				// first C entry, and a letter with no cities leaves the list where it is.
				for (int j = 0; j < cityItems.size(); j++) {
					if (letter.equals(cityItems.get(j).getPinyin().charAt(0) + "")) {
						// 利用ListView的setSelection函数，指定选中指定的条目
						cityListView.setSelection(j);// 让对应条目置顶
						break;
					}
				}
			}

			@Override
			public void onIndexVisibilityChanged(boolean isShow) {
				LogUtil.info("isShow", "isShow" + isShow);
				if (isShow) {
					indexBar.setBackgroundResource(R.drawable.city_first_letter_shape);
				} else {
					indexBar.setBackgroundResource(R.drawable.city_first_letter_shape_transparent);

				}
			}
		});
		cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {


			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Ignores positions outside cityItems, including every position when the list is
				// empty.
				if (cityItems == null || cityItems.size() <= firstVisibleItem) return;
				String firstLetter = cityItems.get(firstVisibleItem).getPinyin();
				String currentLet = firstLetter.charAt(0) + "";

				// currentLetter holds the last letter sent to the index bar, so the bar is updated
				// only when the first visible item's letter changes, not on every scroll callback.
				if (currentLet.equals(currentLetter)) {
					return;
				}
				currentLetter = currentLet;
				// Maps the letter to its position in letters, e.g. "G" gives index 6; a first
				// character outside A–Z matches nothing and leaves the bar unchanged.
				for (int i = 0; i < letters.length; i++) {
					if (currentLetter.equals(letters[i])) {
						indexBar.setChangeIndex(i);
					}
				}
			}
		});

		// The property is set just before sorting so that it applies to this sort. The letter
		// lookups above depend on cityItems keeping this sorted order.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(cityItems);

		// The adapter needs a Context, so without an attached activity the list is left without an
		// adapter.
		if (getActivity() == null) return;
		QuickIndexAdapter quickAdapter = new QuickIndexAdapter(getActivity(), cityItems);
		cityListView.setAdapter(quickAdapter);

	}


	/**
	 * 显示当前触摸的字母
	 *
	 * @param letter
	 */
	protected void showIndexWord(String letter) {
		indexWordView.setVisibility(View.VISIBLE);
		indexWordView.setText(letter);
		// Clearing earlier pending hides keeps the letter visible during fast successive touches;
		// it disappears 500 ms after the last touch.
		handler.removeCallbacksAndMessages(null);//移除之前所有的消息
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				indexWordView.setVisibility(View.GONE);
			}
		}, 500);
	}


	@Override
	protected View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ns_anchor_city_position, null, false);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.show_city_tv:
				// The isStarted check stops repeated taps from starting a client that is already
				// running. The spinner stays visible until a result with a province arrives.
				if (!locationClient.isStarted()) {
					locationClient.start();
					loadingView.setVisibility(View.VISIBLE);
					showCityView.setVisibility(View.GONE);
				}
				break;
			case R.id.again_location_tv:
				if (!locationClient.isStarted()) {
					locationClient.start();
					loadingView.setVisibility(View.VISIBLE);
					showCityView.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * 设置定位参数
	 */
	private void configureLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); /*
																 * 设置定位模式 高精度，低功耗，仅设备
																 */
		option.setCoorType("gcj02"); /* 返回国测局经纬度坐标系：gcj02 返回百度墨卡托坐标系 ：bd09 返回百度经纬度坐标系 ：bd09ll */
		// Requests repeat every 5000 ms until the listener or onDestroy stops the client, so results
		// without a province just wait for the next one.
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		locationClient.setLocOption(option);
	}

	@Override
	public String getFragmentTag() {
		return "城市选择";
	}


	public class CityLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Null results, and results that arrive after the fragment has lost its activity, are
			// dropped.
			if (bdLocation == null || CityChooseFragment.this.getActivity() == null) {
				return;
			}
			// Only a result with a province ends the search: the province is shown, stored in
			// ZalvoTiaApplication.province with cityChanged set, and the client is stopped.
			if (bdLocation.getProvince() != null) {
				String province = bdLocation.getProvince();
				showCityView.setVisibility(View.VISIBLE);
				showCityView.setText(province);
				loadingView.setVisibility(View.GONE);
				ZalvoTiaApplication.province = province;
				// getActivity() still returns the activity after finish() is called, so the toast
				// below can still use it as its context.
				getActivity().finish();
				ZalvoTiaApplication.cityChanged = true;
				ToastUtil.showToast(getActivity(), "定位成功" + province);

				locationClient.stop();

			}
		}


	}

}
