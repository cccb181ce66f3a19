/*
 * Read-only task record holding one PkPrizeEntity prize rather than a list as in PkTaskBoxInfo,
 * plus status and type codes and id, name, description and link strings; every field stays null or
 * 0 unless filled from outside.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PkTaskInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int status;
	private PkPrizeEntity prize;
	private String link;
	private String name;
	private String desc;
	private int type;
	private String id;

	public int getStatus() {
		return status;
	}

	public PkPrizeEntity getPrize() {
		return prize;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}
}
