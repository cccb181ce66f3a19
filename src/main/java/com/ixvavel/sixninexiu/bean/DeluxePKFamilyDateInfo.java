/*
 * Serializable holder for one list under grandPkFamilyAnchor, which uses DeluxePKGrandPkAnchor as
 * its element type rather than DeluxePKGrandPkFamily.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DeluxePKFamilyDateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<DeluxePKGrandPkAnchor> grandPkFamilyAnchor;

	public List<DeluxePKGrandPkAnchor> getGrandPkFamilyAnchor() {
		return grandPkFamilyAnchor;
	}

	public void setGrandPkFamilyAnchor(List<DeluxePKGrandPkAnchor> grandPkFamilyAnchor) {
		this.grandPkFamilyAnchor = grandPkFamilyAnchor;
	}

}
