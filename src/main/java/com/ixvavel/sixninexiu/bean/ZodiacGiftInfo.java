/*
 * Mutable pair of a message string and a gift id string; the setters store values as given,
 * without checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ZodiacGiftInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String message;
	private String gid;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}
}
