package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class MyManagerRoomInfo implements Serializable {

	public static class DataBean implements Serializable {

		public static class RoomListBean implements Serializable {
		}
	}
}
