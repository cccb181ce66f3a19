/*
 * Result wrapper nested three levels deep: the payload DataBean holds a list of ListBean entries,
 * and each entry is a read-only record with ids, nickname, head image, badge title, level, expiry
 * and points.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class TrueLoveAnchor extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	/**
	 * Holds only the list; nothing here creates it, so getData().getList() stays null until the
	 * list is filled from outside.
	 */
	public static class DataBean implements Serializable {
		private List<ListBean> list;

		public List<ListBean> getList() {
			return list;
		}

		public static class ListBean implements Serializable {
			private String uid;
			private String rid;
			private String nickname;
			private String headimage;
			private String badgeTitle;
			private int loveLevel;
			/**
			 * expire is a long while is_expire is a separate int, so the two are read
			 * independently and nothing here keeps them in agreement.
			 */
			private long expire;
			private int is_expire;
			private int is_rep;
			private long points;
			private int status;

			public String getUid() {
				return uid;
			}

			public String getRid() {
				return rid;
			}

			public String getNickname() {
				return nickname;
			}

			public String getHeadimage() {
				return headimage;
			}

			public String getBadgeTitle() {
				return badgeTitle;
			}

			public int getLoveLevel() {
				return loveLevel;
			}

			public long getExpire() {
				return expire;
			}

			public int getIs_expire() {
				return is_expire;
			}

			public int getIs_rep() {
				return is_rep;
			}

			public long getPoints() {
				return points;
			}

			public int getStatus() {
				return status;
			}
		}
	}
}
