/*
 * Response wrapper that adds a FamilyRankData payload to BaseResultInfo; data is public, so it can
 * also be set directly without setData.
 */
package com.ixvavel.sixninexiu.bean;

public class FamilyRank extends BaseResultInfo {
	public FamilyRankData data;

	public FamilyRankData getData() {
		return data;
	}

	public void setData(FamilyRankData data) {
		this.data = data;
	}
	
	
}
