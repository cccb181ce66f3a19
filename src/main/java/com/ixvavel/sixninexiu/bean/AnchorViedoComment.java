/*
 * Read-only comment record: author image and nickname, content, time text, a target nickname, an
 * int id and a long uid.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AnchorViedoComment implements Serializable {

	private static final long serialVersionUID = 1L;
	private String headimage;
	private String nickname;
	private String content;
	/**
	 * Kept as text; nothing here parses it into a time value.
	 */
	private String times;
	private String tonickname;
	private int id;
	/**
	 * A long, while id is an int, so the two cannot be swapped without a conversion.
	 */
	private long uid;

	public String getHeadimage() {
		return headimage;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public String getTimes() {
		return times;
	}

	public String getTonickname() {
		return tonickname;
	}

	public int getId() {
		return id;
	}

	public long getUid() {
		return uid;
	}
}
