/*
 * Result whose payload is a list of DataBean entries, each holding one int named have and
 * declaring no serialVersionUID.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FlowerBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private int have;

		public int getHave() {
			return have;
		}
	}
}
