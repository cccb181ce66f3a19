/*
 * Holder for a family's background, id, name, badge, a nickname, member and anchor counts, level
 * and avatar. Most fields have setters, while level and avatar have getters but no setters, so
 * they keep whatever value they were filled with.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Family implements Serializable {

	private static final long serialVersionUID = 1L;
	private String fbackground;
	private String fid;
	private String fname;
	private String fbadge;
	private String nickname;
	/**
	 * membernum and anchornum are separate ints; nothing here checks one against the other or
	 * keeps them non-negative.
	 */
	private int membernum;
	private int anchornum;
	/**
	 * An int level, unlike the String level in FamilyManagerAuditData, so comparing the two needs
	 * a conversion.
	 */
	private int level;
	private String avatar;

	public String getFbackground() {
		return fbackground;
	}

	public void setFbackground(String fbackground) {
		this.fbackground = fbackground;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFbadge() {
		return fbadge;
	}

	public void setFbadge(String fbadge) {
		this.fbadge = fbadge;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public int getLevel() {
		return level;
	}

	public String getAvatar() {
		return avatar;
	}
}
