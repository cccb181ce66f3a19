/*
 * Result wrapper carrying a single RoomSystemMsgResult as its payload, with no setter.
 */
package com.ixvavel.sixninexiu.bean;

public class RoomSystemMsgResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private RoomSystemMsgResult data;

	public RoomSystemMsgResult getData() {
		return data;
	}
}
