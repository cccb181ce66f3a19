/*
 * Binds a list of AnchorInfo records to ranking rows in a ListView. Each row shows the nickname,
 * the user count and an avatar loaded through ZalvoTiaApplication.displayImage. Rows are recycled
 * with a RankViewHolder kept as the view tag, and setAnchors swaps the whole list and asks the
 * list view to redraw.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;

import java.util.List;

public class AnchorRankAdapter extends BaseAdapter {
	
	private Context context;
	private List<AnchorInfo> anchors = null;
	public AnchorRankAdapter(Activity context,List<AnchorInfo> anchors){
		this.context = context;
		this.anchors = anchors;
	}
	
	public void setAnchors(List<AnchorInfo> anchors) {
		this.anchors = anchors;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows, so the list view asks for no rows and
		// getView's anchors.get is not reached with a null list.
		int count = 0;
		if(anchors != null && anchors.size() > 0)
			count = anchors.size();
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		RankViewHolder holder = null;
		final AnchorInfo info =anchors.get(position);
		// Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
		// holder from its tag, and all three holder fields are overwritten below so nothing from
		// the previous anchor stays visible.
		if(convertView == null){
			holder =  new RankViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gift_rank_list_item_layout,null);
			holder.countText = (TextView) convertView.findViewById(R.id.iv_gift_rank);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_gift_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else{
			holder =  (RankViewHolder) convertView.getTag();
		}
		// nameText gets the nickname and countText gets the user count, matching the layout ids
		// they are bound to.
		holder.nameText.setText(info.getNickname());
		holder.countText.setText(info.getUsercount());
		loadAvatar(holder.avatar,info.getImage());
		return convertView;
	}
	
	class RankViewHolder{
		public TextView nameText;
		public TextView countText;
		public ImageView avatar;
	}
	
	private void loadAvatar(ImageView imageView ,String url){
		ZalvoTiaApplication.displayImage(imageView, url);
	}
}
