/*
 * Carries the state of a red-packet activity: whether it runs, whether packets remain to claim,
 * packet counts, a percentage and a claim page address.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class NewYearActivityInfo implements Serializable {
	/**
	 * 新年活动数据
	 */
	private static final long serialVersionUID = 1L;
	private int activityStatus;//活动状态  0 不在活动期间，1为活动期间
	private int flag;//标示有没红包再领取--  0：没有   1：有
	/**
	 * firstNum and count are long while srcNum and less are int, so copying either long into an
	 * int field needs a cast and can overflow.
	 */
	private long firstNum;//初始化发包个数
	private int srcNum;   //初始化当前红包总数
	private int percent;  //红包的百分比
	private long count;
	private int less;// 剩余包数
	/**
	 * Held as plain text; nothing here checks that it is a valid address.
	 */
	private String url;//可以领取的页面

	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getLess() {
		return less;
	}
	public void setLess(int less) {
		this.less = less;
	}
	public long getCount() {
		return count;
	}
	public void setCount(long count) {
		this.count = count;
	}
	public int getPercent() {
		return percent;
	}
	public void setPercent(int percent) {
		this.percent = percent;
	}
	public int getSrcNum() {
		return srcNum;
	}
	
	public void setSrcNum(int srcNum) {
		this.srcNum = srcNum;
	}
	public long getFirstNum() {
		return firstNum;
	}
	public void setFirstNum(long firstNum) {
		this.firstNum = firstNum;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getActivityStatus() {
		return activityStatus;
	}
	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}
	
}
