/*
 * Mutable VIP group with a name, a type and a list of Vip entries, each holding month and price
 * strings.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VipBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String vipName;
	private String vipType;
	private ArrayList<Vip> vipData;

	public void setVipName(String vipName) {
		this.vipName = vipName;
	}

	public String getVipType() {
		return vipType;
	}

	public void setVipType(String vipType) {
		this.vipType = vipType;
	}

	public ArrayList<Vip> getVipData() {
		return vipData;
	}

	public void setVipData(ArrayList<Vip> vipData) {
		this.vipData = vipData;
	}

	/**
	 * Vip is an inner class, not a static one, so every Vip is bound to an enclosing VipBean
	 * instance, and serializing a Vip also serializes that VipBean.
	 */
	public class Vip implements Serializable {
		private String month;
		private String price;

		public String getMonth() {
			return month;
		}

		public void setMonth(String month) {
			this.month = month;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
