/*
 * Server reply that lists friends: BaseResultInfo's shared result fields plus data, whose list
 * holds one FriendInfo per friend. The classes have only getters, so the shown code reads them and
 * never fills them. FriendInfo has the same thirteen fields, in the same order, as the full
 * constructor of the local Friend entity, so a friend can be copied across field by field.
 */
package com.ixvavel.sixninexiu.im;

import com.ixvavel.sixninexiu.bean.BaseResultInfo;

import java.io.Serializable;
import java.util.List;

public class FriendListBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null when the reply carried no data object, and getData() then returns null.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private List<FriendInfo> list;

		public List<FriendInfo> getList() {
			return list;
		}

		public static class FriendInfo implements Serializable {
			private String uid;
			private String nickname;
			private String portrait;
			private int wealthlevel;
			private String remark_name;
			private int is_black;
			private String first_case;
			private int is_anchor;
			private String accountid;
			private String familyBadge;
			private String fid;
			private int vipid;
			private String rid;

			public String getUid() {
				return uid;
			}

			public String getNickname() {
				return nickname;
			}

			public String getPortrait() {
				return portrait;
			}

			public int getWealthlevel() {
				return wealthlevel;
			}

			public String getRemark_name() {
				return remark_name;
			}

			public int getIs_black() {
				return is_black;
			}

			public String getFirst_case() {
				return first_case;
			}

			public int getIs_anchor() {
				return is_anchor;
			}

			public String getAccountid() {
				return accountid;
			}

			public String getFamilyBadge() {
				return familyBadge;
			}

			public String getFid() {
				return fid;
			}

			public int getVipid() {
				return vipid;
			}

			public String getRid() {
				return rid;
			}
		}
	}
}
