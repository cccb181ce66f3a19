/*
 * Read-only audit entry with a head image, a formatted apply time, a family name, a nickname, an
 * identity, a level and a uid, all strings.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyManagerAuditData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String headimage;
	private String applytime_formate;
	private String fname;
	private String nickname;
	private String identity;
	/**
	 * A String here, unlike the int level in Family, so it must be parsed before any numeric
	 * comparison.
	 */
	private String level;
	private String uid;

	public String getHeadimage() {
		return headimage;
	}

	public String getApplytime_formate() {
		return applytime_formate;
	}

	public String getFname() {
		return fname;
	}

	public String getNickname() {
		return nickname;
	}

	public String getIdentity() {
		return identity;
	}

	public String getLevel() {
		return level;
	}

	public String getUid() {
		return uid;
	}
}
