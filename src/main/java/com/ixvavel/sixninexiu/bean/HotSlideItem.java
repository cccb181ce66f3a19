/*
 * Pairs one AnchorInfo with a content string; both are read-only here.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class HotSlideItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private AnchorInfo info;
	private String content;

	public AnchorInfo getInfo() {
		return info;
	}

	public String getContent() {
		return content;
	}
}
