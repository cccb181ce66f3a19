/*
 * Result whose DataBean payload combines a long diamondNum, a list of DiamondListBean tiers, a
 * list of FragmentListBean entries and a list of prizeLog strings. Each tier has an id, a neednum
 * and a list of PrizeBean items described only by Strings.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class LotteryBoxBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private long diamondNum;
		private List<DiamondListBean> diamondList;
		private List<FragmentListBean> fragmentList;
		private List<String> prizeLog;

		public long getDiamondNum() {
			return diamondNum;
		}

		public List<DiamondListBean> getDiamondList() {
			return diamondList;
		}

		public List<FragmentListBean> getFragmentList() {
			return fragmentList;
		}

		public List<String> getPrizeLog() {
			return prizeLog;
		}

		/**
		 * In this fragment entry, mynum is the only mutable field, so a caller can update the
		 * count in place; checking it against neednum, such as 3 of 5, is left to callers because
		 * no method here does it.
		 */
		public static class FragmentListBean implements Serializable {
			private int id;
			private String icon;
			private String giftname;
			private int mynum;
			private int neednum;

			public int getId() {
				return id;
			}

			public String getIcon() {
				return icon;
			}

			public String getGiftname() {
				return giftname;
			}

			public int getMynum() {
				return mynum;
			}

			public void setMynum(int mynum) {
				this.mynum = mynum;
			}

			public int getNeednum() {
				return neednum;
			}
		}

		public static class DiamondListBean implements Serializable {
			private int id;
			private int neednum;
			private List<PrizeBean> prize;

			public int getId() {
				return id;
			}

			public int getNeednum() {
				return neednum;
			}

			public List<PrizeBean> getPrize() {
				return prize;
			}

			/**
			 * Every prize field, including gid, is a String.
			 */
			public static class PrizeBean implements Serializable {
				private String gifttype;
				private String gid;
				private String giftname;
				private String des;

				public String getGifttype() {
					return gifttype;
				}

				public String getGid() {
					return gid;
				}

				public String getGiftname() {
					return giftname;
				}

				public String getDes() {
					return des;
				}
			}
		}
	}
}
