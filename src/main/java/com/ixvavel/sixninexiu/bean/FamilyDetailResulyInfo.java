/*
 * Response wrapper pairing an integer code with a FamilyDetailData payload; code defaults to 0 and
 * data to null until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyDetailResulyInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private int code;
	private FamilyDetailData data;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public FamilyDetailData getData() {
		return data;
	}
	public void setData(FamilyDetailData data) {
		this.data = data;
	}
	
	
	
}
