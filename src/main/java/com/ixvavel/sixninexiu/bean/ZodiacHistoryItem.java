/*
 * Mutable history entry with a time string, an outer and an inner pair each made of an int id and
 * a name, and a winning name and id. Every field has a plain getter and setter with no checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ZodiacHistoryItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String time;
	private int outer_id;
	private String outer_name;
	private int inner_id;
	private String inner_name;
	private String winName;
	/**
	 * winId is a string while outer_id and inner_id are ints, so comparing it with either needs a
	 * conversion such as String.valueOf(outer_id).equals(winId).
	 */
	private String winId;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getOuter_id() {
		return outer_id;
	}

	public void setOuter_id(int outer_id) {
		this.outer_id = outer_id;
	}

	public String getOuter_name() {
		return outer_name;
	}

	public void setOuter_name(String outer_name) {
		this.outer_name = outer_name;
	}

	public int getInner_id() {
		return inner_id;
	}

	public void setInner_id(int inner_id) {
		this.inner_id = inner_id;
	}

	public String getInner_name() {
		return inner_name;
	}

	public void setInner_name(String inner_name) {
		this.inner_name = inner_name;
	}

	public String getWinName() {
		return winName;
	}

	public void setWinName(String winName) {
		this.winName = winName;
	}

	public String getWinId() {
		return winId;
	}

	public void setWinId(String winId) {
		this.winId = winId;
	}
}
