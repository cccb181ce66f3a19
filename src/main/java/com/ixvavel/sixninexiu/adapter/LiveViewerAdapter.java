/*
 * Keeps a list of viewers sorted by wealth level, highest first, and shows each viewer as an
 * avatar. addViewer and insertViewer refuse a viewer whose uid is already present, or one who
 * ranks below the viewer at a fixed index once the list passes a size limit. Both re-sort and
 * refresh after adding. removeViewer drops a viewer by uid. All three return at once when the list
 * is null, while getCount needs a non-null list.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveViewerAdapter extends BaseAdapter {

	private Context context;
	private List<UserBase> viewers;
	private WealthComparator wealthComparator;
	
	public LiveViewerAdapter(Context context, List<UserBase> viewers) {
		this.context = context;
		this.viewers = viewers;
		this.wealthComparator = new WealthComparator();
	}
	
	public void addViewer(UserBase viewer){
		if (viewers == null) {
			return;
		}
		
		// With more than 7 viewers, a newcomer poorer than the viewer at index 6 is turned away;
		// with 7 or fewer the check is skipped. For example, with 8 viewers and level 5 at index
		// 6, a level-3 newcomer is rejected.
		if (viewers.size() > 7
				&& viewers.get(6).getWealthlevel() > viewer.getWealthlevel()) {
			return;
		}
		
		boolean alreadyExist = false;
		// Duplicates are matched by uid only.
		for (UserBase userBase : viewers) {
			if (viewer.getUid() == userBase.getUid()) {
				alreadyExist = true;
				break;
			}
		}
		
		if (alreadyExist)  {
			return;
		}
		
		viewers.add(viewer);
		// Sorting after each add keeps index 6 and index 2 meaningful as the cutoffs used by the
		// checks.
		Collections.sort(viewers, wealthComparator);
		notifyDataSetChanged();
	}
	
	public void insertViewer(UserBase insertViewer){
		if (viewers == null) {
			return;
		}
		
		// Same pattern with a tighter limit: with more than 3 viewers, a newcomer poorer than the
		// viewer at index 2 is rejected.
		if (viewers.size() > 3
				&& viewers.get(2).getWealthlevel() > insertViewer.getWealthlevel()) {
			return;
		}
		
		for (UserBase userBase : viewers) {
			if (insertViewer.getUid() == userBase.getUid()) {
				return;
			}
		}
	
		// Replaces index 2 before re-sorting when there are at least 3 viewers; otherwise the
		// newcomer is simply added.
		if (viewers.size() > 2) {
			// The list is sorted, so index 2 is the third richest; dropping it before the add
			// keeps the size unchanged, so 5 viewers stay 5.
			viewers.remove(2);
		}
		viewers.add(insertViewer);
		Collections.sort(viewers, wealthComparator);
		notifyDataSetChanged();
	}
	
	public void removeViewer(long uid){
		if (viewers == null) {
			return;
		}
		UserBase userTemp = null;
		// The loop keeps the last match, so if a uid appears twice, the later entry is the one
		// removed.
		for (int i = 0; i < viewers.size(); i++) {//找到需要移除的人
			if (viewers.get(i).getUid() == uid) {
				userTemp = viewers.get(i);
			}
		}
		
		if (userTemp == null) {
			return;
		}
		
		viewers.remove(userTemp);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return viewers.size();
	}

	@Override
	public Object getItem(int position) {
		return viewers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserBase user = viewers.get(position);
		LiveViewerViewHolder holder = null;
		
		if (convertView != null) {
			holder = (LiveViewerViewHolder) convertView.getTag();
		}else {
			holder = new LiveViewerViewHolder();
			convertView = View.inflate(context, R.layout.mb_item_liveroom_viewer_list, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_viewer_avatar);
			convertView.setTag(holder);
		}
		
		ZalvoTiaApplication.displayImage(holder.avatar, user.getHeadimage120());
		return convertView;
	}
	
	public class LiveViewerViewHolder{
		ImageView avatar;
	}

	/**
	 * Orders by wealth level, descending, and equal levels compare as 0; Collections.sort is
	 * stable, so viewers at equal levels keep their insertion order.
	 */
	public class WealthComparator implements Comparator<Object> {

		@Override
		public int compare(Object viewer1, Object viewer2) {
			return compareWealth((UserBase)viewer1, (UserBase)viewer2);
		}

		public int compareWealth(UserBase viewer1, UserBase viewer2){
			if (viewer1.getWealthlevel() > viewer2.getWealthlevel()) {
				return -1;
			}else if (viewer1.getWealthlevel() < viewer2.getWealthlevel()) {
				return 1;
			}else {
				return 0;
			}
		}
	}
}
