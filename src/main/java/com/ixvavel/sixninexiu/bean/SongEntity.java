/*
 * Mutable song entry whose five fields (time, status, song name, original and nickname) are all
 * strings. Because status is text rather than a number, comparing it needs equals, not ==. The
 * setters store values unchecked.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class SongEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String time;
	private String status;
	private String songname;
	private String original;
	private String nickname;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSongname() {
		return songname;
	}

	public void setSongname(String songname) {
		this.songname = songname;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
