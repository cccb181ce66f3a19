/*
 * Result whose payload is a list of Topic entries; each Topic holds a list of
 * VideoRoomBean.VideoInfo, an int total, actitle and an int topicid. total is stored apart from
 * the list, so it need not equal the list's size.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MvTopicBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<Topic> data;

	public List<Topic> getData() {
		return data;
	}

	public static class Topic implements Serializable {
		private List<VideoRoomBean.VideoInfo> list;
		private int total;
		private String actitle;
		private int topicid;

		public List<VideoRoomBean.VideoInfo> getList() {
			return list;
		}

		public int getTotal() {
			return total;
		}

		public String getActitle() {
			return actitle;
		}

		public int getTopicid() {
			return topicid;
		}
	}
}
