/*
 * Read-only holder for three strings, price, bit and accountid; nothing in the class assigns them,
 * so each stays null unless filled from outside.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Account implements Serializable {

	private static final long serialVersionUID = 1L;
	private String price;
	private String bit;
	private String accountid;

	public String getPrice() {
		return price;
	}

	public String getBit() {
		return bit;
	}

	public String getAccountid() {
		return accountid;
	}
}
