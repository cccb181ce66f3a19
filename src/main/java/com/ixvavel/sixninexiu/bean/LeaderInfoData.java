/*
 * Read-only summary: an int wealth, a nickname and a head image string; wealth is an int here,
 * unlike the long wealth in GuardEntity.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class LeaderInfoData implements Serializable {

	private static final long serialVersionUID = 1L;
	private int wealth;
	private String nickname;
	private String headimage;

	public int getWealth() {
		return wealth;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimage() {
		return headimage;
	}
}
