/*
 * Read-only song entry with name, singer, id and musicUrl, all Strings, so the id is text rather
 * than a number.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class MusicInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String singer;
	private String id;
	private String musicUrl;

	public String getName() {
		return name;
	}

	public String getSinger() {
		return singer;
	}

	public String getId() {
		return id;
	}

	public String getMusicUrl() {
		return musicUrl;
	}
}
