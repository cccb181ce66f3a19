/*
 * Result whose DataBean payload holds two settings: friendRequestConfig as a String and
 * strangerChatConfig as an int, so the two are read and compared differently.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class IMConfigresultBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private String friendRequestConfig;
		private int strangerChatConfig;

		public String getFriendRequestConfig() {
			return friendRequestConfig;
		}

		public int getStrangerChatConfig() {
			return strangerChatConfig;
		}
	}
}
