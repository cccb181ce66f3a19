/*
 * Feeds an ExpandableListView with one group: a header showing a title and the current sort label,
 * and child rows that each hold two anchors side by side. getChildrenCount turns the flat anchor
 * list into rows, getAnchor maps a row and slot back to a list index, and bindAnchor fills each
 * half-row, hiding a slot that has no anchor. Posters load through the application's shared
 * ImageLoader, using options built once in the constructor. A tap opens a room for that anchor,
 * after a rapid-click check and an activity check.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.RoomEnterUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AnchorExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<AnchorInfo> anchors;
	private String groupTitle;
	/**
	 * Picks the header label in getGroupView: 1 to 4 each set a fixed text, and any other value
	 * leaves the label as it was.
	 */
	private int sortMode;
	/**
	 * These are slot selectors for getAnchor, not list offsets: RIGHT_INDEX maps to 2 *
	 * childPosition + 1, not + 2.
	 */
	private static final int LEFT_INDEX = 0;
	private static final int RIGHT_INDEX = 2;

	public ImageLoader imageLoader = null;
	public DisplayImageOptions imageOptions;

	public AnchorExpandableAdapter(Context context, String groupTitle,
			int sortMode, List<AnchorInfo> anchors) {
		this.context = context;
		this.anchors = anchors;
		this.sortMode = sortMode;
		this.groupTitle = groupTitle;
		// The options are built once per adapter and reused for every poster; imageLoader must be
		// set here before any getChildView call reaches bindAnchor.
		initImageOptions();
	}

	/**
	 * Posters decode as RGB_565 with in-sample scaling to save memory and fade in over 200 ms. The
	 * same default drawable shows while loading, for an empty URI and on failure, and
	 * resetViewBeforeLoading clears a recycled ImageView before the new load.
	 */
	private void initImageOptions() {

		imageLoader = ZalvoTiaApplication.getImageLoader();
		imageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(200))
				.showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren).resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public Object getChild(int arg0, int arg1) {
		return null;
	}

	@Override
	public long getChildId(int arg0, int arg1) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		AnchorRowViewHolder rowHolder = null;
		// Holders are created only for fresh views; initHolder caches the root and four child
		// views of each half, so later binds skip findViewById.
		if (convertView == null) {
			rowHolder = new AnchorRowViewHolder();
			convertView = View
					.inflate(context,
							R.layout.ns_livehall_mainpage_list_childitem, null);
			initHolder(rowHolder.leftHolder, convertView.findViewById(R.id.item_left),getAnchor(groupPosition, childPosition,
					LEFT_INDEX));
			initHolder(rowHolder.rightHolder, convertView.findViewById(R.id.item_right),
					getAnchor(groupPosition, childPosition, RIGHT_INDEX));
			convertView.setTag(rowHolder);
		} else {
			rowHolder = (AnchorRowViewHolder) convertView.getTag();
		}
		// Listeners are set on every bind, not only on inflation, because a recycled row must open
		// the anchors at its new position.
		convertView.findViewById(R.id.item_left).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click ends without opening anything when isFastClick600 returns true
						// or handleActivityClose returns false. The context must be an Activity,
						// or the cast throws.
						if(CommonUtils.isFastClick600()){
							return;
						}
						if(!RoomEnterUtil.handleActivityClose((Activity) context))
						{
							return;
						}
						// The anchor is looked up again at click time from the current list, not
						// taken from the earlier bind.
						if(getAnchor(groupPosition, childPosition,
								LEFT_INDEX)==null){
							return;
						}
						AnchorInfo anchorInfo=getAnchor(groupPosition, childPosition,
								LEFT_INDEX);
						CommonUtils.openRoom(context, anchorInfo);
						
					}


				});
		convertView.findViewById(R.id.item_right).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(CommonUtils.isFastClick600()){
							return;
						}
						if(!RoomEnterUtil.handleActivityClose((Activity) context))
						{
							return;
						}
						if(getAnchor(groupPosition, childPosition,
								RIGHT_INDEX)==null){
							return;
						}
						AnchorInfo anchorInfo=getAnchor(groupPosition, childPosition,
								RIGHT_INDEX);
						// The right slot opens through openAnchorRoom with a room type of 0 and
						// the anchor's rid, status and nickname, while the left slot passes the
						// whole AnchorInfo to openRoom.
						CommonUtils.openAnchorRoom(context, 0, anchorInfo.getRid(), anchorInfo.getStatus(), anchorInfo.getNickname());
						
					}


				});

		// Both halves are bound on every call; for an odd-sized list the last row has no right
		// anchor, so that half turns invisible.
		bindAnchor(getAnchor(groupPosition, childPosition, LEFT_INDEX),
				rowHolder.leftHolder);
		bindAnchor(getAnchor(groupPosition, childPosition, RIGHT_INDEX),
				rowHolder.rightHolder);
		return convertView;
	}

	@Override
	public int getChildrenCount(int arg0) {
		// Two anchors per row, rounded up: 5 anchors give 5 / 2 + 1 = 3 rows, the last holding
		// only a left anchor, and an empty list gives 0. The group index is ignored because there
		// is only one group. The list must not be null.
		if (anchors.size() % 2 == 0) {
			return anchors.size() / 2;
		}
		return anchors.size() / 2 + 1;
	}
	
	@Override
	public View getGroupView(int arg0, boolean arg1, View convertView,
			ViewGroup arg3) {
		GroupViewHolder groupViewHolder = null;
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = View.inflate(context,
					R.layout.ns_livehall_mainpage_list_groupitem, null);
			groupViewHolder.titleText = (TextView) convertView
					.findViewById(R.id.group_title);
			groupViewHolder.enterText = (TextView) convertView
					.findViewById(R.id.group_enter);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// The title and the drop-down arrow are set on every bind, so a recycled header never
		// keeps stale content.
		groupViewHolder.titleText.setText(groupTitle);
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.icon_more_down);
		groupViewHolder.enterText.setCompoundDrawablesWithIntrinsicBounds(null,
				null, drawable, null);
		// For any other sortMode, a recycled header keeps the text it showed before.
		switch (sortMode) {
		case 1:
			groupViewHolder.enterText.setText("综合推荐");
			break;
		case 2:
			groupViewHolder.enterText.setText("在线人数");
			break;
		case 3:
			groupViewHolder.enterText.setText("播主等级");
			break;
		case 4:
			groupViewHolder.enterText.setText("最近开播");
			break;

		default:
			break;
		}
		return convertView;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Rows as a whole don't respond to taps; taps reach only the listeners on item_left and
	 * item_right.
	 */
	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}

	@Override
	public int getGroupCount() {
		// With a count of 1, getGroupView is only ever asked for group 0.
		return 1;
	}

	private final class AnchorRowViewHolder {
		public AnchorViewHolder leftHolder=new AnchorViewHolder();
		public AnchorViewHolder rightHolder=new AnchorViewHolder();
	}

	private final class GroupViewHolder {
		public TextView titleText;
		public TextView enterText;
	}

	@Override
	public Object getGroup(int arg0) {
		return null;
	}

	private void initHolder(AnchorViewHolder holder, View itemView,AnchorInfo anchorInfo) {
			holder.rootView = itemView;

		holder.icon = (ImageView) itemView.findViewById(R.id.icon);
		holder.nameText = (TextView) itemView.findViewById(R.id.anchor_name);
		holder.countText = (TextView) itemView.findViewById(R.id.anchor_count);
		holder.labelText = (TextView) itemView.findViewById(R.id.recommend_anthor_Tag);
	}

	// Each child row shows two anchors: the left one at 2 * childPosition, the right one right after it.
	private AnchorInfo getAnchor(int groupPosition, int childPosition, int rowIndex) {
		// Returns null for a null list, an index past the end or an unknown selector, and callers
		// treat null as an empty slot. Example: with 5 anchors and childPosition 2, the left slot
		// is index 4 and the right slot, index 5, returns null.
		switch (rowIndex) {
		case LEFT_INDEX: {
			if (anchors!=null&&anchors.size() > 2 * childPosition) {
				return anchors.get(2 * childPosition);
			}
			break;
		}
		case RIGHT_INDEX: {
			if (anchors!=null&&anchors.size() > 2 * childPosition + 1) {
				return anchors.get(2 * childPosition + 1);
			}
			break;
		}

		default:
			break;
		}

		return null;
	}

	private void bindAnchor(AnchorInfo anchor,AnchorViewHolder holder) {
		// INVISIBLE rather than GONE keeps the empty half taking up its space in the row.
		if (anchor==null) {
			holder.rootView.setVisibility(View.INVISIBLE);
			return;
		}else {
			holder.rootView.setVisibility(View.VISIBLE);
		}
				holder.countText.setText(CommonUtils.formatWanCount(anchor.getUsercount()));
				holder.nameText.setText(anchor.getNickname());
				// Labels 1, 2 and 3 each get their own colour and text; any other value, 0
				// included, gets the fourth style, so the label is always visible.
				holder.labelText.setVisibility(View.VISIBLE);
				if (anchor.getLabel() == 1) {
					holder.labelText.setVisibility(View.VISIBLE);
					holder.labelText.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape1));
					holder.labelText.setText("周星");
				} else if (anchor.getLabel() == 2) {
					holder.labelText.setVisibility(View.VISIBLE);
					holder.labelText.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape2));
					holder.labelText.setText("魅力");
				} else if (anchor.getLabel() == 3) {
					holder.labelText.setVisibility(View.VISIBLE);
					holder.labelText.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape3));
					holder.labelText.setText("好声音");
				} else {
					holder.labelText.setVisibility(View.VISIBLE);
					holder.labelText.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape4));
					holder.labelText.setText("直播");
				}
				// The poster URL is kept in the ImageView's tag, so a rebind with the same URL
				// skips reloading; the height is set only along with a new load.
				if (holder.icon.getTag()==null||!holder.icon.getTag().equals(anchor.getPhonehallposter())) {
					imageLoader.displayImage(anchor.getPhonehallposter(), holder.icon,imageOptions, null);
					RelativeLayout.LayoutParams iconparam = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
					iconparam.height = calculateImageHeight();
					holder.icon.setLayoutParams(iconparam);
					holder.icon.setTag(anchor.getPhonehallposter());
				}
	}

	/**
	 * Height is three eighths of the screen width, less the pixel value dpToPxChecked returns for
	 * 10 dp. Example: with a 1080 px display and 30 px for the margin, (1080 - 30) * 3 / 8 gives
	 * 393 after integer division. The context must be an Activity.
	 */
	private int calculateImageHeight() {
		int width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth()
				- CommonUtils.dpToPxChecked(context, 10.0F);
		return width * 3 / 8;
	}
	private class AnchorViewHolder{
		public View rootView;
		public TextView nameText;
		public TextView countText;
		public ImageView icon;
		public TextView labelText;

		
	}
}
