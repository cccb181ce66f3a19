/*
 * Result wrapper whose payload is a list of Version from the game package, read through getData.
 */
package com.ixvavel.sixninexiu.bean;

import com.ixvavel.sixninexiu.game.Version;

import java.util.List;

public class VersionResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<Version> data;

	public List<Version> getData() {
		return data;
	}
}
