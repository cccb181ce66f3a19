/*
 * Adds a single UserBase payload under data to the base result fields.
 */
package com.ixvavel.sixninexiu.bean;

public class MBUserInfo extends BaseResultInfo {
	private static final long serialVersionUID = 1L;
	private UserBase data;

	public UserBase getData() {
		return data;
	}

	public void setData(UserBase data) {
		this.data = data;
	}
}
