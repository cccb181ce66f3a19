/*
 * Write-only bundle of session values (os, imei, reqtime, uid, token, ncode and rid), filled
 * through setters and exposing no getters, so the only shown way to read them back is through its
 * Serializable form.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class HtmlUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int os;
	private String imei;
	private String reqtime;
	private long uid;
	private String token;
	private String ncode;
	private String rid;

	public void setOs(int os) {
		this.os = os;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setReqtime(String reqtime) {
		this.reqtime = reqtime;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setNcode(String ncode) {
		this.ncode = ncode;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}
}
