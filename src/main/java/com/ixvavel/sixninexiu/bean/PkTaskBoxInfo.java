/*
 * Read-only record of a box with an id, a status code and a list of PkPrizeEntity items; the list
 * is null until filled from outside, as nothing here creates it.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class PkTaskBoxInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int status;
	private List<PkPrizeEntity> prize;
	private String id;

	public int getStatus() {
		return status;
	}

	public List<PkPrizeEntity> getPrize() {
		return prize;
	}

	public String getId() {
		return id;
	}
}
