package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class TrueLoveAnchor implements Serializable {

	public static class DataBean implements Serializable {

		public static class ListBean implements Serializable {
		}
	}
}
