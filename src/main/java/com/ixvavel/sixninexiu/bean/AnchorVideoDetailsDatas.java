/*
 * Server result that wraps one AnchorVideoDetailsData as data.
 */
package com.ixvavel.sixninexiu.bean;

public class AnchorVideoDetailsDatas extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private AnchorVideoDetailsData data;

	public AnchorVideoDetailsData getData() {
		return data;
	}
}
