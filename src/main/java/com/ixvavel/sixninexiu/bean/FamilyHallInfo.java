/*
 * Describes one family in the family hall: its fid, fname, admin uid and nickname, background,
 * badge, notice, member and anchor counts, a yearRank, a value string and an add time.
 * FamilyHallData uses it both as the single userFamily and as each entry of familyList. All fields
 * are stored and returned unchanged.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyHallInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Integer rank kept apart from the string value field; no code here derives one from the
	 * other.
	 */
	private int yearRank;

	private String addtime; // 时间

	private String fid; // 家族Id

	private String nickname;

	private String uid; // 家族admin的uid

	private String fbackground; // 家族背景图片
	
	private String fbadge; // 家族徽章
	
	private String fnotic; // 家族公告

	private int membernum; // 家族成员个数
	
	private int anchornum; // 主播个数

	/**
	 * Kept as a String rather than a number, so callers that sort or compare by value must parse
	 * it first.
	 */
	private String value;
	
	private String fname;

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public int getYearRank() {
		return yearRank;
	}

	public void setYearRank(int yearRank) {
		this.yearRank = yearRank;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFbackground() {
		return fbackground;
	}

	public void setFbackground(String fbackground) {
		this.fbackground = fbackground;
	}

	public String getFbadge() {
		return fbadge;
	}

	public void setFbadge(String fbadge) {
		this.fbadge = fbadge;
	}

	public String getFnotic() {
		return fnotic;
	}

	public void setFnotic(String fnotic) {
		this.fnotic = fnotic;
	}

	public int getMembernum() {
		return membernum;
	}

	public void setMembernum(int membernum) {
		this.membernum = membernum;
	}

	public int getAnchornum() {
		return anchornum;
	}

	public void setAnchornum(int anchornum) {
		this.anchornum = anchornum;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
