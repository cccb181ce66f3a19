/*
 * Server result whose data is a List of FamilyManagerAuditData, plus the inherited code and
 * message.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class FamilyManagerResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<FamilyManagerAuditData> data;

	public List<FamilyManagerAuditData> getData() {
		return data;
	}
}
