package com.ixvavel.sixninexiu.bean;

/** An anchor's recorded video. VideoDetailFragment opens it as a short video, so its id is the video id. */
public class AnchorVideo extends VideoRoomBean.VideoInfo {

	private static final long serialVersionUID = 1L;
	private long videoHot;

	public Integer getId() {
		return getVideoid();
	}

	public void setId(Integer id) {
		setVideoid(id);
	}

	public long getVideoHot() {
		return videoHot;
	}
}
