/*
 * Serializable page of video comments: the AnchorViedoComment list, a separate commentCount and an
 * int isowner value.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/** 视频评论
 */
public class AnchorViedoCommentData implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<AnchorViedoComment> commentList;
	/**
	 * Set independently of commentList, so it can differ from commentList.size(); for example, a
	 * count of 120 can sit beside a list of 20.
	 */
	private int commentCount;
	/**
	 * An int rather than a boolean; this class stores and returns it without interpreting any
	 * value.
	 */
	private int isowner;


	public List<AnchorViedoComment> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<AnchorViedoComment> commentList) {
		this.commentList = commentList;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getIsowner() {
		return isowner;
	}
	public void setIsowner(int isowner) {
		this.isowner = isowner;
	}


}
