/*
 * Result object whose data field carries a list of AnchorInfo entries, stored and returned by
 * reference without copying.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class AnchorPositionInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<AnchorInfo> data;
	
	public List<AnchorInfo> getData() {
		return data;
	}
	public void setData(List<AnchorInfo> data) {
		this.data = data;
	}
}
