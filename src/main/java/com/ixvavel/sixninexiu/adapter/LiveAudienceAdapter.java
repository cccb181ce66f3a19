/*
 * Keeps the audience list of a live room and binds each UserBase into a row with avatar, nickname,
 * platform icon, level, VIP badge, short account number and manager mark. addUser and addManager
 * skip any uid that is already listed. Each add or remove re-sorts the shared list with
 * WeightComparator and calls notifyDataSetChanged, so rows follow that comparator's order.
 * getUsers hands out the list by reference, so changes made outside appear only after a later
 * notify.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.common.util.WeightComparator;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.Collections;
import java.util.List;

/**
 * 直播间观众列表适配器
 * 
 */
public class LiveAudienceAdapter extends BaseAdapter {
	private Context context;
	private List<UserBase> users;
	private LiveRoomView host;

	/**
	 * The context used to inflate rows comes from the host's getActivity2.
	 */
	public LiveAudienceAdapter(LiveRoomView host, List<UserBase> users) {
		this.host = host;
		this.context = host.getActivity2();
		this.users = users;
	}

	/**
	 * Only users with a manager level above 0 are added, and they are stored as the copy made by
	 * copyUserBase, not the passed instance; a null list ignores the call.
	 */
	public void addManager(UserBase userbase) {
		if (users != null && userbase.getManagerLevel() > 0) {
			for (UserBase user : users) {
				if (userbase.getUid() == user.getUid()) {
					return;
				}
			}
			this.users.add(userbase.copyUserBase(userbase));
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(users, WeightComparator.getInstance());
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds the passed instance itself unless its uid is already listed; a null list ignores the
	 * call.
	 */
	public void addUser(UserBase userbase) {
		if (users != null) {
			for (UserBase userBase : users) {
				if (userbase.getUid() == userBase.getUid()) {
					return;
				}
			}
			this.users.add(userbase);
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(users, WeightComparator.getInstance());
			notifyDataSetChanged();
		}
	}

	/**
	 * The scan keeps the last entry whose uid matches, so at most one entry is removed; the list
	 * is re-sorted and notified even when nothing matched.
	 */
	public void removeUser(long uid) {
		if (users != null) {
			UserBase user = null;
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).getUid() == uid) {
					user = users.get(i);
					Log.e("leave room notice", user.getNickname() + "");
				}
			}

			this.users.remove(user);
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(users, WeightComparator.getInstance());
			notifyDataSetChanged();
		}
	}

	public void removeManager(long uid) {
		if (users != null) {
			UserBase user = null;
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).getUid() == uid) {
					user = users.get(i);
					Log.e("leave room notice", user.getNickname() + "");
				}
			}

			// Unlike removeUser, this removes the entry only when it is found and its manager
			// level is above 0; otherwise the list is not changed, re-sorted or notified.
			if (user != null && user.getManagerLevel() > 0) {
				this.users.remove(user);
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(users, WeightComparator.getInstance());
				notifyDataSetChanged();
			}
		}
	}

	public List<UserBase> getUsers() {
		return users;
	}

	@Override
	public int getCount() {
		if (users != null) {
			return users.size();
		} else {
			return 0;
		}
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
		final UserBase item = users.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ns_live_audience_alluser_list_item, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.iv_header);
			holder.nickName = (TextView) convertView.findViewById(R.id.user_nick_name);
			holder.roomTag = (ImageView) convertView.findViewById(R.id.room_user_tag);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_user_level);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip);
			holder.managerIcon = (ImageView) convertView.findViewById(R.id.room_user_manager);
			holder.accountIcon = (ImageView) convertView.findViewById(R.id.room_user_account);
			holder.accountText = (TextView) convertView.findViewById(R.id.room_user_account_num);
			holder.divider = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each indicator is set visible before its branch may hide it, because a recycled row can
		// still carry the hidden state left by the user it showed before.
		holder.roomTag.setVisibility(View.VISIBLE);
		// os 1 shows the Android icon, 2 shows the mobile icon, and any other value hides the
		// icon.
		if (item.getOs() == 1) {
			holder.roomTag.setImageResource(R.drawable.ns_live_audience_user_icon_android);
		} else if (item.getOs() == 2) {
			holder.roomTag.setImageResource(R.drawable.ns_live_audience_user_mobile);
		} else {
			holder.roomTag.setVisibility(View.GONE);
		}
		holder.nickName.setText(item.getNickname());
		// weight 1000 shows the host level from credit; otherwise a wealth of -2 shows the user
		// level from wealthlevel, and any other wealth value goes to setLevelIcon.
		if (item.getWeight() != 1000) {
			if (item.getWealth() == -2) {
				CommonUtils.setUserLevelIcon(item.getWealthlevel() + "", holder.levelIcon);
			} else {
				CommonUtils.setLevelIcon(item.getWealth() + "", holder.levelIcon);
			}
		} else {
			CommonUtils.setHostLevelIcon(item.getCredit() + "", holder.levelIcon);
		}
		holder.vipIcon.setVisibility(View.VISIBLE);
		// VIP levels 1 to 4 each have their own icon; 0, negative or higher levels hide it.
		if (item.getViplevel() == 1) {
			holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_one);
		} else if (item.getViplevel() == 2) {
			holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_two);
		} else if (item.getViplevel() == 3) {
			holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_three);
		} else if (item.getViplevel() == 4) {
			holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_four);
		} else {
			holder.vipIcon.setVisibility(View.GONE);
		}

		holder.accountIcon.setVisibility(View.VISIBLE);
		holder.accountText.setVisibility(View.VISIBLE);
		// Account ids of up to 7 characters are shown, e.g. "1234567"; an 8-character id such as
		// "12345678" hides both the icon and the text.
		if (item.getAccountid().length() <= 7) {
			holder.accountText.setText(item.getAccountid());
		} else {
			holder.accountIcon.setVisibility(View.GONE);
			holder.accountText.setVisibility(View.GONE);
		}

		holder.managerIcon.setVisibility(View.VISIBLE);
		if (item.getManagerLevel() <= 0) {
			holder.managerIcon.setVisibility(View.GONE);
		}
		// The avatar URL is used when it is non-empty; otherwise the head image URL is used.
		if(!TextUtils.isEmpty(item.getAvatarUrl120())) {
			ZalvoTiaApplication.displayImage(holder.avatar, item.getAvatarUrl120());
		}else{
			ZalvoTiaApplication.displayImage(holder.avatar, item.getHeadimage120());
		}
		return convertView;
	}

	/**
	 * Per-row cache of child views, stored as the row's tag.
	 */
	class ViewHolder {
		CircularImageView avatar; // 头像
		TextView nickName; // 姓名
		ImageView roomTag; // 直播间图标
		ImageView levelIcon; // 等级
		ImageView badgeIcon; // 徽章
		ImageView vipIcon; // vip图标
		ImageView managerIcon; // 管理员图标
		ImageView accountIcon; // 明耀号图标
		TextView accountText;
		View divider;
	}
}
