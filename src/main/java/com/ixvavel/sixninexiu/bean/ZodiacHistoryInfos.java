/*
 * Result wrapper whose payload is an ArrayList of ZodiacHistoryItem, exposed through getData
 * without a setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class ZodiacHistoryInfos extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private ArrayList<ZodiacHistoryItem> data;

	public ArrayList<ZodiacHistoryItem> getData() {
		return data;
	}
}
