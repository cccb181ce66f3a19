package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class LotteryBoxBean implements Serializable {

	public static class DataBean implements Serializable {

		public static class FragmentListBean implements Serializable {
		}

		public static class DiamondListBean implements Serializable {

			public static class PrizeBean implements Serializable {
			}
		}
	}
}
