/*
 * Mutable holder for a notification: title, clicked flag, image URL, time, URL and body, each a
 * plain string with its own getter and setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ActivityNotification implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	/**
	 * Stored as a String, not a boolean, so any text or null can be held and nothing here checks
	 * it.
	 */
	private String clicked;
	private String imageUrl;
	private String time;
	private String url;
	private String body;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getClicked() {
		return clicked;
	}

	public void setClicked(String clicked) {
		this.clicked = clicked;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
