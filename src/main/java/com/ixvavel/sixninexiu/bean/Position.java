/*
 * Mutable pair of int coordinates x and y; the setters store values as given, with no bounds
 * checked.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Position implements Serializable {

	private static final long serialVersionUID = 1L;
	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
