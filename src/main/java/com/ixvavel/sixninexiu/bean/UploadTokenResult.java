/*
 * Result wrapper whose payload is a list of UploadToken entries rather than a single one.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class UploadTokenResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<UploadToken> data;

	public List<UploadToken> getData() {
		return data;
	}
}
