/*
 * Adds an MBLoveFansResult payload under data to the base result fields.
 */
package com.ixvavel.sixninexiu.bean;

public class MBLoveFansResultInfo extends BaseResultInfo{
	private MBLoveFansResult data;
	public MBLoveFansResult getData() {
		return data;
	}
	public void setData(MBLoveFansResult data) {
		this.data = data;
	}
	
}
