/*
 * Read-only record of a mic user's uid and rid as longs, a nickname and an int follow flag, with
 * no setters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class VoiceMicInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long micUid;
	private long micRid;
	private String micNickname;
	private int isFollow;

	public long getMicUid() {
		return micUid;
	}

	public long getMicRid() {
		return micRid;
	}

	public String getMicNickname() {
		return micNickname;
	}

	public int getIsFollow() {
		return isFollow;
	}
}
