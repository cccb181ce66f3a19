/*
 * Read-only search result: a list of AnchorInfo, an int count held apart from that list's size,
 * and a second AnchorInfo list named recommend.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class SearchInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<AnchorInfo> list;
	private int count;
	private List<AnchorInfo> recommend;

	public List<AnchorInfo> getList() {
		return list;
	}

	public int getCount() {
		return count;
	}

	public List<AnchorInfo> getRecommend() {
		return recommend;
	}
}
