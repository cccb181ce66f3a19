/*
 * Result whose DataBean payload holds two lists of PkRankInfo, thisweek and preweek. Each
 * PkRankInfo gives a nickname, a long price, an int winnum and a head image string; PkRankInfo is
 * nested in PKRank, not in DataBean, so it is named PKRank.PkRankInfo.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class PKRank extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private List<PkRankInfo> thisweek;
		private List<PkRankInfo> preweek;

		public List<PkRankInfo> getThisweek() {
			return thisweek;
		}

		public List<PkRankInfo> getPreweek() {
			return preweek;
		}
	}

	public static class PkRankInfo implements Serializable {
		private String nickname;
		private long price;
		private int winnum;
		private String headimage;

		public String getNickname() {
			return nickname;
		}

		public long getPrice() {
			return price;
		}

		public int getWinnum() {
			return winnum;
		}

		public String getHeadimage() {
			return headimage;
		}
	}
}
