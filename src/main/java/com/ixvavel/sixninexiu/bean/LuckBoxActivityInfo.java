/*
 * Carries an activity status and a times count as two ints; both are zero on a new instance until
 * set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class LuckBoxActivityInfo implements Serializable {
	/**
	 * 中秋活动数据
	 */
	private static final long serialVersionUID = 1L;
	private int activityStatus;
	private int times;
	public int getActivityStatus() {
		return activityStatus;
	}
	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}
}
