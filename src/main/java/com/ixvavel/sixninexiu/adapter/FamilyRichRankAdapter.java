/*
 * Shows families ranked by wealth in list order. Each row shows its rank, the family nickname, a
 * level icon and an avatar loaded through Universal Image Loader. The first three positions
 * replace the rank number with medal drawables, and later rows show the 1-based number on a gray
 * circle.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.Family;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 家族财富排行
 *
 */
public class FamilyRichRankAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Family> families;
	private Bitmap placeholderBitmap;
	protected ImageLoader imageLoader = null;
	protected DisplayImageOptions displayOptions;

	public FamilyRichRankAdapter(Activity context, ArrayList<Family> families) {
		this.context = context;
		this.families = families;
		this.imageLoader = ImageLoader.getInstance();
		// Images decode as RGB_565 to halve memory per pixel, show the logo until loaded, are
		// cached on disk and are scaled down by whole-number sample sizes.
		this.displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.logo)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		return families.size();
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

		// The list is read without a null check, here and in getCount, so families must be
		// non-null.
		Family family = families.get(position);

		RichRankViewHolder holder;
		if (convertView == null) {
			holder = new RichRankViewHolder();
			convertView = View.inflate(context, R.layout.family_richrank_list_item,
					null);
			holder.identityIcon = (ImageView) convertView
					.findViewById(R.id.iv_identity);
			holder.posterView = (ImageView) convertView.findViewById(R.id.iv_poster2);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rankNumText = (TextView) convertView
					.findViewById(R.id.tv_rank_num2);
			convertView.setTag(holder);
		} else {
			holder = (RichRankViewHolder) convertView.getTag();
		}

		holder.rankNumText.setText((position + 1) + "");
		
		holder.nameText.setText(family.getNickname());
		
		
		CommonUtils.setLevelIcon(family.getLevel() + "", holder.identityIcon);
		loadAvatar(holder.posterView, family.getAvatar());
		
		// The top three clear the text so only the medal drawable shows. Each branch sets both
		// text and background, so a recycled row never keeps a medal from another position; for
		// example, position 4 shows "5" on the gray circle.
		if (position < 3) {
			holder.rankNumText.setText("");
			switch (position) {
			case 0:
				holder.rankNumText.setBackgroundResource(R.drawable.one);
				break;
			case 1:
				holder.rankNumText.setBackgroundResource(R.drawable.two);
				break;
			case 2:
				holder.rankNumText.setBackgroundResource(R.drawable.three);
				break;
			}
		} else {
			holder.rankNumText
					.setBackgroundResource(R.drawable.gray_circle);
			holder.rankNumText.setText(position + 1 + "");
		}
		return convertView;
	}

	public class RichRankViewHolder { // 家族frame
		public ImageView posterView, identityIcon;
		public TextView nameText, rankNumText;
	}

	private void loadAvatar(final ImageView view, String url) {
		// No listener is passed; caching and the stub image follow displayOptions.
		imageLoader.displayImage(url, view, displayOptions, null);
	}

}
