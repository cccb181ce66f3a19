/*
 * Result wrapping one MyPropsResultInfo payload, read through getData.
 */
package com.ixvavel.sixninexiu.bean;

public class MyPropsResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private MyPropsResultInfo data;

	public MyPropsResultInfo getData() {
		return data;
	}
}
