/*
 * One side of a PK pairing: head image, nickname, long rid, String uid, roomtype, totalprice, a
 * Domain and an int result. Only totalprice and result have setters, so those are the values a
 * caller can change later; totalprice is a String, so adding to it needs parsing.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PKAnchorInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String headimage;
	private String nickname;
	private long rid;
	private String uid;
	private int roomtype;
	private String totalprice;
	private Domain domain;
	private int result;

	public String getHeadimage() {
		return headimage;
	}

	public String getNickname() {
		return nickname;
	}

	public long getRid() {
		return rid;
	}

	public String getUid() {
		return uid;
	}

	public int getRoomtype() {
		return roomtype;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public Domain getDomain() {
		return domain;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
