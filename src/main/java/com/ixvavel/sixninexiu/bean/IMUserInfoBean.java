/*
 * Result whose DataBean payload describes one user: nickname, remark name, uid, portrait and three
 * ints named is_friend, is_anchor and is_black. These three are ints rather than booleans, so
 * callers compare them against numeric values instead of testing them directly.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class IMUserInfoBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private String nickname;
		private String remark_name;
		private int is_friend;
		private String uid;
		private String portrait;
		private int is_anchor;
		private int is_black;

		public String getNickname() {
			return nickname;
		}

		public String getRemark_name() {
			return remark_name;
		}

		public int getIs_friend() {
			return is_friend;
		}

		public String getUid() {
			return uid;
		}

		public String getPortrait() {
			return portrait;
		}

		public int getIs_anchor() {
			return is_anchor;
		}

		public int getIs_black() {
			return is_black;
		}
	}
}
