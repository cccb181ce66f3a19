/*
 * Wraps a NewYearLuckBoxInfo under data on top of the base result, giving the draw response shape.
 */
package com.ixvavel.sixninexiu.bean;

public class NewYearLuckBoxResult extends BaseResultInfo{
	/**
	 *  新年主播抽中幸运宝箱获得钻石金币
	 */
	private static final long serialVersionUID = 1L;
	private NewYearLuckBoxInfo data;
	public NewYearLuckBoxInfo getData() {
		return data;
	}
	public void setData(NewYearLuckBoxInfo data) {
		this.data = data;
	}

	
}
