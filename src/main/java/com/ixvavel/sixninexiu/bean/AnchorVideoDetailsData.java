/*
 * Serializable holder for one video's detail view: the AnchorVideo, an AnchorInfo record, a gift
 * list, a share link, hot and praise counters, and fan and identity flags. Each field is set and
 * read on its own through a getter and setter pair, and nothing is computed or cross-checked
 * between them.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**视频详情
 */
public class AnchorVideoDetailsData implements Serializable {

	private boolean isfans;
	/**
	 * A long, unlike the int praised count, so values above 2,147,483,647 still fit.
	 */
	private long  videoHot;
	private int  praised;
	private int identity;
	
	private String uid;
	
	private AnchorVideo video;
	
	private String shareurl;
	
	private AnchorInfo anchorinfo;
	
	/**
	 * getGiftlist returns this list by reference, so a caller that modifies it changes this
	 * object's list.
	 */
	private List<GiftInfo> giftlist;
	
	
	public int getIdentity() {
		return identity;
	}
	public void setIdentity(int identity) {
		this.identity = identity;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * The boolean field is itself called isfans, so the getter becomes isIsfans, and bean
	 * introspection reads the property as isfans.
	 */
	public boolean isIsfans() {
		return isfans;
	}
	public void setIsfans(boolean isfans) {
		this.isfans = isfans;
	}
	public int getPraised() {
		return praised;
	}
	public void setPraised(int praised) {
		this.praised = praised;
	}
	public long getVideoHot() {
		return videoHot;
	}
	public void setVideoHot(long videoHot) {
		this.videoHot = videoHot;
	}

	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public AnchorVideo getVideo() {
		return video;
	}
	public void setVideo(AnchorVideo video) {
		this.video = video;
	}
	public AnchorInfo getAnchorinfo() {
		return anchorinfo;
	}
	public void setAnchorinfo(AnchorInfo anchorinfo) {
		this.anchorinfo = anchorinfo;
	}
	public List<GiftInfo> getGiftlist() {
		return giftlist;
	}
	public void setGiftlist(List<GiftInfo> giftlist) {
		this.giftlist = giftlist;
	}
	
	
}
