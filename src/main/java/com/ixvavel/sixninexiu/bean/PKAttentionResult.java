/*
 * Result whose DataBean payload holds a single int isFollow, read through getData then
 * getIsFollow.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PKAttentionResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private int isFollow;

		public int getIsFollow() {
			return isFollow;
		}
	}
}
