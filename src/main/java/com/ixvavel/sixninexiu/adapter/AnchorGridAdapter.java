/*
 * Lays anchors out three per row: row p shows anchors 3p, 3p+1 and 3p+2, and cells past the end of
 * the list are hidden. getView inflates a three-cell row once and caches the cell views in a
 * GridRowHolder tag. On every call it rewires the three click listeners for the current position,
 * then binds each cell with bindAnchor. bindAnchor sets the room and PK labels, a formatted
 * audience count and the avatar, and sizes the avatar from CommonUtils.getCenterOffset. When the
 * anchor count has changed, it also resizes parentView to fit all rows. lastHeight, lastListSize
 * and needsLayoutUpdate are shared by every cell of every row.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.RoomEnterUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AnchorGridAdapter extends BaseAdapter {
	/**
	 * These are switch keys for getAnchorAt, not list offsets; the offsets they select are 0, 1
	 * and 2.
	 */
	private static final int COLUMN_LEFT_OFFSET = 0;
	private static final int COLUMN_MIDDLE_OFFSET = 2;
	private static final int COLUMN_RIGHT_OFFSET = 4;
	private static final String TAG = "TypePageAdapter";
	public ImageLoader imageLoader = null;
	public  DisplayImageOptions imageOptions;

	private boolean playing = false;
	private boolean compact = false;
	private Context context;
	private List<AnchorInfo> anchors;

	/**
	 * A view whose height bindAnchor sets to fit every row, at most once per change in list size.
	 */
	private View parentView;
	/**
	 * Starts true so the first bind resizes the parent; it is set true again whenever the anchor
	 * count changes.
	 */
	private Boolean needsLayoutUpdate = true;
	private int lastListSize = 0;//上一次计算父布局高度时的数目


	/**
	 * Used when the enclosing view must grow to fit the grid; compact stays false.
	 */
	public AnchorGridAdapter(Context context, List<AnchorInfo> anchors,
							 boolean isPlay,View parentView) {
		this.parentView = parentView;
		this.context = context;
		this.playing = isPlay;
		this.anchors = anchors;
		imageLoader = ZalvoTiaApplication.getImageLoader();
		imageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(11))
				.build();

	}

	/**
	 * No parent view is given, so the grid never resizes a container.
	 */
	public AnchorGridAdapter(Context context, List<AnchorInfo> anchors,
							 boolean isPlay,boolean compact) {
		this.context = context;
		this.playing = isPlay;
		this.compact = compact;
		this.anchors = anchors;
		imageLoader = ZalvoTiaApplication.getImageLoader();
		imageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(11))
				.build();

	}

	@Override
	public int getCount() {
		DebugLog.error("打印数量" + anchors.size());
		// Rounds up to whole rows, e.g. 6 anchors give 2 rows and 7 anchors give 3 rows.
		if(anchors.size() != 0) {
			return (anchors.size() + 2) / 3;
		} else {
			return anchors.size() / 3;
		}
	}

	@Override
	public Object getItem(int position) {
		// A row is not backed by one item, so the list gets null here and 0 as the id. Cells fetch
		// their anchors by index through getAnchorAt.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridRowHolder holder;

		// Cell views are looked up once at inflation and reached through the holder tag for every
		// later position.
		if (convertView == null) {
			holder = new GridRowHolder();
			convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_childitem_three, null);
			initViewHolder(holder.leftHolder, convertView.findViewById(R.id.item_left), getAnchorAt(position, COLUMN_LEFT_OFFSET));
			initViewHolder(holder.rightHolder, convertView.findViewById(R.id.item_right), getAnchorAt(position, COLUMN_MIDDLE_OFFSET));
			initViewHolder(holder.rightHolder2, convertView.findViewById(R.id.item_right_2), getAnchorAt(position, COLUMN_RIGHT_OFFSET));

			convertView.setTag(holder);
		} else {
			holder = (GridRowHolder)convertView.getTag();
		}

		// Listeners are set on every call, not only at inflation, because each one captures
		// position and a recycled row shows a different position.
		convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastClick600()) {
					return;
				}
				// A tap continues only when RoomEnterUtil.handleActivityClose returns true. The
				// context is cast to Activity, so this adapter needs an Activity context or the
				// tap throws ClassCastException.
				if(!RoomEnterUtil.handleActivityClose((Activity)context)) {
					return;
				}
				// Returns when the cell has no anchor, for example the third cell of the last row
				// with 7 anchors.
				if(getAnchorAt(position, COLUMN_LEFT_OFFSET) == null){
					return;
				}
				AnchorInfo info = getAnchorAt(position, COLUMN_LEFT_OFFSET);
				CommonUtils.openRoom(context, info);//启动直播
				StatisticsUtil.onEventAndTrack("91137");
			}
		});

		convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastClick600()) {
					return;
				}
				if(!RoomEnterUtil.handleActivityClose((Activity)context)) {
					return;
				}
				if(getAnchorAt(position, COLUMN_MIDDLE_OFFSET) == null){
					return;
				}
				AnchorInfo info = getAnchorAt(position, COLUMN_MIDDLE_OFFSET);
				CommonUtils.openRoom(context, info);//启动直播
				StatisticsUtil.onEventAndTrack("91137");
			}
		});

		convertView.findViewById(R.id.item_right_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastClick600()) {
					return;
				}
				if(!RoomEnterUtil.handleActivityClose((Activity)context)) {
					return;
				}
				if(getAnchorAt(position, COLUMN_RIGHT_OFFSET) == null){
					return;
				}
				AnchorInfo info = getAnchorAt(position, COLUMN_RIGHT_OFFSET);
				CommonUtils.openRoom(context, info);//启动直播
				StatisticsUtil.onEventAndTrack("91137");
			}
		});

		// Every cell is rebound on each call, so a recycled row never keeps the previous row's
		// data.
		bindAnchor(getAnchorAt(position, COLUMN_LEFT_OFFSET), holder.leftHolder);
		bindAnchor(getAnchorAt(position, COLUMN_MIDDLE_OFFSET), holder.rightHolder);
		bindAnchor(getAnchorAt(position, COLUMN_RIGHT_OFFSET), holder.rightHolder2);

		return convertView;
	}

	private void bindAnchor(AnchorInfo host, AnchorViewHolder holder){
		// INVISIBLE keeps the empty cell's width, so the remaining cells stay in their columns.
		if (host == null) {
			holder.container.setVisibility(View.INVISIBLE);
			return;
		} else {
			holder.container.setVisibility(View.VISIBLE);
		}

		holder.nameText.setText(host.getNickname());
		// The name is set but kept hidden.
		holder.nameText.setVisibility(View.GONE);

		//设置房间标签
		DebugLog.infoWithTag(TAG, "host.getIsPlay()" + host.getStatus() + ":::" + playing);
		// Both labels start hidden because a recycled cell may still carry one from an earlier
		// anchor. At most one case in each chain below shows a label.
		holder.pkTagText.setVisibility(View.GONE);
		holder.tagText.setVisibility(View.GONE);
		// The room label is chosen by priority: pinned first, then is_love, then tag 5 or 6, then
		// label 1 or 2. An anchor that is both pinned and loved shows only the pinned label.
		if (host.getIsTop() == 1) {
			holder.tagText.setText("置顶");
			holder.tagText.setBackgroundResource(R.drawable.ic_lab_top_bg);
			holder.tagText.setVisibility(View.VISIBLE);
		} else if (host.getIs_love()==1){
			holder.tagText.setText("真爱");
			holder.tagText.setBackgroundResource(R.drawable.ic_lab_truelove_bg);
			holder.tagText.setVisibility(View.VISIBLE);
		} else if (host.getTag() == 5) {
			holder.tagText.setText("天籁");
			holder.tagText.setBackgroundResource(R.drawable.ic_lab_active_bg);
			holder.tagText.setVisibility(View.VISIBLE);
		} else if (host.getTag() == 6) {
			holder.tagText.setText("炫舞");
			holder.tagText.setBackgroundResource(R.drawable.ic_lab_active_bg);
			holder.tagText.setVisibility(View.VISIBLE);
		} else if (host.getLabel() == 1) {
			holder.tagText.setText("周星");
			holder.tagText.setBackgroundResource(R.drawable.ic_lab_weekstar_bg);
			holder.tagText.setVisibility(View.VISIBLE);
		} else if (host.getLabel() == 2) {
			holder.tagText.setText("魅力");
			holder.tagText.setBackgroundResource(R.drawable.ic_lab_game_bg);
			holder.tagText.setVisibility(View.VISIBLE);
		}
		// pktype "6", and "9" or "10", get their own labels. Any other non-empty value except "0"
		// gets the generic label. Null, empty or "0" leaves the PK label hidden.
		if(!TextUtils.isEmpty(host.getPktype())&&host.getPktype().equals("6")){
			holder.pkTagText.setText("PK排位中");
			holder.pkTagText.setVisibility(View.VISIBLE);
		}else if(!TextUtils.isEmpty(host.getPktype())&&(host.getPktype().equals("9")||host.getPktype().equals("10"))){
			holder.pkTagText.setText("游戏PK");
			holder.pkTagText.setVisibility(View.VISIBLE);
		}else if(!TextUtils.isEmpty(host.getPktype())&&!host.getPktype().equals("0")){
			holder.pkTagText.setText("正在PK");
			holder.pkTagText.setVisibility(View.VISIBLE);
		}
		DebugLog.error("观众数 = "+host.getUsercount());
		holder.countText.setText(formatCount(host.getUsercount()));
		ViewGroup.LayoutParams params = holder.avatar.getLayoutParams();

		// lastHeight starts at -10, so the first bind enters this block. The avatar gets two
		// thirds of the center offset, for example 200 px from 300 px.
		if (params.height !=  lastHeight) {
			lastHeight = CommonUtils.getCenterOffset(context);
			params.height = lastHeight * 2 / 3;
			holder.avatar.setLayoutParams(params);
			// A changed anchor count re-arms the parent resize, so the height follows the new row
			// count.
			if (anchors.size() != lastListSize){
				needsLayoutUpdate = true;
			}
			if(needsLayoutUpdate && parentView != null){
				// The count is recorded before resizing, so later binds with the same count skip
				// this block.
				lastListSize = anchors.size();
				ViewGroup.LayoutParams parentParams = parentView.getLayoutParams();
				if (anchors.size() % 3 == 0){
					// The parent height is rows times 72.3% of the center offset plus a ninth of
					// the long screen side, e.g. 300 px and 7 anchors give 216*3+long/9. The compact
					// constructor leaves parentView null, so this update is skipped there.
					parentParams.height = (int)(lastHeight * 7.23 / 10.0) * (anchors.size() / 3) + ZalvoTiaApplication.getScreenLongSide(ZalvoTiaApplication.appContext) / 9;
				} else {
					// With a partial last row the row count rounds up: 8 anchors use 8/3+1 = 3
					// rows, the same as getCount's (8+2)/3.
					parentParams.height = (int)(lastHeight * 7.23 / 10.0) * (anchors.size() / 3 + 1) + ZalvoTiaApplication.getScreenLongSide(ZalvoTiaApplication.appContext) / 9;
				}
				parentView.setLayoutParams(parentParams);
				needsLayoutUpdate = false;
			}
		}

		// The poster URL is kept in the avatar's tag, so rebinding the same URL skips the reload.
		// An untagged view or a different URL starts a new load.
		if (holder.avatar.getTag() == null || ! holder.avatar.getTag().equals(host.getPhonehallposter())) {
			imageLoader.displayImage(host.getPhonehallposter(), holder.avatar, imageOptions, null);
			holder.avatar.setTag(host.getPhonehallposter());
		}
	}

	private int lastHeight = -10;
	/**
	 * Fills a cell holder with the views of one cell container; it runs once per cell when a row
	 * is inflated.
	 */
	private void initViewHolder(AnchorViewHolder holder, View container, AnchorInfo anchor){
		holder.container = container;
		holder.avatar = (ImageView)container.findViewById(R.id.icon);
		holder.nameText = (TextView)container.findViewById(R.id.anchor_name);
		holder.countText = (TextView)container.findViewById(R.id.anchor_count);
		holder.tagText = (TextView)container.findViewById(R.id.recommend_anthor_Tag);
		holder.pkTagText = (TextView)container.findViewById(R.id.recommend_anthor_pkTag);
		holder.pkRecordText = (TextView)container.findViewById(R.id.tv_pk_record);
	}

	/**
	 * Maps a row position and a column key to list index 3*position plus 0, 1 or 2, so row 2's
	 * middle cell reads index 7. Returns null when the list is null, the index is past the end, or
	 * the key is unknown.
	 */
	private AnchorInfo getAnchorAt(final int position, int pos) {
		switch (pos) {
		case COLUMN_LEFT_OFFSET:
			if (anchors != null && anchors.size() > 3 * position)
				return anchors.get(3 * position);
			break;

		case COLUMN_MIDDLE_OFFSET:
			if (anchors != null && anchors.size() > 3 * position + 1)
				return anchors.get(3 * position + 1);
			break;

		case COLUMN_RIGHT_OFFSET:
			if (anchors != null  && anchors.size() > 3 * position + 2)
				return anchors.get(3 * position + 2);
			break;
		}

		return null;
	}

	/**
	 * Three eighths of the display width less 10 dp. For example, 1080 px with 10 dp as 30 px
	 * gives 1050*3/8 = 393 px. The context must be an Activity.
	 */
	private int computeItemWidth() {
		return (((Activity)context).getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dpToPxChecked(context,10)) * 3 / 8;
	}
	
	/**
	 * Counts under 10000 come back unchanged. Larger counts become whole ten-thousands plus one
	 * truncated tenth and the 万 suffix: 123456 gives 12 and 3456/1000 = 3, so "12.3万", while
	 * 120500 gives "12万" because its tenth digit is 0. Null or non-numeric input makes parseInt
	 * throw, and the input is returned as is.
	 */
	private String formatCount(String count) {
		try {
			int in = Integer.parseInt(count);
			if (in < 10000)
				return count;
			StringBuffer sb = new StringBuffer();
			sb.append(in / 10000);
			in = in % 10000 / 1000;
			if (in > 0) {
				sb.append(".").append(in);
			}
			sb.append("万");
			return sb.toString();
		} catch (Exception e) {
			return count;
		}
	}

	/**
	 * 单个主播格子的 ViewHolder
	 */
	private class AnchorViewHolder {
		public View container;
		public ImageView avatar;
		public TextView nameText;
		public TextView countText;
		public TextView tagText;//房间类型标签
		public TextView pkTagText;//PK类型标签
		public TextView pkRecordText;//PK
	}

	/**
	 * 一行三个主播格子的 holder
	 */
	private final class GridRowHolder {
        /**
         * Each row holder creates its three cell holders with itself; initViewHolder fills them
         * when the row is inflated.
         */
        public AnchorViewHolder leftHolder = new AnchorViewHolder();
        public AnchorViewHolder rightHolder = new AnchorViewHolder();
        public AnchorViewHolder rightHolder2 = new AnchorViewHolder();
    }
}
