/*
 * Holder for one photo: an int type, a thumbnail URL, a long id, and a select flag that callers
 * can change.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AnchorPhotoInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int photoType;
	private String photothumburl;
	/**
	 * Has no setter, so it keeps its loaded value.
	 */
	private long id;
	/**
	 * Selection state that setSelect can change freely; false until it is set.
	 */
	private boolean select;

	public int getPhotoType() {
		return photoType;
	}

	public void setPhotoType(int photoType) {
		this.photoType = photoType;
	}

	public String getPhotothumburl() {
		return photothumburl;
	}

	public void setPhotothumburl(String photothumburl) {
		this.photothumburl = photothumburl;
	}

	public long getId() {
		return id;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
