/*
 * Serializable container for ranking data: grand lists for anchors and families, full and limited
 * anchor rankings, a family ranking, a gift id and name, and the int settings limit, pktype and
 * on_off. Each member is stored and returned unchanged through its own getter and setter, so
 * nothing here filters, sorts or checks the lists against limit.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DeluxePKDateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<DeluxePKGrandPkAnchor> grandPkAnchor;
	private List<DeluxePKGrandPkFamily> grandPkFamily;
	private List<DeluxePKRankAnchor> rankAnchor;
	/**
	 * Shares the DeluxePKRankAnchor element type with rankAnchor but is a separate list; this
	 * class never derives one from the other or applies limit to it.
	 */
	private List<DeluxePKRankAnchor> rankLimitAnchor;
	private List<DeluxePKRankFamily> familyRank;
	private long giftId;
	private String giftName;
	private int limit;
	private int pktype;

	/**
	 * The underscore carries into the accessors getOn_off and setOn_off, and the field defaults to
	 * 0 when unset.
	 */
	private int on_off;

	public int getPktype() {
		return pktype;
	}

	public void setPktype(int pktype) {
		this.pktype = pktype;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getOn_off() {
		return on_off;
	}

	public void setOn_off(int on_off) {
		this.on_off = on_off;
	}

	public long getGiftId() {
		return giftId;
	}

	public void setGiftId(long giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public List<DeluxePKGrandPkAnchor> getGrandPkAnchor() {
		return grandPkAnchor;
	}

	public void setGrandPkAnchor(List<DeluxePKGrandPkAnchor> grandPkAnchor) {
		this.grandPkAnchor = grandPkAnchor;
	}

	public List<DeluxePKGrandPkFamily> getGrandPkFamily() {
		return grandPkFamily;
	}

	public void setGrandPkFamily(List<DeluxePKGrandPkFamily> grandPkFamily) {
		this.grandPkFamily = grandPkFamily;
	}

	public List<DeluxePKRankAnchor> getRankAnchor() {
		return rankAnchor;
	}

	public void setRankAnchor(List<DeluxePKRankAnchor> rankAnchor) {
		this.rankAnchor = rankAnchor;
	}

	public List<DeluxePKRankAnchor> getRankLimitAnchor() {
		return rankLimitAnchor;
	}

	public void setRankLimitAnchor(List<DeluxePKRankAnchor> rankLimitAnchor) {
		this.rankLimitAnchor = rankLimitAnchor;
	}

	public List<DeluxePKRankFamily> getFamilyRank() {
		return familyRank;
	}

	public void setFamilyRank(List<DeluxePKRankFamily> familyRank) {
		this.familyRank = familyRank;
	}

}
