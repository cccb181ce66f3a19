/*
 * Result object carrying a single AnchorRecord in its data field; a null value is stored
 * unchanged.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 直播信息
 */
public class AnchorRecordResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	
	private AnchorRecord data;

	public AnchorRecord getData() {
		return data;
	}

	public void setData(AnchorRecord data) {
		this.data = data;
	}
}
