/*
 * Server result whose data is a List of AdvertiseInfo, plus the inherited status fields.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class AdvertiseResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<AdvertiseInfo> data;

	public List<AdvertiseInfo> getData() {
		return data;
	}
}
