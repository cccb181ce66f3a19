/*
 * Serializable summary of an anchor's live statistics: credit level, exchangeable amount, day and
 * month live time, month live days, a guard list and the top room fans. Durations and day counts
 * are kept as Strings, so callers parse them before arithmetic.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorLiveInfo implements Serializable{

	/**
	 * Fixed serial version; altering it makes previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = -7541229930427583493L;

	private CreditLevel creditLevel;
	// 可直接兑换的印票
	private long canExchangeTokencoin;
	// 今日直播时长
	private String dayLiveTimeLength;
	// 该月直播天数
	private String monthLiveDay;
	// 本月直播时长
	private String monthLiveTimeLength;
	// 守护列表
	private List<SuperFans> guardList;
	// 房间粉丝排行榜 1-3 名
	private List<SuperFans> roomFans;

	public CreditLevel getCreditLevel() {
		return creditLevel;
	}

	public void setCreditLevel(CreditLevel creditLevel) {
		this.creditLevel = creditLevel;
	}

	public long getCanExchangeTokencoin() {
		return canExchangeTokencoin;
	}

	public void setCanExchangeTokencoin(long canExchangeTokencoin) {
		this.canExchangeTokencoin = canExchangeTokencoin;
	}

	public String getDayLiveTimeLength() {
		return dayLiveTimeLength;
	}

	public String getMonthLiveDay() {
		return monthLiveDay;
	}

	public void setMonthLiveDay(String monthLiveDay) {
		this.monthLiveDay = monthLiveDay;
	}

	public void setDayLiveTimeLength(String dayLiveTimeLength) {
		this.dayLiveTimeLength = dayLiveTimeLength;
	}

	public String getMonthLiveTimeLength() {
		return monthLiveTimeLength;
	}

	public void setMonthLiveTimeLength(String monthLiveTimeLength) {
		this.monthLiveTimeLength = monthLiveTimeLength;
	}

	/**
	 * guardList and roomFans share the SuperFans element type; both are returned by reference, so
	 * edits through a getter change this object.
	 */
	public List<SuperFans> getGuardList() {
		return guardList;
	}

	public void setGuardList(List<SuperFans> guardList) {
		this.guardList = guardList;
	}

	public List<SuperFans> getRoomFans() {
		return roomFans;
	}

	public void setRoomFans(List<SuperFans> roomFans) {
		this.roomFans = roomFans;
	}
}
