/*
 * Describes one family in search results: every FamilyInfoData field plus the leader nickname,
 * keywords, formatTime and a richernum count. Fields are stored and returned without checks or
 * conversion, so formatTime and addtime are independent and setting one never updates the other.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilySearchListInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String id; // 家族ID
	
	private String fname; // 家族名称
	
	private String fbackground; //  背景图
	
	private String fbadge; // 家族徽章
	
	private String fuid; // 绑定的族长Uid
	
	private String adminid; // 	家族管理员Uid
	
	private String fnotic; // 	家族公告
	
	private String fdesc; // 家族描述 
	
	private String addtime; // 添加时间
	
	private String honor; //	头衔
	
	private String status; // 状态
	
	private String nickname;//家族长昵称
	
	/**
	 * Separate from FamilySearchInfo.keyword, which holds the search text itself; this field
	 * belongs to each result row.
	 */
	private String keywords; // 关键字
	
	/**
	 * Has no note and no link to addtime in this code; both are plain Strings, so any formatting
	 * is done by whoever sets it.
	 */
	private String formatTime;
	
	/**
	 * The counts are ints defaulting to 0, so a row built without them shows zero rather than
	 * null.
	 */
	private int membernum; // 家族成员个数
	
	private int anchornum; // 主播个数
	
	/**
	 * Sits alongside membernum and anchornum; FamilyInfoData has no matching field, so converting
	 * between the two types loses it.
	 */
	private int richernum; // 富豪个数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFbackground() {
		return fbackground;
	}

	public void setFbackground(String fbackground) {
		this.fbackground = fbackground;
	}

	public String getFbadge() {
		return fbadge;
	}

	public void setFbadge(String fbadge) {
		this.fbadge = fbadge;
	}

	public String getFuid() {
		return fuid;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public String getAdminid() {
		return adminid;
	}

	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}

	public String getFnotic() {
		return fnotic;
	}

	public void setFnotic(String fnotic) {
		this.fnotic = fnotic;
	}

	public String getFdesc() {
		return fdesc;
	}

	public void setFdesc(String fdesc) {
		this.fdesc = fdesc;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getHonor() {
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFormatTime() {
		return formatTime;
	}

	public void setFormatTime(String formatTime) {
		this.formatTime = formatTime;
	}

	public int getMembernum() {
		return membernum;
	}

	public void setMembernum(int membernum) {
		this.membernum = membernum;
	}

	public int getAnchornum() {
		return anchornum;
	}

	public void setAnchornum(int anchornum) {
		this.anchornum = anchornum;
	}

	public int getRichernum() {
		return richernum;
	}

	public void setRichernum(int richernum) {
		this.richernum = richernum;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	
	
	
}
