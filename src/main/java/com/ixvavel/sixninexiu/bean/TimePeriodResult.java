/*
 * Wraps a single TimePeriodResultData as data, alongside whatever BaseResultInfo carries.
 */
package com.ixvavel.sixninexiu.bean;

public class TimePeriodResult extends BaseResultInfo {
	private TimePeriodResultData data;

	public TimePeriodResultData getData() {
		return data;
	}

	public void setData(TimePeriodResultData data) {
		this.data = data;
	}
	

}
