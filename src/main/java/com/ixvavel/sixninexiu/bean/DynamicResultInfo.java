/*
 * Server result whose data is a List of Dynamic entries.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class DynamicResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<Dynamic> data;

	public List<Dynamic> getData() {
		return data;
	}
}
