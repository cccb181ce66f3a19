/*
 * Serializable badge data: one list of Badge entries, two lists of TaskBadge entries split into
 * user and anchor groups, and an int isAnchor value.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/** 徽章信息
 */
public class BadgesData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<Badge> actBageList;
	/**
	 * An int flag rather than a boolean; this class interprets no values, and it defaults to 0.
	 */
	private int isAnchor;
	/**
	 * userBadgeList and anchorBadgeList share the TaskBadge element type but are separate
	 * references, so setting one never affects the other.
	 */
	private List<TaskBadge> userBadgeList;
	private List<TaskBadge> anchorBadgeList;
	
	public List<Badge> getActBageList() {
		return actBageList;
	}
	public void setActBageList(List<Badge> actBageList) {
		this.actBageList = actBageList;
	}
	public int getIsAnchor() {
		return isAnchor;
	}
	public void setIsAnchor(int isAnchor) {
		this.isAnchor = isAnchor;
	}
	public List<TaskBadge> getUserBadgeList() {
		return userBadgeList;
	}
	public void setUserBadgeList(List<TaskBadge> userBadgeList) {
		this.userBadgeList = userBadgeList;
	}
	public List<TaskBadge> getAnchorBadgeList() {
		return anchorBadgeList;
	}
	public void setAnchorBadgeList(List<TaskBadge> anchorBadgeList) {
		this.anchorBadgeList = anchorBadgeList;
	}

}
