/*
 * Holds a badge id, set through setId, and an int status, read through getStatus, which is 0 until
 * filled.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class BadgeNewBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private int status;

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}
}
