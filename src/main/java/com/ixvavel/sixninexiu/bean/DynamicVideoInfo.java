/*
 * Read-only video reference: image, videoid and URL, all strings, so videoid needs parsing before
 * any numeric use.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicVideoInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String videoImage;
	private String videoid;
	private String videoUrl;

	public String getVideoImage() {
		return videoImage;
	}

	public String getVideoid() {
		return videoid;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
