/*
 * Result wrapper whose payload is a list of ReadAnchorInfo, read-only through getData.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class ReadResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<ReadAnchorInfo> data;

	public List<ReadAnchorInfo> getData() {
		return data;
	}
}
