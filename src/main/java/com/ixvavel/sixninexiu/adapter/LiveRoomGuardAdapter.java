/*
 * Feeds a grid of a live room's guards followed by one extra cell for becoming a guard. Each guard
 * cell shows an avatar, a guard level icon and a nickname. The extra cell shows a fixed image and
 * label, and tapping it opens ShopFragment inside SubPageActivity with the room's anchor details.
 * The two kinds of cell use separate view types, so their views are recycled separately.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
 * 直播间-守护告列表适配器
 */
public class LiveRoomGuardAdapter extends BaseAdapter {
	private Context context;
	private RoomInfo roomInfo;
	private List<GuardEntity> guards;
	private LayoutInflater inflater;

	public LiveRoomGuardAdapter(Context context, List<GuardEntity> guards,
                                LayoutInflater inflater, RoomInfo roomInfo) {
		this.context = context;
		this.guards = guards;
		this.inflater = inflater;
		this.roomInfo = roomInfo;
	}

	@Override
	public int getCount() {
		// guards must be non-null. An empty list still yields the single entry cell.
		return guards.size() + 1;//+1表示，在array后面有1个头像用来表示可以做成为守护的入口
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a guard, since the entry cell has no backing
		// element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a guard cell and type 1 is the trailing entry cell at index guards.size().
		return position < guards.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuardGridHolder holder = null;
		if (convertView == null){
			holder = new GuardGridHolder();
			convertView = inflater.inflate(R.layout.mbop_gv_guard_listitem, null);
			holder.avatarView = (CircularImageView) convertView.findViewById(R.id.iv_guard_item);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_guard_item_type);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_guard_item);
			convertView.setTag(holder);
		}else {
			holder = (GuardGridHolder) convertView.getTag();
		}

		// Guard rows never clear the click listener or reset border and icon visibility set by the
		// entry branch, so the entry row uses its own view type and its view is never recycled for a guard row.
		if (position < guards.size()){
			GuardEntity entity = guards.get(position);
			ZalvoTiaApplication.displayImage(holder.avatarView, entity.getHeadimage());
			// Level and gid together choose the icon shown with the avatar.
			CommonUtils.setGuardLevelIcon(entity.getLevel(), entity.getGid(), holder.typeIcon);
			holder.nameText.setText(entity.getNickname());
		}else {
			// The entry cell gets a white border of width 0 and a hidden level icon, then a click
			// listener that reads roomInfo only at tap time.
			holder.avatarView.setBorderColor(context.getResources().getColor(R.color.white));
			holder.avatarView.setBorderWidth(0);
			holder.avatarView.setImageResource(R.drawable.mbop_tobe_guard);
			holder.typeIcon.setVisibility(View.INVISIBLE);
			holder.nameText.setText(context.getResources().getString(R.string.mbop_be_guard2));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SubPageActivity.class);
					// The fragment class travels as an extra, and the bundle asks the shop page to
					// open page 1 for this room's anchor. trueLove is true when the room's love
					// level is above 0.
					intent.putExtra("CLASSFRAMENT", ShopFragment.class);
					Bundle bundle = new Bundle();
					bundle.putInt("toPage", 1);
					bundle.putString("choosePeopleName", roomInfo.getNickname());// 用于页面头部选择的人
					bundle.putString("anchorUid", roomInfo.getArtistuid()+"");
					bundle.putString("hostImage",  roomInfo.getHeadimage());
					bundle.putBoolean("trueLove", roomInfo.getLoveLevel() > 0);
					bundle.putBoolean("fromLiveRoom", true);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class GuardGridHolder{
		private CircularImageView avatarView;//守护头像
		private ImageView typeIcon;//向导守护等级图标
		private TextView nameText;//用户名
	}
}
