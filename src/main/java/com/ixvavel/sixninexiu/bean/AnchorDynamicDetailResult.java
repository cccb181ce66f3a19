/*
 * Server result holding a single Dynamic as data.
 */
package com.ixvavel.sixninexiu.bean;

public class AnchorDynamicDetailResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private Dynamic data;

	public Dynamic getData() {
		return data;
	}
}
