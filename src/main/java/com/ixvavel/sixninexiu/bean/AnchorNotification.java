/*
 * Mutable holder for a notification about an anchor: user id, name, wealth, avatar, room id and
 * tag, audice, status, host image, time, clicked flag, room type, body, message id and title. Most
 * fields are strings, so they are null until set. room_type and messageId are ints and default to
 * 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AnchorNotification implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String name;
	private String wealth;
	private String avatar;
	private String roomid;
	private String roomtag;
	private String audice;
	/**
	 * A free-form String; nothing in the class restricts which status values it can hold.
	 */
	private String status;
	private String hostimage;
	private String time;
	/**
	 * Kept as text rather than a boolean, so a caller has to decide how to read its value.
	 */
	private String clicked;
	/**
	 * An int, so a room type that was never set cannot be told apart from an explicit 0.
	 */
	private int room_type;
	private String body;
	/**
	 * Defaults to 0, so a message id of 0 looks the same as one that was never assigned.
	 */
	private int messageId;
	private String title;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWealth() {
		return wealth;
	}

	public void setWealth(String wealth) {
		this.wealth = wealth;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getRoomtag() {
		return roomtag;
	}

	public void setRoomtag(String roomtag) {
		this.roomtag = roomtag;
	}

	public String getAudice() {
		return audice;
	}

	public void setAudice(String audice) {
		this.audice = audice;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getHostimage() {
		return hostimage;
	}

	public void setHostimage(String hostimage) {
		this.hostimage = hostimage;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getClicked() {
		return clicked;
	}

	public void setClicked(String clicked) {
		this.clicked = clicked;
	}

	public int getRoom_type() {
		return room_type;
	}

	public void setRoom_type(int room_type) {
		this.room_type = room_type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
