/*
 * Holds two UserBase lists, ordinary users and managers, plus an online room count.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MBUserBaseList {
	private List<UserBase> user;
	private List<UserBase> manager;//管理者
	public List<UserBase> getManager() {
		return manager;
	}
	/**
	 * The setter is named setManagers while the field and getter use manager; binding by field
	 * name reads the JSON key manager.
	 */
	public void setManagers(List<UserBase> managers) {
		this.manager = managers;
	}
	private long roomcount; //在线人数
	
	public List<UserBase> getUser() {
		return user;
	}
	public void setUser(List<UserBase> user) {
		this.user = user;
	}
	public long getRoomcount() {
		return roomcount;
	}
	public void setRoomcount(long roomcount) {
		this.roomcount = roomcount;
	}
	
	
	

}
