/*
 * Mutable pair of int fields, id and position; the setters store values as given, with no range
 * check on either.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ZodiacPositionEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int position;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
