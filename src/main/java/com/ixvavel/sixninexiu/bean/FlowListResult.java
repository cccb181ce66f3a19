/*
 * Response wrapper that adds a FlowListResultInfo payload to BaseResultInfo; data stays null until
 * setData is called.
 */
package com.ixvavel.sixninexiu.bean;

public class FlowListResult extends BaseResultInfo {

	private FlowListResultInfo data;

	public FlowListResultInfo getData() {
		return data;
	}

	public void setData(FlowListResultInfo data) {
		this.data = data;
	}

	
}
