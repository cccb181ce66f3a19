/*
 * Wraps a search response as a code string plus one SearchInfo payload, each stored and returned
 * unchanged.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class SearchResultInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * A String, so codes are compared as text.
	 */
	private String code;
	private SearchInfo data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public SearchInfo getData() {
		return data;
	}

	public void setData(SearchInfo data) {
		this.data = data;
	}
}
