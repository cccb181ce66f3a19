/*
 * Guard record whose identity is its long uid: equals and hashCode read only uid, so two instances
 * with different names or levels still match when their uids agree. online is the only field with
 * a setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class GuardEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private long uid;
	private int online;
	private int level;
	private long wealth;
	private String nickname;
	private String headimage;
	private String url;
	private int gid;
	private int wealthlevel;
	private String fbadge;

	public GuardEntity() {
	}

	/**
	 * Builds a probe with only uid set; every other field keeps its default of 0 or null.
	 */
	public GuardEntity(long uid) {
		this.uid = uid;
	}

	/** Guards are the same when their uid is, so a list can be searched with a uid-only entity. */
	@Override
	public boolean equals(Object o) {
		return o instanceof GuardEntity && ((GuardEntity) o).uid == uid;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit uid into 32 bits the same way Long.hashCode does; for uid 2^32+1,
		// uid>>>32 is 1, the XOR gives 2^32, and the int cast yields 0.
		return (int) (uid ^ (uid >>> 32));
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getLevel() {
		return level;
	}

	public long getWealth() {
		return wealth;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimage() {
		return headimage;
	}

	public String getUrl() {
		return url;
	}

	public int getGid() {
		return gid;
	}

	public int getWealthlevel() {
		return wealthlevel;
	}

	public String getFbadge() {
		return fbadge;
	}
}
