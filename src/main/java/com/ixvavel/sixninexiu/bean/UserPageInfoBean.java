/*
 * Result wrapper for a user page. The payload UserBean holds profile strings, wealth and vip
 * numbers, fan and follow counts, a follow flag and a nested BadgeInfo with two string lists.
 * Every nested field is read-only here.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class UserPageInfoBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private UserBean data;

	public UserBean getData() {
		return data;
	}

	public static class UserBean implements Serializable {
		private String uid;
		private String nickname;
		private String portrait;
		private String sex;
		private String area;
		private String accountid;
		private int wealthlevel;
		/**
		 * diffNextWealth is a long while wealthlevel is an int, so the difference can hold values
		 * beyond int range without overflowing.
		 */
		private long diffNextWealth;
		private int vipid;
		private int fansNum;
		private int followNum;
		private int is_follow;
		private BadgeInfo badgeInfo;

		public String getUid() {
			return uid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getPortrait() {
			return portrait;
		}

		public String getSex() {
			return sex;
		}

		public String getArea() {
			return area;
		}

		public String getAccountid() {
			return accountid;
		}

		public int getWealthlevel() {
			return wealthlevel;
		}

		public long getDiffNextWealth() {
			return diffNextWealth;
		}

		public int getVipid() {
			return vipid;
		}

		public int getFansNum() {
			return fansNum;
		}

		public int getFollowNum() {
			return followNum;
		}

		public int getIs_follow() {
			return is_follow;
		}

		public BadgeInfo getBadgeInfo() {
			return badgeInfo;
		}

		/**
		 * Both lists hold plain strings, and nothing in this type creates them, so either may be
		 * null until filled from outside.
		 */
		public static class BadgeInfo implements Serializable {
			private List<String> badge;
			private List<String> taskBadge;

			public List<String> getBadge() {
				return badge;
			}

			public List<String> getTaskBadge() {
				return taskBadge;
			}
		}
	}
}
