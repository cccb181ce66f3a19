/*
 * Server result whose data holds a list of Prize entries, each with int id, num, lastnum and
 * status.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DanPrizeBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private List<Prize> list;

		public List<Prize> getList() {
			return list;
		}

		/**
		 * Serializable, like DataBean, so that the whole result can be serialized when the list is
		 * filled.
		 */
		public static class Prize implements Serializable {
			private int id;
			private int num;
			private int lastnum;
			private int status;

			public int getId() {
				return id;
			}

			public int getNum() {
				return num;
			}

			public int getLastnum() {
				return lastnum;
			}

			public int getStatus() {
				return status;
			}

			/**
			 * status is the only Prize field with a setter, so a caller can update it in place
			 * after loading.
			 */
			public void setStatus(int status) {
				this.status = status;
			}
		}
	}
}
