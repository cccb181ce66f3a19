/*
 * Shows followed anchors in the live hall list. Each row has a poster, host level icon, name,
 * status tag, online or fan count and public notice. Tapping a row opens the anchor's room when
 * the anchor is live or the room type is 2 or 4. Otherwise it opens the anchor's personal home
 * page in a translucent sub page, passing the uid. The adapter keeps the caller's list object, and
 * setAnchors and addAnchors change it in place without calling notifyDataSetChanged, so the view
 * reflects them only after that call.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongViewCast") public class LiveHallAttentionAdapter extends BaseAdapter {
	private Activity activity;
	private Dialog dialog;
	/**
	 * The initial empty list is replaced by whatever the constructor receives, which may be null.
	 */
	private List<AnchorInfo> anchors = new ArrayList<AnchorInfo>();
	
	public LiveHallAttentionAdapter( List<AnchorInfo> anchors, Activity activity) {
		super();
		// Stores the caller's list itself, so changes made here and by the caller share one list.
		this.anchors = anchors;
		this.activity = activity;
	}
	
	public void setAnchors(List<AnchorInfo> list){
		// Replaces the contents in place, so the list object shared with the caller stays the
		// same.
		anchors.clear();
		anchors.addAll(list);
	}
	
	public void addAnchors(List<AnchorInfo> list){
		// Creates a list if the constructor was given null, so appending works either way.
		if (anchors == null) {
			anchors = new ArrayList<AnchorInfo>();
		}
		anchors.addAll(list);
	}
	

	/**
	 * Returns the live list, not a copy.
	 */
	public List<AnchorInfo> getAnchors(){
		return anchors;
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		if (anchors  == null) {
			return 0;
		}else {
			return anchors.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		
		if (convertView != null) {
			view = convertView;
		} else {
			LiveHallAttentionViewHolder view_holder = new LiveHallAttentionViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.ns_livehall_attentionlist_item, null);
			view_holder.posterImage = (ImageView) view.findViewById(R.id.recommend_anthor_poster);
			view_holder.nameView = (TextView) view.findViewById(R.id.recommend_anthor_name);
			view_holder.tagView = (TextView) view.findViewById(R.id.recommend_anthor_Tag);
			view_holder.describeView  = (TextView) view.findViewById(R.id.recommend_anthor_describe);
			view_holder.onlineView = (TextView) view.findViewById(R.id.recommend_anthor_online);
			
			view_holder.levelImage = (ImageView) view.findViewById(R.id.user_level_icon);
			view_holder.contextLayout = view.findViewById(R.id.context_layout);
			view.setTag(view_holder);
		}
		LiveHallAttentionViewHolder holder = (LiveHallAttentionViewHolder) view.getTag();
		final AnchorInfo anchor = anchors.get(position);
		// Made visible on every bind, so a recycled row is always shown.
		holder.contextLayout.setVisibility(View.VISIBLE);
		
		// The credit value is turned into a string before it is mapped to a level icon.
		CommonUtils.setHostLevelIcon(anchor.getCredit()+"", holder.levelImage);
		holder.nameView.setText(anchor.getNickname());
		
		// Live anchors (status 1) show the viewer count and a tag. Labels 1, 2 and 3 each get
		// their own text and color, and any other label gets the generic live tag with a fourth
		// color. Anchors that are not live show the fan count and hide the tag.
		if (anchor.getStatus() ==1) {
			holder.onlineView.setText("在线:"+anchor.getUsercount());
			if (anchor.getLabel() == 1) {
				holder.tagView.setVisibility(View.VISIBLE);
				holder.tagView.setBackgroundColor(activity.getResources().getColor(R.color.anchor_lable_shape1));
				holder.tagView.setText("周星");
			}else if (anchor.getLabel() == 2) {
				holder.tagView.setVisibility(View.VISIBLE);
				holder.tagView.setBackgroundColor(activity.getResources().getColor(R.color.anchor_lable_shape2));
				holder.tagView.setText("魅力");
			}else if (anchor.getLabel() == 3) {
				holder.tagView.setVisibility(View.VISIBLE);
				holder.tagView.setBackgroundColor(activity.getResources().getColor(R.color.anchor_lable_shape3));
				holder.tagView.setText("好声音");
			}else {
				holder.tagView.setVisibility(View.VISIBLE);
				holder.tagView.setText("直播");
				holder.tagView.setBackgroundColor(activity.getResources().getColor(R.color.anchor_lable_shape4));
			}
		}else {
			holder.onlineView.setText("粉丝:"+anchor.getFanscount());
			holder.tagView.setVisibility(View.GONE);
		}
		// An empty or null notice falls back to a default string resource. Only the non-empty
		// branch sets the view to VISIBLE.
		if (TextUtils.isEmpty(anchor.getPublicnotice())) {
			holder.describeView.setText(activity.getResources().getString(R.string.anthor_describe_moren));
		} else {
			holder.describeView.setVisibility(View.VISIBLE);
			holder.describeView.setText(anchor.getPublicnotice());
		}

		holder.contextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A room opens for live anchors or room types 2 and 4, whatever the status.
				// Everything else goes to the personal home page, with the fragment class under
				// "CLASSFRAMENT" and the uid in the extras.
				if (anchor.getStatus() == 1 || anchor.getRoomType() ==2||anchor.getRoomType() ==4) {
					CommonUtils.openRoom(activity, anchor);
				}else {
					Intent intent = new Intent(activity,TranslucentSubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", anchor.getUid());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			}
		});
		
		// The poster loads through the application's shared image helper.
		ZalvoTiaApplication.displayImage(holder.posterImage, anchor.getPhonehallposter());
		
		return view;
	}
	
	class LiveHallAttentionViewHolder {
		public ImageView posterImage,levelImage;
		public TextView nameView,tagView,describeView,onlineView;
		
		public View contextLayout;
	}
}
