/*
 * Adds a LotteryUrl payload under data to the base result fields.
 */
package com.ixvavel.sixninexiu.bean;

public class LotteryUrlResp extends BaseResultInfo {

	private LotteryUrl data;

	public LotteryUrl getData() {
		return data;
	}

	public void setData(LotteryUrl data) {
		this.data = data;
	}

	
	
}
