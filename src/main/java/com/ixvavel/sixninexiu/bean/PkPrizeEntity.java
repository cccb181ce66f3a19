/*
 * Read-only record of one prize item: a gift name and id, a count, a type code, and exp and active
 * amounts. With no setters, every field stays null or 0 unless filled from outside the class.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PkPrizeEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String giftname;
	private int num;
	private String gid;
	private int gifttype;
	private int exp;
	private int active;

	public String getGiftname() {
		return giftname;
	}

	public int getNum() {
		return num;
	}

	public String getGid() {
		return gid;
	}

	public int getGifttype() {
		return gifttype;
	}

	public int getExp() {
		return exp;
	}

	public int getActive() {
		return active;
	}
}
