/*
 * Shows three family leaderboards, chosen from a popup under the top button. Type 0, the family
 * spending board, fills four period pages (day, week, month, super) in a ViewPager with a tab
 * strip. Types 1 and 2 each fill one list. loadData posts the type in the query string; type-0
 * replies are parsed by Gson into FamilyRank, and the others are parsed by hand into Family
 * objects. onCreateView binds the views and loads type 0, and onActivityCreated then builds the
 * popup; until the popup exists, the top button does nothing. A popup choice reuses cached data
 * when present and loads it otherwise.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.TopFamilyAdapter;
import com.ixvavel.sixninexiu.bean.Family;
import com.ixvavel.sixninexiu.bean.FamilyRank;
import com.ixvavel.sixninexiu.bean.FamilyRankData;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyRankFragment extends BaseFragment {

	/**
	 * Cached type-0 data; it stays null until a type-0 reply with a data field arrives.
	 */
	private FamilyRankData rankData = null;

	/**
	 * Popup labels; a label's index is the type number that loadData sends.
	 */
	private String[] TYPE_STR = new String[] { "家族消费榜", "主播榜排名", "富豪成员榜" };
	/**
	 * Page titles by ViewPager position; there must be one entry for each of the four pages in
	 * pageViews.
	 */
	private String[] TAB_STR = new String[] { "日榜", "周榜", "月榜", "超级榜" };
	private LinearLayout typeview;
	/**
	 * 家族榜单列表
	 */
	private ListView dayListView, weekListView, monthListView, allListView;
	private ListView anchorListView, richListView;

	private PagerSlidingTabStrip familyRankIndicator;

	private ViewPager familyViewpager;
	private TextView topButton;

	private ArrayList<Family> dayfamilies = new ArrayList<Family>();
	private ArrayList<Family> weekfamilies = new ArrayList<Family>();
	private ArrayList<Family> monthfamilies = new ArrayList<Family>();
	private ArrayList<Family> allfamilies = new ArrayList<Family>();
	/**
	 * Replaced by a fresh list on each anchor or rich reply; the popup treats an empty list as
	 * "not loaded yet" and requests it again.
	 */
	private ArrayList<Family> anchorfamilies = new ArrayList<Family>();
	private ArrayList<Family> richfamilies = new ArrayList<Family>();

	/**
	 * Holds the day, week, month and super lists in that order. The index matches TAB_STR and the
	 * ViewPager position.
	 */
	private List<ListView> pageViews; // viewPager的数据源

	private PopupWindow popup; // 排行榜类型转换popup

	private ListView poptypeListView; // 类型转换popup的listview

	private FamilyRankPopAdapter rankAdapter; // 类型转换的adapter

	private View loadui; // 数据加载界面

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Must exist before bindViews, which adds the four page lists to it.
		pageViews = new ArrayList<ListView>();
		bindViews(view); // view绑定

		// Loads the family spending board as soon as the view is created.
		loadData("0"); // 默认type为0
		return view;
	}

	/**
	 * 加载家族排行榜内容，type=0：家族排行榜；type=1：主播排行榜；type=2：富豪榜
	 * 
	 * @param type
	 */
	private void loadData(final String type) {
		NSHttpClient httpClient = NSHttpClient.create();
		String url = "https://api.liveshow.example/family/family/getFamilyRank"
				+ "?type=" + type;
		httpClient.setURLEncodingEnabled(false);
		httpClient.post(url, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if (loadui != null) {
					loadui.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				if (loadui != null) {
					loadui.setVisibility(View.GONE);
				}
				// Gson returns null for a null body, and showRank then only switches to the family
				// tab.
				if (type.equals("0")) {
					Gson gson = new GsonBuilder().create();
					FamilyRank familyRank = gson.fromJson(response, FamilyRank.class);
					showRank(familyRank);
				} else if (type.equals("1")) {
					showAnchorRank(response);
				} else {
					showRichRank(response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (loadui != null) {
					loadui.setVisibility(View.GONE);
				}
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}
		});
	}

	/**
	 * Switches to the family view even when the reply has no data. Otherwise it gives each of the
	 * four period lists a new TopFamilyAdapter, and it skips that step if the fragment is no
	 * longer attached to an activity.
	 */
	private void showRank(final FamilyRank familyRank) {
		showFamilyTab();
		if (familyRank != null && familyRank.getData() != null) {
			rankData = familyRank.getData();
			ArrayList<Family> day = rankData.getDay();

			ArrayList<Family> week = rankData.getWeek();

			ArrayList<Family> month = rankData.getMonth();

			ArrayList<Family> all = rankData.getAll();

			Activity activity = getActivity();
			if (activity != null) {

				TopFamilyAdapter dayrankAdapter = new TopFamilyAdapter(
						getActivity(), day);
				dayListView.setAdapter(dayrankAdapter);

				TopFamilyAdapter weekrankAdapter = new TopFamilyAdapter(
						getActivity(), week);
				weekListView.setAdapter(weekrankAdapter);

				TopFamilyAdapter monthrankAdapter = new TopFamilyAdapter(
						getActivity(), month);
				monthListView.setAdapter(monthrankAdapter);

				TopFamilyAdapter allrankAdapter = new TopFamilyAdapter(
						getActivity(), all);
				allListView.setAdapter(allrankAdapter);
			}

		}
	}

	/**
	 * Starts from a new empty list, so a reply that fails to parse leaves the cache empty and the
	 * next popup choice loads again. A JSONException stops the loop but keeps the rows parsed
	 * before it; for example, a data array of three objects yields three Family rows.
	 */
	private void showAnchorRank(String response) {
		showAnchorTab();
		anchorfamilies = new ArrayList<Family>();
		JSONObject object;

		if (response != null) {
			try {
				object = new JSONObject(response);
				JSONArray data = object.getJSONArray("data");
				if (data != null) {
					for (int i = 0; i < data.length(); i++) {
						JSONObject singleObject = data.getJSONObject(i);
						anchorfamilies.add(parseFamily(singleObject));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Activity activity = getActivity();
		if (activity != null) {
			TopFamilyAdapter topAdapter = new TopFamilyAdapter(getActivity(),
					anchorfamilies);
			anchorListView.setAdapter(topAdapter);
		}

	}

	/**
	 * Same flow as showAnchorRank, using the rich list and the rich view.
	 */
	private void showRichRank(String response) {
		showRichTab();
		richfamilies = new ArrayList<Family>();
		JSONObject object;

		if (response != null) {
			try {
				object = new JSONObject(response);
				JSONArray data = object.getJSONArray("data");
				if (data != null) {
					for (int i = 0; i < data.length(); i++) {
						JSONObject singleObject = data.getJSONObject(i);
						richfamilies.add(parseFamily(singleObject));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Activity activity = getActivity();
		if (activity != null) {
			TopFamilyAdapter topAdapter = new TopFamilyAdapter(getActivity(),
					richfamilies);
			richListView.setAdapter(topAdapter);
		}
	}

	/**
	 * view绑定
	 * 
	 * @param view
	 */
	private void bindViews(View view) {
		typeview = (LinearLayout) view.findViewById(R.id.family_rank_type_view);
		loadui = view.findViewById(R.id.loading_layout);
		loadui.setVisibility(View.GONE);

		familyRankIndicator = (PagerSlidingTabStrip) view
				.findViewById(R.id.family_rank_indicator);
		familyViewpager = (ViewPager) view
				.findViewById(R.id.family_rankviewpager);
		topButton = (TextView) view.findViewById(R.id.family_rank_topbtn);
		setupTypeButton();

		dayListView = (ListView) LayoutInflater.from(getActivity()).inflate(
				R.layout.family_rank_list, null);
		weekListView = (ListView) LayoutInflater.from(getActivity()).inflate(
				R.layout.family_rank_list, null);
		monthListView = (ListView) LayoutInflater.from(getActivity()).inflate(
				R.layout.family_rank_list, null);
		allListView = (ListView) LayoutInflater.from(getActivity()).inflate(
				R.layout.family_rank_list, null);

		anchorListView = (ListView) view.findViewById(R.id.lv_rank_listview);
		richListView = (ListView) view.findViewById(R.id.lv_rank_listview);

		pageViews.add(dayListView);
		pageViews.add(weekListView);
		pageViews.add(monthListView);
		pageViews.add(allListView);

		// Each page is a ListView built once: instantiateItem adds it to the container and returns
		// it as the key, isViewFromObject compares by identity, and destroyItem removes it.
		// Because the same list objects come back, adapters set on them survive paging.
		familyViewpager.setAdapter(new PagerAdapter() {

			@Override
			public CharSequence getPageTitle(int position) {
				return TAB_STR[position];
			}

			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(pageViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageViews.get(position));
				return pageViews.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});

		familyRankIndicator.setShouldExpand(true);
		familyRankIndicator.setViewPager(familyViewpager);
		familyRankIndicator.setTextColorResources(R.color.public_selece_textcolor,
				R.color.family_tab_text_unselected);
		familyRankIndicator.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.livehall_tab_textsize));
		familyRankIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					// Positions 0 to 3 need no action; any other position shows an error toast.
					@Override
					public void onPageSelected(int position) {

						switch (position) {
						case 0:
							break;
						case 1:
							break;
						case 2:
							break;
						case 3:
							break;
						default:
							ToastUtil
									.showToast(getActivity(),
											"页面错误");
							break;
						}
					}
				});
	}

	/**
	 * 绑定类型选择按钮并设置点击事件
	 */
	public void setupTypeButton() {
		topButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popup != null) {
					if (popup.isShowing()) {
						popup.dismiss();
					} else {
						popup.setWidth(topButton.getWidth());
						popup.showAsDropDown(topButton);
					}
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showTypePopup();
	}

	/**
	 * 创建类型选择的Popup并绑定数据和事件
	 */
	private void showTypePopup() {
		View popView = getActivity().getLayoutInflater().inflate(
				R.layout.family_rank_poplayout, null);
		popup = new PopupWindow(popView, topButton.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setOutsideTouchable(true);
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		poptypeListView = (ListView) popView
				.findViewById(R.id.family_rank_pop_listview);
		rankAdapter = new FamilyRankPopAdapter(getActivity(), TYPE_STR);
		poptypeListView.setAdapter(rankAdapter);

		poptypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A fast repeat tap is ignored and leaves the popup open.
				if (CommonUtils.isFastClick600())
					return;
				// The button label changes at once, before any reload finishes.
				topButton.setText(TYPE_STR[position]);
				switch (position) {
				case 0:
				     // rankData stays null until a type-0 response carries a data field, and this
				     // branch loads again until then. Otherwise it rebuilds only the day page from
				     // the cached data.
				     if (rankData != null) {
						TopFamilyAdapter dayrankAdapter = new TopFamilyAdapter(
								getActivity(), rankData.getDay());
						dayListView.setAdapter(dayrankAdapter);

						showFamilyTab();
					} else {
						loadData("0");
					}
					break;
				case 1:
					// A reply whose data array is empty keeps the cache empty, so each later
					// choice of this board loads it again.
					if (anchorfamilies == null || anchorfamilies.size() == 0) {
						loadData("1");
					} else {
						TopFamilyAdapter topAdapter = new TopFamilyAdapter(
								getActivity(), anchorfamilies);
						anchorListView.setAdapter(topAdapter);
						showAnchorTab();
					}
					break;
				case 2:
					if (richfamilies == null || richfamilies.size() == 0) {
						loadData("2");
					} else {
						TopFamilyAdapter topAdapter = new TopFamilyAdapter(
								getActivity(), richfamilies);
						richListView.setAdapter(topAdapter);
						showRichTab();
					}
					break;
				}
				// Closes the popup after each handled choice.
				popup.dismiss();
			}
		});
	}

	/**
	 * 显示家族排行榜tab
	 */
	public void showFamilyTab() {
		familyViewpager.setVisibility(View.VISIBLE);
		anchorListView.setVisibility(View.GONE);
		richListView.setVisibility(View.GONE);
		typeview.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示主播排行榜tab
	 */
	public void showAnchorTab() {
		familyViewpager.setVisibility(View.GONE);
		anchorListView.setVisibility(View.VISIBLE);
		typeview.setVisibility(View.GONE);
	}

	/**
	 * 显示富豪榜tab
	 */
	public void showRichTab() {
		familyViewpager.setVisibility(View.GONE);
		richListView.setVisibility(View.VISIBLE);
		typeview.setVisibility(View.GONE);
	}

	/**
	 * 格式化家族实体
	 * 
	 * @param jsonObject
	 * @return
	 */
	public Family parseFamily(JSONObject jsonObject) {
		Family family = new Family();
		family.setFbackground(jsonObject.optString("fbackground"));
		family.setFid(jsonObject.optString("fid"));
		family.setFname(jsonObject.optString("fname"));
		family.setFbadge(jsonObject.optString("fbadge"));
		family.setNickname(jsonObject.optString("nickname"));
		family.setMembernum(jsonObject.optInt("membernum"));
		family.setAnchornum(jsonObject.optInt("anchornum"));
		return family;
	}

	@Override
	protected View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.rank_family, null);
	}

	@Override
	public String getFragmentTag() {
		return "家族排行榜";
	}

	/**
	 * View holder kept in each popup row's tag so the text view is not looked up again.
	 */
	class PopupItemHolder {
		TextView nameView;
	}

	/**
	 * Lists the board type labels in the popup. getItem returns null, so the click handler reads
	 * labels from TYPE_STR by position.
	 */
	class FamilyRankPopAdapter extends BaseAdapter {
		String[] items;
		Context context;

		public FamilyRankPopAdapter(Context context, String[] items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PopupItemHolder holder;
			View view;
			// A recycled row already carries its holder in its tag; only a new row is inflated and
			// tagged.
			if (convertView == null) {
				holder = new PopupItemHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.family_rank_popitem, null);
				holder.nameView = (TextView) view
						.findViewById(R.id.family_rank_poptext);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PopupItemHolder) view.getTag();
			}

			holder.nameView.setText(items[position]);
			return view;
		}

	}
}
