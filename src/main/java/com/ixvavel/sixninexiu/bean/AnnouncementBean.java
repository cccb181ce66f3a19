/*
 * Server result whose data is a list of announcements, each holding version, title, subtitle,
 * content, button name and link strings.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnnouncementBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	/**
	 * Serializable because the outer result holds a list of these, and serializing that result
	 * needs every element to be serializable.
	 */
	public static class DataBean implements Serializable {
		private String version;
		private String title;
		private String subtitle;
		private String content;
		private String btname;
		private String link;

		public String getVersion() {
			return version;
		}

		public String getTitle() {
			return title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public String getContent() {
			return content;
		}

		public String getBtname() {
			return btname;
		}

		public String getLink() {
			return link;
		}
	}
}
