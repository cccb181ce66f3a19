package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
 * Lists recent chat users with an unread badge. Users holding a stealth card are shown with a
 * fixed mystery avatar.
 */
public class RecentUserAdapter extends BaseAdapter {
	private Context context;
	private List<UserBase> users;
	private Drawable levelIcon;
	class RecentViewHolder {
		CircularImageView avatar;
		TextView nicknameView;
		TextView contentView;
		TextView timeView;
		TextView unreadView;
	}
	
	public RecentUserAdapter(Context ctx, List<UserBase> users) {
		this.context = ctx;
		this.users = users;
		levelIcon = ctx.getResources().getDrawable(R.drawable.mystery_level_icon);
	}
	
	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentViewHolder holder = null;
		UserBase u = users.get(position);
		if(convertView == null) {
			holder = new RecentViewHolder();
			convertView = View.inflate(context, R.layout.mblive_latelyuser_list_item, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.iv_header);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.user_nickname);
			holder.contentView = (TextView) convertView.findViewById(R.id.lately_msgContent);
			holder.timeView = (TextView) convertView.findViewById(R.id.msg_time);
			holder.unreadView = (TextView) convertView.findViewById(R.id.tv_unreader);
			convertView.setTag(holder);
		} else {
			holder = (RecentViewHolder) convertView.getTag();
		}
		
		holder.nicknameView.setText(u.getNickname());
		holder.unreadView.setText(u.getUnRead() + "");
		// The count text is set even when it is zero. INVISIBLE keeps the badge's space so the row
		// layout stays the same.
		holder.unreadView.setVisibility(u.getUnRead() > 0 ? View.VISIBLE : View.INVISIBLE);

		if (u.getStealthCard() == 1) {//神秘人
			// Loading an empty URL first takes over the view from any pending avatar load on a
			// recycled row, so the mystery icon set next is not overwritten.
			ZalvoTiaApplication.displayImage(holder.avatar, "");
			holder.avatar.setImageResource(R.drawable.mystery_head_icon);

			// setCompoundDrawables needs bounds already set on levelIcon or nothing is drawn.
			// Non-stealth rows do not clear the icon, so recycled views can keep it.
			holder.nicknameView.setCompoundDrawables(levelIcon,null,null,null);
		} else {
			ZalvoTiaApplication.displayImage(holder.avatar, u.getHeadimage120());
		}

		
		return convertView;
	}

}
