/*
 * Response wrapper listing family activities. Each is a read-only FamilyActivities entry with a
 * poster string and a link string.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FamilyActivityBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<FamilyActivities> data;

	public List<FamilyActivities> getData() {
		return data;
	}

	public static class FamilyActivities implements Serializable {
		private String poster;
		private String link;

		public String getPoster() {
			return poster;
		}

		public String getLink() {
			return link;
		}
	}
}
