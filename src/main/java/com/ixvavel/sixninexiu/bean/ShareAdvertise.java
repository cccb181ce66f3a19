package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ShareAdvertise implements Serializable {

	private static final long serialVersionUID = 1L;
	private String shareContent;
	private String shareTitle;
	private String shareUrl;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
