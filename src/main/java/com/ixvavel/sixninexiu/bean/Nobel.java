/*
 * Mutable record of six Strings: host image, name, nobel host name, money, type and gid. money is
 * text and must be parsed before arithmetic; name is public as well as having accessors, and
 * nobelHostName can be set but not read back here.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Nobel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String hostImage;
	public String name;
	private String nobelHostName;
	private String money;
	private String type;
	private String gid;

	public String getHostImage() {
		return hostImage;
	}

	public void setHostImage(String hostImage) {
		this.hostImage = hostImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNobelHostName(String nobelHostName) {
		this.nobelHostName = nobelHostName;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}
}
