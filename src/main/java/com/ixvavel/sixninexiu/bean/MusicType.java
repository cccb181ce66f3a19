/*
 * Read-only pair of Strings, an id and an mtype.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class MusicType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String mtype;

	public String getId() {
		return id;
	}

	public String getMtype() {
		return mtype;
	}
}
