/*
 * Holds an image url, four counters and an activity status code as a serializable bean with plain
 * getters and setters and no logic of its own.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ValentineDayActivityInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized data readable across builds as long as the value
	 * and the field types stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String url;//头像

	private int dstNum;//本次累计经验值

	private int srcNum;//升级玩家个数

	private int firstAnchorNum;//先到主播数量

	private int firstUserNum;//先到土豪数量

	/**
	 * Defaults to 0, the not-yet-open code, so a fresh object reads as not open until a status is
	 * set.
	 */
	private int activityStatus;//0未开启 1即将开启 2进行中 3已结束

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDstNum() {
		return dstNum;
	}

	public void setDstNum(int dstNum) {
		this.dstNum = dstNum;
	}

	public int getSrcNum() {
		return srcNum;
	}

	public void setSrcNum(int srcNum) {
		this.srcNum = srcNum;
	}

	public int getFirstAnchorNum() {
		return firstAnchorNum;
	}

	public void setFirstAnchorNum(int firstAnchorNum) {
		this.firstAnchorNum = firstAnchorNum;
	}

	public int getFirstUserNum() {
		return firstUserNum;
	}

	public void setFirstUserNum(int firstUserNum) {
		this.firstUserNum = firstUserNum;
	}

	public int getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}
}
