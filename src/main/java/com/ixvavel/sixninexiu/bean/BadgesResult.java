/*
 * Result object carrying one BadgesData in its data field.
 */
package com.ixvavel.sixninexiu.bean;

public class BadgesResult extends BaseResultInfo {
	private BadgesData data;

	public BadgesData getData() {
		return data;
	}

	public void setData(BadgesData data) {
		this.data = data;
	}
}
