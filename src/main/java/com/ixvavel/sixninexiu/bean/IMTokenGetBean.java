/*
 * Result whose DataBean payload carries a single im_token string, read through getData then
 * getIm_token; a null data object breaks that chain.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class IMTokenGetBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private String im_token;

		public String getIm_token() {
			return im_token;
		}
	}
}
