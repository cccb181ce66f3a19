/*
 * Result wrapper for video comments. The payload DataBean holds a list of CommentListBean entries,
 * a separate comment count and an owner flag, and each entry is a read-only comment record.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class VideoCommentBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private List<CommentListBean> commentList;
		/**
		 * commentCount is stored apart from commentList, so it need not equal the list's size;
		 * nothing here ties the two together.
		 */
		private int commentCount;
		private int isowner;

		public List<CommentListBean> getCommentList() {
			return commentList;
		}

		public int getCommentCount() {
			return commentCount;
		}

		public int getIsowner() {
			return isowner;
		}

		public static class CommentListBean implements Serializable {
			private String id;
			private String uid;
			private String nickname;
			private String headimage;
			private String content;
			/**
			 * addtime is kept as a string, so any date parsing or sorting by time happens outside
			 * this class.
			 */
			private String addtime;
			private String tonickname;
			private int isanchor;

			public String getId() {
				return id;
			}

			public String getUid() {
				return uid;
			}

			public String getNickname() {
				return nickname;
			}

			public String getHeadimage() {
				return headimage;
			}

			public String getContent() {
				return content;
			}

			public String getAddtime() {
				return addtime;
			}

			public String getTonickname() {
				return tonickname;
			}

			public int getIsanchor() {
				return isanchor;
			}
		}
	}
}
