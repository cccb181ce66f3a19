/*
 * Shows a ranking list in which each row holds a rank badge, avatar, nickname, score and
 * wealth-level icon. Rank comes only from the row's position, so the list order given by the
 * caller is the order shown, with no sorting here. Positions 0 to 2 use image badges with no text,
 * and later positions show their 1-based number over a shared background. Rows are reused through
 * a holder stored in the view tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorVideoHot;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/** 热度排行 */
public class AnchorVideoHotAdapter extends BaseAdapter {

	private Context context;
	private List<AnchorVideoHot> items;
	private DisplayImageOptions imageOptions;
	private ImageLoader imageLoader;

	/**
	 * Keeps the caller's list by reference; later changes show after notifyDataSetChanged.
	 */
	public AnchorVideoHotAdapter(Context c, List<AnchorVideoHot> items) {
		this.context = c;
		this.items = items;

		imageLoader = ZalvoTiaApplication.getImageLoader();

		// Same avatar options as the comment list: two-byte pixels, a default drawable for load,
		// failure and empty URI, and a reset of reused views before loading.
		imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(200))
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	/**
	 * One row per entry; the list must not be null.
	 */
	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup arg2) {
		HotHolder holder;
		if (convertView == null) {
			holder = new HotHolder();
			convertView = View.inflate(context, R.layout.ns_anchorvideohot_item, null);
			holder.rankText = (TextView) convertView.findViewById(R.id.tv_index);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.hot_userIcon);
			holder.nameText = (TextView) convertView.findViewById(R.id.hot_userName);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.hot_userLevel);
			holder.scoreText = (TextView) convertView.findViewById(R.id.hot_value);

			convertView.setTag(holder);
		} else {
			holder = (HotHolder) convertView.getTag();
		}

		// Clears the text first, because a reused row that last showed a number from position 3 or
		// later would otherwise keep that number on a medal badge.
		holder.rankText.setText("");
		// For example, i = 0 gets rank_one with no text, and i = 4 gets the text "5" on the shared
		// background.
		switch (i) {
		case 0:
			holder.rankText.setBackgroundResource(R.drawable.rank_one);
			break;
		case 1:
			holder.rankText.setBackgroundResource(R.drawable.rank_two);
			break;
		case 2:
			holder.rankText.setBackgroundResource(R.drawable.rank_three);
			break;
		default:
			holder.rankText.setText((i + 1) + "");
			holder.rankText.setBackgroundResource(R.drawable.rank_four_to_six_background);
			break;
		}

		AnchorVideoHot item = items.get(i);
		if (item != null) {
			imageLoader.displayImage(item.getHeadimage(), holder.avatar, imageOptions);
			holder.nameText.setText(item.getNickname());
			// Concatenating with "" makes a string, since setText(int) would treat the score as a
			// string resource id.
			holder.scoreText.setText( item.getScore()+"");
			
			// 财富等级
			holder.levelIcon.setImageResource(CommonUtils.getUserLevelIcon(item.getWealthlevel()));
		}

		return convertView;
	}

	/**
	 * Caches the five child views of a ranking row.
	 */
	private class HotHolder {
		public CircularImageView avatar;
		public TextView rankText;
		public TextView nameText;
		public TextView scoreText;
		public ImageView levelIcon;
		
	}

}
