/*
 * Backs a sticky-header list of family members. Each header shows an identity name, and each row
 * shows avatar, wealth level and nickname. getHeaderId returns the numeric mtype, so rows of one
 * identity form a single section only while the list stays sorted by mtype from high to low.
 * changeMemberType removes a member, changes one identity, or transfers an identity; after the
 * identity changes it re-sorts with memberComparator, and it always refreshes the list. The add
 * and set methods also refresh after changing data.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FamilyMemberInfo;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 家族成员列表适配器
 */

public class FamilyMemberAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private Context context;
	private List<FamilyMemberInfo> members;
	/**
	 * Honor names from the same result, exposed through addHonors and getHonors; this adapter does
	 * not draw them.
	 */
	private List<String> honors;
	/**
	 * When false, the more icon is hidden on every bound row.
	 */
	private boolean showMoreIcon;
	private LayoutInflater inflater;

	private static final String TAG = "FamilyMemberAdapter";

	private int lastAction = 0;

	public FamilyMemberAdapter(Context context, FamilyMemberResult result, boolean showMoreIcon) {
		this.context = context;
		this.showMoreIcon = showMoreIcon;
		this.members = result.getData().getMember();
		this.inflater = LayoutInflater.from(this.context);
		this.honors = result.getData().getHonor();
	}


	public void addMembers(List<FamilyMemberInfo> members) {
		// Appends to the current list and redraws. New rows are not sorted, so their headers
		// follow the order in which they arrive.
		this.members.addAll(members);
		notifyDataSetChanged();
	}
	
	public void setMembers(List<FamilyMemberInfo> members) {
		this.members = members;
		notifyDataSetChanged();
	}

	public void addHonors(List<String> honors) {
		this.honors.addAll(honors);
		notifyDataSetChanged();
	}
	
	public List<String> getHonors(){
		return this.honors;
	}

	public List<FamilyMemberInfo> getMembers() {
		return this.members;
	}
	
	/**
	 * 改变用户的身份
	 * @param info	目标用户
	 * @param action 操作类型：1 删除用户，2 修改身份，其他为身份传递
	 * @param mtype	新的身份类型
	 * @param typename	新的身份名称
	 */
	public void changeMemberType(FamilyMemberInfo info, int action, String mtype, String typename) {
		lastAction = 0;
		if(action == 1) {//将用户删除
			members.remove(info);
		} else if(action == 2) {//修改身份
			info.setMtype(mtype);
			info.setmTypeName(typename);
			// Selects the legacy merge sort for Arrays.sort instead of TimSort. Both are stable,
			// so members with equal mtype keep their relative order.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(members, memberComparator);
		} else {//身份传递
			// Transfer: every current holder of mtype "6" is first moved to "5" with a fixed name,
			// and only then does the target get the new type, so a transfer of "6" leaves the
			// target as its only holder.
			for(int i = 0; i < members.size(); i++) {
				if(members.get(i).getMtype().equals("6")) {
					FamilyMemberInfo temp = members.get(i);
					temp.setMtype("5");
					temp.setmTypeName("长老");
				}
			}
			info.setMtype(mtype);
			info.setmTypeName(typename);
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(members, memberComparator);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return this.members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 按身份类型从高到低排序
	private Comparator<FamilyMemberInfo> memberComparator = new Comparator<FamilyMemberInfo>() {  
		  
        public int compare(FamilyMemberInfo tempFirst,  
        		FamilyMemberInfo tempSecond) {  
        	// Descending numeric order: "6" sorts before "5", which sorts before "1", and equal
        	// types return 0. A non-numeric mtype makes parseInt throw NumberFormatException.
        	if(Integer.parseInt(tempFirst.getMtype()) > Integer.parseInt(tempSecond.getMtype())) {
        		return -1;
        	} else {
        		if(Integer.parseInt(tempFirst.getMtype()) < Integer.parseInt(tempSecond.getMtype())) {
        			return 1;
        		} else {
        			return 0;
        		}
        	}
            
        }  
    };

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder holder;
		if(convertView == null) {
			holder = new MemberViewHolder();
			convertView = View.inflate(context, R.layout.family_member_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.ns_live_subscribe_avatar);
			holder.gradeIcon = (ImageView) convertView.findViewById(R.id.family_member_item_grade);
			holder.moreIcon = (ImageView) convertView.findViewById(R.id.icon_more);
			holder.nameText = (TextView) convertView.findViewById(R.id.family_member_item_name);
			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		} 
		
		if(!showMoreIcon) {
			// The icon is only ever hidden, never re-shown; this matches because showMoreIcon is
			// fixed for the adapter's lifetime.
			holder.moreIcon.setVisibility(View.GONE);
		}

		ZalvoTiaApplication.displayImage(holder.avatar, members.get(position).getHeadimage());
		CommonUtils.setWealthLevelIcon("" + members.get(position).getWealth(), holder.gradeIcon);
		holder.nameText.setText(members.get(position).getNickname());
		return convertView;
	}

	/**
	 * StickyListHeader group 的展示
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			// Inflated against the parent without attaching it, so the header gets layout params
			// from the parent.
			convertView = inflater.inflate(
					R.layout.family_member_groupnames, parent,
					false);
			holder.groupNameText = (TextView) convertView
					.findViewById(R.id.family_member_groupname);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView
					.getTag();
		}
		// Shows the identity name of the member at this position; members that share a header id
		// share an mtype.
		holder.groupNameText.setText(members.get(position).getmTypeName());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// An empty mtype maps to id 0 instead of reaching parseInt. For example, every row with
		// mtype "5" gets id 5 and falls under one header.
		if(!TextUtils.isEmpty(members.get(position).getMtype()))
			return Integer.parseInt(members.get(position).getMtype());
		return 0;
	}
	
	static class MemberViewHolder {
		public ImageView avatar;
		public ImageView gradeIcon;
		public TextView nameText;
		public ImageView moreIcon;
	}
	
	static class GroupViewHolder {
		public TextView groupNameText;
	}

	
}
