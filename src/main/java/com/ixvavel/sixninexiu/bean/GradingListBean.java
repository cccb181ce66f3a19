package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class GradingListBean implements Serializable {

	public static class InfoBean implements Serializable {

		public static class RankListBean implements Serializable {
		}
	}
}
