/*
 * Result carrying a list of LiveCar records, read through getData.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class LiveCarResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<LiveCar> data;

	public List<LiveCar> getData() {
		return data;
	}
}
