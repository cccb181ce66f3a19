/*
 * Holds one sign-in status payload: chest status, sign status, consecutive days, date strings, the
 * make-up sign-in cost, a String-to-Integer map in list, a map of GiftNew lists in awardList, a
 * box image and a server timestamp. Some fields are public and some private, and each has a plain
 * accessor, so a public field can also be read or written directly with the same effect.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class SignDataNew implements Serializable{
	private static final long serialVersionUID = 1L;
	private int chestStatus;//宝箱状态:0.未领取,1.已领取,2.未达到领取条件

	public int getChestStatus() {
		return chestStatus;
	}

	public void setChestStatus(int chestStatus) {
		this.chestStatus = chestStatus;
	}

	/**
	 * The accessors for the public int field named get, which is declared below them.
	 */
	public int getGet() {
		return get;
	}

	public void setGet(int get) {
		this.get = get;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * These public fields are declared after the accessors that use them, which Java allows.
	 */
	public int get;
	public int level;
	private int signStatus;
	private int continueDay;
	public String date;
	public String week;
	public String monthDay;
	public int repSignMoney;  //补签所需金币
	/**
	 * A Map despite its name. The getter returns the stored map, which is null until set. A lookup
	 * for an absent key returns null, and unboxing that null into an int throws
	 * NullPointerException.
	 */
	public Map<String, Integer> list;
	/**
	 * The values are typed as ArrayList rather than List, so setAwardList only accepts maps whose
	 * values are ArrayLists.
	 */
	public Map<String, ArrayList<GiftNew>> awardList;
	public String startDate;
	public String endDate;
	public String boxImg;
	public long timestamp;  // 服务器当前时间

	public int getRepSignMoney() {
		return repSignMoney;
	}

	public void setRepSignMoney(int repSignMoney) {
		this.repSignMoney = repSignMoney;
	}
	
	public int getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}

	public int getContinueDay() {
		return continueDay;
	}

	public void setContinueDay(int continueDay) {
		this.continueDay = continueDay;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getMonthDay() {
		return monthDay;
	}

	public void setMonthDay(String monthDay) {
		this.monthDay = monthDay;
	}

	public Map<String, Integer> getList() {
		return list;
	}

	public void setList(Map<String, Integer> list) {
		this.list = list;
	}

	public Map<String, ArrayList<GiftNew>> getAwardList() {
		return awardList;
	}

	public void setAwardList(Map<String, ArrayList<GiftNew>> awardList) {
		this.awardList = awardList;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getBoxImg() {
		return boxImg;
	}

	public void setBoxImg(String boxImg) {
		this.boxImg = boxImg;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
}
