/*
 * Result whose payload is a list of GuardItem entries, read through getData.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class GuardItemInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<GuardItem> data;

	public List<GuardItem> getData() {
		return data;
	}
}
