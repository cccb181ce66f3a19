/*
 * Holds a single int msgid, readable through getMsgid and never assigned here.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class GameHeadInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int msgid;

	public int getMsgid() {
		return msgid;
	}
}
