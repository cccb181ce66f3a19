/*
 * Read-only guard entry with room and anchor fields, due time, images and status. Most values are
 * Strings, including rid, gid and uid, while dueTime and guardType are ints, so numeric
 * comparisons on the String ids need parsing first.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class GuardItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String room_type;
	private String rid;
	private String anchor_isplay;
	private String anchor_nickname;
	private int dueTime;
	private String url;
	private String headimage;
	private String guard_status;
	private int guardType;
	private String gid;
	/**
	 * uid is a String here, whereas GuardEntity stores it as a long.
	 */
	private String uid;

	public String getRoom_type() {
		return room_type;
	}

	public String getRid() {
		return rid;
	}

	public String getAnchor_isplay() {
		return anchor_isplay;
	}

	public String getAnchor_nickname() {
		return anchor_nickname;
	}

	public int getDueTime() {
		return dueTime;
	}

	public String getUrl() {
		return url;
	}

	public String getHeadimage() {
		return headimage;
	}

	public String getGuard_status() {
		return guard_status;
	}

	public int getGuardType() {
		return guardType;
	}

	public String getGid() {
		return gid;
	}

	public String getUid() {
		return uid;
	}
}
