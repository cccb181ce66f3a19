/*
 * Two read-only ints, name and num; name holds a number here, not text.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FuBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int name;
	private int num;

	public int getName() {
		return name;
	}

	public int getNum() {
		return num;
	}
}
