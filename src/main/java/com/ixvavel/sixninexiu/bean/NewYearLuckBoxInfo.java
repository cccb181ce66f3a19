/*
 * Holds a lucky-box draw result: money and tokencoin amounts as longs, a times count and the gift
 * name.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class NewYearLuckBoxInfo implements Serializable{
	/**
	 *  新年主播抽中幸运宝箱获得钻石金币
	 */
	private static final long serialVersionUID = 1L;

	private long money;
	private long tokencoin;
	private int times;
	/**
	 * Unlike the lower-case keys in other beans here, this name is camel case, so JSON bound by
	 * field name must use giftName exactly.
	 */
	private String giftName;
	public long getMoney() {
		return money;
	}
	public void setMoney(long money) {
		this.money = money;
	}
	public long getTokencoin() {
		return tokencoin;
	}
	public void setTokencoin(long tokencoin) {
		this.tokencoin = tokencoin;
	}
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	 
}
