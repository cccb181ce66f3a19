/*
 * Read-only pair of a time string and an int status, with no setters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class TimePeriod implements Serializable {

	private static final long serialVersionUID = 1L;
	private String time;
	private int status;

	public String getTime() {
		return time;
	}

	public int getStatus() {
		return status;
	}
}
