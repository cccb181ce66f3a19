/*
 * Renders a ranked list of users, one row each, with rank, avatar, nickname, a badge-based level
 * and a score. The first three positions show a rank drawable and a crown image instead of a
 * number. Later positions show the 1-based rank as text on a transparent background and hide the
 * crown. getCount treats a null list as empty, while getItem and getView read the list directly.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class FansRankAdapter3 extends BaseAdapter {

	private Context context;
	/**
	 * May be null; getCount then reports zero rows, so getView is not asked for any.
	 */
	private List<UserBase> rankList;
	
	public FansRankAdapter3(Context context, List<UserBase> rankList) {
		this.context = context;
		this.rankList = rankList;
	}

	@Override
	public int getCount() {
		if (rankList != null) {
			return rankList.size();
		}else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FansRankViewHolder holder = null;
		// Read before the view is set up, so position must lie within the list.
		UserBase user = rankList.get(position);
		if (convertView == null) {
			holder = new FansRankViewHolder();
			convertView = View.inflate(context,
					R.layout.love_fans_rank_item, null);

			holder.rankView = (TextView) convertView.findViewById(R.id.mb_rank_count);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.mb_rank_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.mb_rank_nickname);
			holder.loveLevel =(TextView)convertView.findViewById(R.id.love_level_bt);
			holder.badge = (TextView) convertView.findViewById(R.id.mb_rank_badge);
			holder.coin = (TextView) convertView.findViewById(R.id.mb_rank_coin);
			holder.crownIcon = (ImageView) convertView.findViewById(R.id.iv_crwon);
			convertView.setTag(holder);
		}else {
			holder = (FansRankViewHolder) convertView.getTag();
		}

		// Every branch sets the rank text, its background and the crown's visibility, so a
		// recycled row never keeps the previous position's look.
		if(position==0){
			holder.rankView.setBackgroundResource(R.drawable.mblive_love_fans_rank_1);
			holder.crownIcon.setBackgroundResource(R.drawable.mblive_rank_1_crwon);
			holder.crownIcon.setVisibility(View.VISIBLE);
			holder.rankView.setText("");
		}else if(position==1){
			holder.rankView.setBackgroundResource(R.drawable.mblive_love_fans_rank_2);
			holder.crownIcon.setBackgroundResource(R.drawable.mblive_rank_2_crown);
			holder.crownIcon.setVisibility(View.VISIBLE);
			holder.rankView.setText("");
		}else if(position==2){
			holder.rankView.setBackgroundResource(R.drawable.mblive_love_fans_rank_3);
			holder.crownIcon.setBackgroundResource(R.drawable.mblive_rank_3_crown);
			holder.crownIcon.setVisibility(View.VISIBLE);
			holder.rankView.setText("");
		}else {
			// Positions are zero-based, so position 3 shows "4".
			holder.rankView.setText(""+(position + 1));
			holder.rankView.setBackgroundResource(R.drawable.transparent);
			holder.crownIcon.setVisibility(View.GONE);
		}
		
		// Concatenating with an empty string makes this the CharSequence overload of setText,
		// never the one taking a resource id.
		holder.coin.setText(""+user.getScore());
		// The avatar is reloaded on every bind; no URL is cached in a tag here.
		ZalvoTiaApplication.displayImage(holder.avatar, user.getHeadimage120());

		// When the badge title is empty the level view is cleared, so a recycled row does not keep
		// the previous user's level.
		if (!TextUtils.isEmpty(user.getBadgeTitle())) {
			holder.loveLevel.setText(user.getBadgeTitle());
			// The helper picks the background from both the badge title and the love level.
			CommonUtils.setLoveLevelBackground(user.getBadgeTitle(), user.getLoveLevel(), holder.loveLevel);
		} else {
			holder.loveLevel.setText("");
			holder.loveLevel.setBackgroundResource(R.drawable.transparent);
		}

		holder.nickname.setText(user.getNickname());
		return convertView;
	}

	/**
	 * Holds the row's views after the one-time lookup, so rebinding skips findViewById.
	 */
	class FansRankViewHolder {
		TextView rankView;
		CircularImageView avatar;
		TextView nickname;
		TextView loveLevel;
		TextView badge;
		TextView coin;
		ImageView crownIcon;
	}
}
