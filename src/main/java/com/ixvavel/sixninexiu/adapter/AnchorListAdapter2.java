/*
 * Feeds an expandable list with up to two sections of anchors. The followed section (type 0, from
 * followedList) is shown as a two-column grid. The recommended section (type 1, from
 * recommendList) is shown as one full-width row per anchor. The parallel lists groupTitles and
 * groupTypes decide which sections exist, and every other method branches on groupTypes.size() and
 * the group position to choose the layout, the row count and the binding. createChildView inflates
 * views and caches them in a ChildViewHolder, getChildView binds data and sets click listeners,
 * and taps either open a room or report a follow tap to OnFollowClickListener.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateUtil;
import com.ixvavel.sixninexiu.common.util.RoomEnterUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AnchorListAdapter2 extends BaseExpandableListAdapter{
	/**
	 * TITLES and SECTION_TYPES are read pairwise by index, so entry i of each describes the same
	 * section: index 0 is followed and index 1 is recommended.
	 */
	private String[] TITLES = {"已关注","为你推荐"};
	private int[] SECTION_TYPES = {0,1};

	private OnFollowClickListener followListener;
	/**
	 * groupTitles and groupTypes stay parallel. One group position indexes both, and
	 * removeEmptySection drops the same section from each.
	 */
	private List<String> groupTitles = new ArrayList<>();
	
	private List<Integer> groupTypes = new ArrayList<Integer>();
	
	/**
	 * Both lists are the caller's own references, assigned without copying, so later edits by the
	 * caller are read on the next bind.
	 */
	private List<AnchorInfo> recommendList;
	private List<AnchorInfo> followedList;
	private Context context;

	/**
	 * These constants only tell getAnchorAt which side to read; they are not list offsets. The
	 * right cell of row r reads index 2r+1, not 2r+2.
	 */
	private static final int LEFT_INDEX = 0;
	private static final int RIGHT_INDEX = 2;

	public AnchorListAdapter2(Context context, List<AnchorInfo> followedList, List<AnchorInfo> recommendList, OnFollowClickListener followListener) {
		for(int i=0; i<TITLES.length; i++) {
			this.groupTitles.add(TITLES[i]);
			this.groupTypes.add(SECTION_TYPES[i]);
		}
		this.context = context;
		this.recommendList = recommendList;
		this.followedList = followedList;
		this.followListener = followListener;
		// Only the followed section can be removed here, so groupTypes ends up as either [1] or
		// [0, 1].
		removeEmptySection(followedList, TITLES[0], SECTION_TYPES[0]);

        imageLoader = ZalvoTiaApplication.getImageLoader();
        // Options for the grid cells: RGB_565 bitmaps, one default drawable for loading, empty URI
        // and failure, memory caching, and downsampling by an integer factor.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showStubImage(R.drawable.anthor_moren).cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}
	/**
	 * The Integer cast selects List.remove(Object), so the section's value is removed rather than
	 * the element at that index.
	 */
	private void removeEmptySection(List<AnchorInfo> list, String title, int type) {
		if (list == null || list.size() == 0 ) {
			if (list != null) {
				list.clear();
			}
			groupTitles.remove(title);
			groupTypes.remove((Integer)type);
		}
	}

	/**
	 * getChild and getChildId return placeholders. Rows are bound by position in getChildView, and
	 * taps go through per-view listeners, so nothing here looks children up.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		View childView;
		// A recycled view is reused only when its holder's viewType equals groupPosition, where 0
		// marks a grid row and 1 a single row. With one section, viewType is 1 while groupPosition
		// is 0, so a fresh view is inflated on every bind.
		if (convertView == null) {
			holder = new ChildViewHolder();
			childView = this.createChildView(groupPosition, childPosition, holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
			if (holder.viewType != groupPosition) {	
				holder = new ChildViewHolder();
				childView = this.createChildView(groupPosition, childPosition, holder);
			} else {
				childView = convertView;
			}
		}

		// With one section only recommendList remains, and it is shown as single rows. The check
		// on type 1 skips binding for any other lone type.
		if (this.groupTypes.size() == 1) {
			if(this.groupTypes.get(0) == 1) {
				bindFollowedAnchor(getAnchorList(groupTypes.get(groupPosition)).get(childPosition), holder.centerHolder,childPosition);
				View view = childView.findViewById(R.id.context_layout);
				// Each listener reads the anchor from the list at tap time. Rapid repeat taps and
				// a false result from handleActivityClose both stop the tap before a room opens,
				// and the context is cast to Activity.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CommonUtils.isFastClick600()) {
							return;
						}
						if (!RoomEnterUtil.handleActivityClose((Activity) context)) {
							return;
						}
						AnchorInfo anchor = getAnchorList(groupTypes.get(groupPosition)).get(childPosition);
						CommonUtils.openRoom(context, anchor);
						StatisticsUtil.onEventAndTrack("91136");
					}
				});
				
			}
			
		} else if (this.groupTypes.size() == 2) {
			// In the two-section layout, group 0 is the followed grid and group 1 is the
			// recommended rows.
			switch (groupPosition) {
			case 0:
				View leftView = childView.findViewById(R.id.item_left);
				leftView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CommonUtils.isFastClick600()) {
							return;
						}
						if (!RoomEnterUtil.handleActivityClose((Activity) context)) {
							return;
						}
						AnchorInfo tempAnchor = getAnchorAt(groupPosition, childPosition, LEFT_INDEX);
						if (tempAnchor == null) {
							return;
						}
						AnchorInfo anchor = getAnchorAt(groupPosition, childPosition, LEFT_INDEX);
						CommonUtils.openRoom(context, anchor);
						StatisticsUtil.onEventAndTrack("91136");
					}
				});
				View rightView = childView.findViewById(R.id.item_right);
				rightView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CommonUtils.isFastClick600()) {
							return;
						}
						if (!RoomEnterUtil.handleActivityClose((Activity) context)) {
							return;
						}
						// An odd-length list leaves the last row without a right anchor. In that
						// case getAnchorAt returns null and the tap does nothing.
						AnchorInfo tempAnchor = getAnchorAt(groupPosition, childPosition, RIGHT_INDEX);
						if (tempAnchor == null) {
							return;
						}
						AnchorInfo anchor = getAnchorAt(groupPosition, childPosition, RIGHT_INDEX);
						CommonUtils.openRoom(context, anchor);
						StatisticsUtil.onEventAndTrack("91136");
					}
				});
				// A side with no anchor is made INVISIBLE rather than GONE, so it keeps its space
				// and the left cell stays half the row's width.
				bindRecommendAnchor(getAnchorAt(groupPosition, childPosition, LEFT_INDEX), holder.leftHolder);
				bindRecommendAnchor(getAnchorAt(groupPosition, childPosition, RIGHT_INDEX), holder.rightHolder);
				break;
			case 1:
				bindFollowedAnchor(getAnchorList(groupTypes.get(groupPosition)).get(childPosition), holder.centerHolder, childPosition);
				childView.findViewById(R.id.context_layout).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CommonUtils.isFastClick600()) {
							return;
						}
						if (!RoomEnterUtil.handleActivityClose((Activity) context)) {
							return;
						}
						AnchorInfo anchor = getAnchorList(groupTypes.get(groupPosition)).get(childPosition);
						CommonUtils.openRoom(context, anchor);
						StatisticsUtil.onEventAndTrack("91136");
					}
				});
				break;
			}
		}
		return childView;
	}

	/**
	 * Group 0 with two sections gets the two-column layout; every other case gets the single-row
	 * layout. viewType records which layout was used, so getChildView can reject a mismatched
	 * recycled view.
	 */
	private View createChildView(int groupPosition, int childPosition, ChildViewHolder childViewHolder) {
		View childView =null;
		if (this.groupTypes.size() == 1) {
			childView = View.inflate(context, R.layout.ns_livehall_attentionlist_item, null);
			initAnchorViews(childViewHolder.centerHolder, childView);
			childViewHolder.viewType = 1;
		}  else if (this.groupTypes.size() == 2) {
			switch (groupPosition) {
			case 0:
				childView = View.inflate(context, R.layout.ns_livehall_attention_list_childitem, null);
				View leftView = childView.findViewById(R.id.item_left);
				View rightView = childView.findViewById(R.id.item_right);
				// bindAnchorItem leaves the holder's text and image views null when there is no
				// anchor for that side. bindRecommendAnchor looks them up once an anchor is bound.
				bindAnchorItem(childViewHolder.leftHolder, leftView, getAnchorAt(groupPosition, childPosition, LEFT_INDEX));
				bindAnchorItem(childViewHolder.rightHolder, rightView, getAnchorAt(groupPosition, childPosition, RIGHT_INDEX));
				childViewHolder.viewType = 0;
				break;
			case 1:
				childView = View.inflate(context, R.layout.ns_livehall_attentionlist_item, null);
				initAnchorViews(childViewHolder.centerHolder, childView);
				childViewHolder.viewType = 1;
				break;
			}
		}
		childView.setTag(childViewHolder);
		return childView;
	}
	/**
	 * Group 0 in the two-section case packs two anchors per row and rounds up. For example, 5
	 * followed anchors give 5/2 + 1 = 3 rows, and 4 give 2 rows. Every other case has one row per
	 * anchor.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int childCount = 0;
		if (groupTypes.size() == 1) {
			List list = getAnchorList(groupTypes.get(0));
			childCount = list.size();
		} else if(groupTypes.size() == 2){
			if (groupPosition == 0) {
				List list = getAnchorList(groupTypes.get(groupPosition));
				if(list.size()%2 == 1){
					childCount = getAnchorList(groupTypes.get(groupPosition)).size()/2 + 1;
				}else{
					childCount = getAnchorList(groupTypes.get(groupPosition)).size()/2;
				}
			} else {
				childCount = getAnchorList(groupTypes.get(groupPosition)).size();
			}
		}
		return childCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	/**
	 * The section type is used as the group id. Recommended keeps id 1 even when it moves to
	 * position 0 after followed is removed.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupTypes.get(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.ns_livehall_attention_list_groupitem, null);
			viewHolder.titleView = ((TextView) convertView.findViewById(R.id.group_title));
			viewHolder.enterView = ((TextView) convertView.findViewById(R.id.group_enter));
			viewHolder.posterIcon = (ImageView) convertView.findViewById(R.id.group_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		viewHolder.titleView.setText(this.groupTitles.get(groupPosition));
		if (this.groupTypes.size() == 1) {
			viewHolder.enterView.setVisibility(View.GONE);
			viewHolder.posterIcon.setImageResource(R.drawable.attention_list_like);
		} else if (this.groupTypes.size() == 2){
			viewHolder.enterView.setVisibility(View.VISIBLE);
			if (groupPosition == 0) {
				viewHolder.enterView.setText("查看全部");
				viewHolder.posterIcon.setImageResource(R.drawable.attention_list_heart);
			} else {
				viewHolder.enterView.setVisibility(View.GONE);
				viewHolder.posterIcon.setImageResource(R.drawable.attention_list_like);
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children are not selectable, so a tap reaches only the listeners set in getChildView and
	 * bindFollowedAnchor.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	private final class GroupViewHolder {
		public ImageView posterIcon;
		public TextView titleView;
		public TextView enterView;
	}
	/**
	 * leftHolder and rightHolder serve a grid row, and centerHolder serves a single row; the
	 * holders a layout does not use stay unfilled. viewType is 0 or 1, as set in createChildView.
	 */
	private final class ChildViewHolder {
		public int viewType;
		public AnchorViewHolder leftHolder = new AnchorViewHolder();
		public AnchorViewHolder rightHolder = new AnchorViewHolder();
		public AnchorViewHolder centerHolder = new AnchorViewHolder();
	}
	private class AnchorViewHolder {
		public View itemView;
		public ImageView iconView;
		public TextView nameView;
		public TextView countView;
		public TextView tagView;
		private TextView describeView;
		private TextView labelView;
		private TextView followButton;
		private ImageView levelIcon;
	}
	/**
	 * Any type other than 0 or 1 gives null. getAnchorAt treats a null list as "no anchor".
	 */
	private List<AnchorInfo> getAnchorList(int type) {
		switch (type) {
			case 0:
				return followedList;
			case 1:
				return recommendList;
			default:
				return null;
		}
	}

	/**
	 * Returns the section type stored at this position, or -1 for a type outside 0 to 2.
	 */
	public int getGroupViewType(int groupPosition) {
		switch (groupTypes.get(groupPosition)) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		default:
			return -1;
		}
	}
	/**
	 * itemView is stored before the null check so that bindRecommendAnchor can still hide the
	 * cell.
	 */
	private void bindAnchorItem(AnchorViewHolder holder, View itemView, AnchorInfo anchor) {
		holder.itemView = itemView;
		if(anchor == null)
			return ;
		holder.iconView = (ImageView)itemView.findViewById(R.id.icon);
		holder.nameView = (TextView)itemView.findViewById(R.id.anchor_name);
		holder.countView = (TextView)itemView.findViewById(R.id.anchor_count);
		holder.tagView = (TextView)itemView.findViewById(R.id.recommend_anthor_Tag);
	}
    /**
     * Looks up every view of the single-row layout when the view is created, so bindFollowedAnchor
     * can use them directly.
     */
    private void initAnchorViews(AnchorViewHolder holder, View itemView) {
		holder.itemView = itemView;
        holder.iconView = (ImageView) itemView.findViewById(R.id.recommend_anthor_poster);
        holder.nameView = (TextView) itemView.findViewById(R.id.recommend_anthor_name);
        holder.describeView = (TextView) itemView.findViewById(R.id.recommend_anthor_describe);
        holder.countView = (TextView) itemView.findViewById(R.id.recommend_anthor_online);
		holder.labelView = (TextView) itemView.findViewById(R.id.recommend_anthor_Tag);
        holder.followButton = (TextView) itemView.findViewById(R.id.subscribe_btn);
		holder.levelIcon = (ImageView) itemView.findViewById(R.id.user_level_icon);
    }
	/**
	 * For example, row 2 of a 5-anchor list reads index 4 for the left side and index 5 for the
	 * right. Index 5 is out of range, so the right side gets null. Any side value other than the
	 * two constants also gives null.
	 */
	private AnchorInfo getAnchorAt(int groupPosition, int childPosition, int side) {
		List<AnchorInfo> list = getAnchorList(this.groupTypes.get(groupPosition));
		switch (side) {
		case LEFT_INDEX:
			return list != null && list.size() > (childPosition * 2) ? list.get(childPosition * 2) : null;
		case RIGHT_INDEX:
			return list != null && list.size() > (childPosition * 2 + 1) ? list.get(childPosition * 2 + 1) : null;
		default:
			return null;
		}
	}
	private void bindRecommendAnchor(AnchorInfo anchor, AnchorViewHolder holder) {
		if (anchor == null) {
			holder.itemView.setVisibility(View.INVISIBLE);
			return;
		}
		holder.itemView.setVisibility(View.VISIBLE);

		// A cell created while its anchor was null never had its views looked up, so they are
		// looked up now that an anchor is present.
		if(holder.nameView == null)
			bindAnchorItem(holder, holder.itemView, anchor);
		if ( !TextUtils.isEmpty(anchor.getNickname())) {
			holder.nameView.setText(anchor.getNickname());
		}

		// Status 1 shows the viewer count through formatWanCount; any other status shows the fan
		// count followed by "粉丝". Both branches hide tagView, and only the is_love check below can
		// show it again.
		if (1 == anchor.getStatus()) {
			holder.tagView.setVisibility(View.GONE);
			holder.countView.setText(CommonUtils.formatWanCount(anchor.getUsercount()));
		} else {
			holder.tagView.setVisibility(View.GONE);
			holder.countView.setText(anchor.getFanscount() + "粉丝");
		}
		// Only is_love == 1 shows the tag, with "真爱" on its own background. Otherwise the tag gets
		// the formatted time length but stays hidden.
		if (anchor.getIs_love() == 1) {
			holder.tagView.setBackgroundResource(R.drawable.ic_lab_truelove_bg);
			holder.tagView.setText("真爱");
			holder.tagView.setVisibility(View.VISIBLE);
		} else {
			holder.tagView.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape3));
			holder.tagView.setText(DateUtil.formatDuration(anchor.getTimeLength()));
			holder.tagView.setVisibility(View.GONE);
		}

        // The poster is forced square at the column width from getHalfScreenWidth. The cast
        // requires the icon's layout params to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)holder.iconView.getLayoutParams();
		layoutParams.height = getHalfScreenWidth();
		layoutParams.width = getHalfScreenWidth();
        holder.iconView.setLayoutParams(layoutParams);
        imageLoader.displayImage(anchor.getPhonehallposter(), holder.iconView, displayOptions, null);
	}

	/**
	 * Binds one full-width row. position is the child position within its group, and it is passed
	 * unchanged to OnFollowClickListener.
	 */
	private void bindFollowedAnchor(AnchorInfo anchor, AnchorViewHolder holder, final int position) {
		if (anchor == null) {
			holder.itemView.setVisibility(View.INVISIBLE);
			return;
		}
		holder.itemView.setVisibility(View.VISIBLE);
		holder.countView.setText( anchor.getUsercount());
		holder.nameView.setText(anchor.getNickname());
		// isfollow 0 shows the "关注" style; any other value is shown as already followed.
		if (anchor.getIsfollow() == 0) {
			holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.shape_livehall_addattention));
			holder.followButton.setText("关注");
			holder.followButton.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.shape_livehall_unattention));
			holder.followButton.setText("已关注");
			holder.followButton.setTextColor(context.getResources().getColor(R.color.mb_live_float_tab_default));
		}

		if (TextUtils.isEmpty(anchor.getPublicnotice())) {
			holder.describeView.setText(context.getResources().getString(R.string.anthor_describe_moren));
		} else {
			holder.describeView.setText(anchor.getPublicnotice());
		}
		// The label is hidden before the cases below run, so their text and colour are set but not
		// displayed. Label 1 and 2 take precedence over tag 5 and 6, and every other case falls
		// through to "直播".
		holder.labelView.setVisibility(View.GONE);
		if (1 == anchor.getLabel()) {
			holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape1));
			holder.labelView.setText("周星");
		} else if (2 == anchor.getLabel()) {
			holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape2));
			holder.labelView.setText("魅力");
		} else if(5==anchor.getTag()){
            holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape3));
			holder.labelView.setText("天籁");
		} else if(6==anchor.getTag()){
			holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape3));
			holder.labelView.setText("炫舞");
		} else {
			holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape4));
			holder.labelView.setText("直播");
		}

		CommonUtils.setHostLevelImage(anchor.getCreditLevel()+"",holder.levelIcon);

		RequestOptions requestOptions = new RequestOptions();
		requestOptions.priority(Priority.NORMAL);

		// Unlike the grid cells, these posters load through Glide, with the default drawable as
		// placeholder and a rounded-corner transform of radius 6 and margin 0.
		RoundedCornersTransformation transformation = new RoundedCornersTransformation(6,0);
		requestOptions.transform(transformation).placeholder(R.drawable.anthor_moren);

		Glide.with(context).load(anchor.getPhonehallposter()).apply(requestOptions).into(holder.iconView);

		// A new listener is set on every bind and replaces the previous one, so a recycled row
		// reports its current position.
		holder.followButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				followListener.onFollowClick(position);
			}
		});
	}

	/**
	 * 图片加载第一步
	 */
	public ImageLoader imageLoader = null;

	/**
	 * 图片加载第二步
	 */
	public com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

	/**
	 * The context must be an Activity so its WindowManager can be read. The 15dp margin is
	 * converted to pixels before halving. Assuming it converts to 45px, a 1080px screen gives
	 * (1080 - 45) / 2 = 517px with integer division.
	 */
	private int getHalfScreenWidth() {
		@SuppressWarnings("deprecation")
		int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		return (screenWidth - CommonUtils.dpToPxChecked(context, 15))/2;
	}


	/**
	 * Receives the child position within its group, not an index into both lists combined, so the
	 * receiver resolves which list the position refers to.
	 */
	public interface OnFollowClickListener {
		void onFollowClick(int position);
	}
	
}
