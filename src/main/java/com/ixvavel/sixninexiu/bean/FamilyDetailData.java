/*
 * Groups what a family detail response returns: the isApply flag, leader info, family info, two
 * string lists of anchors and members, and the user's own family info. Each part is a separate
 * object stored as set, so any of them may be null when absent.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FamilyDetailData implements Serializable{

	private static final long serialVersionUID = 1L;
	private int isApply; // 是否已经申请家族

	private LeaderInfoData leaderInfo; // 族长信息

	private FamilyInfoData familyInfo; //家族咨询信息

	/**
	 * Unlike FamilyData.member, this list and memberList below hold plain strings rather than
	 * FamilyMemberInfo objects.
	 */
	private List<String> anchorList; // 精锐主播列表

	private List<String> memberList; // 家族成员
	
	private UserFamilyDataInfoData userFamilyinfo;

	public int getIsApply() {
		return isApply;
	}

	public void setIsApply(int isApply) {
		this.isApply = isApply;
	}

	public LeaderInfoData getLeaderInfo() {
		return leaderInfo;
	}

	public void setLeaderInfo(LeaderInfoData leaderInfo) {
		this.leaderInfo = leaderInfo;
	}

	public FamilyInfoData getFamilyInfo() {
		return familyInfo;
	}

	public void setFamilyInfo(FamilyInfoData familyInfo) {
		this.familyInfo = familyInfo;
	}

	public List<String> getAnchorList() {
		return anchorList;
	}

	public void setAnchorList(List<String> anchorList) {
		this.anchorList = anchorList;
	}

	public List<String> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<String> memberList) {
		this.memberList = memberList;
	}

	public UserFamilyDataInfoData getUserFamilyinfo() {
		return userFamilyinfo;
	}

	public void setUserFamilyinfo(UserFamilyDataInfoData userFamilyinfo) {
		this.userFamilyinfo = userFamilyinfo;
	}

	
	
	
	
	
}
