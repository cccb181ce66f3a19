/*
 * Server result whose data is a List of CommentData, plus the inherited code and message.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class AnchorDetailPraiseResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<CommentData> data;

	public List<CommentData> getData() {
		return data;
	}
}
