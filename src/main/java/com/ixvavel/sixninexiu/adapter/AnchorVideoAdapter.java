/*
 * Lays out a list of anchor videos two per row for a ListView, and pads the list to at least three
 * rows. Each row view holds a left cell and a right cell. getView builds a row or reuses one, then
 * asks getVideoAt for the videos at indices 2*row and 2*row+1. bindCell fills each cell, or hides
 * it when no video is there. Cover images load through the shared image loader, using one set of
 * options built in the constructor. In display mode 0 each cell shows its bottom bar of counts,
 * and a tap opens AnchorVideoInfoActivity with the video in a bundle; other modes hide the bar and
 * set no tap handlers.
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
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.fragment.VideoDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AnchorVideoAdapter extends BaseAdapter {
	/**
	 * Lower bound for getCount, so a short or empty list still fills three rows of blank cells.
	 */
	private final int minRowCount = 3;

	private ImageLoader imageLoader;
	private Context context;
	private List<AnchorVideo> videos;
	/**
	 * Only 0 is tested: it shows the bottom bar and adds tap handlers, while any other value hides
	 * the bar and leaves cells without handlers.
	 */
	private int displayMode;
	private DisplayImageOptions displayOptions;

	/**
	 * Column codes passed to getVideoAt: for row r, LEFT_COLUMN maps to index 2r and RIGHT_COLUMN
	 * to 2r+1.
	 */
	private static final int LEFT_COLUMN = 1;
	private static final int RIGHT_COLUMN = 2;

	/**
	 * @param context
	 * @param videos
	 * @param displayMode
	 * 			0 - shows the bottom bar and opens the video on click
	 */
	public AnchorVideoAdapter(Context context, List<AnchorVideo> videos,
							  int displayMode) {
		this.context = context;
		this.videos = videos;
		this.displayMode = displayMode;
		// The options use RGB_565 bitmaps and one placeholder drawable for loading, empty URI and
		// failure. They also clear the view before each load, cache on disk and scale by in-sample
		// size.
		imageLoader = ZalvoTiaApplication.getImageLoader();
		// The FadeInBitmapDisplayer(200) argument is passed to the loader options as given.
		displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(200))
				.showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren).resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * 每行两个内容，至少显示三行
	 */
	@Override
	public int getCount() {
		// Counts rows and rounds odd sizes up: 5 videos give 5/2 + 1 = 3 rows, 8 give 4, and a
		// null or empty list gives 0, which is lifted to the minimum of 3.
		int rawCount = 0;
		if (videos != null) {
			if (videos.size() % 2 == 0) {
				rawCount = videos.size() / 2;
			} else {
				rawCount = (videos.size() / 2) + 1;
			}
		}
		return rawCount < minRowCount ? minRowCount : rawCount;
	}

	@Override
	public Object getItem(int location) {
		return videos.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final AnchorRowHolder rowHolder;
		View rootView = null;
		if (convertView == null) {
			rowHolder = new AnchorRowHolder();
			rootView = View.inflate(context,
					R.layout.ns_anchorvideo_childitem, null);

			// Cell views are looked up only when the row is first made, whether or not its slots
			// hold a video yet, so a recycled row can bind any video.
			initCell(rowHolder.leftCell, rootView.findViewById(R.id.item_left));
			initCell(rowHolder.rightCell,
					rootView.findViewById(R.id.item_right));

			rootView.setTag(rowHolder);
		} else {
			// A recycled row carries the holder that was set as its tag when the row was built.
			rowHolder = (AnchorRowHolder) convertView.getTag();
			rootView = convertView;
		}

		// 设置row信息
		bindCell(getVideoAt(position, LEFT_COLUMN), rowHolder.leftCell);
		bindCell(getVideoAt(position, RIGHT_COLUMN), rowHolder.rightCell);

		// Listeners are set again on every bind, so their captured position matches the row now
		// shown. Each listener looks the video up again at tap time and ignores taps on an empty
		// cell.
		if (displayMode == 0) {
			rootView.findViewById(R.id.item_left).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A tap is dropped when CommonUtils.isFastClick600 reports it as too
							// close to the last one, so a quick burst opens the screen once.
							if(CommonUtils.isFastClick600()){
								return;
							}
							AnchorVideo video = getVideoAt(position,
									LEFT_COLUMN);
							if (video == null) {
								return;
							}
							// to video!
							Intent intent = new Intent(context,
									AnchorVideoInfoActivity.class);
							// The target activity receives the fragment class under CLASSFRAMENT,
							// and the serialized video under videoInfo inside the bundle extra.
							intent.putExtra("CLASSFRAMENT",
									VideoDetailFragment.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("videoInfo", video);
							intent.putExtra("bundle", bundle);
							context.startActivity(intent);
						}
					});
			rootView.findViewById(R.id.item_right).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(CommonUtils.isFastClick600()){
								return;
							}
							AnchorVideo video = getVideoAt(position,
									RIGHT_COLUMN);
							if (video == null) {
								return;
							}

							// to video!
							Intent intent = new Intent(context,
									AnchorVideoInfoActivity.class);
							intent.putExtra("CLASSFRAMENT",
									VideoDetailFragment.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("videoInfo", video);
							intent.putExtra("bundle", bundle);
							context.startActivity(intent);
						}
					});
		}
		return rootView;
	}

	/**
	 * An empty slot is made INVISIBLE rather than GONE, so it keeps its space in the row and a
	 * lone left cell keeps its width.
	 */
	private void bindCell(AnchorVideo video, AnchorCellHolder cell) {
		if (video == null) {
			cell.cellRoot.setVisibility(View.INVISIBLE);
			return;
		} else {
			cell.cellRoot.setVisibility(View.VISIBLE);
		}
		ViewGroup.LayoutParams params = cell.coverImage.getLayoutParams();
		
		// The height is recomputed from the screen width on every bind, so all covers get the same
		// height.
		params.height = getCellHeight();
		cell.coverImage.setLayoutParams(params);
		
		// The view's tag records the URL now bound to it.
		cell.coverImage.setTag(video.getImageurl());
		imageLoader.displayImage(video.getImageurl(), cell.coverImage,
				displayOptions);
		if (displayMode == 0) {
			cell.bottomBar.setVisibility(View.VISIBLE);
		} else {
			cell.bottomBar.setVisibility(View.GONE);
		}
		cell.title.setText(video.getVideo_title());
		// View and reply counts are shown as raw numbers; only the hot count goes through
		// formatNumber.
		cell.watchCount.setText("" + video.getViewnum());
		cell.hotCount.setText(CommonUtils.formatNumber(video.getVideoHot()));
		cell.commentCount.setText("" + video.getReplynum());
	}

	/**
	 * Looks up the cell's child views once and keeps them in the holder, so bindCell works from
	 * the holder alone.
	 */
	private void initCell(AnchorCellHolder cell, View rootView) {
		cell.cellRoot = rootView;
		cell.coverImage = (ImageView) rootView.findViewById(R.id.video_icon);
		cell.title = (TextView) rootView.findViewById(R.id.video_title);
		cell.bottomBar = (LinearLayout) rootView
				.findViewById(R.id.ll_video_buttom);
		cell.watchCount = (TextView) rootView.findViewById(R.id.tv_watchNumber);
		cell.hotCount = (TextView) rootView.findViewById(R.id.tv_hotNumber);
		cell.commentCount = (TextView) rootView
				.findViewById(R.id.tv_commentNumber);
	}

	/**
	 * Returns null past the end of the list, for a null list, or for an unknown column code. For
	 * example, with 5 videos row 2 gives index 4 on the left and null on the right.
	 */
	private AnchorVideo getVideoAt(int position, int columnPosition) {
		switch (columnPosition) {
		case LEFT_COLUMN:
			if (videos != null && videos.size() > (2 * position)) {
				return videos.get(2 * position);
			}
			break;
		case RIGHT_COLUMN:
			if (videos != null && videos.size() > (2 * position + 1)) {
				return videos.get(2 * position + 1);
			}
			break;
		}
		return null;
	}

	private class AnchorCellHolder {
		public View cellRoot;
		public ImageView coverImage;
		public TextView watchCount;
		public TextView hotCount;
		public TextView commentCount;
		public TextView title;
		public LinearLayout bottomBar;
	}

	private final class AnchorRowHolder {
		public AnchorCellHolder leftCell = new AnchorCellHolder();
		public AnchorCellHolder rightCell = new AnchorCellHolder();
	}
	
	/**
	 * Casts the context to Activity, so the adapter needs an Activity context. The height is
	 * (screen width minus 10 dp in pixels) times 3/8. With a 1080 px screen and 10 dp as 30 px,
	 * that is (1080 - 30) * 3 / 8 = 393 px after integer division.
	 */
	private int getCellHeight() {
		return (((Activity)context).getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dip2px(context, 10.0F)) * 3 / 8;
	}
}
