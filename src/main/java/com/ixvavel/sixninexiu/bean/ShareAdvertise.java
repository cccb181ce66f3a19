/*
 * Mutable holder of three share strings: a content, a title and a url. Each setter stores its
 * value with no checks, so null or empty strings pass straight through to callers of the getters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ShareAdvertise implements Serializable {

	private static final long serialVersionUID = 1L;
	private String shareContent;
	private String shareTitle;
	private String shareUrl;

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
