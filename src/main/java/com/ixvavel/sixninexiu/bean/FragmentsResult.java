/*
 * Result whose DataBean payload pairs a list of PkPrizeEntity prizes with an int remain count;
 * every field is read-only.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FragmentsResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private List<PkPrizeEntity> prize;
		private int remain;

		public List<PkPrizeEntity> getPrize() {
			return prize;
		}

		public int getRemain() {
			return remain;
		}
	}
}
