/*
 * Mutable container that pairs a length string with an ArrayList of Account entries.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Accounts implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Nothing here ties this string to the list's actual size, so the two can disagree.
	 */
	private String length;
	private ArrayList<Account> accounts;

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public ArrayList<Account> getAccounts() {
		return accounts;
	}

	public void setAccounts(ArrayList<Account> accounts) {
		this.accounts = accounts;
	}
}
