/*
 * Holds a PhoneMessageInfo together with products grouped as a list of lists of FlowBean.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FlowListResultInfo implements Serializable {

	private PhoneMessageInfo phoneMess;
	/**
	 * Two levels deep: each inner list is one group, so callers iterate outer then inner, and
	 * either level may be null or empty.
	 */
	private List<List<FlowBean>> productList;

	public PhoneMessageInfo getPhoneMess() {
		return phoneMess;
	}

	public void setPhoneMess(PhoneMessageInfo phoneMess) {
		this.phoneMess = phoneMess;
	}

	public List<List<FlowBean>> getProductList() {
		return productList;
	}

	public void setProductList(List<List<FlowBean>> productList) {
		this.productList = productList;
	}

	
}
