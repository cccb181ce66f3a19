/*
 * Serializable holder for two independent AnchorInfo lists, follow and recommend, each filled and
 * read through its own setter and getter; neither list is copied or checked for null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/** 关注和推荐页
 */
public class AttentionRecommendedResult implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<AnchorInfo> follow;
	private List<AnchorInfo> recommend;
	public List<AnchorInfo> getFollow() {
		return follow;
	}
	public void setFollow(List<AnchorInfo> follow) {
		this.follow = follow;
	}
	public List<AnchorInfo> getRecommend() {
		return recommend;
	}
	public void setRecommend(List<AnchorInfo> recommend) {
		this.recommend = recommend;
	}
	
}
