/*
 * Result whose DataBean payload wraps a list of RoomListBean rows: status and timestr strings,
 * follownum, headimage, nickname, level, rid and roomtype. rid is a long, as in PKAnchorInfo,
 * while GuardItem keeps rid as a String.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MyManagerRoomInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private List<RoomListBean> list;

		public List<RoomListBean> getList() {
			return list;
		}

		/**
		 * Declares no serialVersionUID, so the runtime derives one from the class structure, and
		 * any change to its fields alters it.
		 */
		public static class RoomListBean implements Serializable {
			private String status;
			private String timestr;
			private int follownum;
			private String headimage;
			private String nickname;
			private int level;
			private long rid;
			private int roomtype;

			public String getStatus() {
				return status;
			}

			public String getTimestr() {
				return timestr;
			}

			public int getFollownum() {
				return follownum;
			}

			public String getHeadimage() {
				return headimage;
			}

			public String getNickname() {
				return nickname;
			}

			public int getLevel() {
				return level;
			}

			public long getRid() {
				return rid;
			}

			public int getRoomtype() {
				return roomtype;
			}
		}
	}
}
