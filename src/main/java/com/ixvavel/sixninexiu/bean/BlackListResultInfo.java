/*
 * Server result whose data is a List of BlackItem.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class BlackListResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<BlackItem> data;

	public List<BlackItem> getData() {
		return data;
	}
}
