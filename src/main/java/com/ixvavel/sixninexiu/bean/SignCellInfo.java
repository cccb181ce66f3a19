/*
 * Models one day cell of a sign-in view: its day label, award name, count, type and resource id,
 * and its sign state. The STATE_SIGN constants list the sign states and the TYPE_AWARD constants
 * the award kinds. The fields are public, so code can bypass the accessors, which do nothing
 * extra. The class declares no serialVersionUID, so the JVM derives one.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 签到中每个子项目实体类
 */
public class SignCellInfo implements Serializable {
	
	public static final int STATE_SIGN_NO_SIGN = 0; //过去未签到状态
	public static final int STATE_SIGN_OVER_SIGN = 1; //过去已经签到
	public static final int STATE_SIGN_CURRENT_WAIT = 2; //当天等待签到状态
	public static final int STATE_SIGN_FUTURE_WAIT = 3;//将要签到状态
	
	/**
	 * Negative, so it cannot clash with the day states 0 to 3; signState is a plain int, however,
	 * and accepts any value.
	 */
	public static final int STATE_SIGN_BUY_SIGN_SUCCESS = -1;//补签成功
	
	public static final int TYPE_AWARD_EXP_VALUE = 0; //奖励为经验值
	public static final int TYPE_AWARD_BADGE = 1; //奖励为徽章
	
	public static final int TYPE_AWARD_BOX = 2; //奖励为宝箱
	
	public String signDayId;// 签到时间(d:日期,two-digit)
	public String signAwardName = null;// 签到奖品
	public int awardResId;
	/**
	 * Not initialized, so it starts at 0, which is STATE_SIGN_NO_SIGN.
	 */
	public int signState; //签到状态
	public int signAwardCount = 0;// 签到奖品个数
	/**
	 * Starts at 0, which is TYPE_AWARD_EXP_VALUE, so a cell whose type is never set reads as an
	 * experience award.
	 */
	public int signAwardType = 0; //奖品类型
	
	public String getSignDayId() {
		return signDayId;
	}
	public void setSignDayId(String signDayId) {
		this.signDayId = signDayId;
	}
	public String getSignAwardName() {
		return signAwardName;
	}
	public void setSignAwardName(String signAwardName) {
		this.signAwardName = signAwardName;
	}
	public int getAwardResId() {
		return awardResId;
	}
	public void setAwardResId(int awardResId) {
		this.awardResId = awardResId;
	}
	public int getSignState() {
		return signState;
	}
	public void setSignState(int signState) {
		this.signState = signState;
	}
	public int getSignAwardCount() {
		return signAwardCount;
	}
	public void setSignAwardCount(int signAwardCount) {
		this.signAwardCount = signAwardCount;
	}
	public int getSignAwardType() {
		return signAwardType;
	}
	public void setSignAwardType(int signAwardType) {
		this.signAwardType = signAwardType;
	}
	
}
