/*
 * Extends BaseResultInfo with a single NativeVideo payload held in data, set and returned
 * unchanged.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 原生视屏
 * @className ShareVideoResult
 */
public class ShareVideoResult extends BaseResultInfo {
	
	private NativeVideo data;

	public NativeVideo getData() {
		return data;
	}

	public void setData(NativeVideo data) {
		this.data = data;
	}
	
}
