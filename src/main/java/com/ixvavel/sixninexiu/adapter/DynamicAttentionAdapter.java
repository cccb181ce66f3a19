/*
 * Lists users, each DynamicNoticeUserBean becoming a row with the name, a Chinese-formatted
 * activity time and a portrait loaded with one shared set of display options. Rows are recycled
 * through a ViewHolder stored as the view tag. Tapping a row opens a user page in
 * TranslucentSubPageActivity, choosing the page type from isAnchor.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.DynamicNoticeUserBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
 * 动态-关注列表
 */
public class DynamicAttentionAdapter extends BaseAdapter {
	
	private List<DynamicNoticeUserBean> items;
	private Context context;
	
	private DisplayImageOptions imageOptions;
	
	public DynamicAttentionAdapter(List<DynamicNoticeUserBean> items,Context context) {
		this.items = items;
		this.context = context;
		
		// The same placeholder drawable is used while loading, for an empty URI and on failure.
		// RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4, IN_SAMPLE_INT downsamples by a
		// whole-number factor, and images are cached on disc.
		imageOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showStubImage(R.drawable.anthor_moren)
		.showImageForEmptyUri(R.drawable.anthor_moren)
		.showImageOnFail(R.drawable.anthor_moren)
		.showImageOnLoading(R.drawable.anthor_moren)
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder{
		
		public CircularImageView avatar;
		public TextView titleView;
		public TextView timeView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final DynamicNoticeUserBean user = items.get(position);
		
		final ViewHolder  holder ;
		// New rows are inflated and their holder stored as the tag; recycled rows reuse that
		// holder and get every field overwritten below.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.ns_dynamic_attention_list_item, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.user_icon);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(user.getName()+"");
		holder.timeView.setText(CommonUtils.formatDateChinese(user.getActtime()));
		ZalvoTiaApplication.displayImage(holder.avatar,user.getPortrait(), imageOptions);
		
		// A fresh listener is set on each bind, so a recycled row opens the user it currently
		// shows and not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isAnchor 1 opens PersonalHomePageFragment and any other value opens
				// UserPageFragment. Both pass the uid string under "uid".
				if(user.getIsAnchor() == 1){
					Intent intent = new Intent(context,TranslucentSubPageActivity.class);
					intent.putExtra("CLASSFRAMENT",PersonalHomePageFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid",user.getUid());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,TranslucentSubPageActivity.class);
					intent.putExtra("CLASSFRAMENT",UserPageFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid",user.getUid());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

}
