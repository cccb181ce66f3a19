/*
 * Server result listing anchor entries. Each entry has a title, nickname, levels, head image,
 * follow flag, fan count, anchor flag, uid, is_love and status. isfollow is the only field with a
 * setter, so it is the only one that can change after loading.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AttentionAnchorBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<AnchorInfo> data;

	public List<AnchorInfo> getData() {
		return data;
	}

	/**
	 * Must be Serializable, because the result that is serialized carries a list of these.
	 */
	public static class AnchorInfo implements Serializable {
		private String mobilelivetitle;
		private String nickname;
		private int wealthlevel;
		private String headimage;
		/**
		 * An int used as a follow flag; nothing here limits it to 0 or 1.
		 */
		private int isfollow;
		private int fansnum;
		private int anchor;
		/**
		 * A long, while the other numeric fields are ints.
		 */
		private long uid;
		private int is_love;
		private String status;
		private int creditlevel;

		public String getMobilelivetitle() {
			return mobilelivetitle;
		}

		public String getNickname() {
			return nickname;
		}

		public int getWealthlevel() {
			return wealthlevel;
		}

		public String getHeadimage() {
			return headimage;
		}

		public int getIsfollow() {
			return isfollow;
		}

		public void setIsfollow(int isfollow) {
			this.isfollow = isfollow;
		}

		public int getFansnum() {
			return fansnum;
		}

		public int getAnchor() {
			return anchor;
		}

		public long getUid() {
			return uid;
		}

		public int getIs_love() {
			return is_love;
		}

		public String getStatus() {
			return status;
		}

		public int getCreditlevel() {
			return creditlevel;
		}
	}
}
