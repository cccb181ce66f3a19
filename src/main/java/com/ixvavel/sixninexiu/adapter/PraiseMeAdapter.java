/*
 * Lists praise notifications. Each row shows who gave the praise, their avatar, the content, the
 * time and a subject image. The item type picks the row form. Type 4 and type 3 show a subject
 * title whose body opens video playback or video detail. Type 0 shows a comment block whose body
 * opens a dynamic's detail page. Type 1 hides the comment block. Tapping the avatar opens the
 * anchor's personal page or a user page, depending on the isAnchor flag. addItems and clearItems
 * change the list passed to the constructor and refresh the view right away.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.PraiesMeBean;
import com.ixvavel.sixninexiu.fragment.DynamicDetailFragment;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.ixvavel.sixninexiu.fragment.VideoDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PraiseMeAdapter extends BaseAdapter{
	
	private Context context;
	private List<PraiesMeBean.PraiesMe> praiseList;
	private DisplayImageOptions displayOptions;

	public PraiseMeAdapter(Context context, List<PraiesMeBean.PraiesMe> praiseList) {
		this.context = context;
		this.praiseList = praiseList;
		
		// One placeholder image covers the stub, empty URI, failure and loading states for both
		// the avatar and the subject image. Bitmaps are decoded as RGB_565 and cached on disk.
		displayOptions =  new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/**
	 * Appends to the caller's list and refreshes the view at once.
	 */
	public void addItems(List<PraiesMeBean.PraiesMe> list){
		praiseList.addAll(list);
		notifyDataSetChanged();
	}
	public void clearItems(){
		praiseList.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return praiseList == null? 0 : praiseList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final PraiesMeBean.PraiesMe praise = praiseList.get(position);
		
		View view = null;
		
		if (convertView == null) {
			PraiseMeViewHolder view_holder = new PraiseMeViewHolder();
			convertView = View.inflate(context, R.layout.ns_dynamic_praise_me_item, null);
			view_holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			view_holder.infoImage = (ImageView) convertView.findViewById(R.id.iv_info);
			view_holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			view_holder.infoTitleView = (TextView) convertView.findViewById(R.id.tv_info_title);
			view_holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			view_holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			view_holder.avatarView = (CircularImageView) convertView.findViewById(R.id.user_icon);
			view_holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
			view_holder.commentBodyLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_body);
			
			convertView.setTag(view_holder);
			view = convertView;
		}else {
			view = convertView;
		}
		
		PraiseMeViewHolder holder = (PraiseMeViewHolder) view.getTag();
		
		holder.contentView.setText(""+praise.getContent());
		holder.titleView.setText(""+praise.getNickname());
		
		ZalvoTiaApplication.displayImageWithOptions(holder.avatarView, praise.getHeadimage(), displayOptions);
		ZalvoTiaApplication.displayImageWithOptions(holder.infoImage, praise.getSubjectImg(), displayOptions);
		
		// An empty time clears the old text on a recycled row.
		if (!TextUtils.isEmpty(praise.getAddtime())) {
			holder.timeView.setText(praise.getAddtime());
		} else {
			holder.timeView.setText("");
		}
		
		holder.commentBodyLayout.setOnClickListener(null);
		
		//0 是动态 4 是回播 3是视频
		if (praise.getType() == 4) {
			holder.commentLayout.setVisibility(View.GONE);
			holder.infoTitleView.setText(praise.getSubjectTitle());
			if (praise.getVideoInfo() !=null && context != null) {
				// The listener is set only when the linked info exists. Any listener from an earlier
				// item is cleared before binding.
				holder.commentBodyLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The single video info is wrapped in an ArrayList, which implements
						// Serializable, so the cast lets it travel as one extra under
						// "live_show_data".
						List videoList = new ArrayList();
						videoList.add(praise.getVideoInfo());
						
						Intent intent = new Intent();
						intent.putExtra("id", "0");
						intent.putExtra("live_show_data", (Serializable) videoList);
						intent.setClass(context, VideoShowActivity.class);
						context.startActivity(intent);
					}
				});
			}
		}else if (praise.getType() == 3) {
			holder.commentLayout.setVisibility(View.GONE);
			holder.infoTitleView.setText(praise.getSubjectTitle());
			if (praise.getMVInfo() !=null && context != null) {
				holder.commentBodyLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Unlike the other branches, the video info goes into a Bundle that is
						// stored as a single extra named "bundle", not merged with putExtras.
						Intent intent = new Intent(context, AnchorVideoInfoActivity.class);
						intent.putExtra("CLASSFRAMENT", VideoDetailFragment.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("videoInfo", praise.getMVInfo());
						intent.putExtra("bundle", bundle);
						context.startActivity(intent);
					}
				});
			}
		}else if(praise.getType() == 1){
			// Type 1 only hides the comment block; it sets no title and attaches no body click
			// listener.
			holder.commentLayout.setVisibility(View.GONE);
		}else if(praise.getType() == 0){
			// Type 0 shows the comment block with the subject title.
			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.commentView.setText(praise.getSubjectTitle());
			if (praise.getDynamicInfo() !=null) {
				holder.commentBodyLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SubPageActivity.class);
						intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
						Bundle bundle = new Bundle();
						// Long.parseLong throws NumberFormatException when the dynamic id is not a
						// decimal number.
						bundle.putLong("id", Long.parseLong(praise.getDynamicInfo().getDynamicid()));
						bundle.putInt("type", 0);
						intent.putExtras(bundle);
						
						context.startActivity(intent);
					}
				});
			}
		}
		
		holder.avatarView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (praise == null) {
					return ;
				}
				
				// An isAnchor value of 1 opens the personal home page, and any other value opens
				// the user page. Both pass the uid as a string under "uid".
				if (praise.getIsAnchor() == 1) {
					Intent intent = new Intent(context,TranslucentSubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", praise.getUid() + "");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else {
					Intent intent = new Intent(context,TranslucentSubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", UserPageFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", praise.getUid() + "");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		
		return view;
	}

	/**
	 * Row views looked up once when a row is inflated and kept as that row's tag.
	 */
	class PraiseMeViewHolder{
		
		//头像
		public CircularImageView avatarView;
		
		//内容
		public TextView contentView;
		
		//评论
		public LinearLayout commentLayout;
		public TextView commentView;
		
		//回播图片
		public ImageView infoImage;
		public TextView infoTitleView;
		
		//回播和评论body
		public LinearLayout commentBodyLayout;
		
		//时间
		public TextView timeView;
		
		//标题
		public TextView titleView;
	}
}
