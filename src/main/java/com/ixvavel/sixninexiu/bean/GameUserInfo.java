/*
 * Read-only snapshot of a user: String nickname and uid plus three long amounts, allPrice, money
 * and tokencoin, which as longs can hold values past Integer.MAX_VALUE.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class GameUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long allPrice;
	private String nickname;
	private String uid;
	private long money;
	private long tokencoin;

	public long getAllPrice() {
		return allPrice;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUid() {
		return uid;
	}

	public long getMoney() {
		return money;
	}

	public long getTokencoin() {
		return tokencoin;
	}
}
