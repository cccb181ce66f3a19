/*
 * Feeds an expandable list with up to two groups, one built from a guard list and one from a fans
 * list. The constructor copies the title/id pairs into aligned mutable lists, then initData drops
 * any group whose list is null or empty. Each child row shows one person. Guards (id 0) get their
 * remaining days or an expired notice, and fans get a total-price text. Group ids, not positions,
 * pick the data list, so removing the first group does not misroute the second.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.SuperFans;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SuperFansAdapter extends BaseExpandableListAdapter {

	/**
	 * Parallel to groupIds: index i names group i.
	 */
	private String[]			titles	= { "我的守护", "我的超级粉丝" };

	private int[] groupIds = { 0, 1 };

	/**
	 * Aligned copies indexed by group position; removal deletes from both together.
	 */
	private List<String>	groupTitles;
	private List<Integer> groupIdList;

	private Context context;
	private List<SuperFans> guardList;
	private List<SuperFans> fansList;

	public ImageLoader imageLoader = null;
	public DisplayImageOptions displayOptions;

	/**
	 * Both lists are kept by reference, and an empty one is cleared in place when its group is
	 * dropped.
	 */
	public SuperFansAdapter(Context context, List<SuperFans> guards, List<SuperFans> fans) {
		groupTitles = new ArrayList<String>();
		groupIdList = new ArrayList<Integer>();

		for (int i = 0; i < titles.length; i++) {
			groupTitles.add(titles[i]);
            groupIdList.add(groupIds[i]);
		}

		this.context = context;
		guardList = guards;
		fansList = fans;

		initData();
	}

	private void initData() {
		removeEmptyGroup(guardList, titles[0], groupIds[0]);
		removeEmptyGroup(fansList, titles[1], groupIds[1]);

		imageLoader = ZalvoTiaApplication.getImageLoader();
		displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public View getChildView(int gPosition, int cPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The group id, not the position, picks the list, so rows land in the right group after a
		// removal.
		SuperFans superFans = getFansList(groupIdList.get(gPosition)).get(cPosition);
		FansViewHolder holder = null;
		if (convertView == null) {
			holder = new FansViewHolder();

			convertView = View.inflate(context, R.layout.ns_super_guard_item, null);
			holder.levelView = (ImageView) convertView.findViewById(R.id.user_level);
			holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
			holder.noticeView = (TextView) convertView.findViewById(R.id.tv_user_notice);
			holder.iconView = (CircularImageView) convertView.findViewById(R.id.ns_live_usericon);
			convertView.setTag(holder);
		} else {
			holder = (FansViewHolder) convertView.getTag();
		}

		holder.nameView.setText(superFans.getNickname());
        imageLoader.displayImage(superFans.getHeadimage(), holder.iconView,
                displayOptions, null);
        CommonUtils.setUserLevelIcon("" + superFans.getWealth_level(), holder.levelView);

        // getGroupKind returns the group's id, so this test selects the guard group.
        if (getGroupKind(gPosition) == 0) {
            int days = getRemainDays(superFans.getEndtime());
            if (days > 0) {
                holder.noticeView.setText(context.getString(R.string.lost_guard_time, getRemainDays(superFans.getEndtime())));
            }else {
                holder.noticeView.setText("守护已到期");
            }
        } else {
            holder.noticeView.setText(context.getString(R.string.send_wealth_time, superFans.getTotalprice()));
        }

		return convertView;
	}

	/**
	 * Both times are in seconds since the epoch. The difference is cast to int before two integer
	 * divisions, so 270000 seconds gives 270000/24 = 11250, then 11250/3600 = 3 days. A past end
	 * time gives zero or less.
	 */
	public int getRemainDays(long endtime) {
		long nowtime = System.currentTimeMillis() / 1000;
		int day = (int) (endtime - nowtime) / 24 / 3600;
		return day;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups left after initData have non-empty lists, because null and empty ones were
		// removed.
		List<SuperFans> list = getFansList(groupIdList.get(groupPosition));

		return list.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupIdList.get(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupViewHolder holder = null;

		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.group_title);
			holder.enterView = (TextView) convertView.findViewById(R.id.group_enter);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.titleView.setText(groupTitles.get(groupPosition));
		// Hidden for every group, so recycled headers never show the action text.
		holder.enterView.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * 过滤分组中空的内容
	 *
	 * @param list
	 * @param title
	 * @param id
	 */
	private void removeEmptyGroup(List<SuperFans> list, String title, int id) {
		// One entry is enough to keep a group here. Integer.valueOf makes the id removal match by
		// value rather than by index.
		if (list == null || list.size() < 1) {
			if (list != null) {
				list.clear();
			}
			groupTitles.remove(title);
            groupIdList.remove(Integer.valueOf(id));
		}
	}

	/**
	 * Ids other than 0 and 1 give null.
	 */
	private List<SuperFans> getFansList(int id) {
		List<SuperFans> list = null;

		switch (id) {
			case 0:
				list = guardList;
				break;
			case 1:
				list = fansList;
				break;
		}
		return list;
	}

    /**
     * Takes a position and returns that group's id, or -1 for any id other than 0 and 1.
     */
    public int getGroupKind(int id) {
	    int position = -1;
	    switch (groupIdList.get(id)) {
	        case 0:
	            position = 0;
	            break;
	        case 1:
	            position = 1;
	            break;
	    }
	    return position;
	}

    class FansViewHolder {
        ImageView levelView;
        TextView nameView;
        TextView noticeView;
		CircularImageView iconView;
    }

	private final class GroupViewHolder {
		public TextView titleView;
		public TextView enterView;
        public ImageView iconView;
	}
}
