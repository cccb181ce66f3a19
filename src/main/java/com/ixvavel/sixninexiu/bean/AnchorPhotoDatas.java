/*
 * Server result whose data is one DataBean holding a guard int, a list of AnchorPhotoInfo, count5
 * and a photovault URL.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorPhotoDatas extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	/**
	 * Serializable so that serializing the enclosing result, which holds one of these, does not
	 * fail with NotSerializableException.
	 */
	public static class DataBean implements Serializable {
		private int guard;
		private List<AnchorPhotoInfo> list;
		private int count5;
		private String photovault_url;

		public int getGuard() {
			return guard;
		}

		public List<AnchorPhotoInfo> getList() {
			return list;
		}

		public int getCount5() {
			return count5;
		}

		public String getPhotovault_url() {
			return photovault_url;
		}
	}
}
