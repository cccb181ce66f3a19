/*
 * Serializable, read-only product entry: package type, a price held as a String, two int fields
 * named recommond and geograp, and a product id.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FlowBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String packType;
	private String productPrice;
	private int recommond;
	private int geograp;
	private String productId;

	public String getPackType() {
		return packType;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public int getRecommond() {
		return recommond;
	}

	public int getGeograp() {
		return geograp;
	}

	public String getProductId() {
		return productId;
	}
}
