/*
 * Mutable group of Car entries under a title string; data1 is an ArrayList that is null until
 * setData1 is called.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarDatas implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private ArrayList<Car> data1;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<Car> getData1() {
		return data1;
	}

	public void setData1(ArrayList<Car> data1) {
		this.data1 = data1;
	}
}
