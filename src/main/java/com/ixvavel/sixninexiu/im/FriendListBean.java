package com.ixvavel.sixninexiu.im;

import java.io.Serializable;

public class FriendListBean implements Serializable {

	public static class DataBean implements Serializable {

		public static class FriendInfo implements Serializable {
		}
	}
}
