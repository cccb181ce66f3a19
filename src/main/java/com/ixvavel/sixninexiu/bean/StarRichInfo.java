/*
 * Holds a flat record of numeric and text fields, with one getter and one setter per field and a
 * toString that prints them all. Nothing is validated or derived, so each value is exactly what
 * its setter last stored.
 */
package com.ixvavel.sixninexiu.bean;

public class StarRichInfo {
	private long uid;
	private long totalprice;
	private String headimage;

	/**
	 * wealth is kept as a String while the other counters are long, so callers that compare or
	 * sort by it must parse it first.
	 */
	private String wealth;
	private long credit_level;
	private long wealth_level;
	private long star;
	private String nickname;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(long totalprice) {
		this.totalprice = totalprice;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getWealth() {
		return wealth;
	}

	public void setWealth(String wealth) {
		this.wealth = wealth;
	}

	public long getCredit_level() {
		return credit_level;
	}

	public void setCredit_level(long credit_level) {
		this.credit_level = credit_level;
	}

	public long getWealth_level() {
		return wealth_level;
	}

	public void setWealth_level(long wealth_level) {
		this.wealth_level = wealth_level;
	}

	public long getStar() {
		return star;
	}

	public void setStar(long star) {
		this.star = star;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * Prints nickname third, after totalprice rather than in declaration order, and a null String
	 * field shows up as "null".
	 */
	@Override
	public String toString() {
		return "StarRichInfo [uid=" + uid + ", totalprice=" + totalprice + ", nickname=" + nickname + ", headimage="
				+ headimage + ", wealth=" + wealth + ", credit_level=" + credit_level + ", wealth_level=" + wealth_level
				+ ", star=" + star + "]";
	}
	
	
	
}
