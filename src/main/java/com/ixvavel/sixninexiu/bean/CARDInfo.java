/*
 * Holder for a card entry: long id, rid and addtime, plus name, content and time strings.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class CARDInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id;
	private long rid;
	private String name;
	/**
	 * A long kept apart from the time string; the class never derives one value from the other, so
	 * the two can disagree.
	 */
	private long addtime;
	private String content;
	private String time;

	public void setId(long id) {
		this.id = id;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
