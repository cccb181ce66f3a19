/*
 * Extends BaseResultInfo with one FamilyData payload, exposed read-only by getData.
 */
package com.ixvavel.sixninexiu.bean;

public class FamilyMemberResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private FamilyData data;

	public FamilyData getData() {
		return data;
	}
}
