package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class PraiesMeBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<PraiesMe> data;

	public List<PraiesMe> getData() {
		return data;
	}

	/** A praise notice carries the same fields as a comment notice. */
	public static class PraiesMe extends DynamicNoticeComment.CommentInfo {
	}
}
