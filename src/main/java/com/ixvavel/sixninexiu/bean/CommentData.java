/*
 * Serializable record of one comment: its author, times, content and source platform, plus a
 * second user identified by touid and tonickname. Most author-side values, such as guardgid,
 * guardLevel, manageLevel and isowner, have a to-prefixed counterpart, so code showing both users
 * must read the matching pair of fields.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/** 评论信息
 */
public class CommentData implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * addtime is text while curtime is a long, so the two times are held in different forms and
	 * nothing here converts between them.
	 */
	private String addtime;
	private long curtime;
	/**
	 * uid and touid are longs here, unlike the String uid in BlackItem, so values must fit the
	 * signed 64-bit range.
	 */
	private long uid;
	private String nickname;
	/**
	 * An int, so ids above 2,147,483,647 do not fit.
	 */
	private int commentid;
	private String headimage;
	private int toguardgid;
	private int toguardLevel;
	private int guardgid;
	private int guardLevel;
	private int manageLevel;
	private long touid;
	private String tonickname;
	private String content;
	private int os;  // 1-Android 2-iPhone 3-web版;
	/**
	 * isowner and toisowner are ints that default to 0 when unset.
	 */
	private int isowner;
	private int toisowner;
	private int tomanageLevel;
	
	
	
	
	public int getToguardgid() {
		return toguardgid;
	}
	public int getToisowner() {
		return toisowner;
	}
	public void setToisowner(int toisowner) {
		this.toisowner = toisowner;
	}
	public int getIsowner() {
		return isowner;
	}
	public void setIsowner(int isowner) {
		this.isowner = isowner;
	}
	public void setToguardgid(int toguardgid) {
		this.toguardgid = toguardgid;
	}
	public int getToguardLevel() {
		return toguardLevel;
	}
	public void setToguardLevel(int toguardLevel) {
		this.toguardLevel = toguardLevel;
	}
	public int getTomanageLevel() {
		return tomanageLevel;
	}
	public void setTomanageLevel(int tomanageLevel) {
		this.tomanageLevel = tomanageLevel;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public long getCurtime() {
		return curtime;
	}
	public void setCurtime(long curtime) {
		this.curtime = curtime;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getCommentid() {
		return commentid;
	}
	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public int getGuardgid() {
		return guardgid;
	}
	public void setGuardgid(int guardgid) {
		this.guardgid = guardgid;
	}
	public int getGuardLevel() {
		return guardLevel;
	}
	public void setGuardLevel(int guardLevel) {
		this.guardLevel = guardLevel;
	}
	public int getManageLevel() {
		return manageLevel;
	}
	public void setManageLevel(int manageLevel) {
		this.manageLevel = manageLevel;
	}
	public long getTouid() {
		return touid;
	}
	public void setTouid(long touid) {
		this.touid = touid;
	}
	public String getTonickname() {
		return tonickname;
	}
	public void setTonickname(String tonickname) {
		this.tonickname = tonickname;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getOs() {
		return os;
	}
	public void setOs(int os) {
		this.os = os;
	}
}
