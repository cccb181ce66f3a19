/*
 * Server result that wraps one AnchorInfo as data.
 */
package com.ixvavel.sixninexiu.bean;

public class DynamicAnchorInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private AnchorInfo data;

	public AnchorInfo getData() {
		return data;
	}
}
