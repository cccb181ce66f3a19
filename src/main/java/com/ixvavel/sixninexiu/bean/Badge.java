/*
 * Badge holder with an id string that can be set and a url string that can only be read.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Badge implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}
}
