/*
 * Holds the search keyword together with a list of FamilySearchListInfo results.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FamilySearchInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	private String keyword; // 搜索内容
	
	/**
	 * Reached through getFamilyInfo and setFamilyInfo, so accessor-based mapping sees property
	 * familyInfo while field-based mapping sees family.
	 */
	private List<FamilySearchListInfo> family;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public List<FamilySearchListInfo> getFamilyInfo() {
		return family;
	}

	public void setFamilyInfo(List<FamilySearchListInfo> family) {
		this.family = family;
	}
	
	
}
