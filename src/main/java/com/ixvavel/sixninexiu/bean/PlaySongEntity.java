/*
 * Mutable song record with id, name and original, all strings, each with a plain getter and setter
 * that does no checks, so a null passes through unchanged.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PlaySongEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String original;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}
}
