/*
 * Holds a family's record as returned inside FamilyDetailData: id, name and images, leader and
 * admin uids, notice and description, add time, honor, status, and member and anchor counts. Every
 * field here also appears in FamilySearchListInfo, which adds nickname, keywords, formatTime and
 * richernum.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyInfoData implements Serializable{
	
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
	
	/**
	 * A single String here, whereas FamilyData keeps honor as a list of titles indexed by member
	 * type.
	 */
	private String honor; //	头衔
	
	private String status; // 状态
	
	/**
	 * The counts are ints while status and addtime are Strings, so only the counts can be compared
	 * numerically without parsing.
	 */
	private int membernum; // 家族成员个数
	
	private int anchornum; // 主播个数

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
	
	
}
