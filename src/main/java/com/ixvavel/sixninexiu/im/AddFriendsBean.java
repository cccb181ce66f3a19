/*
 * Serializable holder for one friend request: the requester's IM UserInfo, the request text and
 * extra data, an int message id and an anchor flag kept as a String.
 */
package com.ixvavel.sixninexiu.im;

import io.rong.imlib.model.UserInfo;

import java.io.Serializable;

public class AddFriendsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private UserInfo userInfo;
	private String extra;
	private String content;
	private int msgid;
	/**
	 * The anchor flag stays text here, as in AddFriendMessage, while FriendInfo and Friend hold
	 * is_anchor as an int.
	 */
	private String isAnchor;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	public String getIsAnchor() {
		return isAnchor;
	}

	public void setIsAnchor(String isAnchor) {
		this.isAnchor = isAnchor;
	}
}
