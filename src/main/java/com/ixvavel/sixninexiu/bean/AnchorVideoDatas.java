/*
 * Server result that wraps one AnchorVideoData as data.
 */
package com.ixvavel.sixninexiu.bean;

public class AnchorVideoDatas extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private AnchorVideoData data;

	public AnchorVideoData getData() {
		return data;
	}
}
