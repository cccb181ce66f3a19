/*
 * Adds a list of MusicType entries under data to the base result fields.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MusicTypeResult extends BaseResultInfo {

	private List<MusicType> data;

	public List<MusicType> getData() {
		return data;
	}

	public void setData(List<MusicType> data) {
		this.data = data;
	}

}
