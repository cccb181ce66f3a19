/*
 * Extends BaseResultInfo with a data list of QInfo, returned as the stored reference.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class ServiceqqResult extends BaseResultInfo{
	
	private List<QInfo> data;

	public List<QInfo> getData() {
		return data;
	}

	public void setData(List<QInfo> data) {
		this.data = data;
	}
}
