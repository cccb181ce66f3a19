/*
 * Result whose payload is a list of DataBean rows with nickname, head image, wealthlevel, level,
 * gid and fbadge. GuardEntity carries the same six values, but these rows have no uid, so they
 * cannot be matched by uid as GuardEntity instances are.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MyGuardInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private String nickname;
		private String headimage;
		private int wealthlevel;
		private int level;
		private String gid;
		private String fbadge;

		public String getNickname() {
			return nickname;
		}

		public String getHeadimage() {
			return headimage;
		}

		public int getWealthlevel() {
			return wealthlevel;
		}

		public int getLevel() {
			return level;
		}

		public String getGid() {
			return gid;
		}

		public String getFbadge() {
			return fbadge;
		}
	}
}
