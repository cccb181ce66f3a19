/*
 * Result object carrying a single AnchorLiveInfo in its data field, alongside whatever
 * BaseResultInfo supplies.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 直播信息
 */
public class AnchorLiveResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	
	private AnchorLiveInfo data;

	public AnchorLiveInfo getData() {
		return data;
	}

	public void setData(AnchorLiveInfo data) {
		this.data = data;
	}
}
