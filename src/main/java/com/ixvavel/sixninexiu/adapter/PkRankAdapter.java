/*
 * Shows PK ranking rows, each with rank, nickname, PK value, win count and avatar. The list is
 * public and is set through setPkRankList, which ignores null. While the list is null or empty,
 * getCount reports one row and getView blanks that row instead of reading data. The rank number is
 * written first and then colored by reading it back from the view, with separate colors for the
 * first three ranks.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.PKRank;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class PkRankAdapter extends BaseAdapter {

	private Context context;
	public List<PKRank.PkRankInfo> pkRankList;
	
	public PkRankAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// The single placeholder row stops the list from appearing empty; getItem must not be
		// called for it.
		return (pkRankList == null || pkRankList.size() == 0) ? 1 : pkRankList.size();
	}

	@Override
	public Object getItem(int position) {
		return pkRankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PkRankViewHolder holder = null;
		if(convertView==null){
			// Casts the context to Activity to get its inflater, so the adapter must be built with
			// an Activity; passing parent with attachToRoot false lets the row take layout params
			// from the list.
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.pk_ranking_list_item,parent,false);
			holder=new PkRankViewHolder();
			holder.rankText = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_ranking);
			holder.nicknameText =(TextView) convertView.findViewById(R.id.tv_pk_ranking_item_nickname);
			holder.valueText = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_pk_values);
			holder.winText = (TextView) convertView.findViewById(R.id.tv_pk_ranking_item_win_num);
			holder.avatar  = (CircularImageView) convertView.findViewById(R.id.civ_pk_ranking_item_avatar);
			convertView.setTag(holder);
		}else{
			holder=(PkRankViewHolder)convertView.getTag();
		}
		// The placeholder row is cleared, so a recycled view shows a blank item.
		if(pkRankList == null || pkRankList.size() == 0){
			holder.rankText.setText("");
			holder.nicknameText.setText("");
			holder.valueText.setText("");
			holder.winText.setText("");
			holder.avatar.setImageDrawable(null);
			return convertView;
		}
		PKRank.PkRankInfo pkRankInfo = pkRankList.get(position);
		// Rank is 1-based, so position 0 shows "1"; concatenating with an empty string keeps this
		// the CharSequence overload of setText.
		holder.rankText.setText(""+(position+1));
		// Must follow the setText above, because the color is chosen from the text now in the
		// view.
		applyRankColor(holder.rankText);
		holder.nicknameText.setText(""+pkRankInfo.getNickname());
		// Price and win count are formatted into string resources as text.
		holder.valueText.setText(convertView.getContext().getResources().getString(R.string.pk_ranking_list_pk_values,""+pkRankInfo.getPrice()));
		holder.winText.setText(convertView.getContext().getResources().getString(R.string.pk_ranking_list_win_num,""+pkRankInfo.getWinnum()));
		// String concatenation turns a null head image into the text "null" rather than passing
		// null.
		ZalvoTiaApplication.displayImage(holder.avatar, ""+pkRankInfo.getHeadimage());
		return convertView;
	}
	
	class PkRankViewHolder{
		TextView rankText;
		TextView nicknameText;
		TextView valueText;
		TextView winText;
		CircularImageView avatar;
	}
	
	private void applyRankColor(TextView rankTV){
		// The trimmed text is matched as a string, so "1" to "3" get their own colors and anything
		// else gets the default.
		String rankText = rankTV.getText().toString().trim();
		switch (rankText) {
		case "1":
			rankTV.setTextColor(rankTV.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_first));
			break;
		case "2":
			rankTV.setTextColor(rankTV.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_second));
			break;
		case "3":
			rankTV.setTextColor(rankTV.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_thirdly));
			break;
		default:
			rankTV.setTextColor(rankTV.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_default));
			break;
		}
	}
	
	public void setPkRankList(List<PKRank.PkRankInfo> pkRankList) {
		// A null argument leaves the current list in place and skips the refresh.
		if(pkRankList==null){
			return;
		}
		this.pkRankList=null;
		// Keeps the caller's list object itself, so later changes the caller makes to it show here
		// after a refresh.
		this.pkRankList = pkRankList;
		notifyDataSetChanged();
	}

	public List<PKRank.PkRankInfo> getPkRankList() {
		return pkRankList;
	}
	
	
}
