/*
 * Read-only holder for an activity entry: an int state plus name, time, image and link strings.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ActivityInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * With no setter, this stays 0 unless filled from outside.
	 */
	private int state;
	private String act_name;
	private String time;
	private String act_img;
	private String link;

	public int getState() {
		return state;
	}

	public String getAct_name() {
		return act_name;
	}

	public String getTime() {
		return time;
	}

	public String getAct_img() {
		return act_img;
	}

	public String getLink() {
		return link;
	}
}
