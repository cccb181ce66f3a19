/*
 * Server result listing comment notices. Each CommentInfo has the commenter's content, nickname,
 * image and uid, a subject image and title, time text, and passive, type and isAnchor ints. It
 * also has three subject references: videoInfo and MVInfo, both VideoRoomBean.VideoInfo, and
 * dynamicInfo, which carries a dynamicid.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicNoticeComment extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<CommentInfo> data;

	public List<CommentInfo> getData() {
		return data;
	}

	public static class CommentInfo implements Serializable {
		private String content;
		private String nickname;
		private String headimage;
		private String subjectImg;
		private String addtime;
		private int passive;
		private String subjectTitle;
		/**
		 * An int with no range check here; it defaults to 0.
		 */
		private int type;
		/**
		 * videoInfo and MVInfo share the same type; either can be null, and nothing in this class
		 * decides which one is filled.
		 */
		private VideoRoomBean.VideoInfo videoInfo;
		private VideoRoomBean.VideoInfo MVInfo;
		private DynamicInfo dynamicInfo;
		private int isAnchor;
		private String uid;

		public String getContent() {
			return content;
		}

		public String getNickname() {
			return nickname;
		}

		public String getHeadimage() {
			return headimage;
		}

		public String getSubjectImg() {
			return subjectImg;
		}

		public String getAddtime() {
			return addtime;
		}

		public int getPassive() {
			return passive;
		}

		public String getSubjectTitle() {
			return subjectTitle;
		}

		public int getType() {
			return type;
		}

		public VideoRoomBean.VideoInfo getVideoInfo() {
			return videoInfo;
		}

		public VideoRoomBean.VideoInfo getMVInfo() {
			return MVInfo;
		}

		public DynamicInfo getDynamicInfo() {
			return dynamicInfo;
		}

		public int getIsAnchor() {
			return isAnchor;
		}

		public String getUid() {
			return uid;
		}
	}

	/**
	 * Serializable because CommentInfo holds one, and CommentInfo is serialized as part of the
	 * result.
	 */
	public static class DynamicInfo implements Serializable {
		private String dynamicid;

		public String getDynamicid() {
			return dynamicid;
		}
	}
}
