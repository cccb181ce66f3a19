/*
 * Shows a ranked family list in two layouts. The first three positions use a full layout: medal
 * background, family name, chief, badge, and member and anchor counts. Later positions collapse to
 * a centered name and counts, with the number on a gray circle. getView picks the layout by
 * position and sets the visibility of both view sets on every bind. bindFamilyInfo fills the full
 * set, while the centered set and the poster are filled for every row. Posters load through
 * Universal Image Loader with a family placeholder image.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.Family;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class TopFamilyAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Ranks follow list order; nothing here sorts it.
	 */
	private ArrayList<Family> families;

	protected ImageLoader imageLoader = null;
	protected DisplayImageOptions displayOptions;

	public TopFamilyAdapter(Activity context, ArrayList<Family> families) {
		this.context = context;
		this.families = families;
		this.imageLoader = ImageLoader.getInstance();
		this.displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.family_head).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		// A null list means no rows.
		if (families != null) {
			return families.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return getFamily(position);
	}

	public Family getFamily(int position) {
		return families.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Family family = families.get(position);
		
    	TopFamilyViewHolder holder;
    	// Rows are recycled: views are looked up once per inflated row and read back from the tag
    	// afterwards.
    	if(convertView == null) {
    		holder = new TopFamilyViewHolder();
    		convertView = View.inflate(context, R.layout.top3_family_item, null);
    		holder.badgeText = (TextView)convertView.findViewById(R.id.iv_fbadge);
    		holder.nicknameText = (TextView)convertView.findViewById(R.id.tv_nickname);
    		holder.memberCountText = (TextView)convertView.findViewById(R.id.tv_rank_count);
    		holder.anchorCountText = (TextView)convertView.findViewById(R.id.tv_rank_now);
    		holder.chiefNameText = (TextView)convertView.findViewById(R.id.zuzhangname);
    		holder.posterView = (ImageView)convertView.findViewById(R.id.iv_poster);
    		holder.rankNumText = (TextView) convertView.findViewById(R.id.tv_rank_num);
    		holder.countLayout = (LinearLayout) convertView.findViewById(R.id.linear_count);
    		holder.shapeFrame = (FrameLayout) convertView.findViewById(R.id.frame_shape);
    		holder.nicknameCenterText = (TextView) convertView.findViewById(R.id.tv_nickname_center);
    		holder.countLayoutCenter = (LinearLayout) convertView.findViewById(R.id.linear_count_center);
    		holder.memberCountCenterText = (TextView) convertView.findViewById(R.id.tv_rank_count_center);
    		holder.anchorCountCenterText = (TextView) convertView.findViewById(R.id.tv_rank_now_center);
    		convertView.setTag(holder);
    	} else {
    		holder = (TopFamilyViewHolder)convertView.getTag();
    	}
    	
    	// Positions 0, 1 and 2 get the first, second and third family medal backgrounds with empty
    	// text; for example, position 2 uses family_three.
    	if(position < 3) {
    		holder.countLayoutCenter.setVisibility(View.GONE);
    		holder.nicknameCenterText.setVisibility(View.GONE);
    		switch(position) {
    			case 0:
    				holder.rankNumText.setBackgroundResource(R.drawable.family_one);
    				break;
    			case 1:
    				holder.rankNumText.setBackgroundResource(R.drawable.family_two);
    				break;
    			case 2:
    				holder.rankNumText.setBackgroundResource(R.drawable.family_three);
    				break;
    		}
    		holder.rankNumText.setText("");
    		bindFamilyInfo(holder,family,position);
    		// Every view the other branch hides is made visible again, since a recycled row may
    		// come from position 3 or later.
    		holder.nicknameText.setVisibility(View.VISIBLE);
    		holder.chiefNameText.setVisibility(View.VISIBLE);
    		holder.badgeText.setVisibility(View.VISIBLE);
    		holder.countLayout.setVisibility(View.VISIBLE);
    		holder.nicknameCenterText.setVisibility(View.GONE);
    		holder.countLayoutCenter.setVisibility(View.GONE);
    	} else {
    		// The mirror case hides the full-layout views and shows the centered ones, so a row
    		// recycled from the top three loses its medal layout; position 3 shows "4" on the gray
    		// circle.
    		holder.nicknameText.setVisibility(View.GONE);
    		holder.chiefNameText.setVisibility(View.GONE);
    		holder.badgeText.setVisibility(View.GONE);
    		holder.countLayout.setVisibility(View.GONE);
    		holder.nicknameCenterText.setVisibility(View.VISIBLE);
    		holder.countLayoutCenter.setVisibility(View.VISIBLE);
    		holder.rankNumText.setBackgroundResource(R.drawable.gray_circle);
    		holder.rankNumText.setText(position + 1 + "");
    	}
    	// The centered views are filled for every row, even in the top three where they are
    	// hidden.
    	holder.nicknameCenterText.setText(family.getFname());
    	holder.memberCountCenterText.setText(family.getMembernum() + "");;
    	holder.anchorCountCenterText.setText(family.getAnchornum() + "");
    	loadPoster(holder.posterView,family.getFbackground());
    	
    	return convertView;
	}

	/**
	 * Holds both the full and the centered views of one row, so getView can switch layouts without
	 * new lookups.
	 */
	private class TopFamilyViewHolder{		//家族frame
		public TextView badgeText,nicknameText,chiefNameText,memberCountText,anchorCountText,rankNumText,nicknameCenterText,memberCountCenterText,anchorCountCenterText;
		public ImageView posterView;
		public LinearLayout countLayout,countLayoutCenter;
		public FrameLayout shapeFrame;
	}
	
	/**
	 * Fills the full-layout views used by the top three; the chief's nickname gets a fixed label
	 * prefix.
	 */
	private void bindFamilyInfo(TopFamilyViewHolder holder,Family family,int position){
    	holder.nicknameText.setText(family.getFname());
    	holder.memberCountText.setText(family.getMembernum() + "");
    	holder.anchorCountText.setText(family.getAnchornum() + "");
    	holder.chiefNameText.setText("族长:" + family.getNickname());
    	holder.badgeText.setText(family.getFbadge());
	}
	
	private void loadPoster(final ImageView view,String url){
		// Loads the family background into the poster view, showing the family placeholder until
		// it arrives.
		imageLoader.displayImage(url, view, displayOptions, null);
	}
	
}
