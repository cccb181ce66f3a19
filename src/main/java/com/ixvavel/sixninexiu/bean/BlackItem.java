/*
 * Serializable entry for one person in a user list, either a plain user or an anchor, with
 * profile, level, room and live-status fields. Identity rests on uid alone: equals and hashCode
 * ignore every other field, so two items with the same uid but a different nickname or level are
 * equal and collapse to one entry in a HashSet or a HashMap key.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class BlackItem implements Serializable {
	private static final long serialVersionUID = 1L;

	// “uid” : “1234567”//用户uid
	private String uid;
	// “nickname” : “aaaa”//用户昵称
	private String nickname;
	// “headimage” : “aaaa”//用户头像
	private String headimage;
	// “wealthlevel” : “99”//用户贵族等级
	private String wealthlevel;
	// “isanchor” : “0”//0用户1主播
	private int isanchor;
	// “rid” : “0”//如果是主播则有房间号
	private String rid;
	// “room_type” : “1”//1私密房间,2公开房间,4背包直播
	private int room_type;
	// “creidtlevel” : “3”//主播等级
	private String creditlevel;
	// “status” : “0”//0离线，1直播
	private int status;
	// “fanscount” : “8888”//主播粉丝数
	private String fanscount;
	// “timelength” : “18888”//主播直播时长
	private Long timeLength;
	// usercount:"20888"
	private String usercount;
	// publicnotice":"科学
	private String publicnotice;
	// recommend":1523,这个是推荐指数
	private String recommend;
	// 路面宣传图
	private String phonehallposter;

	/**
	 * Starts at 1 and folds in uid with prime 31, giving 31 + uid.hashCode(), or 31 when uid is
	 * null. For example, uid "1" has hashCode 49 and yields 80.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}

	/**
	 * Requires the exact same runtime class, so a subclass instance never equals a BlackItem even
	 * when the uid matches.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BlackItem other = (BlackItem) obj;
		// Null-safe comparison: a null uid matches only another null uid, and otherwise
		// String.equals decides.
		if (uid == null) {
			if (other.uid != null)
				return false;
		} else if (!uid.equals(other.uid))
			return false;
		return true;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * The accessors are named NickName while the field is nickname, so introspection by accessor
	 * name sees the property as nickName.
	 */
	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getWealthlevel() {
		return wealthlevel;
	}

	public void setWealthlevel(String wealthlevel) {
		this.wealthlevel = wealthlevel;
	}

	public int getIsanchor() {
		return isanchor;
	}

	public void setIsanchor(int isanchor) {
		this.isanchor = isanchor;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	/**
	 * The underscore carries into the accessors, giving the bean property room_type.
	 */
	public int getRoom_type() {
		return room_type;
	}

	public void setRoom_type(int room_type) {
		this.room_type = room_type;
	}

	public String getCreditlevel() {
		return creditlevel;
	}

	public void setCreditlevel(String creditlevel) {
		this.creditlevel = creditlevel;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFanscount() {
		return fanscount;
	}

	public void setFanscount(String fanscount) {
		this.fanscount = fanscount;
	}

	/**
	 * A boxed Long, so it stays null when unset, unlike the int fields that default to 0; unboxing
	 * a null return into a long throws NullPointerException.
	 */
	public Long getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(Long timeLength) {
		this.timeLength = timeLength;
	}

	public String getUsercount() {
		return usercount;
	}

	public void setUsercount(String usercount) {
		this.usercount = usercount;
	}

	public String getPublicnotice() {
		return publicnotice;
	}

	public void setPublicnotice(String publicnotice) {
		this.publicnotice = publicnotice;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getPhonehallposter() {
		return phonehallposter;
	}

	public void setPhonehallposter(String phonehallposter) {
		this.phonehallposter = phonehallposter;
	}
}
