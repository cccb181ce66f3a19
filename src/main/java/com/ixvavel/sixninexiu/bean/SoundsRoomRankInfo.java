package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class SoundsRoomRankInfo implements Serializable {

	public static class DataBean implements Serializable {
	}
}
