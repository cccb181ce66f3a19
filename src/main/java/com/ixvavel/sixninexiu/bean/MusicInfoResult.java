/*
 * Result whose payload is a list of MusicInfo entries, read through getData.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MusicInfoResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<MusicInfo> data;

	public List<MusicInfo> getData() {
		return data;
	}
}
