/*
 * Backs a RecyclerView of hot anchors. Each item shows a formatted user count, the nickname, at
 * most one status label, a PK tag, a corner tag and a poster image. onCreateViewHolder inflates
 * the item layout and passes the click listener to HotDailyViewHolder; onBindViewHolder casts the
 * holder back and fills it in bindItem. setAnchors replaces the list and triggers a full refresh.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.listener.OnItemClickListener;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.List;

public class HotDailyAdapter extends RecyclerView.Adapter {

	private List<AnchorInfo> anchors = null;
	private Context context;
	OnItemClickListener listener;
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((HotDailyViewHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemView(parent, viewType);
	}
	
	public HotDailyAdapter(Activity activity,List<AnchorInfo> anchors,OnItemClickListener listener){
		this.context = activity;
		this.anchors = anchors;
		this.listener = listener;
	}
	
	public HotDailyViewHolder createItemView(ViewGroup parent, int viewType){
		// Inflating against the parent with attachToRoot false keeps the item's layout params
		// without adding the view to the parent; RecyclerView attaches it itself.
		View convertView = LayoutInflater.from(context).inflate(R.layout.hot_daily_list_item_layout,parent, false);
		return new HotDailyViewHolder(convertView,listener);
	}
	
	public void bindItem(HotDailyViewHolder holder,final int position){
		if(anchors != null){
			AnchorInfo info = anchors.get(position);
			holder.countText.setText(CommonUtils.formatWanCount(info.getUsercount()));
			holder.nameText.setText(info.getNickname());

			// All three tags are hidden first because holders are reused, and each one is made
			// visible below only when its condition holds.
			holder.labelText.setVisibility(View.GONE);
			holder.pkText.setVisibility(View.GONE);
			holder.cornerText.setVisibility(View.GONE);

			// The label checks run in priority order and the first match wins: top, then true
			// love, then tag 5 or 6, then label 1 or 2. An anchor with isTop 0, is_love 1 and tag
			// 5 shows only the true-love label.
			if (info.getIsTop()==1){          //置顶
				holder.labelText.setText("置顶");
				holder.labelText.setBackgroundResource(R.drawable.ic_lab_top_bg);
				holder.labelText.setVisibility(View.VISIBLE);
			}else if (info.getIs_love()==1){  //真爱
				holder.labelText.setText("真爱");
				holder.labelText.setBackgroundResource(R.drawable.ic_lab_truelove_bg);
				holder.labelText.setVisibility(View.VISIBLE);
			}else if(info.getTag()==5){       //天籁
				holder.labelText.setText("天籁");
				holder.labelText.setBackgroundResource(R.drawable.ic_lab_active_bg);
				holder.labelText.setVisibility(View.VISIBLE);
			}else if(info.getTag()==6){       //炫舞
				holder.labelText.setText("炫舞");
				holder.labelText.setBackgroundResource(R.drawable.ic_lab_active_bg);
				holder.labelText.setVisibility(View.VISIBLE);
			}else if(info.getLabel()==1){       //周星
				holder.labelText.setText("周星");
				holder.labelText.setBackgroundResource(R.drawable.ic_lab_weekstar_bg);
				holder.labelText.setVisibility(View.VISIBLE);
			}else if(info.getLabel()==2){       //魅力
				holder.labelText.setText("魅力");
				holder.labelText.setBackgroundResource(R.drawable.ic_lab_game_bg);
				holder.labelText.setVisibility(View.VISIBLE);
			}


			// A pktype of "6" shows the ranked PK text, and "9" or "10" shows the game PK text.
			// Any other non-empty value except "0" shows the ordinary PK text. An empty value or
			// "0" leaves the PK tag hidden.
			if (!TextUtils.isEmpty(info.getPktype()) && info.getPktype().equals("6")){//pk
				holder.pkText.setText("PK排位中");
				holder.pkText.setVisibility(View.VISIBLE);
			}else if(!TextUtils.isEmpty(info.getPktype()) && (info.getPktype().equals("9") || info.getPktype().equals("10"))){//game pk
				holder.pkText.setText("游戏PK");
				holder.pkText.setVisibility(View.VISIBLE);
			}else if(!TextUtils.isEmpty(info.getPktype()) && !info.getPktype().equals("0")){ //普通PK
				holder.pkText.setText("正在PK");
				holder.pkText.setVisibility(View.VISIBLE);
			}

			// Rooms 666 and 999 show a corner tag and hide any label chosen above. Putting the
			// literal first keeps a null rid from throwing.
			if ("666".equals(info.getRid())){          //天籁666
				holder.cornerText.setText("天籁666");
				holder.cornerText.setBackgroundResource(R.drawable.icon_top_left);
				holder.labelText.setVisibility(View.GONE);
				holder.cornerText.setVisibility(View.VISIBLE);
			}else if ("999".equals(info.getRid())){    //炫舞999
				holder.cornerText.setText("炫舞999");
				holder.cornerText.setBackgroundResource(R.drawable.icon_top_left);
				holder.labelText.setVisibility(View.GONE);
				holder.cornerText.setVisibility(View.VISIBLE);
			}

			// The poster URL stored in the image's tag lets a rebind with the same URL skip
			// reloading. A different URL or an untagged view loads the new poster and records its
			// URL.
			if (holder.posterImage.getTag()==null||!holder.posterImage.getTag().equals(info.getPhonehallposter())) {
				loadAvatar(holder.posterImage, info.getPhonehallposter());
				holder.posterImage.setTag(info.getPhonehallposter());
			}
		}
	}

	public void setAnchors(List<AnchorInfo> anchors) {
		this.anchors = anchors;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		int count = 0;
		if(anchors != null && anchors.size() > 0)
			count = anchors.size();
		return count;
	}

	private void loadAvatar(ImageView imageView ,String url){
		ZalvoTiaApplication.displayImage(imageView, url);
	}
}
