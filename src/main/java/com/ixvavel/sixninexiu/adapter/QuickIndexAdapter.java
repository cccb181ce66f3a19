/*
 * Lists cities in order with a first-letter index header, for an activity that returns the chosen
 * city. A header and divider are shown only where an item's pinyin starts with a different
 * character than the item before it. Clicking an item stores its name in static
 * ZalvoTiaApplication fields and finishes the hosting activity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.QuickData;

import java.util.ArrayList;

/**
 * 
 * 城市列表适配器
 * 
 */
public class QuickIndexAdapter extends BaseAdapter {

	private ArrayList<QuickData> quickDataList;
	private Context context;

	public QuickIndexAdapter(Context context, ArrayList<QuickData> quickDataList) {
		this.context = context;
		this.quickDataList = quickDataList;
	}

	@Override
	public int getCount() {
		// A null or empty list both give zero rows, so getView is never asked for an item in those
		// cases.
		return quickDataList == null || quickDataList.size() == 0 ? 0 : quickDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return quickDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		QuickIndexViewHolder viewHolder = null;
		final QuickData quickData = quickDataList.get(position);
		if (view == null) {
			viewHolder = new QuickIndexViewHolder();
			view = View.inflate(context, R.layout.list_quickindex_item, null);
			viewHolder.indexView = (TextView) view.findViewById(R.id.quick_index);
			viewHolder.cityNameView = (TextView) view.findViewById(R.id.city_name);
			viewHolder.contentLayout = (LinearLayout) view.findViewById(R.id.simple_content);
			viewHolder.titleDivider = view.findViewById(R.id.v_title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (QuickIndexViewHolder) convertView.getTag();
		}

		// Each item's pinyin must be non-empty, since its first character is read here and for the
		// neighbour.
		String letter = "" + quickData.getPinyin().charAt(0);
		// For example, with Beijing, Baoding, Changsha, the header B shows at 0, is hidden at 1
		// because its first letter matches, and C shows at 2.
		if (position > 0) {
			String prevLetter = "" + quickDataList.get(position - 1).getPinyin().charAt(0);
			if (TextUtils.equals(letter, prevLetter)) {
				// 与上一个首字母相同,隐藏它的上一个首字母索引view
				viewHolder.indexView.setVisibility(View.GONE);
				viewHolder.titleDivider.setVisibility(View.GONE);
			} else {
				viewHolder.indexView.setVisibility(View.VISIBLE);
				viewHolder.titleDivider.setVisibility(View.VISIBLE);
				viewHolder.indexView.setText(letter);
			}
		} else {
			// Position 0 always starts a group, so its header and divider are always shown.
			viewHolder.indexView.setVisibility(View.VISIBLE);
			viewHolder.titleDivider.setVisibility(View.VISIBLE);
			viewHolder.indexView.setText(letter);
		}
		viewHolder.cityNameView.setText(quickData.getName());
		viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected city is handed back through static application state and not
				// through a result intent. The context must be an Activity so that it can be
				// finished.
				ZalvoTiaApplication.cityChanged = true;
				ZalvoTiaApplication.province = quickData.getName();
				((Activity) context).finish();
			}
		});
		return view;
	}

	class QuickIndexViewHolder {
		TextView indexView;
		TextView cityNameView;
		LinearLayout contentLayout;
		View titleDivider;
	}
}
