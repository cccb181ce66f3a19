/*
 * Lists ranking entries, each showing a round avatar, a level icon, the nickname and the total
 * price. The type given to the constructor decides which level the icon shows, and rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.StarRichInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class StarRichAdapter extends BaseAdapter {

	private Context context;
	private List<StarRichInfo> richList;
	/**
	 * 2 shows each entry's wealth level with the user level icons; any other value shows the
	 * credit level with host level images.
	 */
	private int type;

	public StarRichAdapter(Context context, List<StarRichInfo> richList, int type) {
		this.context = context;
		this.richList = richList;
		this.type = type;
	}

	@Override
	public int getCount() {
		// The list must be non-null. It is read directly, so a caller's changes show after
		// notifyDataSetChanged.
		return richList.size();
	}

	@Override
	public Object getItem(int position) {
		return richList.get(position);

	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; hasStableIds keeps BaseAdapter's default of false.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		StarRichInfo richInfo = richList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.ns_live_starrich_listitem, null);
			holder.avatar = (CircularImageView) view.findViewById(R.id.iv_header);
			holder.levelIcon = (ImageView) view.findViewById(R.id.level_index);
			holder.nickName = (TextView) view.findViewById(R.id.nick_name);
			holder.wealthTotal = (TextView) view.findViewById(R.id.wealth_total);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		if (type == 2) {
			// Levels are numbers, turned into strings by concatenation with "" before the icon
			// lookup.
			CommonUtils.setUserLevelIcon(richInfo.getWealth_level() + "", holder.levelIcon);
		} else {
			CommonUtils.setHostLevelImage(richInfo.getCredit_level() + "", holder.levelIcon);
		}

		holder.nickName.setText(richInfo.getNickname());
		// The total is turned into text the same way, with no formatting.
		holder.wealthTotal.setText(richInfo.getTotalprice()+"");
		// The avatar is set on every bind, so a recycled row shows this entry's image.
		ZalvoTiaApplication.displayImage(holder.avatar, richInfo.getHeadimage());

		return view;
	}

	private class ViewHolder {
		CircularImageView avatar;
		ImageView levelIcon;
		public TextView nickName;
		public TextView wealthTotal;
	}
}
