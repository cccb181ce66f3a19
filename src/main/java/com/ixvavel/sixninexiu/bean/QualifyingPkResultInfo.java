/*
 * Read-only pair of a head image string and an int tag, with no setters or checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class QualifyingPkResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String headimage;
	private int tag;

	public String getHeadimage() {
		return headimage;
	}

	public int getTag() {
		return tag;
	}
}
