/*
 * Holds one FamilyHallInfo in userFamily apart from a list of FamilyHallInfo in familyList; both
 * use the same type, so code reading one can read the other, and either may be null until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FamilyHallData implements Serializable{

	private static final long serialVersionUID = 1L;

	private FamilyHallInfo userFamily;
	
	private List<FamilyHallInfo> familyList;

	public FamilyHallInfo getUserFamily() {
		return userFamily;
	}

	public void setUserFamily(FamilyHallInfo userFamily) {
		this.userFamily = userFamily;
	}

	public List<FamilyHallInfo> getFamilyList() {
		return familyList;
	}

	public void setFamilyList(List<FamilyHallInfo> familyList) {
		this.familyList = familyList;
	}
	
	
	
	
}
