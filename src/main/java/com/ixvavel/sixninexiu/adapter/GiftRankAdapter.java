/*
 * Lists gifts ranked fourth and below. The constructor copies entries from index 3 onward of the
 * given list into topGifts, and getCount and getView work only on that copy. Each row shows the
 * rank, gift icon, receiver name, receiver credit level and gift count.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.Gift;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 礼物排行适配器
 */
public class GiftRankAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Gift> gifts;
	private ArrayList<Gift> topGifts;
	private Bitmap cachedBitmap;
	private Bitmap rankBadge;
	protected ImageLoader imageLoader = null;
	protected DisplayImageOptions displayOptions;

	public GiftRankAdapter(Activity context, ArrayList<Gift> gifts) {
		this.context = context;
		this.gifts = gifts;
		// Holds the gifts from index 3 onward, not the top three; it stays empty when the list is
		// null or has three or fewer entries.
		topGifts = new ArrayList<Gift>();
		// 前三名之外的礼物
		if (gifts != null && gifts.size() > 3) {
			// A list of five gifts puts indexes 3 and 4 here, shown as ranks 4 and 5.
			for (int i = 0; i < gifts.size(); i++) {
				if (i < 3) {
					continue;
				} else {
					topGifts.add(gifts.get(i));
				}
			}
		}
		// The logo is decoded, then passed with 50 and 50 to makeRoundedBitmap, and the result
		// replaces the decoded bitmap.
		rankBadge = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.logo);
		rankBadge = CommonUtils.makeRoundedBitmap(rankBadge, 50, 50, context);
		this.imageLoader = ImageLoader.getInstance();
		this.displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.logo).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		// Zero rows when nothing lies beyond the first three.
		if (topGifts != null && topGifts.size() > 0) {
			return topGifts.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Always null, so looking up an item through the adapter yields nothing.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Gift gift = topGifts.get(position);

		GiftRankViewHolder holder;
		if (convertView == null) {
			holder = new GiftRankViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gift_rank_list_item_layout, null);
			holder.rankText = (TextView) convertView
					.findViewById(R.id.iv_gift_rank);
			holder.giftImage = (ImageView) convertView
					.findViewById(R.id.iv_gift_img);
			holder.receiverName = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.levelIcon = (ImageView) convertView
					.findViewById(R.id.iv_user_level);
			holder.giftCountText = (TextView) convertView
					.findViewById(R.id.tv_gift_num);

			convertView.setTag(holder);
		} else {
			holder = (GiftRankViewHolder) convertView.getTag();
		}

		holder.receiverName.setText(gift.getReceiveName());
		holder.giftCountText.setText(gift.getGiftCount() + "个");
		// Integer addition runs before the string concatenation, so position 0 gives 3+0+1, shown
		// as "4", which accounts for the three entries skipped in the constructor.
		holder.rankText.setText(3 + position + 1 + "");

		loadIcon(holder.giftImage, gift.getIconUrl());
		// The receiver's credit level icon comes from the gift's credit value.
		CommonUtils.setCreditLevelIcon(gift.getCredit(), holder.levelIcon);
		return convertView;
	}

	class GiftRankViewHolder {
		public TextView rankText, receiverName, giftCountText;
		public ImageView giftImage, levelIcon;
	}

	private void loadIcon(final ImageView view, String url) {
		imageLoader.displayImage(url, view, displayOptions, null);
	}
}
