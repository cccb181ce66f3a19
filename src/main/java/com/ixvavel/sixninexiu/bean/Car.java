/*
 * Read-only car entry: name, image URL and id strings, with int price, type and year_price.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Car implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private int price;
	private String imgurl;
	private int type;
	/**
	 * A separate int from price; nothing here computes one from the other.
	 */
	private int year_price;
	private String id;

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public String getImgurl() {
		return imgurl;
	}

	public int getType() {
		return type;
	}

	public int getYear_price() {
		return year_price;
	}

	public String getId() {
		return id;
	}
}
