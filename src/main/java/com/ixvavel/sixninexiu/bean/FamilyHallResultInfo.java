/*
 * Response wrapper holding a FamilyHallData payload; unlike the other family wrappers its code is
 * a String, so compare it with equals, not ==.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyHallResultInfo implements Serializable{

 
	private static final long serialVersionUID = 1L;
	private String code;
	private FamilyHallData data;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public FamilyHallData getData() {
		return data;
	}
	public void setData(FamilyHallData data) {
		this.data = data;
	}
	
	
	

}
