/*
 * Holds a sign-in outcome as a chest status code plus one GiftNew award. The chestStatus accessors
 * sit above the field they read, which Java permits.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class SignResultData implements Serializable {
	private static final long serialVersionUID = 1L;

	public int getChestStatus() {
		return chestStatus;
	}

	public void setChestStatus(int chestStatus) {
		this.chestStatus = chestStatus;
	}

	private int chestStatus;//宝箱状态:1.已领取(此时可下发奖品),2.未达到领取条件
	/**
	 * Null until it is set or filled.
	 */
	private GiftNew award;
	public GiftNew getAward() {
		return award;
	}
	public void setAward(GiftNew award) {
		this.award = award;
	}
	
	
	
}
