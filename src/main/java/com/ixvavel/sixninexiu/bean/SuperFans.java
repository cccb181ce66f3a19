/*
 * Serializable record mixing String, int and long fields, with one getter and one setter per field
 * and no other logic. Values are stored as given, so unset ints and longs read as 0 and unset
 * Strings read as null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class SuperFans implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * uid is a String here, unlike the long uid in StarRichInfo, so moving a value between the two
	 * classes needs a conversion.
	 */
	private String uid;
	private int gid;
	private int level;
	private int online;
	private int stealthCard;
	private String url;
	/**
	 * endtime, totalprice and wealth are long, so they can hold values past the int limit of
	 * 2147483647. wealth is numeric here but a String in StarRichInfo.
	 */
	private long endtime;
	private long totalprice;
	private String nickname;
	/**
	 * headimage120 and headimage are separate fields with separate setters, so setting one does
	 * not fill the other.
	 */
	private String headimage120;
	private String headimage;
	private long wealth;
	/**
	 * credit_level and wealth_level are int here but long in StarRichInfo, so copying a value
	 * across narrows it and can drop its high bits.
	 */
	private int credit_level;
	private int wealth_level;
	private int star;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getStealthCard() {
		return stealthCard;
	}

	public void setStealthCard(int stealthCard) {
		this.stealthCard = stealthCard;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public long getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(long totalprice) {
		this.totalprice = totalprice;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getHeadimage120() {
		return headimage120;
	}

	public void setHeadimage120(String headimage120) {
		this.headimage120 = headimage120;
	}

	public long getWealth() {
		return wealth;
	}

	public void setWealth(long wealth) {
		this.wealth = wealth;
	}

	public int getCredit_level() {
		return credit_level;
	}

	public void setCredit_level(int credit_level) {
		this.credit_level = credit_level;
	}

	public int getWealth_level() {
		return wealth_level;
	}

	public void setWealth_level(int wealth_level) {
		this.wealth_level = wealth_level;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

}
