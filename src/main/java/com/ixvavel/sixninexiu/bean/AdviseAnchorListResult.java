/*
 * Response wrapper adding a list of AdviseAnchorInfo entries to the fields inherited from
 * BaseResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class AdviseAnchorListResult extends BaseResultInfo{

	private List<AdviseAnchorInfo> data;


	public List<AdviseAnchorInfo> getData() {
		return data;
	}

	public void setData(List<AdviseAnchorInfo> data) {
		this.data = data;
	}


}
