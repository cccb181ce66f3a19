/*
 * Read-only system message with int type and level and a content string; both ints read 0 when
 * never filled.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicSystemMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	private int type;
	private int level;
	private String content;

	public int getType() {
		return type;
	}

	public int getLevel() {
		return level;
	}

	public String getContent() {
		return content;
	}
}
