/*
 * Read-only ranking entry with a head image, a nickname, a long score and an int wealthlevel.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AnchorVideoHot implements Serializable {

	private static final long serialVersionUID = 1L;
	private String headimage;
	private String nickname;
	/**
	 * A long, so large scores fit; it defaults to 0 when not filled.
	 */
	private long score;
	private int wealthlevel;

	public String getHeadimage() {
		return headimage;
	}

	public String getNickname() {
		return nickname;
	}

	public long getScore() {
		return score;
	}

	public int getWealthlevel() {
		return wealthlevel;
	}
}
