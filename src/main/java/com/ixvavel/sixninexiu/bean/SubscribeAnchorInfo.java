/*
 * Serializable holder of String and int fields with plain getters and setters and no other logic.
 * Most numeric-looking values, such as usercount and creditlevel, are stored as Strings, so any
 * arithmetic on them needs parsing first.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class SubscribeAnchorInfo implements Serializable {

	/**
	 * Fixed at 1L; Java serialization compares this value on deserialization and rejects a stream
	 * written by a class that declared a different one.
	 */
	private static final long serialVersionUID = 1L;
	private String rid;
	private String usercount;
	private String followuid;
	private String headimage;
	private String nickname;
	private String creditlevel;
	private String status;
	private String video_flow;
	private String video_domain;
	/**
	 * roomType and is_love are primitive ints, so an instance whose setters were never called
	 * reports 0 for them rather than null like the String fields.
	 */
	private int roomType;// 直播房的类型

	private int is_love;

	public String getMobilelivetitle() {
		return mobilelivetitle;
	}

	public void setMobilelivetitle(String mobilelivetitle) {
		this.mobilelivetitle = mobilelivetitle;
	}

	public int getIs_love() {
		return is_love;
	}

	public void setIs_love(int is_love) {
		this.is_love = is_love;
	}

	public String getVideo_flow() {
		return video_flow;
	}

	public void setVideo_flow(String video_flow) {
		this.video_flow = video_flow;
	}

	public String getVideo_domain() {
		return video_domain;
	}

	public void setVideo_domain(String video_domain) {
		this.video_domain = video_domain;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public String getFollowuid() {
		return followuid;
	}

	public void setFollowuid(String followuid) {
		this.followuid = followuid;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCreditlevel() {
		return creditlevel;
	}

	public void setCreditlevel(String creditlevel) {
		this.creditlevel = creditlevel;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getUsercount() {
		return usercount;
	}

	public void setUsercount(String usercount) {
		this.usercount = usercount;
	}

	/**
	 * mobilelivetitle is declared after the accessors but is still an ordinary instance field,
	 * serialized along with the rest.
	 */
	private String mobilelivetitle;// 直播标题

}
