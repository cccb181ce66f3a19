/*
 * Result wrapper whose payload is a list of DataBean entries, each holding a user's id, nickname
 * and head image plus two int fields.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class SoundsRoomRankInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private String uid;
		private String nickname;
		private String headimage;
		private int isFollow;
		private int outtime;

		public String getUid() {
			return uid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getHeadimage() {
			return headimage;
		}

		/**
		 * Only isFollow and outtime have setters, so they are the fields that can change after an
		 * entry is filled; uid, nickname and head image cannot.
		 */
		public int getIsFollow() {
			return isFollow;
		}

		public void setIsFollow(int isFollow) {
			this.isFollow = isFollow;
		}

		public int getOuttime() {
			return outtime;
		}

		public void setOuttime(int outtime) {
			this.outtime = outtime;
		}
	}
}
