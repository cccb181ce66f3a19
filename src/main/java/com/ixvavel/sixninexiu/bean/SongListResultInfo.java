/*
 * Result wrapper whose payload is a list of SongEntity, readable through getData only.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class SongListResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<SongEntity> data;

	public List<SongEntity> getData() {
		return data;
	}
}
