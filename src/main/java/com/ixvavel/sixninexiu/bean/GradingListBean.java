/*
 * Result carrying an InfoBean whose rankList holds RankListBean rows, each with a nickname and
 * headimage string and four ints: cost, dan, grade and star. A row is reached through
 * getData().getRankList(), and either step may be null if the payload lacked it.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class GradingListBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private InfoBean data;

	public InfoBean getData() {
		return data;
	}

	public static class InfoBean implements Serializable {
		private List<RankListBean> rankList;

		public List<RankListBean> getRankList() {
			return rankList;
		}

		public static class RankListBean implements Serializable {
			private String nickname;
			private String headimage;
			private int cost;
			private int dan;
			private int grade;
			private int star;

			public String getNickname() {
				return nickname;
			}

			public String getHeadimage() {
				return headimage;
			}

			public int getCost() {
				return cost;
			}

			public int getDan() {
				return dan;
			}

			public int getGrade() {
				return grade;
			}

			public int getStar() {
				return star;
			}
		}
	}
}
