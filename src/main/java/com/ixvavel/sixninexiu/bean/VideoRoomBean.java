/*
 * Result wrapper whose payload VideoInfo describes one short video: its id and url, author ids and
 * profile, title and description texts, width and height, several int flags, view, reply, like,
 * share and up counts, and a share title and url. Only videoid, videourl, upnum and isfollow have
 * setters, so these are the only fields a caller can change once the record is filled.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class VideoRoomBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private VideoInfo data;

	public VideoInfo getData() {
		return data;
	}

	public static class VideoInfo implements Serializable {
		private int videoid;
		private String videourl;
		private int uid;
		/**
		 * rid is a long while uid is an int, so the two ids have different ranges and one cannot
		 * be assigned to the other without a cast.
		 */
		private long rid;
		private String type;
		private String nickname;
		private String headimage;
		private String imageurl;
		private String video_title;
		private String desc;
		private String actitle;
		private int topicid;
		private String musicname;
		/**
		 * w and h are plain ints with no check, so callers that divide by h to get an aspect ratio
		 * must handle zero themselves.
		 */
		private int w;
		private int h;
		private int source;
		private int isAct;
		private int live;
		private int anchor;
		private int viewnum;
		private int replynum;
		private int likenum;
		private int sharenum;
		private int upnum;
		private int islike;
		private int isfollow;
		private String sharetitle;
		private String shareurl;

		public int getVideoid() {
			return videoid;
		}

		public void setVideoid(int videoid) {
			this.videoid = videoid;
		}

		public String getVideourl() {
			return videourl;
		}

		public void setVideourl(String videourl) {
			this.videourl = videourl;
		}

		public int getUid() {
			return uid;
		}

		public long getRid() {
			return rid;
		}

		public String getType() {
			return type;
		}

		public String getNickname() {
			return nickname;
		}

		public String getHeadimage() {
			return headimage;
		}

		public String getImageurl() {
			return imageurl;
		}

		public String getVideo_title() {
			return video_title;
		}

		public String getDesc() {
			return desc;
		}

		public String getActitle() {
			return actitle;
		}

		public int getTopicid() {
			return topicid;
		}

		public String getMusicname() {
			return musicname;
		}

		public int getW() {
			return w;
		}

		public int getH() {
			return h;
		}

		public int getSource() {
			return source;
		}

		public int getIsAct() {
			return isAct;
		}

		public int getLive() {
			return live;
		}

		public int getAnchor() {
			return anchor;
		}

		public int getViewnum() {
			return viewnum;
		}

		public int getReplynum() {
			return replynum;
		}

		public int getLikenum() {
			return likenum;
		}

		public int getSharenum() {
			return sharenum;
		}

		public int getUpnum() {
			return upnum;
		}

		/**
		 * Because upnum has a setter, a caller can update the count locally, for example from 5 to
		 * 6, without reloading the record.
		 */
		public void setUpnum(int upnum) {
			this.upnum = upnum;
		}

		public int getIslike() {
			return islike;
		}

		public int getIsfollow() {
			return isfollow;
		}

		/**
		 * Like upnum, isfollow can be changed in place, so a follow toggle can be reflected
		 * without fetching the video again.
		 */
		public void setIsfollow(int isfollow) {
			this.isfollow = isfollow;
		}

		public String getSharetitle() {
			return sharetitle;
		}

		public String getShareurl() {
			return shareurl;
		}
	}
}
