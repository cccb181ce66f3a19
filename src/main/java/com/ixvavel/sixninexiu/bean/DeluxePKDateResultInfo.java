/*
 * Serializable response wrapper that pairs a String code with one DeluxePKDateInfo payload; it
 * does not extend BaseResultInfo and keeps its own code field.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DeluxePKDateResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private DeluxePKDateInfo data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public DeluxePKDateInfo getData() {
		return data;
	}

	public void setData(DeluxePKDateInfo data) {
		this.data = data;
	}
}
