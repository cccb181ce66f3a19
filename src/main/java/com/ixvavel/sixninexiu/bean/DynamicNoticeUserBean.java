/*
 * Read-only user entry with a name, a long acttime, a portrait, an int isAnchor and a uid string.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicNoticeUserBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private long acttime;
	private String portrait;
	/**
	 * An int flag that reads 0 when not filled.
	 */
	private int isAnchor;
	private String uid;

	public String getName() {
		return name;
	}

	public long getActtime() {
		return acttime;
	}

	public String getPortrait() {
		return portrait;
	}

	public int getIsAnchor() {
		return isAnchor;
	}

	public String getUid() {
		return uid;
	}
}
