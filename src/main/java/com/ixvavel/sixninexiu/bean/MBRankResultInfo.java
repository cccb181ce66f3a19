/*
 * Wraps MBRankDatas under data on top of the base result, giving the rank response shape.
 */
package com.ixvavel.sixninexiu.bean;

public class MBRankResultInfo extends BaseResultInfo {
	private static final long serialVersionUID = 1L;

	private MBRankDatas data;

	public MBRankDatas getData() {
		return data;
	}

	public void setData(MBRankDatas data) {
		this.data = data;
	}

}
