/*
 * Serializable holder that pairs a list of AnchorVideo entries with an int identity value, each
 * set and read through its own accessor pair.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorVideoData implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<AnchorVideo> video;
	/**
	 * Defaults to 0 when never set.
	 */
	private int identity;
	
	public List<AnchorVideo> getVideo() {
		return video;
	}
	public void setVideo(List<AnchorVideo> video) {
		this.video = video;
	}
	
	public int getIdentity() {
		return identity;
	}
	public void setIdentity(int identity) {
		this.identity = identity;
	}
	
	
}
