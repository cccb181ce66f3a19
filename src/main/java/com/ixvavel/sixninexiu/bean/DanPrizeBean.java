package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DanPrizeBean implements Serializable {

	public static class DataBean implements Serializable {

		public static class Prize implements Serializable {
		}
	}
}
