/*
 * Read-only record holding an int level limit and qq, title and comment strings; there are no
 * setters, so all values come from outside the class.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class QInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int limit_level;
	private String qq;
	private String title;
	private String comment;

	public int getLimit_level() {
		return limit_level;
	}

	public String getQq() {
		return qq;
	}

	public String getTitle() {
		return title;
	}

	public String getComment() {
		return comment;
	}
}
