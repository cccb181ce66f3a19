/*
 * Holds a single day ranking list of UserBase entries; the list stays null when not set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MBRankDatas implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<UserBase> day;

	public List<UserBase> getDay() {
		return day;
	}

	public void setDay(List<UserBase> day) {
		this.day = day;
	}

}
