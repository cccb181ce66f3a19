/*
 * Mutable description of one video: title, content, status, an index string, two local paths, a
 * float coverTime, an importVideo string, an image and a url. Every field has a setter; status and
 * image are the only ones without getters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class NativeVideo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private int status;
	private String videoIndex;
	/**
	 * nativeRecordPath and nativeEncordPath are separate fields with separate setters; setting one
	 * never updates the other.
	 */
	private String nativeRecordPath;
	private String nativeEncordPath;
	/**
	 * coverTime is a float, so fractional values such as 1.5 are kept rather than truncated.
	 */
	private float coverTime;
	private String importVideo;
	private String image;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getVideoIndex() {
		return videoIndex;
	}

	public void setVideoIndex(String videoIndex) {
		this.videoIndex = videoIndex;
	}

	public String getNativeRecordPath() {
		return nativeRecordPath;
	}

	public void setNativeRecordPath(String nativeRecordPath) {
		this.nativeRecordPath = nativeRecordPath;
	}

	public String getNativeEncordPath() {
		return nativeEncordPath;
	}

	public void setNativeEncordPath(String nativeEncordPath) {
		this.nativeEncordPath = nativeEncordPath;
	}

	public float getCoverTime() {
		return coverTime;
	}

	public void setCoverTime(float coverTime) {
		this.coverTime = coverTime;
	}

	public String getImportVideo() {
		return importVideo;
	}

	public void setImportVideo(String importVideo) {
		this.importVideo = importVideo;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
