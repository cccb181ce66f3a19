/*
 * Loads the vehicle shop catalogue from the server and lays it out as one always-visible
 * recommended group plus a row of tabs that switch which group the ExpandableListView shows.
 * loadCarList parses the response into carGroups, sorted by the type of each group's first car,
 * and posts MSG_LOAD_DONE to dataHandler. The handler then creates ShopCarAdapter and calls
 * populateCarViews. Group 0 is drawn as two-column rows in a fixed layout, and groups from 1
 * onward become tabs. selectedGroup records both the highlighted tab and the expanded group, and
 * the list height is set by hand from the measured height of one row.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ShopCarAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Car;
import com.ixvavel.sixninexiu.bean.CarDatas;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.view.ScrollViewUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarFragment extends BroadcastFragment {
	private static final int MSG_LOAD_DONE = 1;
	private View rootView;
	private ExpandableListView carListView;
	private ArrayList<CarDatas> carGroups;
	private ShopCarAdapter carAdapter;
	private Handler dataHandler;
	private ArrayList<String> categoryTitles;
	private ScrollView scrollContainer;
	/**
	 * Starts at 1 because group 1 is expanded and its tab highlighted when the list is first
	 * shown.
	 */
	int selectedGroup = 1;
	/**
	 * Height of one two-item row, measured in populateCarViews and reused to size the list for any
	 * group.
	 */
	int childRowHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.shop_car_layout2, null);
		bindViews(rootView);
		return rootView;
	}


	@Override
	@SuppressLint("HandlerLeak")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The handler is created in onActivityCreated on the main thread, so the load callback's
		// message runs the adapter and view setup on that thread.
		dataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_LOAD_DONE) {
					if (getActivity() != null) {
						carAdapter = new ShopCarAdapter(getActivity(), carGroups, carListView);
						carListView.setAdapter(carAdapter);
						// Group 1 is opened first, matching the initial selectedGroup and the
						// first highlighted tab.
						carListView.expandGroup(1);
					}
					carListView.setGroupIndicator(null);
					populateCarViews();
				}
			}
		};
		// If groups are already held from an earlier load, the views are rebuilt from them instead
		// of requesting the list again.
		if (carGroups != null && carGroups.size() > 0 && getActivity() != null) {
			carAdapter = new ShopCarAdapter(getActivity(), carGroups, carListView);
			carListView.setAdapter(carAdapter);
			carListView.expandGroup(1);
			carListView.setGroupIndicator(null);
			populateCarViews();
		} else {
			loadCarList();
		}
	}

	private void bindViews(View view) {
		carListView = (ExpandableListView) view.findViewById(R.id.shop_car_listView);
		scrollContainer = (ScrollView) view.findViewById(R.id.sl_bg);
	}

	public void ensureAttached() {
		if (!isAdded()) {
			return;
		}
	}

	private void loadCarList() {
		if (carGroups != null && carGroups.size() > 0) return;
		NSHttpClient.create().post("https://api.liveshow.example/shop/getCarList", new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				try {

					JSONObject jsonObject = new JSONObject(data);
					// Only response code 200 produces groups. Any other code, or a JSONException,
					// sends no message and leaves the screen empty.
					int statesCode = jsonObject.optInt("code");
					if (statesCode == 200) {
						String dataStr = jsonObject.optString("data");
						JSONObject datajsonObject = new JSONObject(dataStr);
						carGroups = new ArrayList<CarDatas>();
						categoryTitles = new ArrayList<String>();
						// Each key of the data object becomes one group, titled with that key and
						// holding the cars parsed from its value.
						Iterator<String> it = datajsonObject.keys();
						while (it.hasNext()) {// 遍历JSONObject

							String key = it.next().toString();
							String value = datajsonObject.getString(key);
							ArrayList<Car> carList = parseCarList(value);
							// Keys whose value is empty or cannot be parsed are skipped, so every
							// group holds at least one car for the comparator to read.
							if (carList == null || carList.isEmpty()) continue;
							categoryTitles.add(key);
							CarDatas carDatas = new CarDatas();
							carDatas.setTitle(key);
							carDatas.setData1(carList);
							carGroups.add(carDatas);

							// The groups are sorted again after each addition, so when the loop
							// ends carGroups is ordered by the type of each group's first car.
							System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
							Collections.sort(carGroups, new CarTypeComparator());

						}
						// The message is sent even when every key was skipped; populateCarViews
						// then returns early on the empty list.
						dataHandler.sendEmptyMessage(MSG_LOAD_DONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String errorData,
			                      Throwable throwable) {
				if(getActivity()!=null){
					CommonUtils.showCustomToast("网络连接超时");
				}

			}
		});
	}

	class CarTypeComparator implements Comparator {
		@Override
		public int compare(Object car1, Object car2) {

			// Subtracting the first cars' types sorts groups in ascending order, e.g. types 1 and
			// 5 give -4, so the type-1 group comes first.
			return ((CarDatas) car1).getData1().get(0).getType() - ((CarDatas) car2).getData1()
					.get(0).getType();

		}

	}

	/**
	 * Returns null for a string that CommonUtils.isValidString rejects or that Gson cannot parse
	 * as a list of Car; the caller skips null the same way as an empty list.
	 */
	private ArrayList<Car> parseCarList(String carList) {
		if (!CommonUtils.isValidString(carList)) {
			return null;
		}
		ArrayList<Car> carArray = null;
		Gson gson = new GsonBuilder().create();
		try {
			carArray = gson.fromJson(
					carList,
					new TypeToken<ArrayList<Car>>() {
					}.getType());

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return carArray;
	}


	private void populateCarViews() {
		// carAdapter must already exist, because bindCarItem uses its imageOptions and
		// showBuyDialog. Both callers create it before calling this, and this method returns early
		// when there are no groups or no activity.
		if (carGroups == null || carGroups.size() == 0 || getActivity() == null) {
			return;
		}
		TextView group_name = (TextView) rootView.findViewById(R.id.group_name);
		LinearLayout ll_title_list = (LinearLayout) rootView.findViewById(R.id.ll_title_list);
		HorizontalScrollView hsv_title = (HorizontalScrollView) rootView.findViewById(R.id.hsv_title);
		HorizontalScrollView hsv_title_view = (HorizontalScrollView) rootView.findViewById(R.id.hsv_title_view);
		ScrollViewUtil.applyHorizontalElasticPadding(hsv_title_view, 150);
		LinearLayout ll_title_list_recommend = (LinearLayout) rootView.findViewById(R.id.ll_title_list_recommend);
		LinearLayout hsv_title_recommend = (LinearLayout) rootView.findViewById(R.id.hsv_title_recommend);
		hsv_title_recommend.setVisibility(View.VISIBLE);
		group_name.setVisibility(View.VISIBLE);
		ll_title_list_recommend.setVisibility(View.VISIBLE);
		group_name.setText(carGroups.get(0).getTitle());
		ensureAttached();
		int col = 0;
		int rows = 0;
		// The row count is half the car count, rounded up, e.g. 5 cars give 3 rows.
		if (carGroups.get(0).getData1().size() % 2 == 0) {
			rows = carGroups.get(0).getData1().size() / 2;
		} else {
			rows = carGroups.get(0).getData1().size() / 2 + 1;
		}
		for (int j = 0; j < rows; j++) {

			View rowView = LayoutInflater.from(getActivity()).

					inflate(R.layout.shop_car_listview_child, null);
			CarItemHolder holderLeft = new CarItemHolder();
			CarItemHolder holderRight = new CarItemHolder();
			bindItemViews(holderLeft, rowView.findViewById(R.id.car_left));
			bindItemViews(holderRight, rowView.findViewById(R.id.car_right));

			ArrayList<Car> carsArrayList = carGroups.get(0).getData1();
			col = 2;
			rowView.findViewById(R.id.ll_bg).setVisibility(View.VISIBLE);
			for (int i = 0; i < col; i++) {
				// The left and right slots take positions 2j and 2j+1. With 5 cars, the last row
				// asks for position 5, which bindCarItem hides.
				int itemPos = i + 2 * j;
				if (i == 0) {
					bindCarItem(carsArrayList, itemPos, holderLeft);
				} else {
					bindCarItem(carsArrayList, itemPos, holderRight);
				}
			}
			ll_title_list_recommend.addView(rowView);
			if (j == 0) {
				// Only the first row is measured, with unspecified width and height, and its
				// height is used as the height of every row.
				rowView.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
						.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				childRowHeight = rowView.getMeasuredHeight();
			}
		}


		ViewGroup.LayoutParams layoutParams = carListView
				.getLayoutParams();
		// The list is sized to fit group 1's rows plus 150, e.g. 3 cars with 200-pixel rows give 2
		// rows and a height of 550.
		if (carGroups.get(1).getData1().size() % 2 == 1) {
			layoutParams.height = childRowHeight * (carGroups.get(1).getData1().size() / 2 + 1) + 150;
		} else {
			layoutParams.height = childRowHeight * (carGroups.get(1).getData1().size() / 2) + 150;
		}
		carListView.setLayoutParams(layoutParams);

		final List<TextView> titleViews = new ArrayList<TextView>();
		// category view
		hsv_title.setVisibility(View.VISIBLE);
		// Tabs start at group 1 because group 0 is already shown in the fixed layout above.
		// titleViews holds group i's tab at index i - 1.
		for (int i = 1; i < carGroups.size(); i++) {
			View rootView = LayoutInflater.from(getContext())
					.inflate(R.layout.shop_car_title, null);

			final TextView item = (TextView) rootView.findViewById(R.id.tv_car_list_title_item);
			final int groupIndex = i;
			if (i == 1) {
				item.setBackgroundResource(R.drawable.shop_car_title_btn_on);
				item.setTextColor(Color.parseColor("#ffffff"));
			}
			item.setText(carGroups.get(i).getTitle());
			// A tab is added only while the container holds fewer tabs than there are groups from
			// 1 onward.
			if (ll_title_list.getChildCount() < carGroups.size() - 1) {
				ll_title_list.addView(rootView);
				titleViews.add(item);
			}


			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Tapping the current tab does nothing. Otherwise the old tab's highlight and
					// expanded group are swapped for the new one, and the list height is
					// recomputed the same way as the initial sizing.
					if (groupIndex == selectedGroup) return;
					item.setBackgroundResource(R.drawable.shop_car_title_btn_on);
					item.setTextColor(Color.parseColor("#ffffff"));
					titleViews.get(selectedGroup - 1).setBackgroundResource(R.drawable.shop_car_title_btn_not);
					titleViews.get(selectedGroup - 1).setTextColor(Color.parseColor("#000000"));
					carListView.expandGroup(groupIndex);
					carListView.collapseGroup(selectedGroup);

					int listViewHeight = 0;
					if (carGroups.get(groupIndex).getData1().size() % 2 == 0) {
						listViewHeight = childRowHeight * (carGroups.get(groupIndex).getData1().size() / 2);
					} else {
						listViewHeight = childRowHeight * (carGroups.get(groupIndex).getData1().size() / 2 + 1);
					}

					ViewGroup.LayoutParams layoutParams = carListView
							.getLayoutParams();
					layoutParams.height = listViewHeight + 150;
					carListView.setLayoutParams(layoutParams);
					selectedGroup = groupIndex;
				}
			});


		}

		// Focusing ll_bg and then scrolling to 0,0 leaves the scroll container at its top after
		// the rows and list have been added.
		rootView.findViewById(R.id.ll_bg).setFocusable(true);
		rootView.findViewById(R.id.ll_bg).setFocusableInTouchMode(true);
		rootView.findViewById(R.id.ll_bg).requestFocus();
		scrollContainer.scrollTo(0, 0);


	}

	private static class CarItemHolder {
		LinearLayout container;
		TextView titleView;
		ImageView carImage;
		TextView priceView;
		RelativeLayout buyButton;
	}

	private void bindItemViews(CarItemHolder holder, View parent) {
		holder.container = (LinearLayout) parent.findViewById(R.id.shop_car_gridview_ll);
		holder.titleView = (TextView) parent.findViewById(R.id.car_title);
		holder.carImage = (ImageView) parent.findViewById(R.id.car_img);
		holder.priceView = (TextView) parent.findViewById(R.id.car_price);
		holder.buyButton = (RelativeLayout) parent.findViewById(R.id.buy_car);
		ViewGroup.LayoutParams layoutParams = holder.carImage.getLayoutParams();
		// Each car image is set to half the screen's short side minus 40, e.g. 1080 gives 500.
		layoutParams.width = ZalvoTiaApplication.getScreenShortSide(getContext()) / 2 - 40;
		holder.carImage.setLayoutParams(layoutParams);
	}

	private void bindCarItem(final ArrayList<Car> carList, final int carIndex, final CarItemHolder holder) {
		// A position past the end of the list hides its slot, which is how an odd car count leaves
		// the last right slot empty.
		if (carList.size() > carIndex) {
			holder.container.setVisibility(View.VISIBLE);
			final Car car = carList.get(carIndex);
			holder.titleView.setText(car.getName());
			holder.priceView.setText("" + car.getPrice());
			ZalvoTiaApplication.getImageLoader().displayImage(car.getImgurl(), holder.carImage, carAdapter.imageOptions, null);
			// Type 5 cars get no visible buy button; INVISIBLE still keeps the button's layout
			// space.
			if (car.getType() == 5) {
				holder.buyButton.setVisibility(View.INVISIBLE);
			} else {

				holder.buyButton.setVisibility(View.VISIBLE);
			}
			holder.buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The buy dialog opens only when CommonUtils.isFastClick600 returns false.
					if (!CommonUtils.isFastClick600()) {
						carAdapter.showBuyDialog(getContext(), car);
					}
				}
			});

		} else {
			holder.container.setVisibility(View.GONE);
		}
	}

	@Override
	public String getFragmentTag() {
		return "商城座驾";
	}


}
