/*
 * Result wrapper whose payload is a list of PlaySongEntity; the other result fields come from
 * BaseResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class PlaySongListResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<PlaySongEntity> data;

	public List<PlaySongEntity> getData() {
		return data;
	}
}
