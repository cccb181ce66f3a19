/*
 * Result carrying a list of VideoRoomBean.VideoInfo entries, read through getData.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MicroVideoHallBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<VideoRoomBean.VideoInfo> data;

	public List<VideoRoomBean.VideoInfo> getData() {
		return data;
	}
}
