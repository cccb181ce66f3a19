/*
 * Read-only entry with a stock type, a count, a deadline, several int status fields, and String
 * ids, names and price. num and isactive are the only fields with setters, so only those two can
 * be updated in place.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class MyProps implements Serializable {

	private static final long serialVersionUID = 1L;
	private int stocktype;
	private int num;
	/**
	 * deadLine is the only long field; every other number here is an int.
	 */
	private long deadLine;
	private int typeTag;
	private int status;
	private int carStatus;
	private int zscar;
	private int isactive;
	private String gid;
	private String imgurl;
	private String giftname;
	/**
	 * price is a String, so ordering by price needs parsing; GiftInfo keeps its price as an int.
	 */
	private String price;
	private int id;
	private int viplevel;
	private String carname;

	public int getStocktype() {
		return stocktype;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public long getDeadLine() {
		return deadLine;
	}

	public int getTypeTag() {
		return typeTag;
	}

	public int getStatus() {
		return status;
	}

	public int getCarStatus() {
		return carStatus;
	}

	public int getZscar() {
		return zscar;
	}

	public int getIsactive() {
		return isactive;
	}

	public void setIsactive(int isactive) {
		this.isactive = isactive;
	}

	public String getGid() {
		return gid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getGiftname() {
		return giftname;
	}

	public String getPrice() {
		return price;
	}

	public int getId() {
		return id;
	}

	public int getViplevel() {
		return viplevel;
	}

	public String getCarname() {
		return carname;
	}
}
