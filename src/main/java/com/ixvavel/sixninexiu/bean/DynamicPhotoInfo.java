/*
 * Describes one media item of a dynamic: a photo name and thumbnail URL with thumbnail width and
 * height, plus a video URL, a videoid and an isVideo flag, all stored and returned unchanged.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicPhotoInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	private String photoname;
	
	private String photothumburl;

	private String videoUrl;
	private String videoid;
	private int thumbw;
	
	private int thumbh;
	
	
	
	/**
	 * A Boolean wrapper starting at false; setVideo accepts null, so callers unboxing getVideo()
	 * must handle null. The accessors are named getVideo and setVideo, so accessor-based mapping
	 * sees a property called video rather than isVideo.
	 */
	private Boolean isVideo = false;
	
	

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public Boolean getVideo() {
		return isVideo;
	}

	public void setVideo(Boolean isVideo) {
		this.isVideo = isVideo;
	}

	public String getPhotoname() {
		return photoname;
	}

	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}

	public String getPhotothumburl() {
		return photothumburl;
	}

	public void setPhotothumburl(String photothumburl) {
		this.photothumburl = photothumburl;
	}

	public int getThumbw() {
		return thumbw;
	}

	public void setThumbw(int thumbw) {
		this.thumbw = thumbw;
	}

	public int getThumbh() {
		return thumbh;
	}

	public void setThumbh(int thumbh) {
		this.thumbh = thumbh;
	}
	
	
}
