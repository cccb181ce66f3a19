/*
 * Holds one comment on a dynamic as plain data: who wrote it (uid, nickname, isowner, guard and
 * manage fields), who it answers (the same fields with a to prefix) and the text. Each field is
 * read and written only through its own getter and setter, with no checks, so any value the caller
 * sets, including null or negative numbers, is kept as given.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicCommentSimple implements Serializable {

	private static final long serialVersionUID = 1L;
	private int os;
	/**
	 * The un-prefixed fields describe the commenter and the to-prefixed twins describe the user
	 * being replied to; setting one side never touches the other.
	 */
	private int isowner, toisowner;
	private int guardLevel,manageLevel,toguardLevel,tomanageLevel;
	/**
	 * '评论者uid',
	 */
	private String uid;
	/**
	 * '被评论者的uid',
	 */
	private String touid;
	private int guardgid,toguardgid;
	/**
	 * '评论内容',
	 */
	private String content;
	
	/**
	 * Starts as an empty string instead of null, so getNickname returns a non-null value until a
	 * caller explicitly sets null; tonickname below follows the same rule.
	 */
	private String nickname="";
	
	private String tonickname="";


	public int getIsowner() {
		return isowner;
	}

	public void setIsowner(int isowner) {
		this.isowner = isowner;
	}

	public int getToisowner() {
		return toisowner;
	}

	public void setToisowner(int toisowner) {
		this.toisowner = toisowner;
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getGuardgid() {
		return guardgid;
	}

	public void setGuardgid(int guardgid) {
		this.guardgid = guardgid;
	}

	public String getTouid() {
		return touid;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public String getTonickname() {
		return tonickname;
	}

	public void setTonickname(String tonickname) {
		this.tonickname = tonickname;
	}

	public int getToguardgid() {
		return toguardgid;
	}

	public void setToguardgid(int toguardgid) {
		this.toguardgid = toguardgid;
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
