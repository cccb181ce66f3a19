package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class VideoRoomBean implements Serializable {

	public static class VideoInfo implements Serializable {
	}
}
