/*
 * Result whose payload is a list of AnchorInfo records, read through getData.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MBLiveListResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<AnchorInfo> data;

	public List<AnchorInfo> getData() {
		return data;
	}
}
