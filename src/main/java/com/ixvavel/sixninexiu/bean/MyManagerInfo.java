/*
 * Result whose DataBean payload wraps a list of ListBean rows, each with uid, nickname,
 * headimage120 and wealthlevel. A row is reached through getData, then getList, then the row
 * getter; uid is a String here, while GuardEntity keeps it as a long.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MyManagerInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private List<ListBean> list;

		public List<ListBean> getList() {
			return list;
		}

		public static class ListBean implements Serializable {
			private String uid;
			private String nickname;
			private String headimage120;
			private int wealthlevel;

			public String getUid() {
				return uid;
			}

			public String getNickname() {
				return nickname;
			}

			public String getHeadimage120() {
				return headimage120;
			}

			public int getWealthlevel() {
				return wealthlevel;
			}
		}
	}
}
