/*
 * Holds nine profile attributes of a user as a plain mutable bean with one getter and setter per
 * field. Unlike the beans beside it, it does not implement Serializable. Writing it with Java
 * serialization, or serializing an object that holds it in a non-null field, throws
 * NotSerializableException.
 */
package com.ixvavel.sixninexiu.bean;

public class SendInfoBean {

	private String accountid;
	private String loveTitle;
	private int star;
	private String identity;
	/**
	 * The accessors are spelled ManagerLevel, but the field is managerlevel, and that field name
	 * is the key that field-based mappers such as Gson bind to.
	 */
	private int managerlevel;
	private int stealthCard;
	private int loveBadge;
	private String credit;
	/**
	 * A long rather than an int, so wealth values above 2147483647 fit.
	 */
	private long wealth;
	
	
	public long getWealth() {
		return wealth;
	}
	public void setWealth(long wealth) {
		this.wealth = wealth;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public int getStealthCard() {
		return stealthCard;
	}
	public void setStealthCard(int stealthCard) {
		this.stealthCard = stealthCard;
	}
	public int getManagerLevel() {
		return managerlevel;
	}
	public void setManagerLevel(int level) {
		this.managerlevel = level;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public String getAccountid() {
		return accountid;
	}
	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
	public String getLoveTitle() {
		return loveTitle;
	}
	public void setLoveTitle(String loveTitle) {
		this.loveTitle = loveTitle;
	}
	public int getLoveBadge() {
		return loveBadge;
	}
	public void setLoveBadge(int loveBadge) {
		this.loveBadge = loveBadge;
	}
	
	
}
