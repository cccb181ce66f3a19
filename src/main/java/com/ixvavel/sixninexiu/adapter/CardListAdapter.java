/*
 * Shows a list of CARDInfo entries, one inflated row each, with a 1-based running number followed
 * by the card's content, time and name. Views are recycled through a holder stored as the row's
 * tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.CARDInfo;

import java.util.List;

public class CardListAdapter extends BaseAdapter {

	private Context context;
	private List<CARDInfo> cards;

	public CardListAdapter(Context context, List<CARDInfo> cards) {
		this.context = context;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0, so row IDs cannot tell entries apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder holder;
		CARDInfo info = cards.get(position);
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.ns_live_card_listitem,
					null);
			holder = new CardViewHolder();
			holder.indexText = (TextView) convertView
					.findViewById(R.id.card_index);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.card_content);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.card_time);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.card_name);
			convertView.setTag(holder);
		} else {
			holder = (CardViewHolder) convertView.getTag();
		}
		// The number is derived from the position, not from the card: position 0 shows "1",
		// position 4 shows "5", and numbers shift when the list changes.
		holder.indexText.setText((position + 1) + "");
		holder.contentText.setText(info.getContent());
		holder.timeText.setText(info.getTime());
		holder.nameText.setText(info.getName());
		return convertView;
	}

	/**
	 * Holds the four text views found once at inflate time, so rebinding a recycled row only sets
	 * text.
	 */
	private class CardViewHolder {

		public TextView indexText;
		public TextView contentText;
		public TextView timeText;
		public TextView nameText;
	}
}
