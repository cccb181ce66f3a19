/*
 * Server result that wraps one AnchorVideoHotData as data.
 */
package com.ixvavel.sixninexiu.bean;

public class AnchorVideoHotDatas extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private AnchorVideoHotData data;

	public AnchorVideoHotData getData() {
		return data;
	}
}
