/*
 * Extends BaseResultInfo with a private SignResultData payload exposed by its getter and setter.
 */
package com.ixvavel.sixninexiu.bean;

public class SignResult extends BaseResultInfo {

	private SignResultData data;

	public SignResultData getData() {
		return data;
	}

	public void setData(SignResultData data) {
		this.data = data;
	}
	
	
	
}
