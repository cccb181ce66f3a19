/*
 * Result wrapping a single MBUserBaseList payload, read through getData.
 */
package com.ixvavel.sixninexiu.bean;

public class MBUserBaseResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private MBUserBaseList data;

	public MBUserBaseList getData() {
		return data;
	}
}
