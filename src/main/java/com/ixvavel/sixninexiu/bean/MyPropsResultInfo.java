/*
 * Holds a user's props in three MyProps lists, one each for cars, gifts and VIP items; each list
 * stays null when not set, and getters return the stored list itself.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MyPropsResultInfo implements Serializable {

	private List<MyProps> carlist;
	private List<MyProps> giftlist;
	private List<MyProps> viplist;

	public List<MyProps> getCarlist() {
		return carlist;
	}

	public void setCarlist(List<MyProps> carlist) {
		this.carlist = carlist;
	}

	public List<MyProps> getGiftlist() {
		return giftlist;
	}

	public void setGiftlist(List<MyProps> giftlist) {
		this.giftlist = giftlist;
	}

	public List<MyProps> getViplist() {
		return viplist;
	}

	public void setViplist(List<MyProps> viplist) {
		this.viplist = viplist;
	}

	

}
