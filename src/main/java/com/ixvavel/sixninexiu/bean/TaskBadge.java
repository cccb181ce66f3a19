/*
 * Badge record with a url, which has a setter, and an int status, which is read-only.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class TaskBadge implements Serializable {

	private static final long serialVersionUID = 1L;
	private String url;
	private int status;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}
}
