/*
 * Serializable snapshot of a credit level: the current and next level numbers, the credit totals
 * tied to them, a progress rate and the gap to the next level. Every value is stored as given and
 * none is derived from another here, so whoever sets them must keep values such as diffNextCredit
 * and nextLevelCredit consistent.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 *  用户信誉达
 */
public class CreditLevel implements Serializable{

	private static final long serialVersionUID = 1L;
	private int livelevel;		//当前信誉等级，
	private int nextLivelevel;  //下个信誉等级，
	private long nextLevelCredit;	//下一等级信誉所需
	/**
	 * A float, so it can hold fractional values; this class does not fix its scale.
	 */
	private float livelevelrate;	//升级概率
	private long diffNextCredit;  //下个信誉等级差值
	private long levelNeedCredit;
	/**
	 * Because the field is named getCredit, its accessors become getGetCredit and setGetCredit.
	 */
	private long getCredit;
	public int getLivelevel() {
		return livelevel;
	}
	public void setLivelevel(int livelevel) {
		this.livelevel = livelevel;
	}
	public int getNextLivelevel() {
		return nextLivelevel;
	}
	public void setNextLivelevel(int nextLivelevel) {
		this.nextLivelevel = nextLivelevel;
	}
	public long getNextLevelCredit() {
		return nextLevelCredit;
	}
	public void setNextLevelCredit(long nextLevelCredit) {
		this.nextLevelCredit = nextLevelCredit;
	}
	public float getLivelevelrate() {
		return livelevelrate;
	}
	public void setLivelevelrate(float livelevelrate) {
		this.livelevelrate = livelevelrate;
	}
	public long getDiffNextCredit() {
		return diffNextCredit;
	}
	public void setDiffNextCredit(long diffNextCredit) {
		this.diffNextCredit = diffNextCredit;
	}
	public long getGetCredit() {
		return getCredit;
	}
	public void setGetCredit(long getCredit) {
		this.getCredit = getCredit;
	}
	public long getLevelNeedCredit() {
		return levelNeedCredit;
	}
	public void setLevelNeedCredit(long levelNeedCredit) {
		this.levelNeedCredit = levelNeedCredit;
	}
	
	
}
