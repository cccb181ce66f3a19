/*
 * Member entry in which mtype and mTypeName can be set, while the head image, int wealth, nickname
 * and uid can only be read.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyMemberInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mtype;
	private String mTypeName;
	private String headimage;
	private int wealth;
	private String nickname;
	private String uid;

	public String getMtype() {
		return mtype;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	/**
	 * Named getmTypeName with a lowercase m to match the field; JavaBeans introspection reads this
	 * as property mTypeName, so renaming it changes the property name that bean tools see.
	 */
	public String getmTypeName() {
		return mTypeName;
	}

	public void setmTypeName(String mTypeName) {
		this.mTypeName = mTypeName;
	}

	public String getHeadimage() {
		return headimage;
	}

	public int getWealth() {
		return wealth;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUid() {
		return uid;
	}
}
