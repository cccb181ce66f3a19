package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class VideoCommentBean implements Serializable {

	public static class DataBean implements Serializable {

		public static class CommentListBean implements Serializable {
		}
	}
}
