/*
 * Shows families as list rows with name, leader nickname, member counts, badge and a cover image,
 * and opens a detail screen when a row is tapped. getView reuses rows through a holder whose views
 * are looked up once, rebinds the row's click listener for its position, then calls bindData.
 * bindData sizes the cover from the screen width through getCoverHeight. Families are read
 * straight from the list passed in, which addFamilies appends to. The isMyFamily flag is forwarded
 * unchanged to the detail screen.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FamilyHallInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.fragment.FamilyDetailFragment;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FamilyHallAdapter extends BaseAdapter {

	private static final String TAG = "FamilyHallAdapter";
	private List<FamilyHallInfo> families;
	private Context context;
	/**
	 * Sent to the detail screen under the "myFamily" key.
	 */
	private boolean isMyFamily;
	
	protected DisplayImageOptions displayOptions;
	
	public ImageLoader imageLoader = null;
	
	private static final int DEFAULT_ROW_TYPE = 0;

	private static final int LOADING_ROW_TYPE = 2;

	public FamilyHallAdapter(Activity activity,List<FamilyHallInfo> listdata,boolean isMyFamily) {
		this.context = activity;
		this.families = listdata;
		this.isMyFamily = isMyFamily;
		//设置默认图片
		if(activity != null){
			imageLoader = ZalvoTiaApplication.getImageLoader();
			displayOptions = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showStubImage(R.drawable.family_head)
					.showImageForEmptyUri(R.drawable.family_head)
					.showImageOnFail(R.drawable.family_head)
					.showImageOnLoading(R.drawable.family_head)
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.build();
		}
	}
	
	/**
	 * 添加家族数据
	 * @param data
	 */
	public void addFamilies(List<FamilyHallInfo> data){
		// Appends to the same list the adapter was built with, so that list must be non-null and
		// modifiable.
		families.addAll(data);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list, so changes a caller makes show up in the rows after the next
	 * refresh.
	 */
	public List<FamilyHallInfo> getFamilies() {
		if (families != null) {
			return families;
		}
		return null;
	}
	
	@Override
	public int getCount() {
		// Needs a non-null list; rows map one to one onto its entries.
		return families.size();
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
		DebugLog.infoWithTag(TAG, "getView");

		FamilyHallHolder holder;
		if(convertView == null){
			holder = new FamilyHallHolder();
			convertView = View.inflate(context, R.layout.ns_family_list_childitem2, null);
			// The holder's views are looked up only when the row is first inflated, whether or not
			// that first family is null, so a recycled row can bind any family.
			bindHolder(holder.viewHolder, convertView.findViewById(R.id.item));
			convertView.setTag(holder);
		}else{
			holder = (FamilyHallHolder)convertView.getTag();
		}
		
		// The listener is set on every bind, not only at inflation, so a recycled row opens the
		// family at its current position.
		convertView.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(CommonUtils.isFastClick600()){
					return;
				}
				
				if(getFamilyAt(position) == null){
					return;
				}
				FamilyHallInfo familyinfo = getFamilyAt(position);
				
				if (context == null) {
					return;
				}
				// Opens SubPageActivity with FamilyDetailFragment as the class to host, and passes
				// the family and the flag in a nested bundle.
				Intent intent = new Intent(context, SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", FamilyDetailFragment.class);
				Bundle _bundle = new Bundle();
				_bundle.putBoolean("myFamily", isMyFamily);
				_bundle.putSerializable("familyHallInfo", familyinfo);
				intent.putExtra("bundle", _bundle);
				context.startActivity(intent);
			}
		});
		
		// A view keeps one click listener, so this one replaces the listener set just above.
		convertView.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(CommonUtils.isFastClick600()){
					return;
				}
				
				if(getFamilyAt(position) == null){
					return;
				}
				FamilyHallInfo familyinfo = getFamilyAt(position);
				
				if (context == null) {
					return;
				}
				Intent intent = new Intent(context, SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", FamilyDetailFragment.class);
				Bundle _bundle = new Bundle();
				_bundle.putBoolean("myFamily", isMyFamily);
				_bundle.putSerializable("familyHallInfo", familyinfo);
				intent.putExtra("bundle", _bundle);
				context.startActivity(intent);
			}
		});
		
		// An out-of-range position makes getFamilyAt throw before anything is bound.
		bindData(getFamilyAt(position), holder.viewHolder);
		// Adds 8dp of space below every row, converted to pixels for the current screen.
		convertView.setPadding(0, 0, 0, CommonUtils.dpToPxChecked(context, 8.0F));
		return convertView;
	}

	private void bindData(FamilyHallInfo info, FamilyHallViewHolder holder) {
		// INVISIBLE keeps the row's space in the layout while hiding its content.
		if (info == null) {
			holder.rootView.setVisibility(View.INVISIBLE);
			return;
		}
		holder.rootView.setVisibility(View.VISIBLE);
		holder.ageText.setText(info.getFname());
		holder.leaderNicknameText.setText(info.getNickname());
		// Shows the member count with a leading slash, e.g. "/12", next to the anchor count.
		holder.memberNumText.setText("/"+String.valueOf(info.getMembernum()));
		holder.memberTotalText.setText(String.valueOf(info.getAnchornum()));
		holder.badgeText.setText(info.getFbadge());
		imageLoader.displayImage(info.getFbackground(), holder.icon, displayOptions, null);
		LinearLayout.LayoutParams paramsZero = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
		// The cover height is recomputed on every bind from the current screen width.
		paramsZero.height = getCoverHeight();
		holder.icon.setLayoutParams(paramsZero);
	}

	private void bindHolder(FamilyHallViewHolder holder, View rootView){
		holder.rootView = rootView;
		holder.ageText = (TextView) rootView.findViewById(R.id.family_age);
		holder.badgeText= (TextView) rootView.findViewById(R.id.family_badge);
		holder.leaderNicknameText = (TextView) rootView.findViewById(R.id.family_leader_nickname);
		holder.memberNumText= (TextView) rootView.findViewById(R.id.family_member_num);
		holder.memberTotalText = (TextView) rootView.findViewById(R.id.family_member_total);
		holder.icon = (ImageView) rootView.findViewById(R.id.iv_family_icon);
	}

	/**
	 * Logs the list size and position, then reads the entry, which throws for a position outside
	 * the list.
	 */
	private FamilyHallInfo getFamilyAt(int position) {
		LogUtil.info("FamilyFragment","getHost"+families.size()+":::"+position);
		return families.get(position);
	}
	
    /**
     * The height is the screen width minus 10dp, times 3/8; for a 1080px screen with 10dp equal to
     * 30px, (1080-30)*3/8 = 393.75, which truncates to 393.
     */
    private int getCoverHeight(){
    	// Needs the context to be an Activity, to reach its window manager.
    	int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
    	width = width  - CommonUtils.dpToPxChecked(context, 10.0F);
    	int height = (int) ( width * 3.0f/8.0f);
    	return height;
    }
	
	private class FamilyHallViewHolder{
		public View rootView;
		public TextView ageText;
		public TextView badgeText;
		public TextView leaderNicknameText;
		public TextView memberNumText;
		public TextView memberTotalText;
		public ImageView icon;
	}
	
	/**
	 * Stored as the row's tag, so a recycled row gets its looked-up views back without new
	 * findViewById calls.
	 */
	private final class FamilyHallHolder{
		public FamilyHallViewHolder viewHolder = new FamilyHallViewHolder();
	}
}
