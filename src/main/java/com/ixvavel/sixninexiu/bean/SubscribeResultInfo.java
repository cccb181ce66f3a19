/*
 * Result wrapper whose payload is a list of SubscribeAnchorInfo, exposed through getData without a
 * setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class SubscribeResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<SubscribeAnchorInfo> data;

	public List<SubscribeAnchorInfo> getData() {
		return data;
	}
}
