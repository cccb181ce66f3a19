/*
 * Read-only pair of strings, fid and mtype, with no setters; both stay null until filled from
 * outside.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class UserFamilyDataInfoData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String fid;
	private String mtype;

	public String getFid() {
		return fid;
	}

	public String getMtype() {
		return mtype;
	}
}
