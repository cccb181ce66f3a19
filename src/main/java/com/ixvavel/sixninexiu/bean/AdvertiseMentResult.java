/*
 * Server result whose data is an ArrayList of AdvertiseMent, beside the inherited code and
 * message.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class AdvertiseMentResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private ArrayList<AdvertiseMent> data;

	public ArrayList<AdvertiseMent> getData() {
		return data;
	}
}
