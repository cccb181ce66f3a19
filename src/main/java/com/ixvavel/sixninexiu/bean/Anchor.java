/*
 * Mutable holder for one anchor's profile and room data: ids, names, images, play state, room
 * fields, counters, a follow flag, an account id and a badge title. Most fields are strings with
 * paired accessors. roomType, followed and time are primitives, so they default to 0 or false
 * rather than null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Anchor implements Serializable {

	/**
	 * A fixed version id; changing it makes Anchor objects serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickName;
	private String hostImage;
	/**
	 * Kept as a String rather than a boolean, so it can hold any text and is null until setIsPlay
	 * is called.
	 */
	private String isPlay;
	private String roomId;
	/**
	 * An int, so a room type that was never set reads as 0.
	 */
	private int roomType;
	/**
	 * credit, userNum and totalprice hold numeric-looking text as Strings, so arithmetic needs
	 * parsing first and must handle null or non-numeric values.
	 */
	private String credit;
	private String userNum;
	private String totalprice;
	private String value;
	/**
	 * A primitive boolean: false until setFollowed(true), so "not followed" and "never set" look
	 * the same.
	 */
	private boolean followed;
	private String avatar120;
	private String weath;
	private String total;
	private String detail;
	private String publicnotice;
	private String accountid;
	private String badgeTitle;
	/**
	 * A long that holds whatever setTime receives; 0 when unset.
	 */
	private long time;
	private String audice;
	private String roomTag;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHostImage() {
		return hostImage;
	}

	public void setHostImage(String hostImage) {
		this.hostImage = hostImage;
	}

	public String getIsPlay() {
		return isPlay;
	}

	public void setIsPlay(String isPlay) {
		this.isPlay = isPlay;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public String getAvatar120() {
		return avatar120;
	}

	public void setAvatar120(String avatar120) {
		this.avatar120 = avatar120;
	}

	public String getWeath() {
		return weath;
	}

	public void setWeath(String weath) {
		this.weath = weath;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getPublicnotice() {
		return publicnotice;
	}

	public void setPublicnotice(String publicnotice) {
		this.publicnotice = publicnotice;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getBadgeTitle() {
		return badgeTitle;
	}

	public void setBadgeTitle(String badgeTitle) {
		this.badgeTitle = badgeTitle;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setAudice(String audice) {
		this.audice = audice;
	}

	public void setRoomTag(String roomTag) {
		this.roomTag = roomTag;
	}
}
