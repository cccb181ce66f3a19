/*
 * Feeds an ExpandableListView from a list of lists of ActivityInfo: each inner list is one group
 * and each ActivityInfo is one child row. Group headers are built and labelled, but they are
 * returned hidden, so only the child rows show. A child row shows a title, an optional time, a
 * poster at a computed height and a finished marker for state 0. Tapping the row opens
 * AdvertiseActivity with the item's link and name. Each inflated row keeps its views in a holder
 * stored as its tag, so every bind must reset each field on a recycled row.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ActivityInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ActivityExpandableAdapter extends BaseExpandableListAdapter {
	// 暴露的上下文给adapter
	private Context context;
	// adapter的数据
	private ArrayList<ArrayList<ActivityInfo>> groups;

	private DisplayImageOptions imageOptions;
	private int imageHeight;
	public ActivityExpandableAdapter(Context context,
                                     ArrayList<ArrayList<ActivityInfo>> groups) {
		super();
		this.context = context;
		this.groups = groups;
		// Poster height is the short screen side minus 13 dp, times 217/550. For example, a 1080
		// px side with 13 dp as 39 px gives 1041*217/550 = 410 px. Multiplying before dividing
		// keeps the integer ratio from truncating to zero.
		imageHeight = (ZalvoTiaApplication.getScreenShortSide(context) - CommonUtils.dpToPxChecked(context,13))*217/550;
		// One option set serves every poster: the same placeholder is shown while loading, for an
		// empty URI and on failure. Images are cached on disk, decoded as RGB_565 and drawn with
		// corners of radius 16.
		imageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.advertise_banner_moren)
				.showImageForEmptyUri(R.drawable.advertise_banner_moren)
				.showImageOnFail(R.drawable.advertise_banner_moren)
				.showImageOnLoading(R.drawable.advertise_banner_moren)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(16))
				.build();
	}

	@Override
	public int getGroupCount() {
		// The list passed to the constructor is held by reference, so changes to it appear once
		// the adapter is notified.
		return groups.size();
	}

	// 获取每个组有多少行
	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	// 获取组的数据
	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	// 获取行数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions; with hasStableIds false the list does not rely on them across
		// data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child index is used, so child ids repeat across groups.
		return childPosition;
	}

	// 是否包含stableId;
	@Override
	public boolean hasStableIds() {
		return false;
	}

	// 获取组视图
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
		DebugLog.errorWithTag("activity", "getHeaderView()"+groupPosition);
		GroupViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new GroupViewHolder();
			//加载布局
			convertView = View.inflate(context, R.layout.activity_groupnames, null);
			//组名
			viewHolder.groupName = (TextView)convertView.findViewById(R.id.family_member_groupname);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(GroupViewHolder)convertView.getTag();
		}
		// The label follows the first child's state: 0 picks the past-activity text and any other
		// value the current one. A null or empty group gets an empty label.
		if(groups.get(groupPosition) != null && groups.get(groupPosition).size()>0){
			viewHolder.groupName.setText(groups.get(groupPosition).get(0).getState()==0?"历史活动":"当前活动");
		}else{
			viewHolder.groupName.setText("");
		}
		
		// An empty listener makes the header view consume its own taps.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Visibility is set on every bind, so a recycled header is also hidden.
		convertView.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
	                         boolean isLastChild, View convertView, ViewGroup parent) {
		// The item is final so the listener below captures it. The listener is replaced on each
		// bind, so a recycled row opens its current item.
		final ActivityInfo info = groups.get(groupPosition).get(childPosition);
		ChildViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = View.inflate(this.context, R.layout.activities_fragment_list_item,
					null);
			viewHolder.titleDivider = (TextView) convertView.findViewById(R.id.noti_item_divider);
			viewHolder.titleInfo = (TextView) convertView.findViewById(R.id.noti_title_info);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.noti_time);
			viewHolder.posterImage = (ImageView) convertView.findViewById(R.id.noti_activity_img);
			viewHolder.finishedTag = (ImageView) convertView.findViewById(R.id.noti_activity_finished_tag);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.messageitemlayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// The divider is hidden only above the first child of each group, which separates items
		// without a line at the group's top.
		if (childPosition == 0) {
			viewHolder.titleDivider.setVisibility(View.GONE);
		} else {
			viewHolder.titleDivider.setVisibility(View.VISIBLE);
		}
		viewHolder.titleInfo.setText(info.getAct_name());
		viewHolder.timeText.setText(info.getTime());
		// The height is set on every bind so each inflated or recycled poster uses the computed
		// size.
		ViewGroup.LayoutParams params = viewHolder.posterImage.getLayoutParams();
		params.height = imageHeight;
		viewHolder.posterImage.setLayoutParams(params);
		ZalvoTiaApplication.displayImageWithOptions(viewHolder.posterImage,
				info.getAct_img(), imageOptions);
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap for which CommonUtils.isFastClick600 returns true is dropped before
				// tracking and navigation.
				if(CommonUtils.isFastClick600()){
					return;
				}
				StatisticsUtil.onEventAndTrack("91203");
				// The link and the activity name travel as the url and title extras.
				Intent intent = new Intent(context,AdvertiseActivity.class);
				intent.putExtra("url", info.getLink());
				intent.putExtra("title", info.getAct_name());
				context.startActivity(intent);
			}
		});
		// INVISIBLE rather than GONE keeps the marker's space, so finished and running items share
		// one layout.
		viewHolder.finishedTag.setVisibility(info.getState() == 0 ? View.VISIBLE: View.INVISIBLE);
		// This check runs after the text is set, so a null or empty time hides the line instead of
		// leaving a blank row.
		viewHolder.timeText.setVisibility(!TextUtils.isEmpty(viewHolder.timeText.getText())? View.VISIBLE: View.GONE);
		return convertView;
	}

	// 子选项是否可点击
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The list never selects children; taps go through the item layout's own listener.
		return false;
	}
	// 组视图的 holder
	static class GroupViewHolder{
		/**
		 * Stored as the header view's tag on first inflation and read back when the view is
		 * recycled.
		 */
		public TextView groupName;
	}

	/**
	 * Holds the views of one child row, looked up once when the row is inflated.
	 */
	class  ChildViewHolder{
		TextView titleInfo;//信息标题
		TextView timeText;//截至日期
		ImageView posterImage;//广告图片资源
		RelativeLayout itemLayout;
		TextView titleDivider;
		ImageView finishedTag;
	}
}
