/*
 * Result whose DataBean payload pairs a long remain with a list of PkPrizeEntity prizes;
 * FragmentsResult has the same shape but keeps remain as an int.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class OpenBoxResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private long remain;
		private List<PkPrizeEntity> prizelist;

		public long getRemain() {
			return remain;
		}

		public List<PkPrizeEntity> getPrizelist() {
			return prizelist;
		}
	}
}
