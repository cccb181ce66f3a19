/*
 * Result wrapping one MoreTypeAnthorList payload, exposed through getData.
 */
package com.ixvavel.sixninexiu.bean;

public class MoreTypeResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private MoreTypeAnthorList data;

	public MoreTypeAnthorList getData() {
		return data;
	}
}
