/*
 * Read-only gift line: receiver name, an int giftCount, an icon URL string and credit, which is
 * kept as a String rather than a number.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Gift implements Serializable {

	private static final long serialVersionUID = 1L;
	private String receiveName;
	private int giftCount;
	private String iconUrl;
	private String credit;

	public String getReceiveName() {
		return receiveName;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getCredit() {
		return credit;
	}
}
