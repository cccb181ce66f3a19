/*
 * Holds a selday String, a days list and a TimePeriod timelist, and also extends BaseResultInfo.
 * The setters keep the lists by reference and the getters return them, so a caller's later changes
 * to those lists show through.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class TimePeriodResultData extends BaseResultInfo {
	private String selday;
	private List<String> days;
	private List<TimePeriod> timelist;

	public String getSelday() {
		return selday;
	}

	public void setSelday(String selday) {
		this.selday = selday;
	}

	public List<String> getDays() {
		return days;
	}

	public void setDays(List<String> days) {
		this.days = days;
	}

	public List<TimePeriod> getTimelist() {
		return timelist;
	}

	public void setTimelist(List<TimePeriod> timelist) {
		this.timelist = timelist;
	}

}
