/*
 * Holds a love ranking as a list of UserBase entries together with the current user and an anchor,
 * each exposed through a plain getter and setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MBLoveFansResult {
	private List<UserBase> love_rank;
	private UserBase user;
	private AnchorInfo anchor;
	public List<UserBase> getLove_rank() {
		return love_rank;
	}
	public void setLove_rank(List<UserBase> love_rank) {
		this.love_rank = love_rank;
	}
	public UserBase getUser() {
		return user;
	}
	public void setUser(UserBase user) {
		this.user = user;
	}
	public AnchorInfo getAnchor() {
		return anchor;
	}
	public void setAnchor(AnchorInfo anchor) {
		this.anchor = anchor;
	}
	
	
}
