/*
 * Serializable response wrapper that pairs a String code with one DeluxePKFamilyDateInfo payload,
 * matching the shape of DeluxePKDateResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DeluxePKFamilyDateResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private DeluxePKFamilyDateInfo data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public DeluxePKFamilyDateInfo getData() {
		return data;
	}

	public void setData(DeluxePKFamilyDateInfo data) {
		this.data = data;
	}
}
