/*
 * Supplies grid cells for a list of game entries. Each cell shows an icon loaded from its URL and
 * the game's name, and every cell's clickable layout gets the same listener. The number of cells
 * shown depends on two static flags shared by all instances: compact caps the count at three,
 * otherwise collapsed caps it at six, otherwise every entry shows. Each cell's layout is tagged
 * with its position so the listener can tell which entry was pressed.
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
import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout.OnLayoutClickListener;

import java.util.List;

public class BottomGameAdapter extends BaseAdapter {

	private Context context;
	private List<Version> versions;
	private OnLayoutClickListener layoutClickListener;
	/**
	 * Static, so constructing any adapter resets it for every instance; getCount reads it only
	 * when compact is false.
	 */
	public static boolean collapsed;//折叠
	/**
	 * Checked before collapsed in getCount, so compact wins when both are set.
	 */
	public static boolean compact;//紧凑
	
	public BottomGameAdapter(Context context, List<Version> versions) {
		this.context = context;
		this.versions = versions;
		// A new adapter starts collapsed, showing at most six entries unless compact is on.
		collapsed = true;
	}
	
	@Override
	public int getCount() {
		if (compact)
		{
			// For example, 5 entries give 3 here, and 2 entries give 2.
			return versions.size()<3?versions.size():3;
		}
		else if(collapsed){
			return versions.size()<6?versions.size():6;
		}
		else {
			return versions.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BottomGameViewHolder holder = null;
		if (convertView==null) {
			convertView = View.inflate(context, R.layout.live_more_grid_item_bottom, null);
			holder = new BottomGameViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.more_icon);
			holder.label = (TextView) convertView.findViewById(R.id.more_text);
			holder.item = (ScaleLinearLayout) convertView.findViewById(R.id.more_item);
			convertView.setTag(holder);
		}else {
			holder = (BottomGameViewHolder)convertView.getTag();
		}
		// Rewritten on every bind because a recycled cell may have held another position.
		holder.item.setTag(R.id.tag_live_more_game, position);//记录当前位置
		final Version version = versions.get(position);
		// The icon's tag holds the URL last loaded into it, so the image and name are reset only
		// when the URL differs; rebinding the same entry skips the reload.
		if (holder.icon.getTag()==null||!TextUtils.equals((String)holder.icon.getTag(), version.getIcon_url()))
		{
			ZalvoTiaApplication.displayImage(holder.icon, version.getIcon_url());
			holder.icon.setTag(version.getIcon_url());
			holder.label.setText(version.getGame_name());
		}
		
		holder.item.setOnLayoutClickListener(layoutClickListener);
		return convertView;
	}
	
	static class BottomGameViewHolder{
		public ImageView icon;
		public TextView label;
		public ScaleLinearLayout item;
	}
	
	public void setLayoutClickListener(OnLayoutClickListener clickListener){
		this.layoutClickListener = clickListener;
	}
}
